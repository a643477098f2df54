/*
 * Enemy that enters from above or below near 41% of the screen width and swings into horizontal
 * flight. move keeps it waiting and not collideable until t reaches 0.9; t starts at 0–0.9, so the
 * wait is up to 0.9 seconds. It also reduces vx by 2 per second but not below origVx, eases vy to
 * zero and turns the sprite opposite its velocity.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class SwarmFromSides extends Infection {

	
	int bornSide  = 0;
	float t;
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner world,
			GameData game) {
		
		
		super.initializeAttributes(def, world, game);
		this.vx = -vx;
		
		t = RandomUtils.randomFloat(0.9f);
	}

	@Override
	public void initializeMoveType(int moveType, int shape, int extra, int shotType, int order) {
		// Even orders start at negative y, odd ones above the screen height.
		bornSide = order % 2;
	}

	@Override
	public void move(StageRunner world, GameData game, float delta) {
		t += delta;
		
		if(t < 0.9f)
		{
			waiting = true;
			collideable = false;
		}
		else{
			waiting = false;
			collideable  = true;
		}
		
		this.vx -= 2 * delta;
		if(this.vx < origVx)
			this.vx = origVx;
		
		this.vy = RandomUtils.approach(this.vy,delta, 0);
		this.rotation  = RandomUtils.atan2Degrees(vy, vx) - 180;
		
	}

	@Override
	public void postInitialize(StageRunner world) {
		if(this.bornSide == 0){
			vy = definition.vy /10f;
			y = (-size * 2.4f) - RandomUtils.randomFloat( size * 2.2f);
		}else{
			vy = -definition.vy /10f;
			y = world.world.screenHeight + (size * 2.5f)- RandomUtils.randomFloat( size * 2.2f);				
		}
		x = (world.world.screenWidth * 0.41f)  + RandomUtils.randomFloat( size * 3);
	}

}
