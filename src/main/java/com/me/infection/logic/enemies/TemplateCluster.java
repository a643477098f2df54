/*
 * Cluster of 11 "verdinho" slaves in a horizontal line, starting two sizes past the right screen
 * edge and spaced two sizes apart. moveGroup moves every slave by its own vx and vy, scaled by
 * time, slowing and scale, and multiplied by 60 so that velocities act as per-frame amounts at 60
 * frames per second. leaderDied does nothing.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class TemplateCluster extends GlobCluster {


	@Override
	public void generate(EnemyDefinition def, GameData game, StageRunner world) {
		LinkedList<Infection> slaves = new LinkedList<Infection>();
		
		EnemyDefinition defalt = game.getEnemy("verdinho");
		
		Infection defInfection = Infection.enemyInstance(defalt);
		defInfection.initializeAttributes(defalt, world, game);
		
		float sx = world.screenWidth + 2 * defInfection.size;
		float dl = 2 * defInfection.size;
		float sy = world.screenHeight;

		
		
		int lenght = 11;
		
		for(int i=0;i<lenght;i++){

				Infection	enemy = Infection.enemyInstance(defalt);
				enemy.slave = true;
				
				enemy.initializeAttributes(defalt, world, game);
				
				// y is not set here, so each slave keeps the y from initializeAttributes.
				enemy.x = sx + (i * dl); 
				enemy.x = enemy.x;
				
				slaves.add(enemy);
		}
		
		
		this.slaves =  slaves;
		
	}

	@Override
	public void moveGroup(StageRunner world, float delta) {
		
		for(Infection slave: slaves){

		slave.x += slave.vx * world.timeScale * slave.slowed * world.scale * delta*60;
		slave.y += slave.vy * world.timeScale * slave.slowed* world.scale *delta*60;
		
		}
		
		

	}

	@Override
	public void leaderDied(StageRunner world) {
		
		
	}

}
