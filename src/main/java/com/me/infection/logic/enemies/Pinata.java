/*
 * Enemy with randomized looks whose hp grows with the player's level.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Pinata extends Infection {

	@Override
	public void postInitialize(StageRunner sr) {
		// Half the time it switches to idle2, and its skin is orange or pink at even odds.
		// Rotation starts anywhere from 0 to 360, with a spin rate of up to 180.
		if (RandomUtils.randomChance(0.5f)) {
			this.spine.play("idle2");
		}
		if (RandomUtils.randomChance(0.5f)) {
			this.spine.skeleton.setSkin("pinataorange");
		} else {
			this.spine.skeleton.setSkin("pinatapink");
		}
		rotation = RandomUtils.randomRange(0, 360);
		rotSpeed = RandomUtils.randomFloat(180);
	}

	@Override
	public void initializeMoveType(int moveType, int tip, int tip2, int ang, int velocidade) {

	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner sr, GameData gd) {
		super.initializeAttributes(def, sr, gd);
		// Extra hp scales with profile level and definition size: level 5 and size 2 add 5 × 2 ×
		// 1.12 = 11.2.
		hp += ((sr.world.hub.profile.data).level) * (def.size) * 1.12f;
	}

}
