/*
 * Static net cell. At setup it takes a random rotation and one of three skins, and it fixes a
 * vertical offset from its wave angle; move then applies that offset to originalY every frame.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Net extends Infection {
	public float maxWavelength = 0.0f;
	public float waveAngle = 0.0f;

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner sr, GameData gd) {
		super.initializeAttributes(def, sr, gd);
		maxWavelength = sr.scale * 2.0f;
		// This uses waveAngle as it stands, so the offset is 0 unless waveAngle was set before
		// this call; its range is ±2 × scale.
		dy = MathUtil.sin(waveAngle) * maxWavelength;
		rotation = RandomUtils.randomFloat(360);
		// A remainder of 0 keeps the default skin.
		if (idxRandom % 3 == 1) {
			this.spine.skeleton.setSkin("fat2");
		}
		if (idxRandom % 3 == 2) {
			this.spine.skeleton.setSkin("fat3");
		}
	}

	@Override
	public void initializeMoveType(int moveType, int tip, int tip2, int ang, int speed) {
		// ang is in hundredths of a turn: 25 gives 0.25 × 2π = π/2 radians.
		waveAngle = (ang / 100.0f) * (float) (Math.PI * 2);
	}

	@Override
	public void move(StageRunner sr, GameData gd, float delta) {
		y = originalY + dy;

	}

	@Override
	public void postInitialize(StageRunner sr) {
	}

}
