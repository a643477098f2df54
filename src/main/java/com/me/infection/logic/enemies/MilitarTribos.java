/*
 * A boss that picks a random point in the right-middle of the screen, flies there, plays one of
 * two wind-up animations and then fires volleys of four cannon shots timed to the attack
 * animation's progress. beginAction starts each cycle and clears inTarget and finishedAttack. move
 * then steps mState from MOVING through PREPATTACK to ATK1 or ATK2, and sets finishedAttack once
 * the chosen attack has played twice.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class MilitarTribos extends ParentTriboss{
	private static final int PREPATTACK=1;
	private static final int ATK1=11;
	private static final int ATK2=12;
	private static final int WAIT=-1;
	private static final int MOVING=0;
	/**
	 * shots counts the remaining plays of the current attack animation, and whichAtk holds the
	 * chosen wind-up so move knows which attack follows it.
	 */
	int shots;
	int mState=WAIT;
	/**
	 * Each TimedEvent gets its progress marks in initializeAttributes; move passes it
	 * spine.getProgress() and fires a volley whenever setAct returns something other than -1.
	 */
	TimedEvent atk1=new TimedEvent();
	TimedEvent atk2=new TimedEvent();
	String whichAtk="";
	
	private void shootCannon(float x, float y, StageRunner stage, float dir, float velocity){
		EnemyDefinition index=stuffLoader.getEnemy("tribossshot");
		Infection shot=Infection.enemyInstance(index);
		shot.movePattern=MovePattern.STRAY_ORBIT.code;
		stuffLoader.playSound("en_shot.mp3", 1f);
		shot.x=x;
		shot.y=y;
		shot.initializeAttributes(index, stage, stuffLoader);
		// The shot is drawn at half its definition size, and its spine skeleton is rescaled to
		// match.
		shot.size*=0.5f;
		shot.spine.setScale(shot.size);
		shot.spine.play("shoot1");
		// sin drives x and cos drives y, so 180 gives vx -velocity and vy 0. At 135 and 2.2,
		// vx≈-1.56 and vy≈1.56 before scaling.
		velocity*=stage.velocityScale;
		shot.vx=RandomUtils.cosDegrees(dir)*velocity;
		shot.vy=RandomUtils.sinDegrees(dir)*velocity;
		shot.hp=250f;
		// Turns the sprite to its heading: 180 gives rotation 0 and 135 gives -45.
		shot.rotation=dir-180f;
		stage.addInfectionAtStart(shot);
	}

	@Override
	public void beginAction(StageRunner stage, int totalHealthBars) {
		mState=MOVING;
		finishedAttack=false;
		// The target x falls in 50–60% of screen width and y in 35–65% of height; with a width of
		// 800, x lands between 400 and 480.
		tgtx=RandomUtils.randomRange(.5f, .6f)*stage.screenWidth;
		tgty=RandomUtils.randomRange(.35f, .65f) *stage.screenHeight;
		inTarget=false;
	}
	
	@Override
	public void initializeAttributes(EnemyDefinition index, StageRunner stage, GameData data) {
		super.initializeAttributes(index, stage, data);
		atk1.addEvt(0.15f);
		atk1.addEvt(0.40f);
		atk1.addEvt(0.69f);
		atk2.addEvt(0.20f);
		atk2.addEvt(0.45f);
		atk2.addEvt(0.66f);
	}
	
	@Override
	public void move(StageRunner stage, GameData data, float delta) {
		super.move(stage, data, delta);
		if(inTarget && mState==MOVING){
			mState=PREPATTACK;
			// A result of 1 picks preattack, which leads to attack1; any other value keeps
			// preattack2, which leads to attack2.
			int randomAtkNumber = RandomUtils.randomIntRange(1f,2f);
			whichAtk="preattack2";
			if (randomAtkNumber==1){
				whichAtk="preattack";
			}
			spine.mixAnimation(whichAtk, false, .2f);
		}
		if(mState==PREPATTACK && spine.isAnimationFinished(whichAtk)){
			// The attack plays twice: the first finish drops shots to 1 and replays it, and the
			// second drops it to 0, switches to idle and sets finishedAttack.
			shots=2;
			if("preattack".equals(whichAtk)){
				mState=ATK1;
				atk1.clearEvts();
				spine.mixAnimation("attack1", false, .1f);
			}
			if("preattack2".equals(whichAtk)){
				mState=ATK2;
				atk2.clearEvts();
				spine.mixAnimation("attack2", false, .1f);
			}
		}
		if(mState==ATK1){
			float shot=atk1.setAct(spine.getProgress());
			if(shot!=-1){
				// Four shots leave from two x offsets and two y offsets around the body, all at
				// 180 degrees, so each moves straight left with vx of -3 times velocityScale.
				shootCannon(this.x-size*.94f, y+size*.24f, stage, 180f, 3f);
				shootCannon(this.x+size*.3f, y+size*.24f, stage, 180f, 3f);
				shootCannon(this.x-size*.94f, y-size*.28f, stage, 180f, 3f);
				shootCannon(this.x+size*.3f, y-size*.28f, stage, 180f, 3f);
			}
			if(spine.isAnimationFinished("attack1")){
				shots--;
				if(shots>0){
					spine.mixAnimation("attack1", false, .02f);
					atk1.clearEvts();
				}else{
					spine.mixAnimation("idle", true, .18f);
					finishedAttack=true;
				}
			}
		}
		if(mState==ATK2){
			// attack2 plays at three quarters of normal speed for as long as this state lasts.
			animationSpeed=0.75f;
			float shot=atk2.setAct(spine.getProgress());
			if(shot!=-1){
				// The upper muzzles fire at 135 degrees (up-left) and the lower ones at 225
				// (down-left), so each volley opens into a fan.
				shootCannon(this.x-size*.98f, y+size*.2f, stage, 135f, 2.2f);
				shootCannon(this.x-size*.98f, y-size*.2f, stage, 225f, 2.2f);
				shootCannon(this.x+size*.55f, y+size*.2f, stage, 135f, 2.2f);
				shootCannon(this.x+size*.55f, y-size*.2f, stage, 225f, 2.2f);
			}
			if(spine.isAnimationFinished("attack2")){
				shots--;
				if(shots>0){
					spine.mixAnimation("attack2", false, .02f);
					atk2.clearEvts();
				}else{
					spine.mixAnimation("idle", true, .18f);
					finishedAttack=true;
				}
			}
		}
		
		
	}
	
}
