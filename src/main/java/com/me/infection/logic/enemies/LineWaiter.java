/*
 * Enemy that enters from above or below the screen near its right edge and stops at a slot in a
 * vertical line. It then turns to face left, waits, and charges. postInitialize needs the order
 * and size stored by initializeMoveType: it stacks enemies 2.4 sizes apart off-screen and gives
 * each a stop height from its order. After the turn it either aims at a final height or heads
 * left, nudged inward near the top or bottom edge. It launches once t passes 4.7 s plus a random 0
 * to 0.1 s.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class LineWaiter extends Infection {

	private static final int ST_ARRIVING = 0;
	private static final int ST_DRIFT = 1;
	private static final int ST_WAITING = 2;
	int iOrder, iSize;
	float dir;
	boolean top = false;
	int state = ST_ARRIVING;
	float spacing,finaltgty;
	boolean focusFinal = false;
	boolean playedSound =false;
	float ranTimer;

	@Override
	public void initializeAttributes(EnemyDefinition e, StageRunner level, GameData s) {
		super.initializeAttributes(e, level, s);
	}

	@Override
	public void initializeMoveType(int height, int size, int randomXPosition, int randomSpeedX, int order) {

		// Even orders start above the screen, odd orders below.
		if (order % 2 == 0) {
			top = true;
		}

		this.iOrder = order;
		this.iSize = size;
		
		// randomSpeedX does double duty. A third of it (integer division) becomes a percent offset
		// for the final height, and its parity decides whether to aim there. For example, 31 gives
		// 10, so finaltgty later becomes 0.43 of the height, with no aiming because 31 is odd.
		finaltgty = randomSpeedX/3;
		ranTimer = RandomUtils.randomRange(0, .1f);
		
		this.focusFinal = randomSpeedX%2 == 0?true:false;
		

	}

	@Override
	public void move(StageRunner level, GameData s, float dt) {

		t += dt;

		if (state == ST_ARRIVING) {
			if ((dir > 0 && y > tgty) || (dir < 0 && y < tgty)) {
				state = ST_DRIFT;
				nextAngle = 180;
				vy = 0;
			}
		}

		if (state == ST_DRIFT) {

			// moveAngle is turned toward nextAngle by turnDirection's factor times 200 degrees per
			// second. Velocity follows the angle, so the path curves from vertical to leftward.
			moveAngle += RandomUtils.turnDirection(moveAngle, nextAngle) * 200 * dt;
			vx = this.velocity * RandomUtils.cosDegrees(moveAngle);
			vy = this.velocity * RandomUtils.sinDegrees(moveAngle);

			if (MathUtil.abs(nextAngle - moveAngle) < 6) {
				state = ST_WAITING;
				level.world.game.playSoundPitched("en_lwaiter.mp3", 1.0f, RandomUtils.randomRange(0.95f, 1.05f));
				vx = 0;
				vy = 0;
				
				if(focusFinal){
					// The atan2 toward (0, finaltgty) aims at the left edge at the final height.
					moveAngle = RandomUtils.atan2Degrees(finaltgty-y, 0-x);
				}else{
					
					moveAngle = 180;
					
					if (y > level.screenHeight * .9f) {
						moveAngle = 187;
					}

					if (y < level.screenHeight * .1f) {
						moveAngle = 173;
					}
					
				}				
			}
		}

		if (state == ST_WAITING && t > 4.7f+ranTimer) {

			if (!playedSound) {
				playedSound = true;
				level.world.game.playSoundPitched("en_lwaiter.mp3", 1.0f, RandomUtils.randomRange(0.95f, 1.05f));
			}
		
			vx = this.velocity * RandomUtils.cosDegrees(moveAngle);
			vy = this.velocity * RandomUtils.sinDegrees(moveAngle);
		}

		// Rotation follows moveAngle even while waiting, so the sprite already faces its launch
		// heading.
		rotation = moveAngle;

	}

	@Override
	public void postInitialize(StageRunner level) {

		if (top) {
			y = (float) level.screenHeight + iOrder * size * 2.4f;
			dir = -1;
			nextAngle = moveAngle = 270;
		} else {
			y = (float) -iOrder * size * 2.4f;
			dir = 1;
			nextAngle = moveAngle = 90;
		}

		vy = velocity * dir;
		x = level.screenWidth * .91f;
		vx = 0;
		// For example, iSize 6 gives spacing of a tenth of the height, so order 0 stops at 2.5
		// spacings, or 25% of the height.
		spacing = level.screenHeight / (iSize + 4f);
		tgty = (iOrder+2.5f) * spacing;
		finaltgty = level.screenHeight * ((0.33f+finaltgty/100f));
	}

}
