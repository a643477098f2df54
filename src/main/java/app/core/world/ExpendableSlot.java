/*
 * A slot holding one expendable definition, with its cooldown and area read from the player's
 * profile, ordered by definition color.
 */
package app.core.world;

import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

import app.core.ui.BaseScreen;

public class ExpendableSlot extends Rectangle implements Comparable<ExpendableSlot>{

	public boolean used = false;
	public int slotIndex;
	public ExpendableDefinition definition;
	public float cooldownLeft;
	public float cooldown = 0;
	public float radius;
	public float spacing;
	
	
	public ExpendableSlot(ExpendableDefinition expendableDefinition, BaseScreen game) {
		this.definition = expendableDefinition;
		// The slot starts with its whole cooldown left, and the area is kept as the rectangle's
		// height.
		this.cooldownLeft = cooldown = expendableDefinition.getCooldown(game.game, game.hub.profile);
		height = expendableDefinition.getArea(game.game, game.hub.profile);
	}
	
	@Override
	public int compareTo(ExpendableSlot o) {
		int i1 = definition.color;
		int i2 = o.definition.color;
		if (i1 < i2)
			return 1;
		if (i1 > i2)
			return -1;
		return 0;
	}
	
	@Override
	public boolean equals(java.lang.Object obj) {
		ExpendableSlot cas = (ExpendableSlot)obj;
		return this.definition.id  == cas.definition.id;
	}
}
