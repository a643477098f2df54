/*
 * A spinning enemy that, while attached (attachCount above zero), starts a 1.5 s spin every 7.7 s.
 * During a spin, attack and rotSpeed climb; afterwards they fall back to the values captured in
 * initializeAttributes.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Garuda  extends Infection {
	float originalAtk;
	float origRotSpeed;
	public Garuda() {
	}
	float toNextSpin = 0;
	float spinFuel = 1;
	float spinning = 0;
	float atkPlus = 0;
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {

	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		originalAtk = attack;
		origRotSpeed = rotSpeed;
	}

	@Override
	public void move(StageRunner currentLevel, GameData worldLogic, float dt) {
		spinning -= dt;
		toNextSpin -= dt;
		if(attachCount > 0) {
			// toNextSpin starts at 0, so the first spin begins as soon as the enemy attaches.
			if(toNextSpin < 0 && spinning <= 0) {
				spinning = 1.5f;
				toNextSpin = 6.2f + 1.5f;
				attack = originalAtk;
				worldLogic.playSoundPitched("boss_spin.mp3", 0.9f, 0.9f);
			}
		}
		if(spinning > 0) {
			// At timeScale 1 and slowed 1, a full spin adds 300 to attack and 600 to rotSpeed; the
			// decay below uses the same rates unscaled, so the return takes about 1.5 s.
			attack += 200 * dt * currentLevel.timeScale * slowed;
			rotSpeed += 400 * dt * currentLevel.timeScale * slowed ;
		} else {
			attack -= 200 * dt;
			rotSpeed -= 400 * dt;
			if(attack < originalAtk) {
				attack = originalAtk;
			}
			if(rotSpeed < origRotSpeed) {
				rotSpeed = origRotSpeed;
			}
		}
		rotation += rotSpeed * dt * currentLevel.timeScale * slowed;
	}

	@Override
	public void postInitialize(StageRunner level) {

	}

}
