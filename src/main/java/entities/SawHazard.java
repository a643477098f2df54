/*
 * Runs a saw that sweeps toward lower y and back once started. start switches it to ST_START. move
 * then spins the animation up, slides the saw down from topY, reverses it near the bottom of the
 * screen and puts it back at rest once it passes topY. While spinning above half speed, it wears
 * down every overlapping infection and white cell, with throttled sparks and sound. finishedRot,
 * polled by SawButton, turns true once the saw rests and its spin has decayed below 0.2.
 */
package entities;

import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;

public class SawHazard extends Hazard{
	
	public static final int ST_REST = 0;
	public static final int ST_START = 1;
	
	StageRunner logic;
	float dir = -1;
	float vel, maxVel;
	
	/**
	 * Damage per second: at delta 0.016 an infection loses 16 hp per frame of contact.
	 */
	float sawDamage = 1000;
	float topY;
	
	int state;
	
	float lastSound = 0;
	float lastSparkSound = 0;
	
	public boolean finishedRot() {
		return (state == ST_REST && animationSpeed < 0.2f);
	}

	@Override
	public void initialize(StageScreen stageScreen) {
		maxVel = 120;
		logic = stageScreen.stageModel;
		// topY comes from y at initialize, so y must already hold the resting position then.
		topY = y;
	}
	
	@Override
	public void move(float delta) {
		
		// Both sound timers count down every frame, so cooldowns also expire while resting.
		lastSound -= delta;
		lastSparkSound -= delta;
		
		if (state == ST_START) {
			
			vel+=100*delta;
			animationSpeed+=delta;
			if (animationSpeed > 1) {animationSpeed = 1;}
			if (vel > maxVel) vel = maxVel;
			// Travel always uses maxVel; dir is -1 on the way down and 1 on the way back.
			y += (maxVel*logic.scale)*dir*delta;
			
			// The saw turns around once it drops below 5% of the screen height.
			if (y < logic.screenHeight*0.05 && dir < 0) {dir = 1;}
			if (lastSound < 0 && y < logic.screenHeight*0.92f) {
				logic.world.game.playSoundPitched("hz_saw.mp3", RandomUtils.randomRange(0.9f, 1f), RandomUtils.randomRange(0.96f, 1.04f));
				lastSound = RandomUtils.randomRange(1.7f, 1.9f);
			}
			
			// The state flips here, so the rest-decay block below already runs this same frame.
			if (y > topY && dir > 0) {dir = -1;state = ST_REST;}
			
			// From a full stop, animationSpeed rises by 1 per second, so damage starts after about
			// 0.5 s.
			if (animationSpeed > 0.5f) {
				if (!logic.world.lost && !logic.world.won) {
					for (int i1 = 0; i1 < logic.infections.size(); i1++) {
						Infection g1 = logic.infections.get(i1);
						
						if (!g1.collideable) continue;
						
						// Sizes act as diameters: sizes 60 and 40 give s = 50, so contact means
						// squared distance under 2500.
						float s = (this.size + g1.size)/2;
								
						if ((x-g1.x)*(x-g1.x) + (y-g1.y)*(y-g1.y) < s*s) {
							
							g1.hp-=sawDamage*delta;
							
							// lastParticle counts down only while overlapping, throttling sparks
							// to one per 0.05 to 0.11 s per infection.
							if (g1.lastParticle < 0) {
								
								Particle p = logic.world.stageController.spawnFreezeParticle(g1.x, g1.y, logic.scale*RandomUtils.randomRange(6f,9f));
								p.gravity = true;
								p.type = 2;
								p.totalTime = p.toDisappear = RandomUtils.randomRange(0.22f, 0.41f);
								float ra = RandomUtils.randomRange(0f, 360f);
								p.vx = RandomUtils.cosDegrees(ra)*190*logic.scale;
								p.vy = RandomUtils.sinDegrees(ra)*190*logic.scale;
								p.texture = logic.world.game.textureStore.getRegion("sparkh");
								p.rotSpeed = 0;
								p.gForce = 0.1f;
								
								p.partColor = new Color(1,1,0.33f,1);
																
								g1.lastParticle = RandomUtils.randomRange(0.05f,0.11f);
								
								if (lastSparkSound < 0) {
									logic.world.game.playSoundPitched("hz_sawspark.mp3", RandomUtils.randomRange(0.85f, 1f), RandomUtils.randomRange(0.96f, 1.04f));
									lastSparkSound = RandomUtils.randomRange(0.1f, 0.2f);
								}
								
								float psize = 25*logic.scale;
								
								Particle flash = logic.world.stageController.spawnFreezeParticle(g1.x-psize, g1.y-psize/2, psize);
								flash.texture = logic.world.game.textureStore.getRegion("spark");
								flash.gravity = false;
								flash.vx = 0;
								flash.vy = 0;
								flash.type = 1;
								flash.totalTime = 0.12f;
								
								// Move both particles onto the saw's rim when the hit is off-center
								if (MathUtil.abs(flash.x-this.x) > this.size/4) {
									float arg1 = RandomUtils.atan2Degrees(flash.y-this.y, flash.x-this.x);
									float sx = RandomUtils.cosDegrees(arg1);
									float sy = RandomUtils.sinDegrees(arg1);
									flash.x = p.x = this.x + (this.size)*sx;
									flash.y = p.y = this.y + (this.size)*sy;
								}
								
								
							} else {
								g1.lastParticle = g1.lastParticle-delta;
							}
							
							
							g1.beingDamaged = Globule.BDMG;
							
						}
						
					}
					
					for (int i1 = 0; i1 < logic.whiteCells.size(); i1++) {
						WhiteCell g1 = logic.whiteCells.get(i1);
						
						// White cells use a wider reach (dividing by 1.5 instead of 2) and take
						// five times the damage, 5000 per second.
						float s = (this.size + g1.size)/1.5f;
								
						if ((x-g1.x)*(x-g1.x) + (y-g1.y)*(y-g1.y) < s*s) {
							
							g1.hp-=sawDamage*delta*5;							
						}						
					}
					
				}
				
			}
			
		}
		
		// Decaying at 2 per second, a full-speed spin drops below 0.2 in 0.4 s, after which
		// finishedRot holds.
		if (state == ST_REST) {
			vel = 0;
			animationSpeed -= 2*delta;
			if (animationSpeed < 0) {animationSpeed = 0;}
		}
		
	}
	
	public void start() {
		state = ST_START;
	}
	
}
