/*
 * Enemy that advances until 56% of the screen width and periodically opens to fire a burst of
 * shots. It is knocked back to the right when a white cell hits it. state alternates between
 * waiting and attacking, and the spine animation's progress and completion time each shot.
 * specialAttack starts the knockback, which move plays out over bsTotalT seconds.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class Shell extends Infection {

	float backswing = 0;
	float backswingElapsed;
	float bsSpeed;
	float bsTotalT=.4f;
	int state;
	private static final int ST_ATTACKING = 1;
	private static final int ST_MOVIN = 0;
	boolean shot=false;
	int shots;
	/**
	 * The first attack comes after 3 s, and later waits are 4–6 s.
	 */
	float toAttack = 3;
	float toShot=0;
	private void spawnInfection(float x, float y, StageRunner stageRunner, GameData data){
		data.playSound("en_shellboy.mp3", 1);
		EnemyDefinition def = data.getEnemy("shell_shot");	
		UfoShot j = (UfoShot) Infection.enemyInstance(def);
		j.movePattern=MovePattern.STRAIGTH.code;
		j.playSound=false;
		j.initializeAttributes(def, stageRunner, data);
		j.x=x;
		j.y=y;
		j.tDeploy=RandomUtils.randomRange(0.01f, 0.3f);
		j.vy = 0;
		j.t=.12f;
		j.toAppear=.2f;
		stageRunner.insertInfectionByType(j);
	}

	
	@Override
	public void initializeAttributes(EnemyDefinition enemyDefinition,
			StageRunner stageRun, GameData data) {
		super.initializeAttributes(enemyDefinition, stageRun, data);
		// Starting at bsTotalT means there is no knockback until specialAttack resets it.
		backswingElapsed = this.bsTotalT;
	}

	@Override
	public void move(StageRunner stageRun, GameData data,
			float deltaTime) {
		if(x<stageRun.screenWidth*0.56f){
			vx=0;
		}else{
			vx=this.origVx;
		}
		this.backswingElapsed+=deltaTime;
		if(this.backswingElapsed<this.bsTotalT){
			// The push fades linearly: at 0.1 s of 0.4 the coefficient is 0.75. Reaching 97% of
			// the width ends it early.
			float decelerateCoeff = (this.bsTotalT-backswingElapsed)/this.bsTotalT;
			if(this.x<stageRun.screenWidth*0.97f){
				float speed = stageRun.scale*stageRun.velocityScale*140f;
				this.x += speed*deltaTime*decelerateCoeff;
			}else{
				backswingElapsed = bsTotalT;
			}
		}
		if(this.state==ST_MOVIN){
			toAttack-=deltaTime;
			if(toAttack<=0){
				this.spine.mixAnimation("idle_open", false, 0.2f);
				state=ST_ATTACKING;
	
				animationSpeed=1;
				// Sets the number of shoot animations in this burst; each finished one counts
				// down, and zero returns to idle.
				this.shots=RandomUtils.randomIntRange(6, 8);
				shot=false;
			}
		}else
		if(this.state==ST_ATTACKING){
			if(spine.isAnimationFinished("idle_open")){
				animationSpeed=1;
				spine.mixAnimation("shoot", false, 0.1f);
			}
			if(spine.isPlaying(0, "shoot")){
				
				if(spine.isAnimationFinished("shoot")){
					this.shots--;
					if(shots==0){
						this.spine.mixAnimation("idle", true, 0.2f);
						toAttack = RandomUtils.randomRange(4,6);
						this.state=ST_MOVIN;
						animationSpeed=0.3f;
					}else{
						this.shot=false;
						spine.mixAnimation("shoot", false, 0.1f);
					}
				}else
				if(!shot){
					if(spine.getProgress()>0.77f){
						shot=true;
						this.spawnInfection(this.getX()+size*0.06f,this.getY()-size*.32f, stageRun, data);
					}
				}	
			}
		}
	}

	@Override
	public void postInitialize(StageRunner stage) {
		
	}

	@Override
	public void initializeMoveType(int t1, int t2, int t3, int t4, int t5) {
		this.animationSpeed=0.3f;
	}
	
	@Override
	public void specialAttack(float deltaTime, StageRunner stageRunner, WhiteCell WhiteCell){
		// Takes 3000 hp from the white cell, clears its attack, plays a slightly pitched sound and
		// restarts the knockback.
		WhiteCell.hp-=3000;
		WhiteCell.attack = 0;
		this.beingDamaged = 0;
		stageRunner.world.game.playSoundPitched("en_shield.mp3", 1, RandomUtils.randomRange(0.95f, 1.05f));
		this.backswingElapsed = 0;
	}
}
