/*
 * Enemy whose vertical speed decays toward zero at 0.85 per second and is clamped so it never
 * changes sign. At difficulty 1 its starting vx drops to 90% on stage 4 and 95% on stage 5.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;
import com.badlogic.gdx.Gdx;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Lula extends Infection {

	@Override
	public void initializeAttributes(EnemyDefinition e, StageRunner level, GameData s) {
		super.initializeAttributes(e, level, s);
		if (level.stageId == 4 && level.difficulty == 1) {
			vx *= 0.9f;
		}

		if (level.stageId == 5 && level.difficulty == 1) {
			vx *= 0.95f;
		}
	}

	@Override
	public void postInitialize(StageRunner level) {

	}

	@Override
	public void move(StageRunner level, GameData s, float dt) {
		// Negative vy decays only below the window height, and positive vy only above 0.
		if (y < Gdx.graphics.getHeight())
			if (vy < 0) {
				vy += dt * .85f;
				if (this.vy > 0) {
					vy = 0;
				}
			}

		if (y > 0)
			if (vy > 0) {
				vy -= dt * 0.85f;
				if (this.vy < 0) {
					vy = 0;
				}
			}

	}
}
