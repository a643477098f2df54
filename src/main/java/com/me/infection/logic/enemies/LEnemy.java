/*
 * Velocity follows a four-phase cycle timed by t: pct ramps from 0 to 1 over 0.66 s, holds for 0.6
 * s, ramps back to 0 over 0.66 s, then pauses 0.2 s. Each pause toggles step between 0 and 1,
 * which picks the leg shape for the next cycle.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

/**
 * Enemy that moves in bursts, alternating a straight leg and a diagonal one
 */
public class LEnemy extends Infection{
	
	float t,pct;
	int state;
	int step = 0;
	float moveDirection = -1;
	
	private final int STATE_ACCEL = 0;
	private final int STATE_DEACC = 1;
	private final int STATE_PAUSE = 2;
	private final int STATE_GOING = 3;
	
	@Override
	public void initializeAttributes(EnemyDefinition monsterDef, StageRunner level, GameData s) {
		super.initializeAttributes(monsterDef, level, s);
		// A random head start on t offsets the first ramp. Any value at or above .66 completes
		// that ramp on the first frame.
		t = RandomUtils.randomFloat(.75f);
	}

	@Override
	public void initializeMoveType(int width, int height, int randomXPosition,
			int randomSpeedX, int n) {
		
		// The spawn value sets the first vertical sign of diagonal legs; the edge checks in move
		// flip it later.
		if(randomSpeedX > 50){
			moveDirection = -1;
		}else{
			moveDirection = 1;
		}
		
	}

	@Override
	public void move(StageRunner currentPlay, GameData s, float delta) {
		
		t += delta;
		
		if(state == STATE_ACCEL){
			if(t < .66f){
				pct = t/.66f;
			}else{
				pct = 1f;
				state = STATE_GOING;
				t = 0;
			}
		}
		
		if(state == STATE_GOING && t > .6f){
			state = STATE_DEACC;
			t = 0;
		}
		
		if(state == STATE_DEACC){
			pct = 1-t/.66f;
			if(pct <= 0){
				pct = 0;
				state = STATE_PAUSE;
				t = 0;
			}
		}
		
		if(state == STATE_PAUSE){
			if(t > .2f){
				t = 0;
				step ++;
				if(step > 1){
					step = 0;
				}
				state = STATE_ACCEL;
			}
		}
		
		if(step == 0){
			vx = origVx*pct;
			vy = 0;
		}else{
			// On the diagonal leg x moves at a third of the straight speed. For example, pct 0.5,
			// origVx -100 and moveDirection 1 give vx -16.7 and vy -50.
			vx = origVx*pct/3f;
			vy = origVx*pct*moveDirection;
		}
		
		// moveDirection flips once y passes 90% or 10% of the screen height while heading that
		// way; vy takes the new sign on the next frame.
		if(vy > 0){
			if(y > currentPlay.world.screenHeight*.9f){
				moveDirection*=-1;
			}
		}
		
		if(vy < 0){
			if(y < currentPlay.world.screenHeight*.1f){
				moveDirection*=-1;
			}
		}
		
	}

}
