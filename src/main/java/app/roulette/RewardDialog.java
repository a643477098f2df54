/*
 * Shows a prize dialog and grants the prize while it is laid out. The constructor stores the
 * definition, the optional vitamin count and the grant flag, then calls layoutDialog. By item id,
 * that adds one powerup, the configured or overridden number of vitamins, or 200 pills, unless
 * grantReward is false. It also records game event 10 and saves. draw works like the other dialogs
 * here, with a tinted renderer panel behind the item card. Depending on autoConsume and
 * rewardGiven, onSlideDone and onHidden tell the screen that the expendable was removed or added.
 */
package app.roulette;

import app.core.TextureStore;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;

public class RewardDialog extends AnimatedDialog implements ButtonListener {

	CardActor okButton;
	/**
	 * When above 0, releasing OK asks the screen to fade in this index instead of fading this
	 * dialog out.
	 */
	int rewardIndex = -1;
	ExpendableDefinition definition;
	TextureRegion rewardIcon;
	String descText;
	String nameText;
	Rectangle textBounds = new Rectangle();
	Rectangle nameBounds = new Rectangle();
	/**
	 * When true, the screen is told the expendable was removed once the slide is done, and that it
	 * was added on hide if a reward was given; when false, it is told only of the removal, on
	 * hide.
	 */
	public boolean autoConsume = true;
	/** Set to true when the dialog has been hidden. */
	public boolean consumed = false;
	/**
	 * Set only for positive ids when grantReward is true.
	 */
	boolean rewardGiven = false;
	/**
	 * Used only when above 0; otherwise the vits_per_chest config value applies.
	 */
	int vitaminOverride=-1;
	boolean grantReward = true;

	float titleY;

	GlyphLayout textLayout4 = new GlyphLayout();
	private Rectangle iconBounds = new Rectangle();

	/**
	 * Uses the configured vitamin count and grants the reward.
	 */
	public RewardDialog(BaseScreen screen, TextureStore backgrounds, int chestIndex, ExpendableDefinition definition) {
		this(screen, backgrounds, chestIndex, definition, -1, true);
	}

	public RewardDialog(BaseScreen screen, TextureStore backgrounds, int chestIndex, ExpendableDefinition definition, int vitamins, boolean grantReward) {
		super(screen.game, screen.hub, screen);

		this.rewardIndex = chestIndex;
		this.definition = definition;

		state = 2000;

		this.vitaminOverride = vitamins;
		
		this.descText = definition.getDes(screen.hub).toUpperCase();
		this.nameText = definition.name.toUpperCase();

		this.grantReward = grantReward;
		
		layoutDialog();
	}

	@Override
	public void onSlideDone() {
		if (autoConsume) {
			dialogDef.onExpendableRemoved(definition);
		}
	}

	@Override
	public void onHidden() {
		remove();
		consumed = true;

		if (!autoConsume) {
			dialogDef.onExpendableRemoved(definition);
		} else {
			if (rewardGiven) {
				dialogDef.onExpendableAdded(definition);
			}
		}

	}

	/**
	 * Each call grants the reward, records the event and saves again, so the constructor's single
	 * call is the one that sets the dialog up.
	 */
	public void layoutDialog() {
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();

		setHeight(GameState.getBaseSize() * 0.7f);
		setWidth(getHeight() * 1.6f);

		centerOnScreen();

		soundPlayed = false;

		this.titleY = getHeight() * 0.4f;

		// Create close button
		okButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("ok"), getWidth() * 132f / 601f, dialogDef.game,
				dialogDef.mainFont);
		okButton.setY(getHeight() * 0.14133333f - (okButton.getHeight() / 2f));
		okButton.setX(getWidth() * 0.7454243f - okButton.getWidth() / 2f);
		okButton.setListener(this);
		addActor(okButton);

		rewardIcon = dialogDef.game.getCardSprite(definition.card);

		// Setting up the title
		if (definition.id > 0) {
			this.title = game.bundle.get("prize_title");
			if (grantReward) {
				rewardGiven = true;
				dialogDef.hub.profile.addPowerupQty(definition.id, 1);
			}
		} else if (definition.id == ExpendableDefinition.ID_VITAMIN) {
			// The config value is cast to int. With vitaminOverride 25, the title shows 25 and 25
			// vitamins are added, whatever the config says.
			int vits = (int) dialogDef.hub.services.getConfigValue("vits_per_chest");
			if(vitaminOverride>0){
				vits = vitaminOverride;
			}
			
			this.title = game.bundle.format("vitamin_dialog", vits);
			if (grantReward) {
				dialogDef.hub.profile.data.vitamins += vits;
				dialogDef.getOverlay().targetVits = dialogDef.hub.profile.data.vitamins;
			}
			
		} else if (definition.id == ExpendableDefinition.ID_PILLS) {
			int pills = 200;
			this.title = game.bundle.format("item_pills_name", pills);
			if (grantReward) {
				dialogDef.hub.profile.data.pills += pills;
				dialogDef.getOverlay().targetPills = dialogDef.hub.profile.data.pills;
			}
		}
		
