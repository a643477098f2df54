/*
 * Steers an enemy along a weaving path by swinging a heading angle back and forth between 140 and
 * 220 degrees. Velocity is the base speed along that heading, and the sprite is rotated to match.
 * initializeMoveType picks a random starting angle and sweep direction. postInitialize clears
 * velocity and pulls spawns out of the top and bottom 15% of the screen.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Verdinho2 extends Infection {


	public float waveAngle = 0.0f;
	public float maxWavelength;
	float dir = 1;
	
	@Override
	public void initializeAttributes (EnemyDefinition def, StageRunner world, GameData gs) {
		super.initializeAttributes(def, world, gs);
		maxWavelength = world.scale * 22;
		dy = MathUtil.sin(waveAngle) * maxWavelength;
	}
	
	@Override
	public void initializeMoveType (int hp, int ch, int chd, int vx, int vy) {
		waveAngle = RandomUtils.randomFloat(40f) + 160f;
		dir = RandomUtils.randomSign();
	}
	
	@Override
	public void move (StageRunner gd, GameData gs, float d) {
		// The angle sweeps at 71 degrees per second, scaled by slowed. Near 180, vy is about 0
		// and vx is about -velocity. At 140 or 220, vy is about ±0.64 * velocity.
		waveAngle += d * slowed * dir * 71f;
		if (dir > 0 && waveAngle > 220) dir = -1;
		if (dir < 0 && waveAngle < 140) dir = 1;
		
		float s = RandomUtils.sinDegrees(waveAngle);
		
		// Only the horizontal part is multiplied by the stage's velocityScale.
		vx = velocity * RandomUtils.cosDegrees(waveAngle) * gd.velocityScale;
		vy = velocity * s;
		// Subtracting 180 gives a leftward heading zero rotation.
		rotation = RandomUtils.atan2Degrees (vy, vx) - 180;
	}
	
	@Override
	public void postInitialize (StageRunner model) {
		vx = 0;
		vy = 0;
		// E.g. with screen height 1000, a spawn at y = 900 moves to 700.
		if (y > model.world.screenHeight * 0.85f) y -= model.world.screenHeight * .2f;
		if (y < model.world.screenHeight * 0.15f) y += model.world.screenHeight * .2f;
	}
}
