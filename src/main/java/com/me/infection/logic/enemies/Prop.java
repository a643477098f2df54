/*
 * Drives a drifting enemy that stays hidden for a random delay, fades in, then moves in repeated
 * pulses: speed up, glide while shedding particles, slow down, rest and pick a new heading. state
 * tracks the appearance, while pulseState reuses the same constants as the numbers -1 to 3 to
 * track the pulse. elapsed serves as the clock of whichever pulse phase is current.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.fx.Particle;
import app.core.world.StageRunner;
import com.badlogic.gdx.Gdx;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Prop extends Infection {
	static final int HIDING = -1;
	static final int SHOWING = 0;
	static final int MOVING = 1;
	int state = HIDING;
	int pulseState = HIDING;
	float angle;
	float elapsed;
	float screenHeight;
	float sleep = 0f;
	/**
	 * Counts up in unscaled seconds and also acts as the fade-in clock.
	 */
	float toShow = 0f;
	float nextRotation;
	boolean firstRot = true;
	float lastparticle = 0;
	@Override
	public void initializeAttributes(EnemyDefinition enemyDefinition,
			StageRunner stageRun, GameData data) {
		super.initializeAttributes(enemyDefinition, stageRun, data);
		collideable = false;
		animationSpeed=0.5f;
		// A negative start gives a random hidden delay, and the prop appears once toShow passes
		// zero.
		toShow=-RandomUtils.randomFloat(2);
		alpha=0;
		vy=0;
		vx=0;
		screenHeight=Gdx.graphics.getHeight();
	}

	@Override
	public void move(StageRunner stageRun, GameData data,
			float deltaTime) {
		elapsed+=deltaTime*stageRun.timeScale;
		
		toShow+=deltaTime;
		if(state == HIDING){
			alpha=0;
			if(toShow>0){
				// The top quarter picks 190–230 degrees, heading left and down. The bottom quarter
				// picks 130–170, heading left and up. Elsewhere the heading is anywhere in
				// 130–230, so the first push leads away from the nearer edge.
				if(this.y>Gdx.graphics.getHeight()*.75f){
					this.angle = RandomUtils.randomRange(190, 230);
				}else if(this.y<Gdx.graphics.getHeight()*.25f){
					this.angle = RandomUtils.randomRange(130, 170);
				}else{
	                this.angle=RandomUtils.randomRange(130, 230);
				}	
				nextRotation=angle;
				state=SHOWING;
				// Entering the pulse at slow-down means a heading and a rest time are chosen
				// before the first push.
				pulseState = SHOWING+2;
			}else{
				return;
			}
		}
		
		if(state == SHOWING){
			
			// Fades in over half a second: toShow 0.25 gives alpha 0.5. Collisions turn on only
			// when fully visible, and the unchained ifs let it start moving in that same frame.
			alpha=toShow*2;
			if(toShow>0.5f){
				alpha=1;
				state=MOVING;
				this.collideable = true;
			}
		}
		
		
		if(state == MOVING){
			
			// pulse cycle: 0 speed up, 1 glide, 2 slow down, 3 rest
			if(pulseState==HIDING){
				elapsed = 0;
				origVx = RandomUtils.cosDegrees(angle)*1.45f;
				origVy = RandomUtils.sinDegrees(angle)*1.45f;
				this.sprite.setAnimation("pushing", false);
				pulseState = SHOWING;
		    }
			if(pulseState>=SHOWING){
				// Vertical speed flips only while heading outward past 95% or 5% of the height, so
				// it cannot flip back and forth inside that band.
				if( this.origVy>0 && this.y>this.screenHeight*0.95f) this.origVy *= -1;
				if(this.origVy<0 && this.y<this.screenHeight*0.05f) this.origVy *= -1;
		    }
			
		    if(pulseState==SHOWING){
		    	if(elapsed>0.5f){
		    		elapsed=0;
		    		pulseState=MOVING;
		    		this.sprite.setAnimation("going", true);
		    	}else{
		    		// Linear ramp: at elapsed 0.25 the prop moves at half of origVx/origVy.
		    		this.vx=origVx*(elapsed/0.5f);
		    		this.vy=origVy*(elapsed/0.5f);
		    	}
		    	
		    }else
		    if(pulseState==MOVING){
		    	// Emits one particle every 0.1–0.2 scaled seconds, thrown opposite to the motion.
		    	this.lastparticle-=stageRun.timeScale*deltaTime;
		    	if(this.lastparticle<0){
		    		lastparticle = RandomUtils.randomRange(.1f, .2f);
			    	Particle par = stageRun.world.stageController.spawnGlobuleParticle(this);
			    	stageRun.world.stageController.particles.add(par);
			    	par.overA = 0.5f;
			    	par.toDisappear = RandomUtils.randomRange(.5f, .77f);
			    	par.vx = -this.vx;
			    	par.vy = -this.vy*0.70f;
			    	
		    	}	
		    	
		    	// Falls from 2 to 0.8 over the 1.2 s glide, matching the 0.8 that slow-down starts
		    	// from.
		    	animationSpeed = 2-elapsed;
		    	this.vx=origVx;
		    	this.vy=origVy;
		    	if(elapsed>1.2f){
		    		pulseState=SHOWING+2;
		    		elapsed=0;
		    	}	
		    }else
		    if(pulseState==SHOWING+2){
		    	animationSpeed = 0.8f-elapsed;
		    	if(elapsed>0.5f){
		    		elapsed=0;
		    		pulseState=SHOWING+3;
		    		this.sprite.setAnimation("preparing", false);
					if(this.y>Gdx.graphics.getHeight()*.75f){
						this.angle = RandomUtils.randomRange(190, 230);
					}else if(this.y<Gdx.graphics.getHeight()*.25f){
						this.angle = RandomUtils.randomRange(130, 170);
					}else{
		                this.angle=RandomUtils.randomRange(130, 230);
					}	
					sleep = RandomUtils.randomRange(.3f, .99f);
		    	}else{
		    		this.vx=origVx*(0.5f-elapsed)/0.5f;
		    		this.vy=origVy*(0.5f-elapsed)/0.5f;
		    	}
		    }else{
		    	animationSpeed = 1;
		    	if(elapsed>sleep){
		    		pulseState=HIDING;
		    		
		    		
		    	}
		    }

			// Steps nextRotation toward angle at 100 degrees per scaled second.
			float turnSpeed = 100*deltaTime;
			if(state == SHOWING || state == MOVING){
				
				
				if(this.nextRotation>angle)
					this.nextRotation-=turnSpeed*stageRun.timeScale;
				else
				  this.nextRotation+=turnSpeed*stageRun.timeScale;
			}
		}
		
		this.rotation=180+nextRotation;
		
	}

	@Override
	public void postInitialize(StageRunner stage) {
		float height = stage.screenHeight;
		y = RandomUtils.randomRange(height*0.2f, height*0.8f);
		float width = stage.screenWidth;
		x = RandomUtils.randomRange(width*0.65f, width*0.9f);
		
	}


}
