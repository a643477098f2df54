/*
 * Enemy that enters from above or below, wanders and periodically drops a "poop" enemy.
 * initializeMoveType picks the side from the order's parity, and postInitialize places it off
 * screen on that side. move runs on the t timer: it waits until 0.1, and once past 2 it takes a
 * new heading from determineNext every 2 to 2.5 seconds, easing vx and vy toward tVx and tVy. Each
 * drop is tied to the "shitting" animation, whose finish spawns the poop and starts the next
 * countdown.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Shitter extends BoundableInfection {

	int bornSide = 0;
	
	StageRunner logic;
	float t;

	float toPoop = 1;
	
	float tVx,tVy;
	
	/**
	 * Chooses a target velocity of magnitude velocity that steers away from whichever edge zone x
	 * or y is in, checked in the order left, right, high, low; only inside all of those bands is
	 * the angle fully random.
	 */
	private void determineNext(){
		float angle = 0;

		if(x < logic.world.screenWidth * 0.2){
		angle = RandomUtils.randomRange(-45,45);
			tVy = RandomUtils.sinDegrees(angle) * velocity;
			tVx = RandomUtils.cosDegrees(angle) * velocity;
		}
		else if(x > logic.world.screenWidth * 0.8){
			angle = RandomUtils.randomRange(170, 190);
				tVy = RandomUtils.sinDegrees(angle) * velocity;
				tVx = RandomUtils.cosDegrees(angle) * velocity;
		}else if(y > logic.world.screenHeight * 0.65f){
			// Near the right side the range narrows to 200–260 degrees, so the heading also points
			// left.
			float mod = 340;
			if(x > logic.world.screenWidth * 0.7)
				mod = 260;
			angle = RandomUtils.randomRange(200 ,mod);
				tVy = RandomUtils.sinDegrees(angle) * velocity;
				tVx = RandomUtils.cosDegrees(angle) * velocity;
		} else if(y<logic.world.screenHeight * 0.35f){
			float mod = 20;
			if(x > logic.world.screenWidth * 0.7)
				mod = 100;
			angle = RandomUtils.randomRange(mod ,160);
				tVy = RandomUtils.sinDegrees(angle) * velocity;
				tVx = RandomUtils.cosDegrees(angle) * velocity;
			
		}else{				
			angle = RandomUtils.randomRange(0,360);
			tVy = RandomUtils.sinDegrees(angle) * velocity;
			tVx = RandomUtils.cosDegrees(angle) * velocity;
		}
		
		// rotation is kept 90 degrees ahead of the heading, which is why poop placement uses
		// rotation - 90.
		nextAngle = angle - 90;
		determineRotDir();
	}
	
	private void poop(float x, float y, StageRunner world, GameData game){
		EnemyDefinition poopdef = game.getEnemy("poop");
		game.playSound("en_shitter.mp3", 1);
		Infection poop = Infection.enemyInstance(poopdef);
		poop.postInitialize(world);
		poop.shotType = true;
		poop.forceFreeze = true;
		poop.rotation = this.rotation;
		poop.movePattern = MovePattern.STRAIGTH.code;
		poop.x = x;
		poop.originalY = y;
		poop.y = y;
		poop.initializeAttributes(poopdef, world, game);
		world.insertInfectionByType(poop);
		
		
	}
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner world,
			GameData game) {
		super.initializeAttributes(def, world, game);		
		this.vx = -vx;
		this.logic = world;
		rotSpeed = 180;
		this.t = RandomUtils.randomFloat(0.9f);
	}

	@Override
	public void initializeMoveType(int moveType, int shape, int extra, int shotType, int order) {
		this.bornSide = order % 2;		
		// Whichever of this and initializeAttributes runs last sets the starting t; here order 3
		// gives t = -3, so move holds the enemy for about 3.1 seconds.
		this.t = order * -1;
	}

	@Override
	public void move(StageRunner world, GameData game, float delta) {
		
		this.t += delta;
		
		if(this.t < 0.1f)
		{
			waiting = true;
			collideable = false;
			return;}
		waiting = false;
		collideable  = true;
		
		
		// On passing the vertical limits, speed is halved and toNexDetermine is zeroed, so a new
		// heading is picked on the next frame once t is past 2.
		if(this.passLimitY(world,0.88f, 0.15f)){
			this.vy = vy/2f;
			toNexDetermine = 0;
			
		}
		
		if(this.t > 2){
			toNexDetermine-=delta;
			
			if(toNexDetermine < 0){
				toNexDetermine = RandomUtils.randomRange(2f, 2.5f);
				determineNext();
			}
																
			
		this.vx = RandomUtils.approach(this.vx, delta, this.tVx);
		this.vy = RandomUtils.approach(this.vy, delta, this.tVy);
		}
		
		this.toPoop -= delta;
		
		if(this.toPoop <= 0 && y> world.world.screenHeight * 0.17f
				&&
				y<world.world.screenHeight * 0.85f){
			// Over the HUD no drop starts; the timer restarts at 0.7–1.3 seconds instead.
			if(!world.world.stageController.isOverHud(x, y)){
				spine.mixAnimation("shitting", false, 0.1f);
			}else{
				this.toPoop = RandomUtils.randomRange(0.7f, 1.3f);
			}
			
		}
		if( spine.isPlaying(0, "shitting") && spine.isAnimationFinished("shitting")){
			this.toPoop = RandomUtils.randomRange(1f, 1.8f);
			 float sz = (size);
			 spine.mixAnimation("newegg", false, 	 0.1f);
			poop(x + (RandomUtils.cosDegrees(rotation-90) * sz ), y + (RandomUtils.sinDegrees(rotation-90) * sz ), world, game);
		}
		
		if((spine.isPlaying(0, "shitting") && spine.getProgress() < 0.5f) || !spine.isPlaying(0, "shitting")) 
			moveNextAngle(delta, 7);
		
		 if(spine.isPlaying(0, "newegg") && spine.isAnimationFinished("newegg")){
			spine.mixAnimation("idle", true, 0.1f);
		 }
		
	}

	@Override
	public void postInitialize(StageRunner world) {
		
		if(this.bornSide == 0){
			vy = definition.vy /10f;
			y = (-size * 3) - RandomUtils.randomFloat( size * 2);
			rotation = 0;
			nextAngle = 0;
		}else{
			vy = -definition.vy /10f;
			y = world.world.screenHeight + (size * 3)- RandomUtils.randomFloat( size * 2);				
			rotation = 180;
			nextAngle = 180;
		}
		
		vx = (RandomUtils.randomSymmetric(8)/10f) * world.velocityScale;
		x = world.world.screenWidth * RandomUtils.randomRange(0.5f, 0.7f);
	}

}
