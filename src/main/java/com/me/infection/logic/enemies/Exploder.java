/*
 * An enemy with no movement of its own whose death spawns a fireball particle: move is empty,
 * initializeAttributes clears the base explode flag after the base setup, and died plays an
 * explosion sound only when playSound is set and y lies strictly between the bottom and top of the
 * screen, then adds the particle in every case.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.ui.fx.Particle;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Exploder extends Infection {
	private static final int GOING = 1;
	private static final int ST_DEPLOY = 0;
	float tDeploy = 0.1f;
	public boolean playSound = true;
	@Override
	public void move(StageRunner currentLevel, GameData worldLogic, float dt) {
	}

	@Override
	public void died(StageRunner currentLevel) {
		if(y  >= currentLevel.screenHeight) {
			
		} else {
			if(y > 0) {
				if(playSound) {
					currentLevel.world.game.playSound("en_ufoshexp.mp3", 0.8f);
				}
			}
		}
		
		Particle particle = currentLevel.world.game.obtainEntity();
		particle.texture = currentLevel.world.game.textureStore.getRegion("fireball");
        particle.origX = particle.x = x;
        particle.origY = particle.y = y;
        particle.type = 4;
        particle.height = size * 4.0f;
		particle.width = particle.height;
		particle.origW = particle.width;
		// The particle starts at a fifth of its full size; with size 10, origW is 40 and it starts
		// 8 by 8.
		particle.width = particle.height = particle.origW * 0.2f;
        
		particle.totalTime = 0.28f;
        particle.toDisappear = particle.totalTime + 0.1f;
        
		currentLevel.world.stageController.particles.add(particle);
	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		explode = false;
	}
	
}
