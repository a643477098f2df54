/*
 * Plays the studio logo intro on a white background: a logo skeleton is drawn first, and a
 * logotype skeleton starts once the logo is 80% through, each with a one-time sound. When the
 * logotype's "anim" finishes, a fade is started whose end state makes the hub switch to
 * LoadingScreen2. buildScene must run before render: it blocks until both sounds are loaded,
 * creates the two animators and requests further Spine and texture assets. render also calls
 * assetManager.update on every frame.
 */
package app.core.ui;

import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import app.dialog.SpineAnimator;
import app.dialog.SpineData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import com.me.infection.dao.GameEvent;

public class LogoScreen extends BaseScreen implements ButtonListener {

	SpineAnimator logoAnim;
	SpineAnimator logotypeAnim;
	float screenHeight;
	float screenWidth;
	
	float fadeRate = .4f;
	boolean started =false;
	float elapsed =0;
	float fadeTime = 0;
	boolean logotypeSoundPlayed = false;
	boolean logoSoundPlayed = false;
	/**
	 * One renderer draws both skeletons within the same polygonBatch pass.
	 */
	SkeletonRenderer actorDrawer = new SkeletonRenderer();
	boolean firstFrame = true;
	
	/**
	 * Requests Spine data and textures beyond the intro's own two skeletons.
	 */
	private void loadAssets(){
		SpineData data = new SpineData();
		data.loadSpine("globby", game, false);
		data.loadSpine("Brightness", game, false);
		data.loadSpine("iconanim", game, false);

		data.loadSpine("Logo", game, false);
		
		game.textureStore.loadTextureOrNull("card.png", false);
		game.textureStore.loadTextureOrNull("cardnobevel.png", false);
		game.textureStore.loadTextureOrNull("cardthin.png", false);
		game.textureStore.loadTextureOrNull("bg_loading.png", false);
		game.textureStore.loadTextureOrNull("fg_loading.png", false);
		game.textureStore.loadTextureOrNull("iconpill", false);

		game.textureStore.loadTextureOrNull("circle", false);
		
		game.textureStore.loadTextureOrNull("blank", false);
	}
	
	
	
	@Override
	public void render(float delta){

		Gdx.gl.glClearColor(1,1, 1, 1);
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); 
		hub.beginFrame();
		// Clamps a long frame to 0.05 s so a stall does not jump the animations ahead; a 0.2 s
		// hitch advances them only 0.05 s.
		if(delta > .05f) delta = .05f;
		
		polygonBatch.begin();
		this.elapsed+= delta;

		// The logo holds its first pose until 0.7 s of clamped time has elapsed.
		if(elapsed > .7f){
			this.logoAnim.advance( delta, 1);
		}
		
		// Position is set again every frame before apply: horizontal centre, at 45% of the screen
		// height.
		this.logoAnim.skeleton.setPosition(screenWidth/2, screenHeight * .45f);
		logoAnim.apply();
		
		this.actorDrawer.draw(polygonBatch, this.logoAnim.skeleton);
		
		// The logotype advances only after the logo passes 80% progress, and its sound fires once
		// it is 15% in; the flag keeps it to a single play.
		if(this.logoAnim.getProgress() > .8f){
			this.logotypeAnim.advance(delta, 1);
			if(logotypeSoundPlayed == false && logotypeAnim.getProgress() > .15f){
				logotypeSoundPlayed = true;
				this.game.playSound("madlogo.mp3", 1);
			}

		}

		logotypeAnim.skeleton.setPosition(screenWidth/2, screenHeight * .19f);
		logotypeAnim.apply();
		this.actorDrawer.draw(polygonBatch, this.logotypeAnim.skeleton);

		polygonBatch.end();
		// The fade is drawn after the batch ends, so it covers both skeletons.
		renderFade(polygonBatch, delta);
		
		// The fade started below has finished: continue to the loading screen.
		if(this.getState() == 1002){
			
			hub.setScreen(new LoadingScreen2());
		}
		
		// The logo sound is timed to 46% of the logo animation rather than to its start.
		if(logoAnim.getProgress() > .46f && logoSoundPlayed == false){
			logoSoundPlayed = true;
			game.playSound("noodle.mp3", 1);
		}
		
		// fadeIn is called again on every frame after the logotype ends, unless the state is -9.
		if(logotypeAnim.isAnimationFinished("anim") && getState() != -9){
			
			this.fadeIn(1002, 3);
			
		}

		
		// Advances queued asset loading one step per frame while the intro plays.
		game.assetManager.update();
		
		// Record the intro event only once per profile.
		if(firstFrame){
			firstFrame = false;
			GameEvent e = hub.profile.data.getGameEvent(23);
			if(e.count == 0){
				e.count = 1;
				hub.services.logEvent("logo_madnoodle");	
				System.out.println("evts: acmestudio");
			}
			

			// Flush runs on the first frame whether or not the event was logged.
			hub.services.flush();
		}
	}
	
	@Override
	public void onShow(){
		game.unloadSpine("logomad");
	}
	
	@Override
	public void onEvent(int eventID, int data){
		
		
	}
	
	@Override
	public void buildScene(){
		
		this.screenHeight = Gdx.graphics.getHeight();
		this.screenWidth = Gdx.graphics.getWidth();
		
		logoAnim = new SpineAnimator();
		this.game.queueSound( "noodle.mp3");
		this.game.queueSound("madlogo.mp3");
		// Blocks until queued assets, including both sounds, are loaded so they can play on cue.
		this.game.assetManager.finishLoading();
		
		// Skeleton scale follows screen height: at 1000 px it is 0.65 for the logo and 0.7 for the
		// logotype.
		logoAnim.loadSpine(game, "logomad", "default", screenHeight * .00065f, 1, false);
		logoAnim.setAnimation("animation", false);
		
		logotypeAnim = new SpineAnimator();
		logotypeAnim.loadSpine(game, "logotypemad", "default", screenHeight * .0007f, 1, false);
		logotypeAnim.setAnimation("anim", false);
		
		loadAssets();
		
		System.out.println("xstep: logo");
	}
	

	
	@Override
	public void dispose() {
		
	}


	@Override
	public void pause() {
		
	}


	@Override
	public void resume() {
		
	}



	@Override
	public void onReleased(FadeButton e) {
		
	}



	@Override
	public void onPressed(FadeButton e) {
		
	}
}
