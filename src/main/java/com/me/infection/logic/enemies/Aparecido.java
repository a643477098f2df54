/*
 * Enemy that appears in place: postInitialize puts it right of centre with size and speed zero.
 * After a random delay from randomFloat(0.5f), move grows and brightens it from dark over one
 * second, then restores collision and eases vx toward origVx.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Aparecido extends Infection {

	float t;
	
	public Aparecido ()
	{
		super();			
	}
	
	int bornSide = 0;
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gameData)
	{
		super.initializeAttributes(def, world, gameData);	
		vx = -vx;
		t = -RandomUtils.randomFloat(0.5f);
		collideable = false;
	}

	@Override
	public void initializeMoveType (int tempType, int tempDir, int tempPhase, int parA, int parB)
	{		
		bornSide = parB  % 2;
	}

	@Override
	public void move(StageRunner world, GameData gameData, float delta) {
		
		t += delta;		
		if(t < 1 && t > 0){
			float factor = t / 1f;
			size = originalSize * factor;
			collideable =false;
			spine.setScale(size);
			setSkelColor(factor,factor,factor,1);
			overrideSkelColor = true;
		} 
		else 
		{
			// Reached for any t outside (0,1), including the negative delay before growth starts.
			collideable = true;
			overrideSkelColor = false;
			vx = RandomUtils.approach(vx, delta, origVx);
		}
	}

	@Override
	public void postInitialize(StageRunner world) {
		
		originalSize = size;
		collideable = false;
		x = world.world.screenWidth *0.56f + RandomUtils.randomFloat(originalSize * 6);
		size = 0;
		vx = 0;
		spine.setScale(size);

		// size is 0 here, so these shifts test y alone against 84% and 26% of the height.
		if(y + size * 2 > world.world.screenHeight * 0.84f)
			y -= world.screenHeight * 0.2f;

		if(y - size * 2 < world.world.screenHeight * 0.26f)
			y += world.screenHeight * 0.2f;						
	}	
}
