/*
 * While active, fires a stream of white cells from just off the left edge, one every 0.1 s, at
 * random heights between 11% and 90% of screen height. Whoosh sounds are throttled to one per
 * random gap of 0.05 to 0.12 s.
 */
package com.me.infection.logic.expendables;

import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;

import entities.WhiteCell;

public class BarrageExpendable extends ActiveExpendable {
	float next = .09f;
	float lastSound = 0.0f;
	
	@Override
	public void act (StageScreen game, StageRunner m, float d) {
		next -= d;
		lastSound -= d;
		
		if (next < 0) {
			next = .1f;
			float yy = RandomUtils.randomRange(game.screenHeight * .11f, game.screenHeight * .9f);
			float size = m.scale * 8f;
			// this.size is the expendable's own size, not the cell size set above, and the cell
			// starts two of those lengths left of x = 0.
			float xx = -this.size * 2;
	
			WhiteCell cell = m.spawnWhiteCell(game.game, xx,  yy, 1.25f);
			cell.size = size;
			cell.generateParticles = false;
			cell.barrage = true;
			cell.attack = expendableDefintion.getDamage(game.game, game.hub.profile);
			cell.hp = 100f;
			cell.loadSpine("default", "cell", game.game);
			if (lastSound < 0) {
				game.game.playSoundPitched ("whoos.mp3", 1.0f, RandomUtils.randomRange(0.85f, 1.2f));
				lastSound = RandomUtils.randomRange(0.05f, 0.12f);
			}
		}
		pct = remaining / maxRemaining;
	}
}
