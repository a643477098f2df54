/*
 * Enemy whose only behaviour is its special attack: on touching a white cell it either plays a
 * shield sound pitched randomly between 0.95 and 1.05, or, when linked to a MusicBoss, reports
 * itself to that boss as a played note instead. Its move and setup hooks do nothing.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class MusicBall extends Infection {
	public MusicBoss musicBoss;
	public int color;

	@Override
	public void move(StageRunner sr, GameData gd, float delta) {

	}

	@Override
	public void postInitialize(StageRunner sr) {
	}

	@Override
	public void initializeMoveType(int moveType, int tip, int tip2, int ang, int speed) {
	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner sr, GameData gd) {
		super.initializeAttributes(def, sr, gd);

	}

	@Override
	public void specialAttack(float delta, StageRunner sr, WhiteCell c) {
		if (musicBoss == null) {
			if (c.hp > 0) {
				sr.world.game.playSoundPitched("en_shield.mp3", 1.0f, RandomUtils.randomRange(0.95f, 1.05f));
			}
		} else {
			if (c.hp > 0) {
				musicBoss.playedNote(this);
			}
		}

		// This is set even when hp was already 0 or below, so the sound or note fires only for a
		// cell that was still alive.
		c.hp = -1;
	}

}
