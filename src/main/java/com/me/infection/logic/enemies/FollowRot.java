package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

/**
 * Moves with the base movement, then turns its sprite to match its velocity; it has no setup of
 * its own, since initializeMoveType and postInitialize are empty.
 */
public class FollowRot extends Infection {

	public FollowRot() {
	}
	
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {

	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		super.move(currentLevel, worldLogic, dt);
		// faces the direction of movement
		rotation = RandomUtils.atan2Degrees(vy, vx)- 180;
	}
	@Override
	public void postInitialize(StageRunner level) {
		
	}
}
