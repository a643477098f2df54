/*
 * Shows a rate-us prompt with a Spine animation, a sure button and a close button. build lays out
 * the panel, label, colour segments and skeleton. act advances the clock and the animation, and
 * switches "rate" to a looping "idle" once it finishes. Both buttons are ignored for the first 0.7
 * seconds; after that each one logs an event, updates game event 13 in the profile, saves and
 * starts the fade-out. draw paints a dimmed backdrop, the framed panel, a tinted overlay, the
 * skeleton and the wrapped label, in that order.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.GameEvent;

public class RateUsDialog extends AnimatedDialog implements ButtonListener {

	String rateLabel;
	float labelX;
	float labelY;
	
	CardActor sureButton;
	SpineAnimator rateAnimation;
	SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
	
	/**
	 * Guards the sparkle sound so that act plays it at most once for each dialog instance.
	 */
	boolean soundPlayed = false;
	
	public RateUsDialog(GameData game, GameState dialogDef, BaseScreen rateUsListener) {
		super(game, dialogDef, rateUsListener);
		title = "";
	}

	@Override
	public void onHidden() {
		super.onHidden();
	}

	@Override
	public void onClosing() {
		// elapsed is advanced only in act, so any close request in the first 0.7 seconds after the
		// dialog starts acting is dropped.
		if(elapsed<0.7){
			return;
		}
		this.startFadeOut();
	}

	public void build() {
		
		com.badlogic.gdx.Gdx.graphics.getWidth();
		float gh = com.badlogic.gdx.Gdx.graphics.getHeight();
		
		setHeight(0.87f * GameState.getBaseSize());
		// Width comes from the screen height rather than its width; for example, a 1080-pixel-tall
		// screen gives a width of 0.91 * 1080 = 982.8.
		setWidth(0.91f * gh);
		
		
		this.centerOnScreen();
		title = "";
		
		this.rateLabel = game.bundle.get("rate_us").toUpperCase();
		
		textMeasure.setText(font, rateLabel, com.badlogic.gdx.graphics.Color.WHITE, 0.8f * this.getWidth(), 1, true);
		
		// Centres the measured label, using the same 0.8-width wrap that was just passed to
		// textMeasure.
		this.labelX = this.getWidth() / 2.0f - this.textMeasure.width / 2;
		
		this.addCloseButton(this.game, 0.65f);
		this.closeButton.setListener(this);
		
		// These colour segments are handed to renderer.segments only while draw runs, and are
		// cleared again at its end.
		this.effects.add(new Segment(0.2137931f, FramePanel.darkBlue));
		this.effects.add(new Segment(0.062068965f, FramePanel.midBlue));
		this.effects.add(new Segment(0.59310347f, FramePanel.darkBlue));
		this.effects.add(new Segment(0.11724138f, FramePanel.midBlue));
		
		sureButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_sure").toUpperCase() , getHeight() * 0.3f, dialogDef.game, dialogDef.smallFont);
		sureButton.setX(getWidth()/2.0f - sureButton.getWidth()/2.0f);
		sureButton.setY(getHeight() * 0.04f);
		sureButton.setListener(this);
		
		this.addActor((com.badlogic.gdx.scenes.scene2d.Actor) sureButton);
		
		rateAnimation =  new SpineAnimator();
		// The skeleton scale follows screen height; a 1080-pixel-tall screen gives 1080 * 0.0009,
		// about 0.97.
		rateAnimation.loadSpine(game,"Rateus", "default", 1.0f, gh * 0.0009f , false);
		rateAnimation.setAnimation("rate", false);
		
	}
	
	float elapsed = 0;
	@Override
	public void act(float delta) {
		super.act(delta);
		elapsed+=delta;
		rateAnimation.advance(delta,1.0f);
		
		// Once "idle" replaces "rate" on track 0, this check stops matching, so the switch happens
		// only once.
		if(rateAnimation.isPlaying(0, "rate")){
			if(rateAnimation.isAnimationFinished("rate")){
				rateAnimation.setAnimation("idle",true);
			}
		}
		
		if(elapsed > 0.2f && !soundPlayed){
			dialogDef.game.playSound("map_sparks.mp3",1.0f);
			soundPlayed = true;
		}
		
		// apply runs after advance and any animation switch, so the skeleton drawn next shows this
		// frame's pose.
		rateAnimation.apply();
	}
	
	@Override
	public void onPressed(FadeButton button) {
		// The event is fetched before the 0.7-second guard, but it is changed only by a button
		// press that passes the guard.
		GameEvent event = dialogDef.hub.profile.data.getGameEvent(13);
		if(elapsed<0.7){
			return;
		}
		if(button == this.closeButton){
			this.onClosing();
			
			dialogDef.hub.services.logEvent("rate_us_no");
			//change rate us event
			event.count = 0;
			// Adds whole days in milliseconds; if randomIntRange returns 5, that is 5 * 86,400,000
			// = 432,000,000 ms past now.
			event.lastHappening = System.currentTimeMillis() + RandomUtils.randomIntRange(4.0f, 6.0f) * (24 * 60 * 60 * 1000);
			dialogDef.hub.profile.saveGame();
			
		}
		if(button == sureButton){
			dialogDef.hub.services.logEvent("rate_us_yes");
			dialogDef.hub.services.openRatePage();
			// Setting the count to 10 is the only change made on the accept path, whereas the
			// close path resets the count and moves lastHappening.
			event.count = 10;
			dialogDef.hub.profile.saveGame();
			this.onClosing();
		}
	}

	@Override
	public void onReleased(FadeButton button) {
		
	}

	private com.badlogic.gdx.graphics.Color overlayColor = new com.badlogic.gdx.graphics.Color(0.96f, 0.8f, 0.95f, 1.0f);

	@Override
	public void draw(Batch batch, float delta) {
		// In state 1999 nothing at all is drawn, not even the backdrop.
		if(state==1999){
			return;
		}
		// The backdrop alpha is twice glow, so it reaches full opacity when glow is 0.5.
		batch.setColor(0.1f,0.1f,0.1f,glow*2);
		batch.draw(blankRegion, 0, 0,com.badlogic.gdx.Gdx.graphics.getWidth(),com.badlogic.gdx.Gdx.graphics.getHeight());

		// State 2002 skips both clearScreen here and drawFrame at the end.
		if(state!=2002)
		super.clearScreen(batch, dialogDef.hub);
		
		renderer.segments = effects;
		this.drawPrevious = true;

		super.draw(batch, delta);
		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		float aH = getHeight() * 0.57f;
		float aW = getWidth() * 0.9f;
		float aX = (getWidth()) / 2 - (aW / 2);
		float aY = getHeight() - aH - getHeight() * 0.07f;
		// The overlay is 90% of the width and centred; it starts 7% of aH above aY and is 93% of
		// aH tall.
		this.renderer.set(getX() + getWidth() / 2 - aW / 2, getY() + aY + aH * 0.06999999f, aW, aH * 0.93f);
		this.renderer.tint.set(overlayColor);
		this.renderer.style = (1);
		this.renderer.sizeScale = 0.33f;
		this.renderer.draw(batch, 0);
		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		
		
		rateAnimation.skeleton.setPosition(getX() +  getWidth() * 0.5f, getY() + getHeight() * 0.6f);  
		skeletonRenderer.draw(batch, rateAnimation.skeleton);
		
		
		labelY =  aY + getHeight() * 0.012f;

		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		// A wrap width of 0.65 with an x offset of 0.175 centres the text box, since (1 - 0.65) /
		// 2 = 0.175.
		textMeasure.setText(font, rateLabel, com.badlogic.gdx.graphics.Color.WHITE, getWidth() * 0.65f, 1, true);
		font.draw(batch,textMeasure, getX() +  this.getWidth() * 0.175f, getY() + labelY);
		
		// Clearing the segments keeps later users of the shared renderer from picking up this
		// dialog's colours.
		this.renderer.segments = null;
		
		if(state!=2002)
			super.drawFrame(batch, dialogDef.hub);
	}
	
	
}
