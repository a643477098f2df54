/*
 * Plays a one-shot transform animation on spawn and switches to the idle2 loop once it ends. It
 * eases vx down toward tgtVx at 10 units per second, clamping so it never undershoots.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class ZombieCell extends Infection {
	public float tgtVx;
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gs) {
		super.initializeAttributes(def, world, gs);
		spine.mixAnimation("transform", false, 0.1f);
	}
	
	@Override
	public void move (StageRunner gd, GameData gs, float d) {
		if (spine.isAnimationFinished("transform")) {
			spine.play("idle2");
		}
		// Only a vx above tgtVx changes, and a lower vx is left as it is.
		if (vx > tgtVx) {
			vx -= d*10;
			if (vx < tgtVx) {
				vx = tgtVx;
			}
		}
	}
	
	/**
	 * These empty overrides keep the base class versions from running.
	 */
	@Override
	public void postInitialize (StageRunner model) {
	}
	
	@Override
	public void initializeMoveType (int hp, int ch, int chd, int vx, int vy) {
	}
}
