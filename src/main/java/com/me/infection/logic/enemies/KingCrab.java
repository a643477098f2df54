/*
 * Enemy that weaves along a slow sweep until it touches a white cell, then freezes, plays its
 * shoot animation and, once that ends, dashes at 5.6 times its original horizontal speed. State
 * only moves forward, from slow to surprise to fast. The fast state sets no velocity in move, so
 * vx keeps the dash value.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class KingCrab extends Infection{
	
	float toExplode;
	float dir;
	float waveAngle;
	float maxWavelength;
	int state;
	
	private static final int STATE_SLOW = 0;
	private static final int STATE_FAST = 1;
	private static final int STATE_SURPRISE = 2;
	
	/**
	 * The sweep starts at 160 plus randomFloat(40) degrees with a random sign. dy gets the
	 * horizontal part of a 3-scale-unit amplitude, about -3*scale near 180 degrees.
	 */
	public void initializeAttributes(EnemyDefinition monsterDef, StageRunner level, GameData s) {
		super.initializeAttributes(monsterDef, level, s);
		toExplode = RandomUtils.randomRange(6, 9);
		waveAngle = RandomUtils.randomFloat(40)+160;
		dir = RandomUtils.randomSign();
		this.animationSpeed = 0.7f;
		maxWavelength = 3*level.scale;
		dy = maxWavelength*RandomUtils.cosDegrees(waveAngle);
	}
	
	public void postInitialize(StageRunner level) {
		
	}
	
	public void move(StageRunner level, GameData s, float dt) {
		
		if(state == STATE_SLOW){
			
			// cos holds the sine of the angle and is read before the angle advances, so vy uses
			// the previous angle while vx uses the new one.
			float cos = RandomUtils.sinDegrees(waveAngle);
			// Direction flips only after the angle has crossed a bound, so a large dt can
			// overshoot 220 or 140 for one frame.
			if(dir > 0 && waveAngle > 220){
				dir = -1;
			}
			if(dir < 0 && waveAngle < 140){
				dir = 1;
			}
			
			// The slow sweep swings waveAngle between about 140 and 220 degrees at 71 degrees per
			// second, scaled by slowed. Around 180 cosDegrees is near -1, so vx stays close to
			// -velocity while vy weaves.
			waveAngle += dt*this.slowed*dir*71;
			
			vx = this.velocity*RandomUtils.cosDegrees(waveAngle)*level.velocityScale;
			vy = this.velocity*cos;			
		}
		
		if(state == STATE_SURPRISE){
			if(spine.isAnimationFinished("shoot")){
				spine.play("idle");
				this.animationSpeed = 3;
				vx = this.origVx*5.6f;
				state = STATE_FAST;
			}
		}
	}
	
	/**
	 * Only the slow state reacts to contact, so the crab responds once. It stops, starts the
	 * non-looping shoot animation, and move then waits for that animation to finish.
	 */
	public void specialAttack(float dt, StageRunner lv, WhiteCell cell){
		if(state == STATE_SLOW){
			animationSpeed = 1;
			vx = 0;
			vy = 0;
			spine.mixAnimation("shoot",false,.1f);
			 state = STATE_SURPRISE;
			lv.world.game.playSoundPitched("en_kingcrab.mp3", 1.0f, RandomUtils.randomRange(0.95f, 1.03f));
		}
	}

	public void initializeMoveType(int width,int height,int randomXPosition,int randomSpeedX,int n) {
	}

}
