/*
 * Hive boss that fades in, then loops: it wanders, picks one of three attacks, spawns projectiles
 * at set points of the attack animation, pauses, picks a heading and wanders again. state drives
 * the loop, and t times the wandering and the pauses. Each TimedEvent holds progress thresholds.
 * setAct is treated as returning a non-negative value when a shot is due, and 0 for the first
 * shot, which also plays the sound. The ifs are not chained, so several transitions can happen in
 * one frame.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class QueenHive extends BoundableInfection {
	private static final int PREP_ATTACK = -1;
	private static final int ATTACKSPIKE = 1;
	private static final int ATTACKMAGGOT = 2;
	private static final int ATTACKBEES = 3;
	private static final int DECIDE_DIR = 10;
	private static final int WANDER = 0;
	private static final int PRESENT = -111;
	TimedEvent spikes = new TimedEvent();
	TimedEvent bees = new TimedEvent();
	TimedEvent maggots = new TimedEvent();
	int state = PRESENT;
	private String idle = "queenhive/idlehive";
	/**
	 * Remembers the previous attack so that the same one is never picked twice in a row.
	 */
	int lastAttack = -1;
	
	private void shootBee(float x, float y, StageRunner stageRunner, GameData gameData, float angle){
		
		EnemyDefinition def = gameData.getEnemy("hivebee");
		Infection inf = Infection.enemyInstance(def);
		inf.x=x;
		inf.y=y;
		inf.shotType=true;
		inf.initializeAttributes(def, stageRunner, gameData);
		inf.rotation = angle - 180;
		inf.moveAngle = angle;
		// Bees aim about 20% of the screen width left of the queen, spread by ±14% of the width,
		// at 41–59% of the height.
		inf.tgtx = this.x-stageRunner.screenWidth*.2f+ RandomUtils.randomSymmetric(.14f)*stageRunner.screenWidth;
		inf.tgty = RandomUtils.randomRange(.41f, .59f)*stageRunner.screenHeight;
		inf.t = RandomUtils.randomRange(.3f, .7f);
		stageRunner.addInfection(inf);
	}
	private void shootMaggot(float x, float y, StageRunner stageRunner, GameData gameData, float angle){
		
		EnemyDefinition def = gameData.getEnemy("hivemaggot");
		HiveMaggot inf = (HiveMaggot) Infection.enemyInstance(def);
		inf.x=x;
		inf.y=y;
		inf.shotType=true;
		inf.initializeAttributes(def, stageRunner, gameData);
		inf.rotation = RandomUtils.randomFloat(360);
		// Full size is stored before the 25% shrink.
		inf.originalSize = inf.size;
		inf.rotSpeed = RandomUtils.randomRange(600f, 950f)*RandomUtils.randomSign();
		inf.size*=.75f;
		inf.spine.setScale(inf.size);
		inf.moveAngle = angle;
		float velocity = RandomUtils.randomRange(1.6f,2.2f);
		inf.vx = RandomUtils.cosDegrees(angle)*velocity;
		inf.vy = RandomUtils.sinDegrees(angle)*velocity;
		inf.origVx = inf.vx;
		inf.origVy = inf.vy;
		inf.expelling = RandomUtils.randomRange(.5f, 1.2f);
		inf.deac = RandomUtils.randomRange(.3f, .6f);
		// t is 2.4–5.2 s added on top of the expelling time.
		inf.t = RandomUtils.randomRange(2.4f, 5.2f)+inf.expelling;
		stageRunner.addInfection(inf);
	}
	private void shootSike(float x, float y, StageRunner stageRunner, GameData gameData, float angle){
		
		EnemyDefinition def = gameData.getEnemy("hivespike");
		Infection inf = Infection.enemyInstance(def);
		inf.movePattern = MovePattern.STRAY_ORBIT.code;
		inf.x=x;
		inf.y=y;
		inf.shotType=true;
		inf.initializeAttributes(def, stageRunner,gameData);
		inf.vx = RandomUtils.cosDegrees(angle)*2.8f*stageRunner.velocityScale;
		inf.vy = RandomUtils.sinDegrees(angle)*2.8f*stageRunner.velocityScale;
		inf.rotation = angle - 180;
		inf.hp=400;
		stageRunner.addInfection(inf);
	}
	@Override
	public void initializeAttributes(EnemyDefinition enemyDefinition,
			StageRunner stageRun, GameData data) {
		super.initializeAttributes(enemyDefinition, stageRun, data);
		spine.setAnimation(idle, true);
		nextAngle= RandomUtils.randomFloat(360);
		t=RandomUtils.randomRange(2, 3);
		// Thresholds are fractions of attack-animation progress: one spike volley, seven bee pairs
		// and six maggots.
		spikes.addEvt(.65f);
		bees.addEvt(.71f);
		bees.addEvt(.78f);
		bees.addEvt(.81f);
		bees.addEvt(.84f);
		bees.addEvt(.87f);
		bees.addEvt(.92f);
		bees.addEvt(.96f);
		maggots.addEvt(.41f);
		maggots.addEvt(.44f);
		maggots.addEvt(.66f);
		maggots.addEvt(.67f);
		maggots.addEvt(.84f);
		maggots.addEvt(.87f);
	}
	
	Color skColor = new Color(Color.WHITE);
	@Override
	public void move(StageRunner stageRun, GameData data, float deltaTime) {
		t-=deltaTime;
		
		if(state==PRESENT){
			// Alpha rises by 1 per second from the 0 set in postInitialize, so the fade lasts
			// about a second. The queen becomes collideable only once it is opaque.
			skColor.a+=deltaTime*1;
			if(skColor.a>=1){
				skColor.a = 1;
				state=WANDER;
				this.overrideSkelColor = false;
				collideable = true;
			}
			spine.skeleton.setColor(skColor);
		}
		
		if(state==WANDER){
			float scal = 1;
			// Speed eases to zero over the last 1.4 s of wandering: t of 0.7 gives half speed.
			if(t<1.4f){
				scal = t/1.4f;
			}
			vx = velocity*scal*RandomUtils.cosDegrees(nextAngle);
			vy = scal*velocity*RandomUtils.sinDegrees(nextAngle);
			if(t<0){
				state = PREP_ATTACK;
				t=RandomUtils.randomRange(1, 3);
				vx = vy = 0;
			}
		}
		if(state==PREP_ATTACK){
			// Maggots need the queen left of 65% of the width and a 60% roll. Spikes follow if a
			// 40% roll passes, and are forced after bees. Otherwise bees are chosen. Each branch
			// rejects its own last pick, so no attack repeats.
			if(lastAttack!=ATTACKMAGGOT && x<stageRun.screenWidth*.65f && RandomUtils.randomChance(.6f)){
				state = ATTACKMAGGOT;
				lastAttack=ATTACKMAGGOT;
				spine.setAnimation("queenhive/spawnmaggothive", false);
			}else
			if((lastAttack!=ATTACKSPIKE && RandomUtils.randomChance(.4f)) || lastAttack==ATTACKBEES){
				state = ATTACKSPIKE;
				lastAttack=ATTACKSPIKE;
				spine.setAnimation("queenhive/attackhive", false);
			}else{
				state = ATTACKBEES;
				lastAttack=ATTACKBEES;
				spine.setAnimation("queenhive/spawnhive", false);
			}
			// Runs once per attack, before the chosen timer is first read in this same frame.
			spikes.clearEvts();
			bees.clearEvts();
			maggots.clearEvts();
		}
		if(state == DECIDE_DIR && t<0){
			nextAngle = determineNextAngle(stageRun, 0.5f, 0.7f, 0.75f, 0.3f);
			state = WANDER;
			t=RandomUtils.randomRange(2.5f, 4);
		}
		int b;
		if(state == ATTACKMAGGOT){
			b = maggots.setAct(spine.getProgress());
			
			if(b>=0){
				shootMaggot(x+this.size*.83f, y, stageRun, data, RandomUtils.randomRange(-30, 30));
			}
			if(spine.isAnimationFinished("queenhive/spawnmaggothive")){
				state=DECIDE_DIR;
				spine.mixAnimation(idle, true, 0.15f);
				t=RandomUtils.randomRange(1, 2);
			}
		}
		if(state == ATTACKSPIKE){
			b = spikes.setAct(spine.getProgress());
			// b equal to 0 marks the first threshold, so the sound plays once per volley.
			if(b==0){
				data.playSound("en_queenhspike.mp3", 1);
			}
			if(b>=0){
				// Three spikes fan out from the left side at 180, 210 and 150 degrees.
				shootSike(x-this.size*.69f, y-this.size*.01f, stageRun, data, 180);
				shootSike(x-this.size*.47f, y-this.size*.46f, stageRun, data, 210);
				shootSike(x-this.size*.47f, y+this.size*.46f, stageRun, data, 150);
			}
			if(spine.isAnimationFinished("queenhive/attackhive")){
				state=DECIDE_DIR;
				spine.mixAnimation(idle, true, 0.15f);
				t=RandomUtils.randomRange(1, 2);
			}
		}
		if(state == ATTACKBEES){
			b = bees.setAct(spine.getProgress());
			if(b==0){
				data.playSound("en_queenhbees.mp3", 1);
			}
			if(b>=0){
				// One bee leaves from above centre at 40–75 degrees and one from below at 280–315
				// degrees.
				shootBee(x+this.size*0.37f, y+this.size*.83f, stageRun, data, RandomUtils.randomRange(40, 75));
				shootBee(x+this.size*0.37f, y-this.size*.83f, stageRun, data, RandomUtils.randomRange(280, 315));
			}
			if(spine.isAnimationFinished("queenhive/spawnhive")){
				state=DECIDE_DIR;
				spine.mixAnimation(idle, true, 0.15f);
				t=RandomUtils.randomRange(1, 2);
			}
		}
	}

	@Override
	public void postInitialize(StageRunner stage) {
		// Starts transparent, uncollideable and at 65% of the width, and move then fades it in.
		this.x= stage.screenWidth*.65f;
		this.y= stage.screenHeight*RandomUtils.randomRange(0.4f, 0.6f);
		this.collideable=false;
		skColor.a=0;
		this.overrideSkelColor = true;
		spine.skeleton.setColor(skColor);
	}

	@Override
	public void initializeMoveType(int t1, int t2, int t3, int t4, int t5) {
	}
}
