/*
 * Stationary hive that bobs up and down around originalY and, when it dies, bursts into several
 * bees spread around it. Each bee is built from the "bee" definition and placed one bee-size from
 * the hive centre at a random angle. It is launched outward along that angle with a short timer
 * that drives its spreading phase.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class BeeHive extends Infection {
	
    float waveSpeed;
    float waveLength;
	float dy;
	public BeeHive()
	{
		super();		
	}
	
	private void spawnInfection (StageRunner world, GameData gameData)
	{
		EnemyDefinition def = gameData.getEnemy("bee");
		
		Bee child =(Bee) Infection.enemyInstance(def);
		child.initializeAttributes(def, world, gameData);
		
		// Angle is 5 to 65 degrees to either side, from the +x axis, since cosDegrees gives x and
		// sinDegrees gives y.
		float angle  = RandomUtils.randomRange(5, 65) * RandomUtils.randomSign();
		child.x = x + RandomUtils.cosDegrees(angle) * child.size;
		child.y = y + RandomUtils.sinDegrees(angle) * child.size;
		// The bee counts this down while spreading, giving about 0.2 to 0.5 s at full speed before
		// its 0.2 s slowdown.
		child.t = RandomUtils.randomRange(0.4f, 0.7f);
		
		child.vx = child.origVx = RandomUtils.cosDegrees(angle) * 3.2f;
		child.vy = child.origVy = RandomUtils.sinDegrees(angle) * 3.2f;

		world.insertInfectionByType(child);
	}
	
	@Override
	public void died(StageRunner world)
	{
		// spawn children...
		int nChildren = RandomUtils.randomIntRange(7, 9);
		
		for(int i = 0 ;i<nChildren;i++)
			spawnInfection(world, world.world.game);		
	}
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gameData)
	{
		super.initializeAttributes(def, world, gameData);	
		spine.play("cocoonsmall/idlecocoonsmall");
	}

	@Override
	public void move(StageRunner world, GameData gameData, float delta) {
		
		t += delta;		
		// Amplitude is waveLength times waveSpeed, e.g. world.scale 1 and waveSpeed 0.7 give a
		// swing of 7 either side.
		dy = MathUtil.sin(t) * waveLength  * waveSpeed;
		y = originalY + dy;
	}

	@Override
	public void initializeMoveType (int tempType, int tempDir, int tempPhase, int parA, int parB)
	{	
	}
	
	@Override
	public void postInitialize(StageRunner world) {
		
		waveSpeed = RandomUtils.randomRange(0.5f, 0.9f);
		waveLength =  world.scale * 10;
		
		shotType = true;
		dy = MathUtil.sin(t) * waveLength;		
	}
}
