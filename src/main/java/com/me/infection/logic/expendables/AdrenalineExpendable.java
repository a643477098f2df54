/*
 * Keeps pct at the fraction of duration left, remaining over maxRemaining, and draws nothing
 * itself.
 */
package com.me.infection.logic.expendables;

import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;

public class AdrenalineExpendable extends ActiveExpendable {
	
	@Override
	public void act (StageScreen game, StageRunner m, float d) {
		pct = remaining / maxRemaining;
	}
	
	@Override
	public void render (PlayScreen renderer, float d) {
	}
}
