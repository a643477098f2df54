/*
 * Actor that draws one powerup as a circle tinted with its definition color, under its card frame.
 * An unspent slot draws at full opacity and, unless its definition is yellow, adds a badge with
 * the quantity stored in slotIndex. A spent slot draws both layers at half alpha with no badge.
 * The public spent flag switches between the two looks, and LoadoutPanel.findSlot skips slots
 * where it is set.
 */
package app.lab.card;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.world.ExpendableSlot;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;
import app.core.GameUtils;

public class PowerupSlot extends PreferredSizeLabel {
	public boolean spent = false;
	public ExpendableSlot powerup;
	public TextureRegion cardFrame;
	public TextureRegion circleRegion;
	BitmapFont font;

	public PowerupSlot(ExpendableSlot powerup, GameData data, GameState state) {
		this.powerup = powerup;
		
		// The frame sprite is chosen by the definition's card value.
		this.cardFrame = data.getCardSprite(powerup.definition.card);
		
		circleRegion = data.textureStore.getRegion("circle");

		this.font = state.font;
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		//draw background
		if (!spent) {
			batch.setColor(powerup.definition.getColor());

			batch.draw(circleRegion, getX(), getY(), getWidth(), getHeight());

			// Resets to white so the card frame is drawn untinted.
			batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

			batch.draw(cardFrame, getX(), getY(), getWidth(), getHeight());

			// The badge position and size are taken from the slot width, so the badge scales with
			// the slot.
			if (powerup.definition.color != ExpendableDefinition.COLOR_YELLOW)
				GameUtils.drawNumberBadge(
						com.badlogic.gdx.graphics.Color.BLUE,
						batch, powerup.slotIndex,
						getWidth() * 0.7f + getX(),
						getWidth() * 0.2f + getY(), getWidth() * 0.3f,
						font, circleRegion, 1);
		} else {
			com.badlogic.gdx.graphics.Color color = powerup.definition.getColor();

			// Keeps the definition's hue but draws at half alpha to dim the spent slot.
			batch.setColor(color.r, color.g, color.b, 0.5f);

			batch.draw(circleRegion, getX(), getY(), getWidth(), getHeight());

			// This branch leaves the batch color at half-alpha white, so whatever draws next has
			// to set its own color.
			batch.setColor(1, 1, 1, 0.5f);

			batch.draw(cardFrame, getX(), getY(), getWidth(), getHeight());
		}

	}
}
