/*
 * A bee enemy that steers by turning moveAngle and deriving velocity and rotation from it on each
 * frame. It waits in SPAWNING until t expires, then turns toward the target point tgtx, tgty at
 * 290 degrees per second for 1.4 to 2.4 s. After that it attacks, turning at 380 degrees per
 * second toward a heading re-picked every 0.4 to 1.0 s.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

public class HiveBee extends BoundableInfection {
	protected static final int SPAWNING = 0;
	protected static final int CENTERING = 1;
	protected static final int ATTACKING = 2;
	int state = 0;
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {
	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		spine.play("bee/idlebee");
		forceFreeze = true;
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		t-= dt;
		if(state == SPAWNING) {
			if(t <= 0) {
				state = CENTERING;
				t = RandomUtils.randomRange(1.4f, 2.4f);
			}
		}
		// Keeps moveAngle near the 0 to 360 range for the turn direction checks.
		if(moveAngle < 0) {
			moveAngle += 360;
		}
		if(moveAngle > 360) {
			moveAngle -= 360;
		}
		if(state == CENTERING) {
			float nextAngle = RandomUtils.atan2Degrees(tgty - y, tgtx - x);
			moveAngle += RandomUtils.turnDirection(moveAngle, nextAngle) * 290 * dt;
			if(t <= 0) {
				state = ATTACKING;
				t = RandomUtils.randomRange(0.4f, 1.0f);
				this.nextAngle = RandomUtils.randomRange(150, 210);
			}
		}
		if(state == ATTACKING) {
			moveAngle += RandomUtils.turnDirection(moveAngle, nextAngle) * 380 * dt;
			if(t <= 0) {
				t = RandomUtils.randomRange(0.4f, 1.0f);
				// keeps the bee away from the top and bottom edges
				float b = y < currentLevel.screenHeight * 0.2f ? 100 : 300;
				// Below 20% of the height the pick is 70 to 100 degrees, above 80% it is 240 to
				// 300, and otherwise anywhere from 70 to 300.
				float a = y > currentLevel.screenHeight * 0.8f ? 240 : 70;
				nextAngle = RandomUtils.randomRange(a, b);
			}
		}
		vx = velocity * RandomUtils.cosDegrees(moveAngle);
		vy = velocity* RandomUtils.sinDegrees(moveAngle);
		rotation = moveAngle - 180;
	}
	@Override
	public void postInitialize(StageRunner level) {
		
	}
}
