/*
 * Button that spends one kind of item from the player's profile while it is touched: id -2 is
 * vitamins, -1 is pills, and any other id is a part's secondary event count. checkTouch runs at
 * most once every 0.033 s and tests the touch against the button's screen rectangle. On a hit it
 * calls tryUse, which deducts pendingCount items when enough are held and passes them to the
 * CompanionPanel through spawnCoin. Holding longer than 0.8 s raises pendingCount by one. act
 * refreshes the shown count from the profile and resets the hold state once held is cleared.
 */
package app.ui.powerup;

import app.core.GameData;
import app.core.ui.GameState;
import app.dialog.FadeButton;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.PartDefinition;

/**
 * Button used to show current amount of powerup items and activate them.
 */
public class PowerupButton extends FadeButton {
	GameState gameState;

	/**
	 * Rebuilt only when the count changes, to avoid a new string each frame.
	 */
	String countText = "0";

	GlyphLayout countFont = new GlyphLayout();
	CompanionPanel powerupUser;

	boolean enabled = false;
	public TextureRegion icon;
	public TextureRegion background;
	BitmapFont font;

	/**
	 * Items spent per successful use. It grows while the button is held, and act resets it to 1
	 * whenever held is false.
	 */
	int pendingCount = 1;

	/**
	 * Counts down in act. checkTouch does nothing until it reaches zero or below, which caps uses
	 * at about 30 per second.
	 */
	float repeatTimer = 0;

	float holdTime = 0;

	Vector2 touchPoint = new Vector2();
	boolean held = false;

	public int powerupId;

	CompanionShopScreen panel;

	/**
	 * Starts at 0 to match the initial "0" text, so countText is rebuilt only on a change.
	 */
	public int displayedCount;

	public PowerupButton(int powerUpId, GameData game, CompanionShopScreen panel, CompanionPanel powerupUser) {
		this.powerupId = powerUpId;
		this.gameState = panel.hub;
		this.panel = panel;
		this.font = panel.smallFont;
		this.powerupUser = powerupUser;

		// -2 stands for vitamins, -1 for pills, any other id is a part
		if (powerupId == -2) icon = game.textureStore.getRegion("iconvit"); else if (powerupId == -1) icon = game.textureStore.getRegion("iconpill"); else icon = PartDefinition.getPartRegion(powerupId, game);

		countFont.setText(font, countText);

		background = game.getIconSprite("btn_square");

		if (powerupId == -2) {
			ShopBackListener items = new ShopBackListener(this);
			addListener(items);

		}
	}

	/**
	 * If fewer items remain than pendingCount, nothing is spent and pendingCount drops to 1. For
	 * example, holding 3 items with pendingCount 4 spends nothing this time, then 1 per repeat.
	 */
	final void tryUse() {
		if (hasEnough(pendingCount)) {
			consume(pendingCount);

			powerupUser.spawnCoin(powerupId, icon, 0.5f * getWidth(), getX(), getY(), pendingCount);


		} else {
			pendingCount = 1;
		}
	}
	private boolean hasEnough(int count) {
		int have = 0;

		if (powerupId == -2) have = gameState.profile.data.vitamins; else if (powerupId == -1) have = gameState.profile.data.pills; else have = gameState.profile.getSecondaryEventCount(powerupId);

		return have >= count;
	}

	private void consume(int count) {
		// Subtracts straight from the profile. tryUse checks hasEnough first, so these counts do
		// not go below zero through this path.
		if (powerupId == -2) gameState.profile.data.vitamins -= count; else if (powerupId == -1) gameState.profile.data.pills -= count; else gameState.profile.getSecondaryEvent(powerupId).count -= count;
	}

	@Override
	public void act(float delta) {
		repeatTimer -= delta;

		int oldCount = displayedCount;

		// Read again every frame, so changes from any source show up.
		if (powerupId == -2) displayedCount = gameState.profile.data.vitamins; else if (powerupId == -1) displayedCount = gameState.profile.data.pills; else displayedCount = gameState.profile.getSecondaryEventCount(powerupId);

		if (oldCount != displayedCount) {
			countText = "" + displayedCount;

			countFont.setText(font, countText);

		}

		if (held) {
			holdTime += delta;
		} else {
			holdTime = 0;
			pendingCount = 1;
		}

	}

	@Override
	public void checkTouch(float x, float y) {
		if (repeatTimer > 0) return;

		repeatTimer = 0.033f;

		// Converts the actor's local origin to stage and then to screen coordinates. The y is
		// flipped back against the screen height, so x and y must use a bottom-left origin.
		touchPoint.x = touchPoint.y = 0;
		localToStageCoordinates(touchPoint);

		getStage().stageToScreenCoordinates(touchPoint);

		touchBox.x = touchPoint.x;
		touchBox.y = com.badlogic.gdx.Gdx.graphics.getHeight() - touchPoint.y;

		touchBox.width = getWidth();
		touchBox.height = getHeight();

		if (touchBox.contains(x, y)) {
			tryUse();
			// tryUse runs first, so a raised pendingCount applies from the next repeat. After
			// about 1.6 s of continuous hold, each repeat spends 3.
			if (held && holdTime > 0.8f) {
				pendingCount++;
				holdTime = 0;
			}
			held = true;
		} else {
			// Leaving the button drops the hold. The pendingCount of 0 becomes 1 again on the next
			// act.
			held = false;
			pendingCount = 0;
			holdTime = 0;
		}
	}

	@Override
	public void draw(Batch batch, float alpha) {
		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		batch.draw(background, getX(), getY(), getWidth(), getHeight());

		// The icon is 71% of the button and centered. A 100-unit square button gives a 71-unit
		// icon inset 14.5 on each side.
		float offset = (1f - 0.71f) * getHeight()/2f;

		batch.draw(icon, getX()+offset, getY()+offset, getWidth() * 0.71f, getHeight() * 0.71f);

		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		// Centered horizontally, with the text top at 133% of the height, above the button.
		font.draw(batch, countText, getX() + getWidth() / 2f - countFont.width / 2f, getY() + getHeight() * 1.33f);
	}
}
