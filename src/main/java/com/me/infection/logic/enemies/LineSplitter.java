/*
 * Enemy that travels horizontally until it passes a set x, turns vertical for 0.9 s, then resumes
 * horizontal travel. initializeMoveType stores screen fractions, and postInitialize must run after
 * it to turn them into pixels.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class LineSplitter extends Infection {

	float t;
	float bornY;
	int bornSide = 0;
	int state = 0;
	float limitX;

	@Override
	public void initializeAttributes(EnemyDefinition e, StageRunner level, GameData s) {
		super.initializeAttributes(e, level, s);
	}

	@Override
	public void postInitialize(StageRunner level) {

		y = bornY * level.world.screenHeight;
		limitX = limitX * level.world.screenWidth;
	}

	@Override
	public void initializeMoveType(int width, int height, int randomXPosition, int offSet, int n) {
		// offSet drives both values. For example, 45 gives bornY 0.45 and limitX .7 - 0.09 = 0.61.
		// bornY is clamped to 0.3..0.7, and limitX stays within 0.53..0.7 for non-negative
		// offsets.
		bornSide = n % 2;
		bornY = (float) (offSet) / 100f;
		System.out.println("borny " + bornY + "  fixedra " + offSet);
		if (bornY < .3f)
			bornY = .3f;
		if (bornY > .7f)
			bornY = .7f;

		limitX = (offSet % 18) / 100f;
		System.out.println("limitX " + limitX);
		limitX = .7f - limitX;

	}

	@Override
	public void move(StageRunner level, GameData s, float dt) {

		t += dt;

		if (this.x < limitX && state == 0) {
			t = 0;
			state = 1;
			// Even spawn numbers turn with vy = origVx, odd ones with -origVx.
			if (bornSide == 0) {
				vy = origVx;
			} else {
				vy = -origVx;
			}
			vx = 0;
		}

		// Clamping y to 23%..80% of the height also sets t to 10, which ends a vertical leg at the
		// check below.
		if (y > level.world.screenHeight * .8f) {
			y = level.world.screenHeight * .8f;
			t = 10;
		}

		if (y < level.world.screenHeight * .23f) {
			y = level.world.screenHeight * .23f;
			t = 10;
		}

		if (state == 1 && t > .9f) {
			vx = origVx;
			vy = 0;
			state = 2;
		}

	}

}
