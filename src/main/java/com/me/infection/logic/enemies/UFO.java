/*
 * Enemy that alternates between moving along nextAngle and pausing to pick a new angle, firing
 * "ufo_shot" projectiles on its own timer. In ST_MOVING the speed fraction velPct ramps up, then
 * ramps down when t expires, which moves it to ST_DECIDING. When ST_DECIDING's timer ends, a new
 * angle and movement time are chosen. A shot stops the UFO for shotbreak seconds and puts the
 * projectile in bornQueue. move releases it into the stage after its toAppear delay.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

import java.util.LinkedList;

/**
 * UFO enemy
 */

public class UFO extends BoundableInfection {

	private LinkedList<Infection> bornQueue;
	
	int state = ST_MOVING;
	private static final int ST_MOVING = 0;
	private static final int ST_DECIDING = 1;
	
	/**
	 * Fraction of velocity applied, between 0 and 1. The first shot comes after 2.4 seconds.
	 */
	float velPct = 1.0f;
	float tShot = 2.4f;
	float shotbreak = 0;
	
	// Use this for initialization
	public UFO() {
		super();
		bornQueue = new LinkedList<Infection>();
	}
	
	/**
	 * The definition must create a UfoShot for the cast to succeed. The shot starts 0.4 size below
	 * the UFO and waits 0.2 seconds in the queue.
	 */
	private void spawnInfection(float px, float py, StageRunner layer,GameData stuffLoader)
	{			
		spine.mixAnimationOnTrack("shoot", false, 0,1);
		EnemyDefinition tiv = stuffLoader.getEnemy("ufo_shot");
		UfoShot enemy = (UfoShot)Infection.enemyInstance(tiv);
		
		enemy.movePattern = MovePattern.STRAIGTH.code;
		
		enemy.initializeAttributes(tiv, layer,stuffLoader);
		
		enemy.x = px;
		enemy.y = py-size*0.4f;
		
		enemy.vy = 0;
		enemy.t = .12f;
		
		enemy.toAppear=.2f;
		bornQueue.add(enemy);
	}

	
	@Override
	public void initializeAttributes(EnemyDefinition def,StageRunner logic,GameData gameData){
		super.initializeAttributes(def, logic,gameData);
		
		
	}
	
	@Override
	public void move(StageRunner layer, GameData gameData, float dt){
		
		// The loop walks backwards so removing an element does not skip the next one.
		for(int i =  bornQueue.size() - 1 ; i>=0;i--){
			Infection inf = bornQueue.get(i);
			inf.toAppear -= dt;
			if(inf.toAppear<=0){
				bornQueue.remove(inf);
				layer.insertInfectionByType(inf);
			}
		}
		
		t -= dt*layer.timeScale*slowed;

		tShot-=layer.timeScale*dt*slowed;
		if (state == ST_MOVING){
			// velPct refills at 1 per second. Once t expires it drains at 3 per second, so from
			// full it reaches zero in about a third of a second.
			if(t>0 && velPct<1){
				velPct+=dt;
				if(velPct>1){
					velPct=1;
				}
			}
			if(t<=0){
				velPct-=dt*3;
				if(velPct < 0){
					state = ST_DECIDING;
					t = RandomUtils.randomRange(2.7f, 4.2f);
					// Past 96% of the width the UFO keeps its last velocity while deciding.
					// Elsewhere it stops.
					if(x<layer.screenWidth*0.96f){
						vy=vx=0;
						origVx=origVy=0;
					}
				}
			}
			if (state == ST_MOVING){
				origVx = RandomUtils.cosDegrees(nextAngle) * velocity *velPct;
				origVy = RandomUtils.sinDegrees(nextAngle) * velocity *velPct;
				// During a shot break, vx and vy stay zero. shotbreak restores them when it ends.
				if(shotbreak<=0){
					vx=origVx;
					vy=origVy;
				}
				
			}
			
			// Outside these bounds t drains an extra 4 per second, which cuts the current movement
			// short.
			if (passLimitY(layer,.83f, .51f) || passLimitX(layer,.5f, .9f)) {
					if (t > 0) {
						t -= 4*dt;
					}
			}
		}
		
		if (state == ST_DECIDING) {
			if (t <= 0) {
				state =  ST_MOVING;
				t = RandomUtils.randomRange(2.1f, 3.3f);
				// Near the right edge the new angle is 170 to 190 degrees. Its cosine is near -1,
				// so the UFO heads toward lower x.
				if(x>layer.screenWidth*0.9f){
					nextAngle = RandomUtils.randomRange(170, 190);
				}
				else {
					nextAngle = determineNextAngle(layer,.49f,.8f,.87f, .55f);
				}
			}
		}
		
		if(shotbreak>0){
			shotbreak-=dt;
			if(shotbreak<=0){
				vx=origVx;
				vy=origVy;
			}
		}
		
		// Shots fire only below 95% of the width and 91% of the height. The interval is fixed at 2
		// seconds when lastPinkIndex is 0.
		if(tShot<0 && x<layer.screenWidth*0.95 && y < layer.screenHeight*.91f){
			tShot = RandomUtils.randomRange(2, 3);
			if(layer.playerState.lastPinkIndex==0){
				tShot=2;
			}
			gameData.playSound("en_ufo.mp3", 1);
			vy=vx=0;
			shotbreak = .5f;
			spawnInfection(x, y, layer,gameData);
		}
	}
	
	@Override
	public void initializeMoveType(int p,int x,int y, int width, int height){
	}

	@Override
	public void postInitialize(StageRunner layer) {
		// Example: a spawn at 40% of the height moves to 73%. One above 90% moves down by 20%.
		if(y<layer.world.screenHeight*.45f){
			y+=layer.world.screenHeight*.33f;
		}
		if(y>layer.world.screenHeight*.9f){
			y-=layer.world.screenHeight*.2f;
		}
		
		nextAngle = RandomUtils.randomRange(170, 190);
		t = RandomUtils.randomRange(3, 4);
		velPct=1;
		
	}
}
