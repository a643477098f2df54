/*
 * Makes a motionless, invulnerable shield. Each specialAttack call takes 2000 hp from the given
 * WhiteCell, clears the damage flash, plays a randomly pitched block sound and runs the block
 * animation. initializeMoveType sets it back to idle after block has finished.
 */
package com.me.infection.logic.enemies;

import app.core.world.StageRunner;
import app.core.RandomUtils;
import app.core.GameData;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class CrystalShield extends Infection  {

	@Override
	public void initializeAttributes(EnemyDefinition base, StageRunner world,
			GameData gd) {
		super.initializeAttributes(base, world, gd);
	}

	@Override
	public void postInitialize(StageRunner world) {
	}

	@Override
	public void move(StageRunner world, GameData gd, float delta) {
		
	}

	@Override
	public void initializeMoveType(int pA, int pB, int pC, int pD, int pE) {
		invulnerable=true;
		if (spine.isAnimationFinished("block"))
			spine.mixAnimation("idle", true, .1f);
	}

	@Override
	public void specialAttack(float time, StageRunner world, WhiteCell wc) {
		wc.hp-=2000;
		beingDamaged=0;
		// The pitch is drawn from 0.95 to 1.05 on every block.
		world.world.game.playSoundPitched("en_shield.mp3", 1, RandomUtils.randomRange(0.95f,1.05f));
		spine.mixAnimation("block", false, 0.02f);
	}

	
	
	
}
