/*
 * Moves an enemy in repeating pulses. A speed factor rises to 1 from a floor of 0.37 over 0.25 s,
 * holds for 0.5 s, falls back to 0.37 and pauses 0.2 s before repeating. Each frame that factor
 * scales origVx into both vx and vy, so the path runs diagonally. The vertical sign flips once the
 * enemy passes 90% or 10% of screen height while moving toward that edge.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class VMover extends Infection {
	
	private final int STATE_ACCEL = 0;
	private final int STATE_DEACC = 1;
	private final int STATE_PAUSE = 2;
	private final int STATE_GOING = 3;
	
	float pct;
	
	int step = 0;
	/**
	 * Starts at 0, which is STATE_ACCEL.
	 */
	int state;
	
	float t;
	
	float moveDirection = -1;

	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gs) {
		super.initializeAttributes(def, world, gs);
		// A random start time keeps enemies out of step. A start of 0.25 or more jumps to full
		// speed on the first frame.
		t = RandomUtils.randomFloat(.75f);
	}
	
	@Override
	public void initializeMoveType (int hp, int ch, int chd, int vx, int vy) {
		// A vx above 50 starts with a negative vertical sign, and any other vx with a positive
		// one.
		if (vx > 50) {
			moveDirection = -1;
		}
		else {
			moveDirection = 1f;
		}
	}
	
	@Override
	public void move (StageRunner gd, GameData gs, float d) {
		t += d;
		if (state == STATE_ACCEL) {
			if (t < .25f) {
				// E.g. t = 0.05 gives 0.2, which is raised to the 0.37 floor, and t = 0.2 gives
				// 0.8.
				pct = t / .25f;
				if (pct < .37f) pct = .37f;
			}
			else {
				pct = 1f;
				state = STATE_GOING;
				t = 0;
			}
		}
		
		if (state == STATE_GOING && t > .5f) {
			state = STATE_DEACC;
			t = 0;
		}
		
		if (state == STATE_DEACC) {
			pct = 1 - t / .25f;
			if (pct <= .37f) {
				pct = .37f;
				state = STATE_PAUSE;
				t = 0;
			}
		}
		
		if (state == STATE_PAUSE && t > .2f) {
			t = 0f;
			step++;
			if (step > 1) {
				step = 0;
			}
			state = STATE_ACCEL;
		}
		if (step == 0) {
			vx = origVx * pct;
			vy = origVx * pct * moveDirection;
		}
		else {
			vx = origVx * pct;
			vy = origVx * pct * moveDirection;
		}
		
		if (vy > 0 && y > gd.world.screenHeight * 0.9f) {
			moveDirection *= -1;
		}
		if (vy < 0 && y < gd.world.screenHeight * .1f) 
		{
			moveDirection *= -1;
		}
	}
}
