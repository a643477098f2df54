/*
 * Boss that sweeps between two target points for a chase time started by beginAction, while
 * independently looping a psych animation that turns nearby white cells into zombie cells.
 * moveState governs only targeting and the finishedAttack signal. psychState cycles through
 * prepare, act and idle, driven by timeToPsych and the spine animation. ParentTriboss's move runs
 * first each frame.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class PsychTriboss extends ParentTriboss {
	
	private static final int ST_WAIT = 0;
	private static final int ST_CHASING = 1;
	float dir;
	
	
	private static final int P_BEFORE = 9;
	private static final int PR_PSYCH = 10;
	private static final int DO_PSYCH = 11;
	int moveState;
	int psychState = P_BEFORE; // anticipation
	float chaseTime;
	float timeToPsych;
	boolean playedSound = false;
	/**
	 * Spawns a stray-orbit zombie cell at the captured cell's position. It copies that cell's
	 * horizontal speed and size, and sets tgtVx to 80% of that speed in the opposite direction.
	 */
	private void shootCannon(float x, float y, StageRunner stageRunner, float angle, float speed, WhiteCell WhiteCell){
		EnemyDefinition def = stuffLoader.getEnemy("zombiecell");	
		ZombieCell cannon = (ZombieCell) Infection.enemyInstance(def);
		cannon.movePattern=MovePattern.STRAY_ORBIT.code;
		stuffLoader.playSound("boss_psconvert.mp3", 1);
		cannon.x=x;
		cannon.y=y;	
		cannon.initializeAttributes(def, stageRunner, stuffLoader);
		cannon.size*=0.5f;
		cannon.spine.setScale(cannon.size);
		
		
		float velocity = speed * stageRunner.velocityScale;
		cannon.vx = WhiteCell.vx;
		cannon.tgtVx = -cannon.vx*.8f;
		cannon.size = WhiteCell.size;
		cannon.spine.setScale(cannon.size);
		cannon.vy = 0;	
		stageRunner.addInfectionAtStart(cannon);
	}
	@Override
	public	void beginAction(StageRunner stageRunner, int direction) {
		finishedAttack = false;
		this.moveState = ST_CHASING;
		this.psychState = P_BEFORE;
		// Target x falls at 42–44% of the screen width. A negative direction aims at 25% of the
		// height and sets dir to 1. A positive one aims at 75% with dir -1, so the next retarget
		// goes to the other height. Zero leaves tgty unchanged and dir at 0.
		this.tgtx = RandomUtils.randomRange(.42f,.44f)*stageRunner.screenWidth;
		dir=direction;
		if(direction<0){
			dir = 1;
		    this.tgty =  stageRunner.screenHeight*.25f;
		}else if(direction>0){
			this.tgty =  stageRunner.screenHeight*.75f;
			dir = -1;
		}
		chaseTime = RandomUtils.randomRange(7, 10);
	}
	
	@Override
	public void initializeMoveType(int t1, int t2, int t3, int t4, int t5) {
	}

	@Override
	public void initializeAttributes(EnemyDefinition enemyDefinition,
			StageRunner stageRun, GameData data) {
		super.initializeAttributes(enemyDefinition, stageRun, data);
		this.dir=RandomUtils.randomSign();
	}

	@Override
	public void move(StageRunner stageRun, GameData data,
			float deltaTime) {
		super.move(stageRun, data, deltaTime);
		chaseTime-=deltaTime;
		timeToPsych-=deltaTime;
		if(this.moveState==ST_CHASING){
			// Each arrival swaps heights: with dir -1 the target becomes 25% and dir becomes 1,
			// and the next arrival gives 75% and dir -1.
			if(inTarget){	
				this.tgtx = RandomUtils.randomRange(.42f,.44f)*stageRun.screenWidth;
				if(dir<0){
					this.dir=1;
					this.tgty =  stageRun.screenHeight*.25f;
				}else if(dir>0){
					this.tgty =  stageRun.screenHeight*.75f;
					this.dir=-1;
				}
			}
			if(chaseTime<=0){
				this.finishedAttack=true;
				this.moveState=ST_WAIT;
			}
		}

		// timeToPsych starts at zero, so the first cycle begins on the first frame. Later cycles
		// wait 0.5–1 s after psycho ends.
		if(timeToPsych<0 && psychState==P_BEFORE){
			spine.mixAnimation("prepsycho", false, .1f);
			psychState=PR_PSYCH;
			this.animationSpeed=1.25f;
		}
		if(psychState==PR_PSYCH){
			if(spine.isAnimationFinished("prepsycho")){
				spine.mixAnimation("psycho", false, .1f);
				psychState=DO_PSYCH;
			}
		}
		if(psychState==DO_PSYCH){
			this.animationSpeed=1.15f;
			if(spine.isAnimationFinished("psycho")){
				spine.mixAnimation("idle", true, .1f);
				psychState=P_BEFORE;
				playedSound = false;
				this.animationSpeed=1;
				this.timeToPsych = RandomUtils.randomRange(0.5f, 1f);
			}
			// Only progress between 0.43 and 0.93 converts cells, and the sound plays once per
			// cycle.
			if(spine.getProgress()>.430f && spine.getProgress()<.930f){
				if(!playedSound){
					playedSound = true;	
					data.playSound("boss_psych.mp3", .85f);
				}
				// Reach grows with progress: at 0.6 the radius is 1.3 times size.
				float addSize = 1+spine.getProgress()/2f;
				float rad = this.size*addSize;
				// Walks backward so that removing a cell does not skip the next one.
				for(int i = stageRun.whiteCells.size()-1; i>=0; i--){
					WhiteCell k = stageRun.whiteCells.get(i);
					if(k.attached==null && !(k.hp<=0) && k.attached==null){
						float dist = (rad+k.size)/2F;
						// Compares the squared distance with dist squared, so only cells whose
						// centres are closer than half the summed sizes are taken.
						if((this.x-k.x)*(this.x-k.x)+(this.y-k.y)*(this.y-k.y)<dist*(k.size+rad)/2F){
							stageRun.whiteCells.remove(i);
							this.shootCannon(k.x, k.y, stageRun, 180, 2, k);
						}
					}
				}
			}
		}
		if(chaseTime<0){
			
		}
	}

	@Override
	public void postInitialize(StageRunner stage) {
		
	}

}
