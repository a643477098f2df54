/*
 * Enemy that weaves: waveAngle swings between 150 and 210 degrees, and the velocity points along
 * that angle. The cosine of angles in that band is negative, so it always moves toward lower x
 * while the vertical component changes sign. initializeMoveType picks the starting angle and swing
 * direction.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class V3 extends Infection {

	public float waveAngle;
	float dir=1;
	public float maxWavelength;
	
	// Use this for initialization
	public V3() {
		super();
	}

	
	@Override
	public void initializeAttributes(EnemyDefinition tiv,StageRunner logic,GameData gameData)
	{
		super.initializeAttributes(tiv, logic,gameData);
		
		// The wave amplitude is 22 times the stage scale.
		maxWavelength=logic.scale*22;
		dy=maxWavelength*MathUtil.sin(waveAngle);
	}

	
	@Override
	public void initializeMoveType(int p,int x,int y, int width, int height){
		waveAngle=160+RandomUtils.randomFloat(30);
		dir=RandomUtils.randomSign();
	}

	@Override
	public void move(StageRunner lay, GameData stuffLoader, float delta) {
		
		// At 60 degrees per second, one sweep across the 60-degree band takes one second before
		// dir reverses.
		waveAngle+=(delta*slowed)*dir*60;
		if(dir>0 && waveAngle>210){
			dir=-1;
		}
		if(dir<0 && waveAngle<150){
			dir=1;
		}
		
		float angle=RandomUtils.sinDegrees(waveAngle);
		vx=velocity*RandomUtils.cosDegrees(waveAngle)*lay.velocityScale;
		vy=velocity*angle;
		// Subtracting 180 makes the sprite rotation follow the direction of travel.
		rotation=RandomUtils.atan2Degrees(vy, vx)-180;
		
		
		
	}


	@Override
	public void postInitialize(StageRunner layer) {
		vx=vy=0;
		
		// Spawns in the top or bottom 15% of the height are moved 20% of the height back toward
		// the middle.
		if(y>layer.world.screenHeight*0.85f){
			y-=layer.world.screenHeight*0.2f;
		}
		if(y<layer.world.screenHeight*0.15f){
			y+=layer.world.screenHeight*0.2f;
		}
		
	}

	
}
