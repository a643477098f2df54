/*
 * Asks the user whether to watch a rewarded video ad. The constructor builds the layout right
 * away, leaving the panel above the screen with its centered position kept in closeY. Both buttons
 * only set state 2003, which act uses to fade the backdrop out. Once the dialog is hidden,
 * onHidden removes it and asks services for the rewarded ad, but only if the watch button was
 * pressed, so the ad starts after the dialog is gone.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * User can decide to watch a video ad.
 */
public class WatchAdDialog extends AnimatedDialog implements ButtonListener{

	/**
	 * Backdrop dim level. It grows until it reaches 0.4 in state 2000 and shrinks to 0 in state
	 * 2003, and draw doubles it for the alpha, so the dim peaks near 0.8.
	 */
	float fade = 0f;
	private Color dimColor2 = new Color(0.96f,0.8f, 0.95f,1f);
	/**
	 * Set only by the watch button; onHidden reads it to decide whether to show the ad.
	 */
	boolean watched = false;
	BaseScreen screen3;

	String message;
	float messageX;
	float messageY;
	CardActor watchButton;
	TextureRegion adIcon;

	public WatchAdDialog(GameData d, GameState co, BaseScreen a) {
		super(d, co, a);

		this.slideSpeed=1.4f;
		this.slideBase = 1.4f;

		// State 1999 keeps draw from painting anything until the state changes.
		this.state = 1999;

		screen3 = a;

		buildLayout();

	}

	@Override
	public void onHidden() {
		remove();
		if (watched) {
			screen.services.showRewardedAd();
		}
	}

	public void buildLayout() {

		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();


		adIcon = game.textureStore.getRegion("arts/watch_ad");

		this.setWidth(GameState.getBaseSize() * 0.87f);
		this.setHeight(h*0.91f);
		this.centerOnScreen();
		closeY = getY();



		this.closeY = this.getY();
		// Starts the panel at y=h, just above the top edge, after keeping the centered y in
		// closeY.
		this.setY(h);

		title = "";



		message = game.bundle.get("watch_to_free").toUpperCase();
		this.textMeasure.setText(font, message,Color.WHITE,getWidth()*0.8f,1,true);
		messageX = getWidth()/2f-textMeasure.width/2f;



		watchButton = new CardActor(game.getIconSprite("btn_basic"), game.getIconSprite("icon_viewad"), getHeight() * 0.44f, game);
		// The card is narrowed to 40% of its square width and centered. The icon offset is scaled
		// against the card scale: 1/0.92 × 0.25 is about 0.27.
		watchButton.setWidth(watchButton.getWidth()*0.4f);
		watchButton.setY(this.getHeight()*0.04f);
		watchButton.setX(this.getWidth()/2f - watchButton.getWidth()/2f);
		watchButton.scale = 0.92f;
		watchButton.iconOffsetX = 1f/watchButton.scale * 0.25f;
		watchButton.setListener((ButtonListener)this);
		this.addChild(watchButton);

		this.addCloseButton(game,0.65f);
		closeButton.setListener((ButtonListener)this);

		this.effects.add(new Segment(0.2137931f,FramePanel.darkBlue));
		this.effects.add(new Segment(0.062068965f,FramePanel.midBlue));
		this.effects.add(new Segment(0.59310347f,FramePanel.darkBlue));
		this.effects.add(new Segment(0.11724138f,FramePanel.midBlue));


	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The fade rises only while state is 2000 and falls only in 2003, clamped at zero.
		if (state==2000) {
			if (fade<0.4f)
				fade+=delta;
		}

		if (state==2003) {
			if (fade>0f) {
				fade-=delta;
				if (fade<0f) {
					fade=0f;
				}
			}
		}

	}

	@Override
	public void onPressed(FadeButton a) {
		if (a==closeButton) { 
			// Close and watch both go straight to state 2003; watch also marks the ad request for
			// onHidden.
			state=2003;
		} 
		if (a==watchButton) { 
			watched = true;
			state=2003;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		if (state==1999) {
			return;
		}

		batch.setColor(0f,0f,0f,fade*2f);
		batch.draw(blankRegion,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		this.renderer.segments = this.effects;
		
		drawPrevious = true;
		super.draw(batch, parentAlpha);


		batch.setColor(Color.WHITE);

		// The icon is 61% of the dialog height, with its width kept to the region's aspect ratio.
		float adWidth = getHeight() * 0.61f / adIcon.getRegionHeight() * adIcon.getRegionWidth();
		float adHeight = getHeight()*0.61f;

		// The icon is centered horizontally with a top margin of 7% of the height.
		float artX = (this.getWidth()-adWidth)/2f;
		float artY = this.getHeight()-adHeight-this.getHeight()*0.07f;

		// The tinted backdrop is 1.3 times the icon's width, centered on the dialog, and covers
		// the upper 93% of the icon's height.
		renderer.set(this.getX()+this.getWidth()/2f-adWidth*1.3f/2f, this.getY()+artY+adHeight*0.06999999f, adWidth*1.3f, adHeight*0.93f);
		renderer.tint.set(dimColor2);
		renderer.style = 1;
		renderer.sizeScale = 0.33f;
		renderer.draw(batch,0);

		batch.setColor(Color.WHITE);
		batch.draw(adIcon,getX()+artX,getY()+artY,adWidth,adHeight);

		// The message sits just above the icon's bottom edge, 0.7% of the height higher.
		messageY = artY+this.getHeight()*0.007f;


		this.font.setColor(Color.WHITE);

		this.textMeasure.setText(font, message,Color.WHITE,getWidth()*0.7f,1,true);
		this.font.draw(batch, textMeasure, this.getX()+this.getWidth()*0.15f, this.getY()+messageY);


		this.renderer.segments = null;


	}

	@Override
	public void onReleased(FadeButton a) {

	}
}
