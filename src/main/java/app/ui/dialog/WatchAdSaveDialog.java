/*
 * Confirm dialog offering a rewarded ad to continue a stage. buildLayout sizes and centres the
 * panel, records the centred y in closeY and then places the dialog at the screen height. Once the
 * slide finishes, it registers itself as the hub's rewarded-ad listener; onConfirm asks services
 * to show the ad, and onCollect revives the stage. The stage-specific calls cast dialogDef to
 * StageScreen, so the dialog must be built over a StageScreen.
 */
package app.ui.dialog;

import app.ads.reward.RewardedAdListener;
import app.core.GameData;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.core.ui.GameState;
import app.core.ui.StageScreen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WatchAdSaveDialog extends ConfirmDialog implements RewardedAdListener {

	TextureRegion watchAdIcon;
	String saveLabel;
	float labelX;
	float labelY;

	public WatchAdSaveDialog(GameData game, GameState dialogDef, StageScreen listener) {
		super(game, dialogDef, listener);
		title = "";
	}

	public void buildLayout() {
		
		com.badlogic.gdx.Gdx.graphics.getWidth();
		float gh = com.badlogic.gdx.Gdx.graphics.getHeight();
		
		watchAdIcon = game.textureStore.getRegion("arts/watch_ad");
		
		setHeight(0.87f * GameState.getBaseSize());
		setWidth(0.91f * gh);
		
		// Buttons are built before centring, so they are positioned against the size set just
		// above.
		super.buildButtons(false);
		
		this.centerOnScreen();
		closeY = getY();
		closeY = getY();
		// closeY keeps the centred position even though the dialog itself is moved up to y = gh.
		setY(gh);
		
		title = "";
		
		this.saveLabel = game.bundle.get("watch_to_save").toUpperCase();
		
		textMeasure.setText(font, saveLabel, com.badlogic.gdx.graphics.Color.WHITE, 0.8f * this.getWidth(), 1, true);
		
		this.labelX = this.getWidth() / 2.0f - this.textMeasure.width / 2;
		
		this.addCloseButton(game, 0.65f);
		this.closeButton.setListener(this);
		
		this.effects.add(new Segment(0.2137931f, FramePanel.darkBlue));
		this.effects.add(new Segment(0.062068965f, FramePanel.midBlue));
		this.effects.add(new Segment(0.59310347f, FramePanel.darkBlue));
		this.effects.add(new Segment(0.11724138f, FramePanel.midBlue));
	}

	@Override
	public void onConfirm() {
		this.dialogDef.hub.services.showRewardedAd();
		// Logs the stage's isChallenge flag as 1 or 0.
		dialogDef.hub.services.logEvent("save_dialog_yes","endless", ((StageScreen) dialogDef).stageModel.isChallenge ? 1 : 0);
	}

	/**
	 * draw uses twice this value as the alpha of the full-screen backdrop.
	 */
	float alpha = 0;
	
	@Override
	public void onDismiss() {
		super.onDismiss();
		onClosing();
		// super.onDismiss and onClosing both run before the dismissal is logged.
		dialogDef.hub.services.logEvent("save_dialog_no", "endless", ((StageScreen) dialogDef).stageModel.isChallenge ? 1 : 0);
	}
	
	private com.badlogic.gdx.graphics.Color overlayColor = new com.badlogic.gdx.graphics.Color(0.96f, 0.8f, 0.95f, 1.0f);
	
	@Override
	public void draw(Batch batch, float delta) {
		if(state==1999){
			return;
		}
		batch.setColor(0.1f,0.1f,0.1f,alpha*2);
		batch.draw(blankRegion, 0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
		
		this.renderer.segments = effects;
		
		this.drawPrevious = true;
		super.draw(batch, delta);
		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		
		float aH = getHeight() * 0.61f;
		// Keeps the icon's aspect ratio; for example, a 200x100 region drawn at aH = 300 gets aW =
		// 600.
		float aW = aH / watchAdIcon.getRegionHeight() * watchAdIcon.getRegionWidth();
		float aX = (getWidth() - aW) / 2;
		float aY = getHeight() - aH - getHeight() * 0.07f;

		// The tinted overlay is 1.3 times the icon width, centred horizontally, and starts 7% of
		// aH above aY.
		this.renderer.set(getX() + getWidth() / 2 - (aW * 1.3f) / 2, getY() + aY + aH * 0.06999999f, (aW * 1.3f), aH * 0.93f);
		this.renderer.tint.set(overlayColor);
		this.renderer.style = (1);
		this.renderer.sizeScale = 0.33f;
		this.renderer.draw(batch, 0);
		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		
		batch.draw(watchAdIcon, getX()  + aX, getY() + aY, aW, aH);
		
		labelY =  aY + getHeight() * 0.007f;
		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		textMeasure.setText(font, saveLabel, com.badlogic.gdx.graphics.Color.WHITE, getWidth() * 0.7f, 1, true);
		// An x offset of 0.15 of the width centres the 0.7-wide wrap box, since (1 - 0.7) / 2 =
		// 0.15.
		font.draw(batch,textMeasure, getX() + this.getWidth() * 0.15f, getY() + labelY);

		this.renderer.segments = null;
		
	}

	@Override
	public void onHidden() {
		// Sets the screen's input delay before the dialog removes itself.
		this.dialogDef.setInputDelay(1000);
		this.remove();
	}

	
	
	@Override
	public void onPressed(FadeButton button) {
		if(button == this.closeButton){
			this.onClosing();
		}
		// The close button also passes through the parent's onPressed after starting the hold
		// timer.
		super.onPressed(button);
	}


	@Override
	public void onSlideDone() {
		super.onSlideDone();
		
		// The listener is registered only after the slide finishes, so ad callbacks reach this
		// dialog only from then on.
		dialogDef.hub.setRewardedAdListener(this);

	}

	@Override
	public void onClosing() {
		// Closing sets a 0.75 hold timer instead of calling startFadeOut.
		this.setHoldTimer(0.75f);
	}

	@Override
	public void onCollect() {
		((StageScreen) dialogDef).revive();
	}

	@Override
	public void onCancel() {
	}
	
	
	
}
