/*
 * Enemy that moves by the inherited movement and then turns its sprite to face its velocity; its
 * move-type setup and post-initialize hooks are empty.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class AngleRotator extends Infection {

	public AngleRotator ()
	{
		super();
	}
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gameData)
	{
		super.initializeAttributes(def, world, gameData);
	}

	@Override
	public void initializeMoveType (int tempType, int tempDir, int tempPhase, int parA, int parB)
	{		
	}

	@Override
	public void move(StageRunner world, GameData gameData, float delta) {		
		super.move(world, gameData, delta);			
		// Heading minus 180: moving straight left, a heading of 180, gives rotation 0.
		rotation  = RandomUtils.atan2Degrees(vy, vx) - 180;			
	}

	@Override
	public void postInitialize(StageRunner world) {
	}	
}