		// Record event
		GameEvent event = dialogDef.hub.profile.data.getGameEvent(10);
		// Event slot 10 records the item id and the current time even when grantReward is false,
		// and the save below also stores any grant made above.
		event.what = definition.id;
		event.lastHappening = System.currentTimeMillis();
		
		dialogDef.hub.profile.saveGame();

		effects.add(new Segment(0.24533333f, 0.49f, 0.53866667f, 0, FramePanel.darkBlue));
		effects.add(new Segment(0.24533333f, 0.49f, 0.53866667f, 1, FramePanel.darkBlue));
		effects.add(new Segment(0.15733333f, FramePanel.darkBlue));
		effects.add(new Segment(0.688f, FramePanel.midBlue));
		effects.add(new Segment(0.13866666f, FramePanel.lightBlue));

		titleOffset = 0.91f;
		titleAlphaUnused = 1.4f;

		// The text box starts at about 58% of the width and is about 34% wide; its height is 0,
		// since only x, y and width are used for wrapping.
		textBounds.set(getWidth() * 0.58069885f, getHeight() * 0.52f, getWidth() * 0.33610648f, 0);

		nameBounds.x = textBounds.x;
		// The name shares the text's left edge and sits higher, at about 74% of the height.
		nameBounds.y = getHeight() * 0.73866665f;

		iconBounds.set(getWidth() * 0.05f, getHeight() * 0.226f, getHeight() * 0.670f, getHeight() * 0.589f);

	}

	boolean soundPlayed = false;

	@Override
	public void act(float delta) {
		super.act(delta);

		if (!soundPlayed) {
			soundPlayed = true;
			// The sound is chosen once, on the first act after layout: one for vitamins and one
			// for every other item.
			if (definition.id == ExpendableDefinition.ID_VITAMIN) {
				game.playSound("vitamin.mp3", 1.0f);
			} else {
				game.playSound("ui_itembonus.mp3", 1.0f);
			}

		}

	}

	@Override
	public void draw(Batch batch, float delta) {

		batch.setColor(0.1f, 0.1f, 0.1f, glow * 2);
		batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		if (state != 2002)
			super.clearScreen(batch, dialogDef.hub);

		renderer.segments = super.effects;
		
		super.draw(batch, delta);

		renderer.segments = null;
		// After the segments are detached, the renderer is set to half size scale, style 1 and the
		// item's colour, given iconBounds, and drawn at the dialog's position, which makes the
		// tinted panel behind the card.
		renderer.sizeScale = 0.5f;
		
		renderer.style = 1;
		renderer.tint.set(definition.getColor());
		
		renderer.set(iconBounds);
		renderer.drawAt(batch, 0, getX(), getY());
		
		batch.setColor(Color.WHITE);

		TextureRegion region = rewardIcon;

		// The card is a square as wide as the icon box is high, centred horizontally: with height
		// 700 the box is 469 by about 412, so the card is inset about 28 from the box's left edge.
		batch.draw(region, getX() + iconBounds.getX() + (iconBounds.getWidth() - iconBounds.getHeight()) / 2f, getY() + iconBounds.getY(), iconBounds.getHeight(), iconBounds.getHeight());
		textLayout4.setText(font, descText, Color.WHITE, textBounds.getWidth(), 8, true);
		font.setColor(dimColor);
		// The description is drawn in dimColor and centred on textBounds.y, the same way as in the
		// blueprint dialog; the name below uses the item colour.
		font.draw(batch, descText, getX() + textBounds.getX(), getY() + textBounds.getY() + textLayout4.height / 2, textBounds.getWidth(), 8, true);

		font.setColor(definition.getColor());
		font.draw(batch, nameText, getX() + nameBounds.x, getY() + nameBounds.y);

		if (state != 2002)
			drawFrame(batch, dialogDef.hub);
	}

	@Override
	public void onReleased(FadeButton button) {
		// For rewardIndex 0 or -1 the dialog fades out. For a positive index control goes to the
		// screen's fadeIn with 2f, and this dialog starts no fade-out here.
		if (rewardIndex > 0) {
			dialogDef.fadeIn(rewardIndex, 2f);
		} else {
			startFadeOut();
		}
	}

	@Override
	public void onPressed(FadeButton button) {

	}

}
