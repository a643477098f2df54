/*
 * Enemy that enters from the right edge, drifts vertically between 15% and 85% of screen height,
 * and splits once its hp falls to a third of its starting hp. On a split it replaces itself with
 * two smaller, faster children. The children inherit its size, skin and position and shrink toward
 * nextSize. They also get a short non-collideable spell and a fading vertical boost, and they
 * track their generation in iteration so splitting stops at three.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Ameba extends Infection {
	 public float waveAngle = 0; 
	 public float maxWavelength; 

	 /**
	  * Shared by all instances; each constructor pre-increments it, giving ct a running number
	  * used in log output and toString.
	  */
	 static int iddd;	 
	 
	 int iteration = 0;
	 float nextSize = 0;
	 int initialHp = 0;
	 
	 float invulnerable = 0;	 
	 float boostVy =0;
	 float boostVx =0;
	 int	ct =0;

	public Ameba ()
	 {			
		super ();	
		this.ct = ++iddd;
		System.out.println("Ameba " + ct);
	}
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gameData)
	{
		super.initializeAttributes(def, world, gameData);
		maxWavelength = world.scale * 12;
		waveAngle	 = RandomUtils.randomSymmetric(7f);
		nextSize = size;
		initialHp = definition.hp; 
		
		float maxHeight = world.world.screenHeight; 
		y = RandomUtils.randomRange(maxHeight * 0.4f, maxHeight * 0.6f);
		x = world.world.screenWidth +size;
		
		if(RandomUtils.randomFloat(10f) < 5f)
			origVy = 0.3f;
		else
			origVy = -0.3f;
		
		vy = 0; 
		iteration = def.intpar;
	}

	@Override
	public void move(StageRunner world, GameData gameData, float delta) {
		
		waveAngle += delta * 1.0f;

		invulnerable -= delta;
		
		if(boostVx > 0)
		{
			boostVx-=delta;
			vx -= delta;
		} 
		
		if(boostVy > 0)
		{
			boostVy-=delta;
			// vy becomes origVy times (1 + remaining boost), e.g. boostVy 0.75 gives 1.75 times
			// origVy, fading back to plain origVy as the boost runs out.
			float scale = boostVy / 1.0f;
			scale *= 1f;
			if(vy > 0)
				vy = origVy + origVy * scale;
			
			else
				vy = origVy + origVy * scale;
		}
		
		if(vy > 0){
			if(y >  world.world.screenHeight * 0.85f)
			{
				vy = -vy;
				origVy=-origVy;
			}
		}
		if(vy < 0){			
			if(y < world.world.screenHeight * 0.15f)
			{
				vy = -vy;
				origVy=-origVy;
			}
		}		
		
		if(invulnerable > 0)
			collideable=  false;
		else
			collideable=  true;
		
		if(nextSize < size)
		{
			float speed = delta * 32.0f;
			size -= (speed * world.scale);
			if(nextSize < size / 2)
				size -= speed;
			 spine.setScale(size);
		} 
		
		// Example: initialHp 30 splits at hp 10 or less; a child then gets hp and initialHp
		// (int)(10*1.7)=17 and splits again at 5.
		if(hp <= initialHp/ 3 && iteration < 3)
		{
			System.out.println("Splitting " + ct);
			
			int chosen = RandomUtils.randomIntRange(0, 1);
			
			for(int i = 0 ;i < 2; i++)
			{
				Ameba child = (Ameba) Infection.enemyInstance(definition);
				child.initializeAttributes(definition, world, gameData);
				child.size = size;
				child.spine.setScale( child.size);
				
				child.nextSize = nextSize / 1.5f;
				child.invulnerable = 0.31f;
				child.hp = child.initialHp = (int) (hp * 1.7f);
				child.vx = vx * 1.05f;
				child.vy = child.origVy = origVy * 1.1f;
				child.x = x;
				child.y = child.originalY = y;
				child.iteration = iteration + 1;
				child.spine.skeleton.setSkin(spine.skeleton.getSkin());
				child.boostVy = 0.75f;
				if(i == chosen)
				{
					child.boostVx = RandomUtils.randomRange(0.2f, 0.4f);
				}
				
				// The second child mirrors the vertical direction so the pair separate up and
				// down.
				if(i == 1)
					child.vy = child.origVy = -child.vy;
				
				world.insertInfectionByType(child);
			}
			
			world.removeInfection(this);
		}
	}
	
	@Override
	public String toString() {
		return "ct:" + ct;
	}
}
