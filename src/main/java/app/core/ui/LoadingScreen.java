/*
 * Spreads startup loading over frames, running one hub load step per render call and drawing a
 * progress bar over a loading image once that image exists. step counts frames: step 0 measures
 * the screen and loads assets, step 1 fetches the textures and sizes the image, steps 2 to 7 load
 * definitions, the profile, the interface and extras, finish loading and run one further step, and
 * step 9 moves to the logo screen. Each of those frames prints its duration.
 */
package app.core.ui;

import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import app.battle.board.BarPainter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.GameEvent;

public class LoadingScreen extends BaseScreen implements ButtonListener {
	
	int step = 0;
	com.badlogic.gdx.graphics.g2d.TextureRegion loadingTexture;
	float timer = 0;
	float screenHeight;
	float screenWidth;
	
	Color blueColor = new Color(0.23f,0.49f,0.84f,1f);
	Color purpleColor = new Color(0.9f,0,0.9f,1f);
	float barAlpha = 0;
	float progress;
	Rectangle barBounds = new Rectangle();
	
	@Override
	public void render(float deltax) {
		Gdx.gl.glClearColor(1,1,1,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		hub.beginFrame();
		
		long dtt = System.currentTimeMillis();
		
		// Nothing is drawn on the first frame, because the texture is fetched only at step 1.
		if(loadingTexture!=null){
			polygonBatch.begin();
			polygonBatch.setColor(Color.WHITE);
			
			polygonBatch.draw(loadingTexture,barBounds.x+barBounds.width*0.005f,barBounds.y-barBounds.width*0.07f,barBounds.width,barBounds.height);
			// The bar spans 80% of the image width, inset by 10%, and its height is 3% of the
			// screen height.
			BarPainter.drawBar(polygonBatch, blankTexture, barBounds.x+barBounds.width*0.10f,barBounds.y-screenHeight*0.01f,barBounds.width*0.8f,screenHeight*0.03f,progress, purpleColor,blueColor, 1);
			
			polygonBatch.end();
		}
		
		float delta = deltax;
		if(delta>0.05f)	delta = 0.05f;
		timer += delta;
		
		
		if(step>10)
			renderFade(polygonBatch, delta);
		
		getState();
		
		
		if(step == 0){
			screenHeight = Gdx.graphics.getHeight();
			screenWidth = Gdx.graphics.getWidth();
			hub.loadAssets();
		}else if(step == 1){
			loadingTexture = this.game.textureStore.getRegion("arts/loading");
			blankTexture = this.game.textureStore.getRegion("blank");
			barBounds.height = screenHeight*0.68f;
			barBounds.width = barBounds.height / loadingTexture.getRegionHeight()*loadingTexture.getRegionWidth(); 
			barBounds.x = screenWidth/2 - barBounds.width/2;
			barBounds.y = screenHeight/2 - barBounds.height/2;
			
			
		}else if(step == 2){
			hub.loadDefinitions();
		}else if(step == 3){
			hub.loadProfile();
			// the logo event is logged only once
			GameEvent evStart = hub.profile.data.getGameEvent(23);
			if(evStart.count==0){
				evStart.count = 1;
				hub.services.logEvent("logo_madnoodle");
				System.out.println("evts: acmestudio");
			}
		}else if(step == 4){
			hub.loadInterface();
		}else if(step == 5){
			hub.loadExtras();
		}else if(step == 6){
			hub.finishLoading();
			// The hub is flagged ready only after finishLoading has run.
			hub.ready = true;
		}else if(step == 7){
			// Step 8 has no branch, so one idle frame passes before the switch to the logo screen.
			hub.loadStep(step);
		}else if(step == 9){
			hub.setScreen(new LogoScreen());
		}
		
		if(step<=9){
			dtt = System.currentTimeMillis() - dtt;
			System.out.println("xstep"+step+" : "+dtt+"ms");
		}
		
		// For example, at step 4 the progress is 0.44; the clamp holds the bar full on later
		// frames.
		progress =  step/9f;
		if(progress>1f) progress = 1f;
		step++;
	}

	
	@Override
	public void onEvent(int eventType, int args) {
	}

	@Override
	public void onReleased(FadeButton fadeButton) {
	}

	@Override
	public void onPressed(FadeButton fadeButton) {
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
	public void buildScene() {
	}

}
