/*
 * Drives a multiplying fungus enemy through a state machine run from move. It flies as a
 * projectile under gravity until its toStation timer expires, then plays a growth animation. After
 * that it idles while toMultiply counts down, and while multiplications remain it spawns a smaller
 * child of itself that repeats the cycle. postInitialize seeds the multiply timer, and
 * spawnInfection builds each child from the parent's values, so children get a longer timer and
 * one fewer multiplication.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Fungo extends Infection {
	public float toStation;
	public float gForce = 2;
	/**
	 * whether fungo is still in the air or not
	 */
	public boolean projectile = false;
	public float iniMultiply;
	/**
	 * if there are multiplications left, fungo will renew its state and will send forth a new version of itself
	 */
	int multiplications;
	public float toMultiply;
	int state = -1;
	private static final int READY_TO_SHOOT = 2;
	private static final int SHOOTING = 3;
	private static final int GROWING = 10;
	
	private static final int STATE_WAITING = 0;
	
	private static final int MULTIPLY = 1;
	boolean soundPlayed = false;
	/**
	 * whether this fungo was spawned by another one
	 */
	public boolean child = false;
	/**
	 * for states confirmations
	 */
	boolean shot = false;
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {
		
	}
	private void spawnInfection(float x, float y, StageRunner level, GameData world) {
		EnemyDefinition def = world.getEnemy("fungo");
		Fungo e = (Fungo)enemyInstance(def);
		e.initializeAttributes(def, level, world);
		float angle = RandomUtils.randomFloat(360);
		
		// originalSize is the child's final size, 0.85 to 1.3 times the parent's; the child then
		// starts at 5 to 16 percent of that and grows in move.
		e.size = e.originalSize = this.originalSize * RandomUtils.randomRange(0.85f, 1.3f);
		
		e.size *= RandomUtils.randomRange(0.05f, 0.16f);
		e.spine.setScale(e.size);
		
		e.originalX = x;
		e.originalY = y;
		// Placing the child at distance size along the angle lets move keep it on that ray from
		// the parent point as it grows.
		e.x = x + RandomUtils.cosDegrees(angle) * e.size;
		e.y = y + RandomUtils.sinDegrees(angle) * e.size;
		e.shotType = true;
		e.projectile = true;
		e.nextAngle = angle;
		
		e.toMultiply = e.iniMultiply = RandomUtils.randomRange(this.iniMultiply * 1.4f, this.iniMultiply * 2.1f);
		// The count drops by one per generation, so a parent with 3 yields children with 2, then
		// 1, then 0; a child with 0 still cycles but spawns nothing.
		e.multiplications = multiplications - 1;
		
		e.rotation = RandomUtils.randomFloat(360);
		e.child = true;
		level.insertInfectionByType(e);
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		
		boolean grown = true;
		// Grows toward originalSize at scale times 3 per second, clamped; while a child is still
		// growing it is not allowed to land.
		if(size < originalSize) {
			grown = false;
			size += currentLevel.scale * dt * 3;
			if(size > originalSize) {
				size = originalSize;
			}
			spine.setScale(size);
			if(child) {
				x = originalX + RandomUtils.cosDegrees(nextAngle) * size;
				y = originalY + RandomUtils.sinDegrees(nextAngle) * size;
			}
		}
		toStation -= dt;
		if(projectile) {
			if(toStation > 0) {
				vy -= gForce * dt;
				// A falling projectile in the lowest 26% of the screen has its remaining flight
				// cut to under 0.3 s, so it lands soon.
				if(y < currentLevel.world.screenHeight * 0.26f) {
					if(toStation > 0.3f) {
						if(vy < 0) {
							toStation = RandomUtils.randomRange(0, 0.29f);
						}
					}
				}
			}
		}
		
		if(toStation < 0 && projectile) {
			if(grown || !child) {
				// Landing is postponed by 0.5 to 1.1 s while the fungo is in the top tenth of the
				// screen.
				if(y > currentLevel.world.screenHeight * 0.9f) {
					toStation = RandomUtils.randomRange(0.5f, 1.1f);
				} else {
					projectile = false;
					state = GROWING;
					vy = 0;
					vx = 0;
					spine.mixAnimation("growth", false, 0.1f);
				}
			}
		}
		
		if(state == GROWING && spine.isAnimationFinished("growth")) {
			state = STATE_WAITING;
			spine.mixAnimation("idle2", true, 0.1f);
		}
		
		if(state == STATE_WAITING) {
			toMultiply -= dt;
		}
		
		if(toMultiply < 0 && state == STATE_WAITING) {
			state = MULTIPLY;
		}
		
		if(state == MULTIPLY) {
			// While the world is halted the state stays MULTIPLY, so the spawn is retried on a
			// later frame.
			if(!currentLevel.world.halted) {
				if(multiplications > 0) {
					worldLogic.playSound("en_egg.mp3", 1.0f);
					spawnInfection(x, y, currentLevel, worldLogic);
				}
				toMultiply = RandomUtils.randomRange(iniMultiply * 1.3f, iniMultiply * 2.1f);
				state = STATE_WAITING;
			}
		}
		if(state == READY_TO_SHOOT) {
			toMultiply -= dt;
			if(toMultiply < 0) {
				spine.mixAnimation("shooting", false, 0.1f);
				state = SHOOTING;
				shot = false;
			}
		}
		if(state == SHOOTING) {
			if(spine.getProgress() > 0.4f && !shot) {
				shot = true;
			}
			if(spine.isAnimationFinished("shooting")) {
				state = READY_TO_SHOOT;
				toMultiply = RandomUtils.randomRange(iniMultiply * 1.3f, iniMultiply * 2.5f);
				spine.mixAnimation("idle3", true, 0.1f);
			}
		}
	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
	}
	@Override
	public void postInitialize(StageRunner level) {
		toMultiply = RandomUtils.randomRange(0.75f, 1.5f);
		iniMultiply = toMultiply;
	}
}
