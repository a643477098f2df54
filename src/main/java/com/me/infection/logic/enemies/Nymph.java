/*
 * Enemy that splits on death: died spawns two half-size maggotzinho enemies at its position,
 * moving straight at a heading chosen by height. Its other hooks add nothing to the base setup.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Nymph extends Infection {

	@Override
	public void died(StageRunner sr) {
		for (int i = 0; i < 2; i++) {
			EnemyDefinition def = sr.world.game.getEnemy("maggotzinho");
			Infection inf = Infection.enemyInstance(def);

			inf.movePattern = MovePattern.STRAIGTH.code;
			inf.x = x;
			inf.y = y;
			inf.animationSpeed = 1.3f;
			inf.size = inf.originalSize / 2.0f;
			// The default heading is 155 to 205 degrees. Above 75% of screen height it narrows to
			// 180 to 205, and below 25% to 155 to 180.
			inf.moveAngle = RandomUtils.randomRange(155, 205);
			if (inf.y > (sr.screenHeight * 0.75f)) {
				inf.moveAngle = RandomUtils.randomRange(180, 205);
			}
			if (inf.y < sr.screenHeight * 0.25f) {
				inf.moveAngle = RandomUtils.randomRange(155, 180);
			}

			inf.initializeAttributes(def, sr, sr.world.game);
			sr.insertInfectionByType(inf);
		}
	}

	@Override
	public void move(StageRunner sr, GameData gd, float delta) {

	}

	@Override
	public void initializeMoveType(int moveType, int tip, int tip2, int ang, int speed) {
	}

	@Override
	public void postInitialize(StageRunner sr) {
	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner sr, GameData gd) {
		super.initializeAttributes(def, sr, gd);

	}

}
