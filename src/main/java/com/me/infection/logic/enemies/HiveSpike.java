/*
 * A spike enemy whose move only reverses vertical velocity near the screen edges and tilts it by
 * 30 degrees either way; it adds no other movement of its own.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class HiveSpike extends Infection {
	public HiveSpike() {
	}
	
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {
	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		spine.play("spike/spike");
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		// Checking the sign of vy makes each edge flip happen once, even if y stays past the band
		// for several frames.
		if(vy > 0 && y > currentLevel.screenHeight * 0.93f) {
			vy = -vy;
			rotation = 30;
		}
		if(vy < 0 && y < currentLevel.screenHeight * 0.07f) {
			vy = -vy;
			rotation = -30;
		}
		
	}
	@Override
	public void postInitialize(StageRunner level) {
		
	}
}
