/*
 * A short-lived shooter: initializeAttributes starts its shoot animation and a 1.4 s fuse. move
 * does not call the base movement; it counts the fuse down, then sets hp to -1 and fires four
 * splitgeno enemies. shootSpray builds each one on the orbit move pattern and sends it along the
 * given angle.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class GenoMegashot extends Infection {

	public GenoMegashot() {
	}
	
	@Override
	public void initializeMoveType(int moveType, int laneNumber, int flow,
			int seed, int remover) {

	}

	private void shootSpray(float x, float y, StageRunner level, float relX,
			float vel) {
		EnemyDefinition definition = level.world.game.getEnemy("splitgeno");
		Infection e = Infection.enemyInstance(definition);
		e.initializeAttributes(definition, level, level.world.game);
		e.movePattern = MovePattern.STRAY_ORBIT.code;
		e.x = x;
		e.y = y;
		e.spine.setTrack0Animation("shoot1");
		// velocityScale is applied once here, so the speed is vel ×
		// velocityScale. For example, vel 2 at scale 1.5 gives 3.
		vel = vel * level.velocityScale;
		e.vx = RandomUtils.cosDegrees(relX) * vel;
		e.vy = RandomUtils.sinDegrees(relX) * vel;
		level.addInfection(e);
	}
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner level, GameData worldData) {
		super.initializeAttributes(def, level, worldData);
		spine.setTrack0Animation("shoot2");
		t = 1.4f;
	}
	@Override
	public void move(StageRunner currentLevel,
			GameData worldLogic, float dt) {
		t -= dt;
		if(t <= 0) {
			hp = -1;
			// The four shots fan out at 160, 200, 145 and 215 degrees, symmetric around straight
			// left.
			shootSpray(x, y, currentLevel, 180-20, 2);
			shootSpray(x, y, currentLevel, 180 + 20, 2);
			
			shootSpray(x, y, currentLevel, 180-35, 2);
			shootSpray(x, y, currentLevel, 180 + 35, 2);
		}
	}
}
