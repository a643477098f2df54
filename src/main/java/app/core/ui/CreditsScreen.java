/*
 * Plays the end-of-game credits as a sequence of timed pages, each fading in, holding and then
 * fading out before the screen state moves to the next page. render drives the whole sequence
 * every frame: it clamps the delta, advances the page clock, applies the skip trigger from
 * EventTimeline, updates the shared alpha and draws whichever page matches the current state.
 * State 5 switches to the world map. buildScene must run before the first render, because it
 * measures the screen, sizes the centred background, sets state 1 and loads every text and card
 * icon the pages draw.
 */
package app.core.ui;

import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.logic.enemies.TimedEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CreditsScreen extends BaseScreen implements ButtonListener  {
	boolean started;
	boolean ended;
	float screenHeight;
	float screenWidth;
	
	/**
	 * Reused only to measure text width, so that single-line texts can be centred horizontally.
	 */
	com.badlogic.gdx.graphics.g2d.GlyphLayout font = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
	String endingText;
	String endingDateText;
	com.badlogic.gdx.graphics.g2d.TextureRegion backgroundTexture2;
	/**
	 * Opacity of the current page, from 0 to 1, shared by every element drawn on it.
	 */
	float alpha = 0.f;
	/**
	 * Seconds since the current page began; it is reset to 0 each time the state advances.
	 */
	float elapsed = 0.f;
	float pageTime = 0.f;
	String devCredits;
	String artCredits, artCredits2, madeByText;
	String testerNames;
	String thanksText;
	float iconSize;
	com.badlogic.gdx.graphics.g2d.TextureRegion zapperIcon, turretIcon, mineIcon;
	SkeletonRenderer renderer = new SkeletonRenderer();
	Rectangle textBounds = new Rectangle();
	TimedEvent timer = new TimedEvent();
	/**
	 * Seconds a page holds before fading out. Each page branch sets it every frame, so the new
	 * value takes effect from the frame after the state changes.
	 */
	float pageLength;
	float fadeSpeed2 = 0.4f;
	boolean finished = false;
	
	@Override
	public void render(float rawDelta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		hub.beginFrame();
		// Clamping to 0.05 s keeps a hitch from skipping part of a fade; for example, a 0.3 s
		// frame counts as 0.05 s.
		float delta = rawDelta;
		if(delta > 0.05f)
			delta = 0.05f;//lower speed on lag spikes
		
		polygonBatch.begin();
		elapsed += delta;
		
		// On the first page, each trigger adds 1.5 s to the clock. On later pages the clock jumps
		// to pageLength, so the fade-out starts on the next frame, once elapsed exceeds
		// pageLength.
		if(EventTimeline.justTriggered()){
			if(getState()==1){
				if(elapsed<pageLength)
					elapsed+=1.5f;
			}else{
				if(elapsed<pageLength)
					elapsed = pageLength;
			}
		}
		
		// Fades in at 1 alpha per second during the first 3 s, holds between 3 s and pageLength,
		// then fades out at the same rate. When alpha reaches 0 the state advances and the clock
		// restarts. For example, page 2 (4.5 s) is fully visible from 1 s and gone at about 5.5 s.
		if(elapsed<3){
			alpha+=delta;
			if(alpha>1) alpha = 1;
		}else if(elapsed>pageLength){
			
			alpha-=delta;
			if(alpha<=0){
				alpha = 0;
				setState(getState()+1);
				elapsed = 0;
			}
		}
		
		if(getState() == 1){
			pageLength = 7;
			
			polygonBatch.setColor(1,1,1, alpha);
			polygonBatch.draw(backgroundTexture2, textBounds.x,textBounds.y,textBounds.width,textBounds.height);
			mainFont.setColor(1,1,1, alpha);
			font.setText(mainFont, endingText);
			mainFont.draw(polygonBatch, endingText, screenWidth/2 - font.width/2, screenHeight*0.3f);
			
			// The date line starts 2.5 s into the page and ramps to full over one second, capped
			// by alpha so that it fades out with the page. For example, at elapsed 3.0 it is drawn
			// at 0.5.
			float alpha2 = (elapsed-2.5f);
			if(alpha2>0){
				if(alpha2>1) alpha2=1;
				if(alpha2>alpha) alpha2=alpha;
				mainFont.setColor(1,1,1, alpha2);
				font.setText(mainFont, endingDateText);
				// Wrapped inside a box 80% of the screen wide, centred on the screen, with halign
				// 1 (centre).
				mainFont.draw(polygonBatch, endingDateText, screenWidth/2 - screenWidth*0.4f, screenHeight*0.22f, screenWidth*0.8f, 1, true);
			}
			
		}
		// Page 2: a centred heading, then three rows, each a grey label drawn above a white name
		// and preceded by a card icon.
		if(getState() == 2){
			pageLength = 4.5f;
			
			polygonBatch.setColor(1,1,1, alpha);
			mainFont.setColor(1,1,1, alpha);
			float iconX = screenWidth*0.3f;
			
			mainFont.setColor(1,1,1, alpha);
			font.setText(mainFont, this.madeByText);
			mainFont.draw(polygonBatch, madeByText, screenWidth/2 - font.width/2, screenHeight*0.87f );
			
			mainFont.draw(polygonBatch, "Alex P.", iconX, screenHeight*0.68f );
			mainFont.draw(polygonBatch, "artKite", iconX, screenHeight*0.48f );
			mainFont.draw(polygonBatch, "Sam R.", iconX, screenHeight*0.28f );
			mainFont.draw(polygonBatch, "", iconX, screenHeight*0.68f );
			
			mainFont.setColor(0.7f,0.7f,0.7f, alpha);
			mainFont.draw(polygonBatch, devCredits, iconX, screenHeight*0.75f );
			mainFont.draw(polygonBatch, artCredits, iconX, screenHeight*0.55f );
			mainFont.draw(polygonBatch, artCredits2, iconX, screenHeight*0.35f);
			
			polygonBatch.setColor(1,1,1,alpha);
			// Each icon sits 1.3 icon widths left of the text column, with its bottom edge one
			// icon height below the label's baseline.
			polygonBatch.draw(zapperIcon, iconX-iconSize*1.3f, screenHeight*0.75f-iconSize, iconSize, iconSize);
			polygonBatch.draw(turretIcon, iconX-iconSize*1.3f, screenHeight*0.55f-iconSize, iconSize, iconSize);
			polygonBatch.draw(mineIcon, iconX-iconSize*1.3f, screenHeight*0.35f-iconSize, iconSize, iconSize);
		
		}
		
		if(getState() == 3){
			pageLength = 4;
			
			polygonBatch.setColor(1,1,1, alpha);
			mainFont.setColor(1,1,1, alpha);
			float iconX = screenWidth*0.3f;
			
			mainFont.setColor(1,1,1, alpha);
			mainFont.draw(polygonBatch, "Jordan Reyes", iconX, screenHeight*0.63f );
			mainFont.draw(polygonBatch, "Taylor Brooks", iconX, screenHeight*0.48f );
			
			mainFont.setColor(0.7f,0.7f,0.7f, alpha);
			mainFont.draw(polygonBatch, testerNames, iconX, screenHeight*0.75f );
			
			polygonBatch.setColor(1,1,1,alpha);
			polygonBatch.draw(turretIcon, iconX-iconSize*1.3f, screenHeight*0.7f-iconSize*1.2f, iconSize, iconSize);
			polygonBatch.draw(mineIcon, iconX-iconSize*1.3f, screenHeight*0.55f-iconSize*1.2f, iconSize, iconSize);
		
		}
		
		if(getState() == 4){
			pageLength = 4.f;
			
			mainFont.setColor(1,1,1, alpha);
			font.setText(mainFont, thanksText);
			mainFont.draw(polygonBatch, thanksText, screenWidth/2 - font.width/2, screenHeight*0.5f );
		}
		
		// The sequence ends here; the batch is still closed below on this frame.
		if(getState() == 5){
			hub.setScreen(new WorldMapScreen());
		}
		
		polygonBatch.end();
		renderFade(polygonBatch, delta);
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
	public void onShow() {
		// Releases a Spine asset by name when the screen is shown.
		game.unloadSpine("logomad");
	}

	@Override
	public void buildScene() {
		screenHeight = Gdx.graphics.getHeight();
		screenWidth = Gdx.graphics.getWidth();
		backgroundTexture2 = game.textureStore.getRegion("arts/pause");
		textBounds.height = screenHeight*0.7f;
		// The background is 70% of the screen height, with its width kept in the texture's aspect
		// ratio. For example, a 1000 px screen and a 512x256 region give 700x1400, which the next
		// two lines centre.
		textBounds.width = textBounds.height/backgroundTexture2.getRegionHeight()*backgroundTexture2.getRegionWidth();
		textBounds.y = screenHeight/2 - textBounds.height/2;
		textBounds.x = screenWidth/2 - textBounds.width/2;
		setState(1);
		
		long nextUpdate = hub.services.getConfigValue("next_updt");
		// Date treats the configured value as milliseconds since the epoch.
		Date ed = new Date(nextUpdate);
		
		endingText = game.bundle.get("ending");
		
		// Full month name, two-digit day and four-digit year, in the default locale, inserted into
		// the ending2 template.
		SimpleDateFormat sdfDate = new SimpleDateFormat("MMMM dd, yyyy");
		String strDate = sdfDate.format(ed);
		
		
		endingDateText = game.bundle.format("ending2", strDate);
		
		devCredits = game.bundle.get("end_dev");
		artCredits = game.bundle.get("end_art");
		artCredits2 = game.bundle.get("end_art2");
		testerNames = game.bundle.get("end_testes");
		madeByText = "Acme Studio is";
		
		thanksText = game.bundle.get("thanks");
		
		zapperIcon = game.getCardSprite(game.getExpendable(ExpendableDefinition.ID_ZAPPER).card);
		turretIcon = game.getCardSprite(game.getExpendable(ExpendableDefinition.ID_TURRET).card);
		mineIcon = game.getCardSprite(game.getExpendable(ExpendableDefinition.ID_MINE).card);
		// Card icons are 14% of the screen height and are used on pages 2 and 3.
		iconSize = screenHeight*0.14f;
	}
	
}
