/*
 * Boss built from three ParentTriboss minions ("TriMilitar", "TriLaser", "TriShield") placed at
 * 45, 165 and 285 degrees around the cluster centre. A non-collideable "cannonCore" heart holds
 * the shared health. Each moveGroup call moves the damage each minion took since the last call
 * onto the heart, then refills the minion, so only the heart's hp goes down. A state machine
 * alternates orbit phases with free phases, in which each minion runs its own attack until all
 * three report finishedAttack. generate must run before postLogicInit, which places the centre and
 * minions, and moveGroup then runs every frame.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class TribroCluster extends GlobCluster {
	
	/**
	 * stuffLoader and logic are assigned at the start of generate because iniEnemy reads them.
	 */
	GameData stuffLoader;
	StageRunner logic;
	
	ParentTriboss laser;
	ParentTriboss shield;
	ParentTriboss militar;
	
	Infection heart;
	
	//distance of the minions from the center of the cluster
	float distCenter;
	
	int dir; //direction of movement
	
	/**
	 * The state starts at ST_PRESENT, which no branch of moveGroup handles, so the cluster stays
	 * idle until the fade-in or intro skip switches it to ST_DECIDE.
	 */
	TextureRegion blank;
	
	public static final int ST_PRESENT=10;
	//states
	public static final int ST_THINK=20;
	public static final int ST_ROTATE=21; 		//orbiting
	public static final int ST_CONJURE=22; 		//speeding up the rotation
	public static final int ST_UNROTATE=23;		//back to original rotation speed
	public static final int ST_DECIDE=24;		//decide what to do now
	public static final int ST_FREE=25;			//free movement stage
	//start values
	int state=ST_PRESENT;
	/**
	 * Seconds before the fade-in starts. cRGB is the grey level from 0 to 1 written into every
	 * minion's skeleton colour.
	 */
	float toShow=1.3f;
	float cRGB=0;
	/**
	 * postLogicInit overwrites this with hub.introShown.
	 */
	boolean skipIntro=true;
	boolean dying=false;
	
	float alpha=1;
	Color color=new Color(Color.BLACK);
	
	/**
	 * Orbit angle in degrees, added to each minion's externalRot. It grows without wrapping.
	 */
	float gRotation;		//rotation of the minions around the center
	float gRotSpeed=50.0f;
	
	float t;				//state timer
	float nextAction; 		//how much more before the rotation speeds up
	
	float totalHP=0;
	
	boolean dead=false;
	
	public TribroCluster() {
		super();
	}
	
	/**
	 * The definition must create a ParentTriboss or the cast fails. lastHp starts at maxHp as the
	 * baseline for damage tracking, and totalHP adds it up for the heart.
	 */
	private ParentTriboss iniEnemy(String enemyCode){
		EnemyDefinition tiv=stuffLoader.getEnemy(enemyCode);	//find enemy
	    ParentTriboss enem = (ParentTriboss)Infection.enemyInstance(tiv);
		enem.initializeAttributes(tiv, logic,stuffLoader);
		
		enem.slave=true;
		enem.overrideSkelColor=true;
		enem.master=this;
		enem.cluster=this;
		enem.leader=true;
		enem.lastHp=enem.maxHp;
		totalHP+=enem.lastHp;
		enem.spine.skeleton.setColor(color);
		return enem;
	}

	@Override
	public void generate(EnemyDefinition tiv,GameData gameData, StageRunner lo)
	{
		LinkedList<Infection> slavers=new LinkedList<Infection>();
		this.logic=lo;
		dir=(int)RandomUtils.randomSign();
		stuffLoader=gameData;
		blank=stuffLoader.textureStore.getRegion("blank");
		
		militar=iniEnemy("TriMilitar");
		militar.externalRot=45;
		slavers.add(militar);
		
		laser=iniEnemy("TriLaser");
		laser.externalRot=165;
		slavers.add(laser);
		
		shield=iniEnemy("TriShield");
		shield.externalRot=285;
		shield.holeGen=true;
		slavers.add(shield);
		
		// Orbit radius: 110 units times the stage scale.
		distCenter=lo.scale*110;
		
		{
		//heart used for health Check
		EnemyDefinition hearer=stuffLoader.getEnemy("cannonCore");
		heart=Infection.enemyInstance(hearer);
		heart.initializeAttributes(hearer, logic,stuffLoader);
		heart.leader=true;
		heart.slave=false;
		heart.collideable=false;
		heart.boss=true;
		heart.cluster=this;
		// Three screen heights puts the heart outside the screen's height range.
		heart.y=logic.screenHeight*3;
		// Built after all three iniEnemy calls, so totalHP is complete. For example, maxHp values
		// of 100, 150 and 200 give the heart 450.
		heart.hp=heart.maxHp=totalHP;
		slavers.add(heart);
		}
		
		// The minions come first and the heart last. Every loop skips the heart by checking slave,
		// which is false only for it.
		this.slaves=slavers;
	}
	
	@Override
	public void leaderDied(StageRunner layer){
		layer.killRemaining(null); //kill all
		// The large cooldown keeps another boss from being scheduled after the kill.
		layer.bossCooldown=9999;
		
		layer.ended=true;
		stuffLoader.playSoundThrottled("en_boss4.mp3",1,1.4f, 50);
		stuffLoader.stopMusic();
		
		layer.world.stageController.bossController.playClap();
		dead=true;
	}
	
	int lastAttack=-1;
	
	@Override
	public void moveGroup(StageRunner lay,float dt){
		// The orbit is scaled by timeScale, but the t and toShow timers use raw dt.
		gRotation+=gRotSpeed*dt*lay.timeScale;
		toShow-=dt;
		
		t+=dt;
		
		// Example: a minion with lastHp 300 and hp 280 adds 20 to dam and is reset to 300. The
		// heart then loses 20. This runs even after dead is set.
		float dam=0;
		for(Infection a:slaves){
			if(!a.slave){
				continue;
			}
			ParentTriboss exmood=(ParentTriboss)a;
			dam+=(exmood.lastHp-exmood.hp);
			exmood.lastHp=exmood.hp=exmood.maxHp;
		}
		
		heart.hp-=dam;
	
		if(dead){
			return;
		}
		//skip intro dialog
		if(skipIntro){
			lay.world.stageController.bossController.state=-1;
			cRGB=1;
			skipIntro=false;
			state=ST_DECIDE;
			t=0;
			nextAction=RandomUtils.randomRange(2, 3.4f);
		}
		//intro fade in
		if(toShow<0){
			if(cRGB<1 && !dying){
				float loader=1*dt;
				cRGB+=loader;
				if(cRGB>1){
					cRGB=1;
					lay.world.stageController.bossController.state=1;
					stuffLoader.playSoundPitched("en_boss4.mp3",1,1.2f);
					state=ST_DECIDE;
					
					nextAction=RandomUtils.randomRange(2, 3.4f);
					t=0;
				}
			}
		}
		
		// After nextAction seconds of orbiting, the spin-up starts, and each minion is told
		// through changedState.
		if(state==ST_ROTATE){
			if(t>nextAction){
				state=ST_CONJURE;
				//notify the minions of the state change
				for(Infection i:slaves){
					if(!i.slave){
						continue;
					}
					ParentTriboss exmood=(ParentTriboss)i;
					exmood.changedState();
				}
			}
		}
		//accelerating
		if(state==ST_CONJURE){
			// At 20 degrees per second squared, going from 50 to the 120 cap takes 3.5 seconds.
			// This method never leaves ST_CONJURE or enters ST_UNROTATE on its own.
			gRotSpeed+=20*dt;
			if(gRotSpeed>120){
				gRotSpeed=120;
			}
		}
		//slowing down
		if(state==ST_UNROTATE){
			// t is held at -1 while slowing down.
			t=-1;
			// Example: from 120 it takes just over 4 seconds to fall below 40. The speed then
			// snaps back to the base of 50.
			gRotSpeed-=20*dt;
			if(gRotSpeed<40){
				gRotSpeed=50;
				state=ST_DECIDE;
			}
		}
		//which path to go
		if(state==ST_DECIDE){
			// The first choice is a coin flip. After that, FREE is always followed by ROTATE with
			// t reset, and any other last attack is followed by FREE. nextAction keeps the value
			// picked at the first decision.
			if(lastAttack==-1){
				if(RandomUtils.randomChance(0.5f)){
					state=ST_FREE;
				}else{
					state=ST_ROTATE;
				}
			}
			if(lastAttack==ST_FREE){
				state=ST_ROTATE;
				t=0;
			}else if(lastAttack!=-1){
				state=ST_FREE;
			}
			if(state==ST_FREE){
				for(Infection a:slaves){
					if(!a.slave){
						continue;
					}
					
					ParentTriboss exmood=(ParentTriboss)a;
					exmood.beginAction(lay, dir);
				}
				// Flipping dir makes the next free phase start in the opposite direction.
				dir*=-1;
			}
			
			lastAttack=state;
		}
		
		if(state==ST_FREE){
			int finished=0;
			
			for(Infection a:slaves){
				if(!a.slave){
					continue;
				}
				ParentTriboss exmood=(ParentTriboss)a;
				
				// Minions that finished their attack are steered back to their orbit slot. The
				// phase ends only when the count reaches 3, one for each minion.
				if(exmood.finishedAttack){
					a.tgtx=x+RandomUtils.cosDegrees(a.externalRot+gRotation)*(distCenter);
					a.tgty=y+RandomUtils.sinDegrees(a.externalRot+gRotation)*(distCenter);
					
					finished++;
				}
				
				a.move(lay, stuffLoader, dt);
				
			}
			
			if(finished==3){
				state=ST_DECIDE;
			}
		}
		
		
		if(state==ST_ROTATE || state==ST_CONJURE || state==ST_UNROTATE){
			
			if(t>nextAction && state==ST_ROTATE){
				state=ST_CONJURE;
			}
		
			for(Infection a:slaves){
				if(!a.slave){
					continue;
				}
				// In the orbit states every minion's target is its slot on the circle: the centre
				// plus distCenter along externalRot+gRotation.
				a.tgtx=x+RandomUtils.cosDegrees(a.externalRot+gRotation)*(distCenter);
				a.tgty=y+RandomUtils.sinDegrees(a.externalRot+gRotation)*(distCenter);
				a.move(lay, stuffLoader, dt);
			}
			
		}
		
		
		
		// Minions within two scaled units of the target on both axes snap onto it and report
		// inTarget. The others head toward it at their velocity, 1.8 times faster during the orbit
		// states.
		float tolerance=lay.scale*2;
		
		color.set(cRGB,cRGB,cRGB,alpha);
		
		
		
		for(Infection a:slaves){
			if(!a.slave){
				continue;
			}
			ParentTriboss exmood=(ParentTriboss)a;
			
			a.spine.skeleton.setColor(color);
			
			if(MathUtil.abs(a.x-a.tgtx)>tolerance || (MathUtil.abs(a.y-a.tgty)>tolerance)){
				float pap=RandomUtils.atan2Degrees(a.tgty-a.y, a.tgtx-a.x);
				
				float evaluo=1;
				if(state==ST_ROTATE || state==ST_CONJURE || state==ST_UNROTATE){
					evaluo=1.8f;
				}
				
				a.vx=a.velocity*RandomUtils.cosDegrees(pap)*evaluo;
				a.vy=a.velocity*RandomUtils.sinDegrees(pap)*evaluo;
		        // Velocity is per 60 Hz frame, so dt*60 scales it to elapsed time. Example:
		        // velocity 2 at scale 1 with dt 1/60 moves 2 units, or 3.6 units while orbiting.
		        a.x+=a.vx*lay.timeScale*a.slowed*lay.scale*dt*60;
				a.y+=a.vy*lay.timeScale*a.slowed*lay.scale*dt*60;
		        exmood.inTarget=false;
			}else{
				exmood.inTarget=true;
				a.x=a.tgtx;
				a.y=a.tgty;
			}
		}
		
		
	} 

	@Override
	public void postLogicInit(StageRunner lay){
		
		// The centre sits at 75% of the width and half the height. Minions start exactly on their
		// slots, so the first frame counts them as in target.
		x=lay.screenWidth*0.75f;
		y=lay.screenHeight*0.5f;
		
		lay.world.stageController.bossController.text=lay.world.game.bundle.get("tr_tri");
		for(Infection a:slaves){
			if(!a.slave){
				continue;
			}
			a.tgtx=a.x=x+RandomUtils.cosDegrees(a.externalRot+gRotation)*(distCenter);
			a.tgty=a.y=y+RandomUtils.sinDegrees(a.externalRot+gRotation)*(distCenter);
		}
		lay.bossMinCooldown=15;
		lay.bossMaxCooldown=23;
		
		// The intro plays only when the hub has not shown it yet, and it is then marked as shown.
		skipIntro=lay.world.hub.introShown;
		lay.world.hub.introShown=true;
		
		// The control panel tracks the heart, whose hp is the boss's combined health.
		lay.world.stageController.controller.controlPanel.infection=heart;
	}
	
}
