/*
 * Stationary enemy that periodically releases a PurpSpawn just below itself. move counts toNext
 * down (2–5 seconds at first, then 4–7) and starts the "spawn" animation. It creates one enemy
 * when that animation passes 65% progress, guarded by spawned, and returns to idle when the
 * animation ends.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Spawner extends Infection{

	public float maxWavelength ;
	
	public float waveAngle = 0;
	public float toNext = RandomUtils.randomRange(2, 5);
	boolean spawned = false;
	
	private void spawn(StageRunner world, GameData g){
        EnemyDefinition purpleDef = g.getEnemy("purplespawn");
       
        // The cast assumes the "purplespawn" definition builds a PurpSpawn; any other type makes
        // it throw ClassCastException.
        PurpSpawn initial = (PurpSpawn) Infection.enemyInstance(purpleDef);
         initial.initializeAttributes(purpleDef, world, g);
         initial.initializeMoveType(0, 1, 0, 0, 0);
         
         
         initial.x  = initial.originalX = this.x;
         
         
         initial.y = y  - size * 1;
         // The spawn starts one size below this enemy, half a turn into its wave (pi radians) and
         // with half its wavelength.
         initial.waveAngle = 3.1415927f;
         initial.originalY = initial.y;
         initial.shotType = true;
         initial.maxWavelength /= 2;
         
         world.insertInfectionByType(initial);
        
        
	}
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner world,
			GameData game) {
		super.initializeAttributes(def, world, game);
		
	}

	@Override
	public void move(StageRunner world, GameData game, float delta) {
		vx = vy = 0;

		toNext -= delta;
		
		if(toNext <= 0){
			
			toNext = RandomUtils.randomRange(4, 7);
			
			spawned = false;
			
			spine.mixAnimation("spawn", false,0.15f);
		}
		if(spine.isPlaying(0,"spawn")){
			// release the spawn once the animation is far enough along
			if(!spawned && spine.getProgress() > 0.65f){
				spawned =true;
				this.spawn(world, game);	
				game.playSound("spawn.mp3", 1);		
			}
			if(spine.isAnimationFinished("spawn")){
				spine.mixAnimation("idle", true, 0.2f);
			}
		}
		
	}

}
