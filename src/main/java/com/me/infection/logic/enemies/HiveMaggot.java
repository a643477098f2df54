/*
 * A maggot enemy that matures into a bee through three states in move. As a maggot it spins, grows
 * and drifts until expelling runs out. Once t expires it plays a hatching animation into a cocoon
 * with doubled hp. When the cocoon's timer and opening animation finish, it sets hp to -1 and
 * spawns a hivebee through shootBee.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class HiveMaggot extends Infection {
	private static final int MAGGOT = 0;
	private static final int TOCASULO = 1;
	private static final int TO_BEE = 2;
	public float expelling;
	public float deac;
	int state;
	private void shootBee(float x, float y, StageRunner level, GameData worldlogic) {
		EnemyDefinition d ;
		d = worldlogic.getEnemy("hivebee");
		Infection infection = enemyInstance(d);
		
		infection.x = x;
		infection.y = y;
		infection.initializeAttributes(d, level, worldlogic);
		infection.rotation = -180;
		infection.moveAngle = RandomUtils.randomFloat(360);
		infection.tgtx = RandomUtils.randomRange(0.4f, 0.6f) * level.screenWidth;
		infection.tgty = RandomUtils.randomRange(0.4f, 0.6f) * level.screenHeight;
		// This short t is the bee's SPAWNING delay before it turns toward its target in the middle
		// of the screen.
		infection.t = RandomUtils.randomRange(0.1f, 0.3f);
		level.addInfection(infection);
	}
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {
	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		spine.play("maggot/idlemaggot");
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		t -= dt;
		if(state == MAGGOT) {
			rotation += rotSpeed * dt;
			if(rotation > 360) {
				rotation -= 360;
			}
			if(rotation < 0) {
				rotation+=360;
			}
			expelling -= dt;
			if(size < originalSize) {
				size += currentLevel.scale * dt * 14;
				spine.setScale(size);
			}
			
			if(expelling <= 0) {
				vx = 0;
				vy = 0;
				// Spinning stops only once rotation is within 10 degrees of zero.
				if(Math.abs(rotation) < 10) {
					rotSpeed = 0;
					rotation = 0;
				}
			} else {
				if(y < currentLevel.screenHeight * 0.16f) {
					// In the bottom 16% of the screen the expelling timer runs four times as fast
					// in total.
					expelling -= dt*3;
				}
			}
			
			// slows down while the expelling time runs out
			if(expelling > 0) {
				if(expelling < deac) {
					// Speed fades linearly; with deac 0.5 and expelling 0.25, the maggot moves at
					// half of origVx and origVy.
					float percent = expelling / deac;
					vx = percent * origVx;
					vy = percent * origVy;
				}
			}
			if(t <= 0) {
				spine.setAnimation("maggot/eclosionmaggot", false);
				state = TOCASULO;
			}
		}
		
		if(state == TOCASULO && spine.getProgress() > 0.76f) {
			spine.setAnimation("cocoon/idlecocoon", true);
			t = RandomUtils.randomRange(1.5f, 3.9f);
			state = TO_BEE;
			hp = hp * 2;
		}
		
		if(state == TO_BEE && t <= 0) {
			spine.mixAnimation("cocoon/eclosioncocoon", false, 0.02f);
			if(spine.getProgress() > 0.85f) {
				hp = -1;
				// 909 matches no branch, so later calls change no state.
				state = 909;
				worldLogic.playSound("en_maggotecl.mp3", 1.0f);
				shootBee(x, y, currentLevel, worldLogic);
			}
		}
	}
	@Override
	public void postInitialize(StageRunner level) {
		
	}
}
