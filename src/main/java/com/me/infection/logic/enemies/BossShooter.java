/*
 * Runs a shooting boss as a state machine in move. It first enters from the right until x drops
 * below 85% of the screen width, then alternates between dodging vertically to a random height and
 * standing to shoot. A dodge heads down when y plus size exceeds 45% of the screen height,
 * otherwise up. It ends at the target height or when the timer t runs out, and t counts down
 * scaled by timeScale and slowed. Shooting spawns fast, straight-moving verdinho enemies until the
 * boss has lost more than damageThreshold hp since the shooting began.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class BossShooter extends Infection {
	/**
	 * Starts in STATE_ARRIVING (3).
	 */
	int state = 3;
	float t, toShot = 0.5f;
	float damageThreshold = 2500;
	int shotsFired = 0;

	// sign of the vertical offset of the next shot, flips after each shot
	float lastShotPos;
	float markHp;
	float maxY;
	float reloadTime;

	private static final int STATE_THINK_NEXT_MOVE = 0;
	private static final int SATTE_SHOOTING = 1;
	private static final int STATE_DODGIN = 2;
	private static final int STATE_ARRIVING = 3;

	private void spawnInfection(float x_2,float y,
			StageRunner game, GameData data) {
		EnemyDefinition def = data.getEnemy("verdinho");
		Infection p = Infection.enemyInstance(def);
		p.movePattern = MovePattern.STRAIGTH.code;
		p.x = x_2;
		p.y = y;
		p.initializeAttributes(def, game, data);
		// The spawned enemy moves at 2.75 times its defined horizontal speed.
		p.vx *= 2.75f;

		game.insertInfectionByType(p);
	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner game,
			GameData data) {
		super.initializeAttributes(def, game, data);
		lastShotPos = RandomUtils.randomFloat(1) > 0.5 ? -1 : 1;
		
	}
	
	
	@Override
	public void move(StageRunner game, GameData data, float t) {
		StageScreen world = game.world;
		float spY = world.screenHeight;
		this.t -= game.timeScale * t*this.slowed;
		if (state == STATE_ARRIVING) {
			if (x < world.screenWidth * 0.85f) {
				vx = 0;
				state = STATE_THINK_NEXT_MOVE;
			}
		}


		if (state == STATE_THINK_NEXT_MOVE) {
			vy = 0;
			if (y+this.size> 0.45*spY) {
				vy = -velocity;
				state = STATE_DODGIN;
				this.maxY = RandomUtils.randomRange(0.05f, 0.4f)*spY;
			} else {
				vy = velocity;
				state = STATE_DODGIN;
				this.maxY = RandomUtils.randomRange(0.55f, 0.9f)*spY;
			}
			this.t =RandomUtils.randomRange(1.7f, 3.5f);
		}
		if (state == STATE_DODGIN) {
			if (this.t < 0||(vy>0&&this.y>this.maxY)||(vy<0&&this.y<this.maxY)) {
				// too close to an edge: pick a new move
				if(this.y > 0.847f*spY||this.y < spY*0.13f){
					state = STATE_THINK_NEXT_MOVE;
				}else{
					state = SATTE_SHOOTING;
					// markHp records hp on entry so damage taken while shooting can be measured
					// against damageThreshold.
					this.markHp = hp;
					this.reloadTime = 0;
					System.out.println("boss hp:"+hp);
					this.t = RandomUtils.randomRange(3, 5);
				}
			}
		}
		if (state == SATTE_SHOOTING) {
			vy = 0;
			toShot -= t;
			reloadTime -= t;
			if(markHp-hp >this.damageThreshold){
				state = STATE_THINK_NEXT_MOVE;
			}
			// Fires every 1.1 s, 0.75*size above or below centre. After six shots, when shotsFired
			// passes 5, a 3 s reload pauses fire.
			if (toShot < 0&&reloadTime<0) {
				toShot = 1.1f;
				shotsFired++;
				spawnInfection(getX(),this.y+lastShotPos*this.size*0.75f, game, data);
				lastShotPos *= -1;
				if(shotsFired>5){
					shotsFired = 0;
					this.reloadTime = 3;
				}
			}
		}
		
	}
}
