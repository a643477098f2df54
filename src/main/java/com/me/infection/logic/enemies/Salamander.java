/*
 * Enemy whose only behaviour is the inherited attribute setup. Its movement, placement and
 * move-type hooks are overridden with empty bodies, so those steps do nothing for it.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Salamander extends Infection {

	@Override
	public void initializeAttributes(EnemyDefinition enemyDefinition,
			StageRunner stageRun, GameData data) {
		super.initializeAttributes(enemyDefinition, stageRun, data);
	}

	@Override
	public void move(StageRunner stageRun, GameData data,
			float deltaTime) {
		
	}

	@Override
	public void postInitialize(StageRunner stage) {
		
	}

	@Override
	public void initializeMoveType(int t1, int t2, int t3, int t4, int t5) {
		
	}

}
