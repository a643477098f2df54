/*
 * Bobs an enemy vertically. An angle grows each frame by elapsed time times timeScale and slowed,
 * and y becomes originalY plus the sine of that angle times 12 stage-scaled units.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Vermelho extends Infection {
	public float waveAngle = 0.0f;
	public float maxWavelength;
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gs) {
		super.initializeAttributes(def, world, gs);
		maxWavelength = world.scale * 12;
		// A random phase of up to 7 either way keeps neighbours out of step.
		waveAngle = RandomUtils.randomSymmetric(7f);
	}
	
	@Override
	public void move (StageRunner gd, GameData gs, float d) {
		waveAngle += d * 2.4f * gd.timeScale * slowed;
		dy = MathUtil.sin(waveAngle) * maxWavelength;
		y = originalY + dy;
	}
}
