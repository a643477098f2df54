/*
 * Enemy whose move only turns collision on once x is left of the screen width. postInitialize
 * pushes it further right by iOrder steps of 16 to 23% of the screen width, staggering ordered
 * spawns.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class BigSlow extends Infection {

	public BigSlow ()
	{
		super();
	}
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gameData)
	{
		super.initializeAttributes(def, world, gameData);
	}

	int 	iOrder;
	
	@Override
	public void initializeMoveType (int tempType, int tempDir, int tempPhase, int parA, int parB)
	{		
		collideable = false;
		iOrder = parB;
	}

	@Override
	public void move(StageRunner world, GameData gameData, float delta) {
		if(x < world.screenWidth)
			collideable=  true;
	}

	@Override
	public void postInitialize(StageRunner world) {
		float offset = world.screenWidth * RandomUtils.randomRange(0.16f, 0.23f);
		
		// E.g. iOrder 2 and an offset of 0.2 width shift it by 0.4 width.
		x += offset * iOrder;
	}	
}
