/*
 * Enemy that glides toward lower y while slowing during its first second, then bobs. y is
 * originalY plus a sine offset of amplitude 12 times scale.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class PurpSpawn extends Infection {

	public float maxWavelength;
	public float waveAngle=0;
	float timer = 1;
	@Override
	public void initializeAttributes(EnemyDefinition enemyDefinition,
			StageRunner stageRun, GameData data) {
		super.initializeAttributes(enemyDefinition, stageRun, data);
		this.maxWavelength = (stageRun.scale*12f);
        waveAngle=RandomUtils.randomSymmetric(7);
	}

	@Override
	public void move(StageRunner stageRun, GameData data,
			float deltaTime) {
		
		timer-=deltaTime;
		
		if(timer>0){
			// Moves 90 times scale times timer squared per second, so it starts fast and fades to
			// zero as timer reaches 0.
			originalY-=stageRun.scale*90f*timer*timer*deltaTime;
		}
		if(timer < 0.5f){
		   waveAngle+=deltaTime*2.4f*stageRun.timeScale*this.slowed;
		}
	    dy = MathUtil.sin(waveAngle)*maxWavelength;
	    y=originalY+dy;
	}

	
}
