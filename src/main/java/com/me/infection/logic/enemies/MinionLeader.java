/*
 * Runs the boss leader through a timed cycle. It flies in at 1.5 × velocity toward 44% of the
 * width, stops after 3.3–4.3 s and reports waitingOrder. MinionBoss then calls orderAquired, which
 * holds the leader for 0.7–3.0 s before it wanders for 2–3.9 s inside 49–86% of width and 23–73%
 * of height, then stops and asks again.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

/**Leader of the minion boss: it arrives, waits for orders and then wanders around the right side of the screen.
 */
public class MinionLeader extends BoundableInfection {
	
	/**
	 * Kept so that orderAquired can play the sound without being passed a GameData.
	 */
	GameData soundManager;

	private static final int BOSS_WANDERING = 2, BOSS_WAITING = 1, BOSS_ARRIVING = 0, BOSS_ACQUIRE_ORDER = 3;
	public int state = 0;
	
	
	@Override
	public void initializeAttributes(EnemyDefinition i, StageRunner s, GameData m) {
		super.initializeAttributes(i, s, m);
		tgtx = s.screenWidth * .44f;
		tgty = s.screenHeight * RandomUtils.randomRange(.4f,.6f);
		soundManager = m;
		t = RandomUtils.randomRange(3.3f, 4.3f);
		m.playSoundPitched("en_mastermind.mp3", 1, RandomUtils.randomRange(.9f, 1.1f));
	}
	

	@Override
	public void postInitialize(StageRunner s) {}

	@Override
	public void initializeMoveType(int rand, int m, int xx, int xy, int st) {
		//go to the leftwards
		moveAngle = RandomUtils.atan2Degrees(tgty - y, tgtx - x);
		this.vx = (velocity * RandomUtils.cosDegrees(moveAngle) * 1.5f);
		this.vy = (velocity * RandomUtils.sinDegrees(moveAngle) * 1.5f);
	}

	@Override
	public void move(StageRunner sr, GameData m, float delta) {
		t -= delta;
		if (state == BOSS_WAITING) {
			if (t <= 0) {
				moveAngle = determineNextAngle(sr, .5f, .85f, .72f, .23f);
				this.vx = (velocity * RandomUtils.cosDegrees(moveAngle));
				this.vy = (velocity * RandomUtils.sinDegrees(moveAngle));
				t = RandomUtils.randomRange(2, 3.9f);
				state = BOSS_WANDERING;
			}
		}

		// An axis is zeroed only while it moves further outside the box, so the leader can halt at
		// an edge and still drift along the other axis.
		if (state == BOSS_WANDERING) {
			if (vy > 0 && y > sr.screenHeight * .73) {
				vy = 0;
			}
			if (vy < 0 && y < sr.screenHeight * .23) {
				vy = 0;
			}

			if (vx > 0 && x > sr.screenWidth * .86) {
				vx = 0;
			}

			if (vx < 0 && x < sr.screenWidth * .49) {
				vx = 0;
			}
			
			if (t <= 0) {
				state = BOSS_ACQUIRE_ORDER;
				vy = 0;
				vx = 0;
			}
		}

		if (state == BOSS_ARRIVING) {
			if (t <= 0) {
				state = BOSS_ACQUIRE_ORDER;
				vy = 0;
				vx = 0;
			}
		}
	}

	public void orderAquired() {
		state = BOSS_WAITING;
		soundManager.playSoundPitched("en_mastermind.mp3", 1, RandomUtils.randomRange(.9f, 1.1f));
		t = RandomUtils.randomRange(.7f, 3.0f);
	}

	public boolean waitingOrder() {
		return state == BOSS_ACQUIRE_ORDER;
	}
}
