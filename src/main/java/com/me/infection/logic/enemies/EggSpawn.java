/*
 * Runs a newborn enemy's hatch sequence: initializeAttributes starts the one-shot hatch animation,
 * and move holds back the base movement until 0.3 s have passed, then blends into a looping idle
 * at 2.2 times animation speed once the hatch animation is past 80%.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class EggSpawn extends Infection {
	public EggSpawn() {
	}
	public float t = 0;
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {
	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		spine.setAnimation("outofftheegg", false);
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		t += dt;
		// stays still for a short moment after hatching
		if(t > 0.3) {
			super.move(currentLevel, worldLogic, dt);
		}
		if(spine.getProgress() > 0.8f) {
			spine.mixAnimation("idlenewborn", true, 0.1f);
			animationSpeed = 2.2f;
		}
	}
}
