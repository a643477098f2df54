/*
 * Egg enemy that may be launched as a projectile and then comes to rest. Between 4 and 11 seconds
 * after postInitialize, it plays its explode animation, spawns one eggspawn enemy at its position
 * and drops its own hp to 0.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Poop extends Infection {
	public boolean projectile = false;
	public float gForce = 2.0f, toStation;

	public float toEclode;
	int state = 0; // 0: normal, 1: explodindo, 2: morto
	boolean soundPlayed = false;

	@Override
	public void move(StageRunner sr, GameData gd, float delta) {
		// toStation is the remaining flight time; gravity lowers vy by gForce per second only
		// while it is positive.
		toStation -= delta;
		if (projectile) {
			if (toStation > 0) {
				vy -= gForce * delta;
				// A falling projectile below 15% of screen height with more than 0.3 s left has
				// its flight cut to 0 to 0.29 s.
				if ((y < sr.world.screenHeight * 0.15f) && (toStation > 0.3f)) {
					if (vy < 0) {
						toStation = RandomUtils.randomRange(0, 0.29f);
					}
				}
			}
		}
		if (toStation < 0) {
			if (projectile) {
				// When time runs out above 90% of screen height, the flight is extended by 0.5 to
				// 1.1 s; anywhere else the egg stops dead.
				if (y > sr.world.screenHeight * 0.9f) {
					toStation = RandomUtils.randomRange(0.5f, 1.1f);
				} else {
					projectile = false;
					vy = 0;
					vx = 0;
				}
			}
		}

		toEclode -= delta;
		if ((toEclode < 0) && (state == 0)) {
			state = 1;
			animationSpeed = 1.0f;
			this.spine.setAnimation("explode", false);
		}
		if ((state == 1) && (!sr.world.hub.paused)) {
			// The spawn waits until spine.getProgress() passes 0.8 and never happens while paused.
			// soundPlayed and state 2 keep it to one egg.
			if ((spine.getProgress() > 0.8f) && (!soundPlayed)) {
				soundPlayed = true;
				gd.playSound("en_egg.mp3", 1);
				spawnInfection(x, y, sr, gd);
				state = 2;
				hp = 0;
			}
		}
	}

	@Override
	public void postInitialize(StageRunner sr) {
		toEclode = RandomUtils.randomRange(4.0f, 11.0f);
	}

	private void spawnInfection(float x_3, float y, StageRunner sr, GameData gd) {
		EnemyDefinition def = gd.getEnemy("eggspawn");
		Infection inf = Infection.enemyInstance(def);

		inf.movePattern = MovePattern.STRAIGTH.code;
		inf.x = x_3;
		inf.y = y;

		inf.initializeAttributes(def, sr, gd);
		sr.insertInfectionByType(inf);

	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner sr, GameData gd) {
		super.initializeAttributes(def, sr, gd);
		this.animationSpeed = 0.8f;
	}

	@Override
	public void initializeMoveType(int moveType, int tip, int tip2, int ang, int velocidade) {
	}

}
