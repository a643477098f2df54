/*
 * An enemy that cycles between drifting, firing a burst of Fungo eggs and pausing, all timed by
 * the shared countdown t in move. While moving it bounces off the 90% and 10% height limits. When
 * t runs out it stops and fires three eggs 0.6 s apart, waits 1 to 1.5 s, then picks a new heading
 * and moves again for 2 to 3 s.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

public class FungoSpitter extends BoundableInfection {
	private static final int STATE_MOVING = 0;
	private static final int STATE_SPITTING = 1;
	private static final int STATE_WAIT = 2;
	int state = STATE_MOVING;
	int shots = 3;
	float shotInterval = 0.6f;
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow, int seed,
			int remover) {
		// Starts heading 160 to 200 degrees, roughly leftward.
		nextAngle = RandomUtils.randomRange(180 - 20, 180 + 20);
		t = RandomUtils.randomRange(2, 3);
		vx = RandomUtils.cosDegrees(nextAngle) * velocity;
		vy = RandomUtils.sinDegrees(nextAngle) * velocity;
	}

	private void shootEgg(StageRunner level, GameData worldLogic) {
		float mX = x + RandomUtils.cosDegrees(180 - 45) * size*0.6f;
		float mY = y + RandomUtils.sinDegrees(180 - 45) * size * 0.7f;
		
		EnemyDefinition def = worldLogic.getEnemy("fungo");
		worldLogic.playSound("en_egg.mp3", 1.0f);
		
		Fungo e = (Fungo)enemyInstance(def);
		// postInitialize runs before initializeAttributes here, and the size is set after it, so
		// the egg starts at a third of its full size and grows in flight.
		e.postInitialize(level);
		e.shotType = true;
		e.projectile = true;
		// The egg flies 1.6 to 2.9 s before trying to land and can multiply 3 to 5 times.
		e.toStation = RandomUtils.randomRange(1.6f, 2.9f);
		e.multiplications = RandomUtils.randomIntRange(3, 5);
		e.rotation = this.rotation;
		e.x = mX;
		e.originalY = mY;
		e.y = mY;
		e.initializeAttributes(def, level, worldLogic);
		
		e.size = e.originalSize = e.size;
		e.size /= 3;
		e.rotation = RandomUtils.randomFloat(360);
		e.spine.setScale(e.size);
		
		float shotAngle = RandomUtils.randomRange(180 - 43, 180);
		float speed = RandomUtils.randomRange(1.4f, 2.3f);
		
		e.gForce = 0.7f;
		
		e.vx = RandomUtils.cosDegrees(shotAngle) * speed;
		e.vy = RandomUtils.sinDegrees(shotAngle) * speed;
		
		level.insertInfectionByType(e);
	}
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		t -= dt;
		if(state == STATE_MOVING) {
			
			if(passLimitY(currentLevel, 0.9f, 0.1f)) {
				vy = -vy;
			}
			
			if(t < 0) {
				state = STATE_SPITTING;
				// With shotInterval 0.6, eggs go out 0.6, 1.2 and 1.8 s after stopping, and the
				// wait starts at 2.4 s.
				t = shotInterval;
				vy = 0;
				vx = 0;
				shots = 3;
				animationSpeed = 1.5f;
			}
		}
		if(state == STATE_SPITTING) {
			if(t < 0) {
				if(shots > 0) {
					spine.mixAnimation("shot2", false, 0.1f);
					shootEgg(currentLevel, worldLogic);
					shots--;
					t = shotInterval;
				} else {
					state = STATE_WAIT;
					t = RandomUtils.randomRange(1, 1.5f);
				}
			}
		} else {
			// Outside the spitting state, returns to the looping idle and normal animation speed
			// once the shot animation ends.
			if(spine.isAnimationFinished("shot2")) {
				spine.mixAnimation("idle", true, 0.13f);
				animationSpeed = 1.0f;
			}
			
		}
		if(state == STATE_WAIT) {
			if(t < 0) {
				nextAngle = determineNextAngle(currentLevel, 1.0f - 0.55f);
				vx = RandomUtils.cosDegrees(nextAngle) * velocity;
				vy = RandomUtils.sinDegrees(nextAngle) * velocity;
				state = STATE_MOVING;
				t = RandomUtils.randomRange(2, 3);
			}
		}
	}
	@Override
	public void postInitialize(StageRunner level) {
		
	}
}
