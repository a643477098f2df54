/*
 * Enemy with empty movement hooks whose only behaviour is its contact attack: touching a white
 * cell forces that cell's hp to -1.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class Invulnerable extends Infection{
	
	public void initializeAttributes(EnemyDefinition monsterDef, StageRunner level, GameData s) {
		super.initializeAttributes(monsterDef, level, s);
	}
	
	public void postInitialize(StageRunner level) {
		
	}
	
	public void move(StageRunner level, GameData s, float dt) {
		
	}

	public void specialAttack(float dt, StageRunner level, WhiteCell cell) {
		// The sound plays only while the cell's hp is still positive, so later touches after the
		// forced -1 stay silent.
		if (cell.hp > 0)
			level.world.game.playSoundPitched("en_shield.mp3", 1.0f, RandomUtils.randomRange(0.95f, 1.05f));
		cell.hp = -1.0f;
	}

	public void initializeMoveType(int width,int height,int randomXPosition,int randomSpeedX,int n) {
	}

}
