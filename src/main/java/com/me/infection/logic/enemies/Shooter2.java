/*
 * Enemy that flies in until it is left of 75% of the screen width, then bounces vertically between
 * 11% and 87% of the screen height and fires four-shot volleys of "bshot" enemies. move is a state
 * machine driven by state and the countdown t: arriving, thinking while the pause runs out, and
 * dodging while it shoots.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Shooter2 extends Infection {
	

	float markHp;
	private static final int
	STATE_THINK_NEXT_MOVE = 0,
	STATE_DODGIN = 2,
	STATE_ARRIVING = 3;

	int state =  STATE_ARRIVING;
	
	float maxY;
	float minY;
	
		
	private void spawnInfection(float x, float y, StageRunner world, GameData game){
		EnemyDefinition initialdef = game.getEnemy("bshot");
		Infection initial = Infection.enemyInstance(initialdef);
		initial.movePattern =MovePattern.STRAIGTH.code;
		initial.x = x;
		initial.y = y;
		initial.initializeAttributes(initialdef, world, game);
		// vx is multiplied after initializeAttributes, so the shot flies at 2.75 times its defined
		// speed.
		initial.vx *= 2.75;
		world.insertInfectionByType(initial);
	}
	
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner world,
			GameData game) {
		
				super.initializeAttributes(def, world, game);
				
			minY = world.screenHeight * 0.11f;
				maxY = world.screenHeight * 0.87f;
					
					vx*=2;
					vy = 0;
					limit = world.screenWidth * RandomUtils.randomRange(0.7f, 0.8f);
	}
	
	
float t, limit;

boolean  canShot;
float damageThreshold = 2500;

int shotsFired = 0;

	@Override
	public void move(StageRunner world, GameData game, float delta) {
	
		StageScreen cm = world.world;
		
		float sh = cm.screenHeight;
		 t-=delta;
		// t starts at 0 and has already gone negative here, so the same frame continues into
		// thinking and straight into dodging, firing the first shot on arrival.
		if(state ==  STATE_ARRIVING &&
				x < cm.screenWidth * 0.75f){
			vx = 0;
			vy = RandomUtils.randomSign() * velocity;
			state =  STATE_THINK_NEXT_MOVE; 
			
		}
		
		if(state == STATE_THINK_NEXT_MOVE){
			
			
			if((vy > 0 && y > maxY) || (vy < 0 && y < minY))
					{
				vy = vy * -1;
					}
			
			if(t < 0){	
				canShot = true;
				shotsFired = 0;
				state =  STATE_DODGIN;
				t = RandomUtils.randomRange(1.7f, 3.5f);
			}
			
			
		}
		
		if(state ==  STATE_DODGIN)
		
			if( (vy > 0 && y > maxY) || (vy < 0 && y < minY))
				vy = -vy;
		
		
		
		if(state ==  STATE_DODGIN){
			
			if(spine.isPlaying(0, "shooting") && spine.isAnimationFinished("shooting"))
				spine.setAnimation("reload", false);
			
			
			// Each finished reload re-arms canShot, and the block below fires at once. After the
			// fourth shot shotsFired is 4, so that reload ends the volley with a 2.7 second pause.
			if(spine.isPlaying(0, "reload") && spine.isAnimationFinished("reload")){
				canShot = true;
				if(shotsFired > 3){
					state =  STATE_THINK_NEXT_MOVE;
					t = 2.7f;
					
					canShot = false;
					
					spine.play("idle"); 
				}
			}
			if(canShot){
				spine.setAnimation("shooting",  false);
				canShot = false;
				 shotsFired ++;
				spawnInfection(getX() - size/2, y, world, game);
				game.playSound("en_shooter.mp3", 1);
			}
		}
		
	}
	

}
