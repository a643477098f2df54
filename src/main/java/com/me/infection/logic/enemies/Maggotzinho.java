/*
 * Enemy that first flies along moveAngle, spinning and growing back to originalSize, and slows to
 * a stop over its last 1.2 s. It then heads off horizontally, ramping to origVx over 3.5 s. The
 * constructor picks a flight time of 1 to 2 s and a spin rate of one full turn over that time.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Maggotzinho extends Infection {

	int state = 0;

	// time spent in the GOING state
	float imp = 0;

	private static final int FLYING = 0;
	private static final int GOING = 1;

	public Maggotzinho() {
		this.t = RandomUtils.randomRange(1, 2f);
		this.rotSpeed = 360 / t;
	}

	@Override
	public void initializeAttributes(EnemyDefinition e, StageRunner level, GameData s) {
		super.initializeAttributes(e, level, s);
	}

	@Override
	public void initializeMoveType(int width, int height, int randomXPosition, int randomSpeedX, int n) {
	}

	@Override
	public void move(StageRunner level, GameData s, float dt) {

		t -= dt;

		if (state == FLYING) {

			// Growth of 2 scale units per second stops at originalSize, and the spine is rescaled
			// only while growing.
			if (this.size < originalSize) {
				this.size += 2f * level.scale * dt;
				if (this.size > originalSize) {
					this.size = originalSize;
				}
				this.spine.setScale(size);
			}

			float timeOut = 1;

			// For example, t 0.6 gives timeOut 0.5, or half speed.
			if (t < 1.2f) {
				timeOut = t / 1.2f;
			}

			if (t <= 0) {
				rotation = 0;
				vx = vy = 0;
				state = GOING;
			} else {

				rotation += rotSpeed * dt;

				vx = RandomUtils.cosDegrees(moveAngle) * velocity * timeOut;
				vy = RandomUtils.sinDegrees(moveAngle) * velocity * timeOut;
			}

		}

		if (state == GOING) {
			imp += dt;
			float fm = 1;
			// For example, 1.75 s into this state gives fm 0.5, half of origVx.
			if (imp < 3.5f) {
				fm = imp / 3.5f;
			}
			vx = origVx * fm;
		}

	}

	@Override
	public void postInitialize(StageRunner level) {

	}

}
