/*
 * A light-carrying enemy that sways. postInitialize pulls it out of the top and bottom fifths of
 * the screen and attaches a paused spark light. move swings waveAngle back and forth between about
 * 150 and 210 degrees to set its velocity, and resizes that light to pulse with the animation.
 * postInitialize has to run before move, since move writes to the light.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Iluminator extends Infection {

	TextureRegion spark;

	float minDim = 0.9f;
	float maxDim = 1.05f;
	float szDt;
	float sDir = 1;
	float originalSize;
	float dir = 1;
	float lightSize;
	public float waveAngle = 0f;
	public float maxWavelength;
	public Iluminator() {
	}

	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {
		// For example, seed 400 gives a starting angle of 170 degrees.
		waveAngle = 160 + seed / 40f ;
	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		spark = worldData.textureStore.getRegion("spark");
		szDt = RandomUtils.randomRange(minDim, maxDim);
		animationSpeed = 0.66f;
		
		originalSize = size * 4.9f * szDt;
		lightSize = originalSize;
	}

	@Override
	public void move(StageRunner currentLevel, GameData worldLogic, float dt) {
		// At 60 degrees per second, scaled by slowed, a full swing across the 60-degree range
		// takes about a second.
		waveAngle +=dt * slowed * dir * 60;
		if(dir > 0 && waveAngle > 180 + 30) {
			dir = -1;
		}
		if(dir < 0 && waveAngle < 180 - 30) {
			dir = 1;
		}
		float cAngle = waveAngle;
		float cosVal = RandomUtils.sinDegrees(cAngle);
		float sinVal = RandomUtils.cosDegrees(cAngle);
		
		vx = velocity * sinVal * currentLevel.velocityScale;
		vy = velocity * cosVal;
		// light pulses with the animation progress
		float pol = 0.5f;
		float a = Math.abs(spine.getProgress() - pol);
		// At progress 0 the multiplier is 0.8, and at 0.5 it drops to 0.3.
		float dMult = a+0.3f;
		
		lightSize = originalSize * dMult;
		light.currentSize = originalSize * dMult;
		light.x = x;
		light.y = y;
	}

	@Override
	public void postInitialize(StageRunner level) {
		vx = 0;
		vy = 0;
		if(y > level.world.screenHeight * 0.8f) {
			y-=level.world.screenHeight * 0.2f;
		}
		if(y < level.world.screenHeight * 0.2f) {
			y+=level.world.screenHeight * 0.2f;
		}
		light = level.world.stageController.backdrop.addSpark(x, y, size * 19);
		light.fallSpeed = 0;
		light.paused = true;
	}

}
