/*
 * Enemy that blocks hits from half of the circle around it. specialAttack turns the attacking
 * cell's direction into a 0–360 degree angle and tests it against a 180 degree arc that starts 90
 * degrees past rotation. move counts hit down from 0.2 and sets the idle animation once it drops
 * below zero.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class ShieldFace extends Infection{

	
	float shieldStart = 90;
	float shieldSize = 180;	
	
	float hit = 0;
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner world,
			GameData game) {
		super.initializeAttributes(def, world, game);
		
		
	}

	@Override
	public void initializeMoveType(int moveType, int shape, int extra, int shotType, int order) {
		
		
	}

	@Override
	public void move(StageRunner world, GameData game, float delta) {
		if(rotation > 360){
			rotation -= 360;
		}
		float modStart = rotation + shieldStart;
		if(modStart > 360 && modStart == 360){
			
		}
		hit -= delta;
		if(hit < 0)
		spine.setAnimation("idle", true);
	}

	@Override
	public void postInitialize(StageRunner world) {
		
		
	}
	
	@Override
	public void specialAttack(float delta, StageRunner world, WhiteCell w){
		float dist = RandomUtils.atan2Degrees(w.y - y, w.x - x);
		
		if(dist < 0) dist += 360;
		

		if(rotation > 360){
			rotation -= 360;
		}
		float modStart = rotation + shieldStart;
		
		
		
		// Example: rotation 300 gives modStart 390, wrapped to 30, so the arc is 30 to 210. With
		// modStart 270 the arc runs to 450, and a cell at 45 degrees is caught by the dist + 360
		// test instead.
		if(modStart > 360){
			modStart -= 360;
		}
		
		hit = 0.2f;
		// attacks coming from inside the shield arc are blocked
		if((dist > modStart && dist < modStart + shieldSize) || dist + 360 < modStart + shieldSize){
			w.hp-=3000;
			w.attack = 0;

			beingDamaged = 0;
			world.world.game.playSoundPitched("en_shield.mp3", 1,RandomUtils.randomRange(0.95f, 1.05f));
			spine.mixAnimation("block", false, 0.02f);
		}else{
			spine.mixAnimation("damage", false, 0.02f);

		}
	}

}
