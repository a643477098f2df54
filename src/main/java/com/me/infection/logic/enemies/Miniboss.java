/*
 * A miniboss driven by a timer-based state machine. It wanders inside a box on the right of the
 * screen; when timer t runs out it picks an egg, cannon or spray attack, or a new heading. Each
 * attack has a wind-up phase, either a shake or a charging burst, and then a firing phase that
 * counts shots down before returning to S_DECIDE_DIRECTION. The state checks in move run in
 * sequence, so a state set early in a frame is handled later in that same frame. lastAttack keeps
 * the same attack from repeating twice in a row.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Miniboss extends Infection{
	
	/**
	 * toRay, toNextEgg and toShake are countdowns reduced by delta. toNextEgg is shared by all
	 * three firing states, so a value left below zero makes the next attack fire at once.
	 */
	float toRay,t,toNextEgg,toShake, shotDy, shotDdir, moveAngle;
	float shakeLen=1f;
	float shakeDir=1f;
	/**
	 * lastAttack holds the state constant of the last attack chosen. It starts at 0
	 * (S_DECIDE_DIRECTION), so at first no attack is blocked.
	 */
	int lastAttack;
	float eggRotDir=-1f;
	float eggRotation=0f;
	private int eggs;
	private int shots;
	float sprayAngle, sprayDir;
	
	
	private Color rayColor=new Color(.8f,.8f,1f, 1);

	private final static int S_DECIDE_DIRECTION=0;	
	private final static int S_PREPARE_EGG=1;	
	private final static int S_SHOOT_EGGS=2;	
	private final static int S_WANDER=3;	
	private final static int S_PREPARE_CANNON=4;	
	private final static int S_SHOOT_CANNON=5;	
	private final static int S_PREPARE_SPRAY=6;	
	private final static int S_SHOOT_SPRAY=7;	
	private final static int S_UNROTATE=8;	
	
	int state=S_DECIDE_DIRECTION;
	int prevState=S_DECIDE_DIRECTION;
	
	/**
	 * shotDy -1 with step +1 starts the cannon's -1, 0, 1 sweep.
	 */
	public Miniboss() {
		this.shotDy=-1;
		this.shotDdir=1;
	}
	
	
	private void shoot(float x, float y, StageRunner stage, GameData data, float dir){
		EnemyDefinition index=data.getEnemy("minieye");
		Infection shot=Infection.enemyInstance(index);
		shot.movePattern=MovePattern.STRAIGTH.code;
		shot.x=x;
		shot.y=y;
		shot.initializeAttributes(index, stage, data);
		// The offset is applied after initializeAttributes using the shot's own size, so dir -1, 0
		// or 1 places it a third of its size below, at, or above the muzzle.
		shot.y+=dir*shot.size/3f;
		shot.hp=200f;
		stage.addInfection(shot);
	}

	private void shootEgg(float x, float y, StageRunner stage, GameData data) {
		EnemyDefinition index=data.getEnemy("poop");
		data.playSound("en_egg.mp3", 1f);
		// The cast requires the "poop" definition to build a Poop instance; any other type throws
		// ClassCastException.
		Poop shot= (Poop) Infection.enemyInstance(index);
		shot.postInitialize(stage);
		shot.shotType=true;
		shot.projectile=true;
		shot.toStation=RandomUtils.randomRange(0.3f, 1.9f);
		shot.rotation=rotation;
		shot.x=x;
		shot.y=shot.originalY=y;
		shot.initializeAttributes(index, stage, data);
		// Angles of 213–280 degrees aim down-left through to just past straight down. Velocity
		// 1.1–1.9 and gForce 0.1 give a falling arc.
		float dir=RandomUtils.randomRange(213f, 280f);
		float velocity= RandomUtils.randomRange(1.1f, 1.9f);
		shot.gForce=0.1f;
		shot.vx=RandomUtils.cosDegrees(dir)*velocity;
		shot.vy=RandomUtils.sinDegrees(dir)*velocity;
		stage.insertInfectionByType(shot);
	}

	private void shootSpray(float x, float y, StageRunner stage, GameData data){
		EnemyDefinition index=data.getEnemy("minieye");
		Infection shot=Infection.enemyInstance(index);
		shot.movePattern=MovePattern.STRAY_ORBIT.code;
		shot.x=x;
		shot.y=y;
		shot.initializeAttributes(index, stage, data);
		shot.vx=RandomUtils.cosDegrees(sprayAngle)*2.8f*stage.velocityScale;
		shot.vy=RandomUtils.sinDegrees(sprayAngle)*2.8f*stage.velocityScale ;
		shot.hp=200f;
		stage.addInfection(shot);
	}
	
	@Override
	public void initializeAttributes(EnemyDefinition index, StageRunner stage, GameData data) {
		super.initializeAttributes(index, stage, data);
	}
	
	
	@Override
	public void move(StageRunner stage, GameData data, float delta) {
		// t drops on every call whatever the state, and each state sets it again before relying on
		// it.
		t-=delta;

		if(state==S_DECIDE_DIRECTION){
			Vector2 angles=GameUtils.getArcAngles(x, y, stage);
			moveAngle=RandomUtils.randomRange(angles.x, angles.y);
			// The heading is drawn between the two arc angles from GameUtils.getArcAngles for the
			// current position. The same frame then runs S_WANDER.
			this.vx=RandomUtils.cosDegrees(moveAngle)*velocity*1f;
			this.vy=RandomUtils.sinDegrees(moveAngle)*velocity*1f;
			state=S_WANDER;
			t=RandomUtils.randomRange(2f, 3.5f);
		}
		if(state==S_WANDER){
			// Each axis flips only while moving outward past its limit, which keeps the boss
			// between 19% and 79% of world height and 47% and 91% of width without jitter at the
			// edge.
			if(vy>0 && y > stage.world.screenHeight*0.79f)vy=-vy;
			if(vy<0 && y < stage.world.screenHeight*0.19f)vy=-vy;
			if(vx>0 && x > stage.world.screenWidth*0.91f)vx=-vx;
			if(vx<0 && x < stage.world.screenWidth*0.47f)vx=-vx;
			if(t<0){
				float rand=RandomUtils.randomFloat(1f);
				// For example, with rand 0.6, lastAttack at egg and y at 40% of height, the egg
				// check fails and the cannon branch is taken.
				if(rand<0.5f && lastAttack!=S_PREPARE_EGG && y > stage.screenHeight*0.5f){
					state=S_PREPARE_EGG;
					lastAttack=S_PREPARE_EGG;
					originalX=x;
					originalY=y;
					t=RandomUtils.randomRange(.4f, 0.8f);
				}else if(y > stage.world.screenHeight*0.23f && rand< 0.66f && lastAttack!=S_PREPARE_CANNON){
					state=S_PREPARE_CANNON;
					lastAttack=S_PREPARE_CANNON;
					t=RandomUtils.randomRange(1.1f, 1.9f);
				}else if(lastAttack==S_PREPARE_SPRAY || y >= stage.world.screenHeight*0.85f){
					state=S_DECIDE_DIRECTION;
					t=1f;
				}else{
					state=S_PREPARE_SPRAY;
					lastAttack=S_PREPARE_SPRAY;
					eggRotation=0f;
					eggRotDir=-1f;
					originalX=x;
					originalY=y;
					t=RandomUtils.randomRange(.5f, 0.9f);
				}
				// The boss stands still during every wind-up and firing phase.
				vy=0f;
				vx=0f;
				
			}
		}
		if(state==S_PREPARE_EGG){
			toShake-=delta;
			if(toShake<0){
				toShake=0.034f;
				// Every 0.034 s, y toggles between originalY plus and minus shakeLen times
				// stage.scale, which makes the boss shake.
				y=originalY+shakeLen*shakeDir*stage.scale;
				shakeDir*=-1f;
			}
			if(t<0){
				sprayAngle=180f;
				sprayDir=1f;
				eggs=RandomUtils.randomIntRange(10f, 13f);
				state=S_SHOOT_EGGS;
				spine.mixAnimationOnTrack("shoot_2", true, 0.1f, 1);
				shots=RandomUtils.randomIntRange(11f, 13f);
			}
		}
		if(state==S_SHOOT_EGGS){
			toNextEgg-=delta;
			if(toNextEgg<0){
				toNextEgg=0.26f;
				// One egg leaves the lower front every 0.26 s, so 12 eggs take about 3.1 s.
				shootEgg(this.x+size*.64f, y-size* .71f, stage, data);
				eggs--;
				if(eggs<=0){
					spine.mixAnimationOnTrack("idle", true, 0.1f, 1);
					state=S_DECIDE_DIRECTION;
				}
			}
		}
		// These offsets place the cannon muzzle below and in front of the body; both the charge
		// bursts and the shots use it.
		float offy=size*.3f;
		float offx=size*.2f;
		if(state==S_PREPARE_CANNON){
			toRay-=delta;
			if(toRay<0){
				// Bursts at the muzzle every 0.05–0.09 s serve as the visible charge-up until t
				// expires.
				toRay=RandomUtils.randomRange(.05f, .09f);
				StageScreen world=stage.world;
				world.stageController.effects.spawnBurst(x-size-offx, y-size-offy, data, world, 10f, rayColor, 0.7f);
			}
			if(t<0){
				spine.mixAnimationOnTrack("shoot_1", true, .1f, 1);
				state=S_SHOOT_CANNON;
				shots=RandomUtils.randomIntRange(9f, 11f);
			}
		}
		if(state==S_SHOOT_CANNON){
			toNextEgg-=delta;
			if(toNextEgg<0){				
				toNextEgg=0.15f;
				shots--;
				// shotDy steps -1, 0, 1, 0, -1 and so on, flipping direction at the ends, so shots
				// alternate low, middle and high. The exact float checks hold because shotDy only
				// ever takes the values -1, 0 and 1.
				shotDy+=shotDdir;
				if(shotDy==1f)shotDdir=-1f;
				if(shotDy==-1f)shotDdir=1f;
				data.playSoundPitched("en_shot.mp3", 1f, RandomUtils.randomRange(0.98f,1.02f));
				shoot(this.x-size-offx, y-size-offy, stage, data, shotDy);
				
				if(shots<=0){
					spine.mixAnimationOnTrack("idle", true, 0.1f, 1);
					state=S_DECIDE_DIRECTION;
				}
			}
		}
		if(state==S_PREPARE_SPRAY){
			toShake-=delta;
			if(toShake<0){
				toShake=0.034f;
				y=originalY+shakeLen*shakeDir*stage.scale;
				shakeDir*=-1f;
			}
			if(t<0){
				sprayAngle=180f;
				sprayDir=1f;
				state=S_SHOOT_SPRAY;
				spine.mixAnimationOnTrack("shoot_3", true, 0.1f, 1);
				shots=RandomUtils.randomIntRange(9f, 13f);
			}
		}
		if(state==S_SHOOT_SPRAY){
			toNextEgg-=delta;
			float arm=size*1.35f;
			float sadelante=size*.97f;
			// The spray angle sweeps 40 degrees per second and reverses past 230 or below 130.
			// Starting at 180 and rising, it reaches 230 after 1.25 s.
			sprayAngle+=sprayDir*40f*delta;
			if(sprayAngle>230f && sprayDir>0)sprayDir=-1f;
			if(sprayAngle<130f && sprayDir<0)sprayDir=1f;
			if(toNextEgg<0){
				// One shot every 0.2 s, so 9–13 shots last about 1.8–2.6 s.
				toNextEgg=0.2f;
				shots--;
				data.playSoundPitched("en_shot.mp3", 1f, RandomUtils.randomRange(0.98f,1.02f));
				shootSpray(this.x-sadelante, y+arm, stage, data);
				if(shots<=0){
					spine.mixAnimationOnTrack("idle", true, 0.1f, 1);
					state=S_DECIDE_DIRECTION;
				}
			}
		}
		
		// Prints each state change to standard output once, on the frame it happens.
		if(prevState!=state){
			System.out.println("Boss state:"+prevState+"  -> "+state);
			prevState=state;
		}

	}
	
	
	@Override
	public void postInitialize(StageRunner stage) {
		// The start height is random, between 20% and 80% of screen height.
		this.y=RandomUtils.randomRange(0.2f, 0.8f)*stage.screenHeight;
	}

	
}
