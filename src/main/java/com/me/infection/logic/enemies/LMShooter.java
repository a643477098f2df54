/*
 * Enemy that loops through walking left, firing a two-shot spitshot burst, then drifting
 * vertically. Shots are built when fired but held in bornQueue with a toAppear delay. move counts
 * each delay down and only then inserts the shot into the stage, with a sound and four particles.
 * postInitialize picks a height between 30% and 70% of the screen and points the first drift
 * toward the middle.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.fx.Particle;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

import java.util.LinkedList;

public class LMShooter extends Infection{
	
	float dir;
	int state;
	float tWalk = 1.6f;
	int nshots = 2;
	
	private static final int LEFT = 0;
	private static final int DODGIN = 1;
	private static final int SHOOTING = 2;
	private static final int RELOADING = 3;
	
	private LinkedList<Infection> bornQueue = new LinkedList<Infection>();
	
	/**
	 * Builds a straight-moving spitshot at the given point but only queues it. It reaches the
	 * stage from move once its toAppear runs out.
	 */
	private Infection spawnInfection(float x,float y,StageRunner level,GameData s) {
		EnemyDefinition e = s.getEnemy("spitshot");
		Infection foe = Infection.enemyInstance(e);
		foe.movePattern = MovePattern.STRAIGTH.code;
		foe.x = x;
		foe.y = y;
		foe.initializeAttributes(e, level, s);
		bornQueue.add(foe);
		return foe;
	}

	@Override
	public void initializeAttributes(EnemyDefinition monsterDef, StageRunner level, GameData s) {
		super.initializeAttributes(monsterDef, level, s);
		
	}

	@Override
	public void initializeMoveType(int width, int height, int upTo, int randomSpeedX, int n) {
		
	}

	@Override
	public void move(StageRunner level, GameData s, float dt) {
		
		t += dt;
		
		// Iterating backwards keeps the remaining indices valid when an entry is removed.
		for(int i=bornQueue.size()-1;i>=0;i--){
			Infection infTmp = bornQueue.get(i);
			infTmp.toAppear -= dt;
			if(infTmp.toAppear <= 0){
				bornQueue.remove(infTmp);
				s.playSound("en_lmshoot.mp3", 1.0f);
				level.insertInfectionByType(infTmp);
				for(int pt=0;pt<4;pt++){
					Particle p = infTmp.createShotParticle(level,  0, 0.89f,0.31f);
					level.world.stageController.particles.add(p);
				}
			}
		}
		
		if(state == LEFT){
			if(spine.isAnimationFinished("shoot")){
				spine.mixAnimation("idle", true, .1f);
			}
			vx = -velocity;
			vy = 0;
			// Setting t to 2 on entry fires the first shot on the next frame, since shooting waits
			// for t >= .8.
			if(t >= tWalk){
				state = SHOOTING;
				nshots = 2;
				t = 2;
			}
		}
		
		if(state == SHOOTING){
			vx = vy = 0;
			if(t >= .8f){
				// With nshots reset to 2, this branch runs three times: 2 to 1 fires, 1 to 0
				// fires, and 0 to -1 switches to dodging. That gives two shots 0.8 s apart.
				nshots -= 1;
				t = 0;
				if(nshots >= 0){
					spine.mixAnimation("shoot", false, .1f);
					Infection inf = spawnInfection(this.x - this.size, this.y, level, s);
					inf.y -= inf.size*.16f;
					inf.toAppear = .36f;
				}else{
					state = DODGIN;
				}
			}
			
		}
		
		if(state == DODGIN){
			if(spine.isAnimationFinished("shoot")){
				spine.mixAnimation("idle", true, .1f);
			}
			
			vx = 0;
			// The enemy stands still for the first second of the dodge, then moves at velocity*dir
			// until 2.5 s. Flipping dir afterwards sends the next dodge the other way.
			if(t > 1){
				vy = velocity*dir;
			}
			
			if(t>= 2.5f){
				dir *= -1;
				state = LEFT;
				t = 0;
			}
		}
		
	}
	
	@Override
	public void postInitialize(StageRunner level) {
		y = RandomUtils.randomRange(.3f, .7f)*level.screenHeight;
		if(y > level.screenHeight/2f){
			dir = -1;
		}else{
			dir = 1;
		}
		
	}

}
