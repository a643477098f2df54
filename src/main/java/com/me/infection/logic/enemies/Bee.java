/*
 * Bee launched from a hive that runs a three-state script on the countdown timer t. It spreads
 * outward and brakes, then bobs vertically in place, then dives leftward toward a random height at
 * the left edge. Any other state hands control to the inherited bee movement.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

public class Bee extends HiveBee {

	public int  behaviour = 0;

	float wavelen;
	float dFloat, limith;
	float ddir;
	float floatvel;
	
	protected static final int ST_SPREADING = 10;
	protected static final int ST_THINK = 11;
	protected static final int ST_ATTACK = 12;
	
	public Bee ()
	{
		super();
	}
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gameData)
	{
		super.initializeAttributes(def, world, gameData);

		wavelen =  world.scale * RandomUtils.randomRange(11f, 15f);
		limith = RandomUtils.randomRange(0.10f, 0.16f);
		state = ST_SPREADING; 
		nextAngle = 180;
		moveAngle = 180;
		forceFreeze = true;
	}
	
	@Override
	public void initializeMoveType (int tempType, int tempDir, int tempPhase, int parA, int parB)
	{		
	}
	
	@Override
	public void move(StageRunner world, GameData gameData, float delta)
	{				
		t  -= delta;

		switch(state)
		{
		case ST_SPREADING: // a st in which the bee get away from the hive
			if(passLimitY(world, 1 - limith, limith))
				vy = 0;

			// During the last 0.2 s of spreading, speed scales linearly to zero, e.g. t = 0.1
			// gives half of origVx and origVy.
			if(t < 0.2f)				
			{
				if(t < 0.0f)
				{
					t = RandomUtils.randomRange(0.54f, 1.3f);						
					state = ST_THINK; 
					originalX = x;
					originalY =  y;					
					ddir = RandomUtils.randomSign();
					floatvel =  RandomUtils.randomRange(1.3f, 1.7f);
				}else
				{
					vx = origVx * t  / (0.2f);
					vy = origVy * t  / (0.2f);
				}
			}
			break;
		case ST_THINK:
			
		    dFloat += ddir * floatvel * delta;
		    y = originalY + MathUtil.sin(dFloat) * wavelen * floatvel;
		    
			// t is left negative, so the first ATTACK frame goes straight into target setup.
			if(t < 0.0f)
			{
				state = ST_ATTACK;
				vx = -world.velocityScale * world.speedModifier * 3.1f;
			}
			break;
		case ST_ATTACK:
			
			if(t < 0.0f)
			{
				t = 100;
				

				tgtx = 0;
				tgty = RandomUtils.randomRange(0.38f, 0.62f) * world.screenHeight;
				nextAngle = RandomUtils.atan2Degrees(tgty - y, -x);
			}
			else
			{												
				// Turns at 370 degrees per second toward nextAngle; t = 100 keeps this branch
				// running for 100 seconds before a new target is picked.
				float delta1 = RandomUtils.turnDirection(moveAngle, nextAngle) * 370;
				moveAngle += delta1 * delta;
				vx = velocity * RandomUtils.cosDegrees(moveAngle) * 1.15f;
				vy = velocity * RandomUtils.sinDegrees(moveAngle) ;
				rotation = moveAngle - 180;
			}			
			break;
		default:
			
			// Undoes the decrement at the start of move so the inherited move sees t unchanged.
			t += delta;
			super.move(world, gameData, delta);			
			return;
		}		
	}

	@Override
	public void postInitialize(StageRunner world){}
}
