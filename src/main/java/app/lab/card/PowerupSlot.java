package app.lab.card;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.world.ExpendableSlot;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.me.infection.dao.ExpendableDefinition;
import app.core.GameUtils;

/**
 * Square tile for one expendable. Spent tiles are drawn at half alpha with no badge.
 */
public class PowerupSlot extends PreferredSizeLabel {
	public boolean spent = false;
	public ExpendableSlot powerup;
	public s cardFrame;
	public s circleRegion;
	b_2 font;

	public PowerupSlot(ExpendableSlot powerup, GameData data, GameState state) {
		this.powerup = powerup;
		
		this.cardFrame = data.getCardSprite(powerup.definition.card);
		
		circleRegion = data.textureStore.b("circle");

		this.font = state.font;
	}
	
	@Override
	public void draw(a_2 batch, float alpha) {
		//draw background
		if (!spent) {
			batch.a(powerup.definition.getColor());

			batch.a(circleRegion, D(), E(), C(), t());

			// Tint is reset after the circle so only the circle takes the definition colour.
			batch.a(c.d.a.d.b_2.a);

			batch.a(cardFrame, D(), E(), C(), t());

			// Yellow expendables show no quantity badge.
			if (powerup.definition.color != ExpendableDefinition.COLOR_YELLOW)
				GameUtils.drawNumberBadge(
						c.d.a.d.b_2.h,
						batch, powerup.slotIndex,
						C() * 0.7f + D(),
						C() * 0.2f + E(), C() * 0.3f,
						font, circleRegion, 1);
		} else {
			c.d.a.d.b_2 color = powerup.definition.getColor();

			// A spent tile repeats the same two layers at alpha 0.5.
			batch.a(color.J, color.K, color.L, 0.5f);

			batch.a(circleRegion, D(), E(), C(), t());

			batch.a(1, 1, 1, 0.5f);

			batch.a(cardFrame, D(), E(), C(), t());
		}

	}
}
