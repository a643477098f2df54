/*
 * Group of 35 invader enemies in 7 rows of 5 that enters from the right, sweeps up or down, steps
 * left at each edge and reverses. generate builds the slaves and a map from row index to that
 * row's members. moveGroup, called each frame, moves them itself, removes dead ones and lets the
 * front member of a random row fire. The fewer remain, the faster the group moves and the sooner
 * it fires.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.Oscillator;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.HashMap;
import java.util.LinkedList;

public class SpaceInvCluster extends GlobCluster{


	float totalEnemies;

	float vEnter = 110;
	float vDodge = 40;
	
	float vAdvance = 89;
	float pulseSpeed = 1.5f;
	
	public static final int 
	STATE_ENTERING = 0,
	S_DODGE = 1,
	S_ADVANCE = 2;
	int state = STATE_ENTERING;
	
	Oscillator stepPulser= new Oscillator();
	float dir,initialPulseSpeed;
	float t;
	
	HashMap<Integer, LinkedList<Infection>> lines = new HashMap<Integer, LinkedList<Infection>>();
	
	private void spawnInfection(float x, float y, StageRunner world, GameData game){
		
		EnemyDefinition initialdef = game.getEnemy("bshot");
		Infection initial = Infection.enemyInstance(initialdef);
		
		initial.movePattern =MovePattern.STRAIGTH.code;
		initial.x = x;
		initial.y = y;
		initial.initializeAttributes(initialdef, world, game);
		initial.vx *= 1.7f;
		world.insertInfectionByType(initial);
		
		game.playSound("en_spaci.mp3", 1);
	}

	float toShot = 7;

	@Override
	public void generate(EnemyDefinition def, GameData game, StageRunner world) {
		LinkedList<Infection> slaves = new LinkedList<Infection>();

		this.dir = RandomUtils.randomSign();
		pulseSpeed = 1.5f;
		initialPulseSpeed = 1.5f;
		stepPulser.max = 1f;
		
		EnemyDefinition defalt = game.getEnemy("invader_crab");
		EnemyDefinition defHallucinog = game.getEnemy("invader_squid");		
		EnemyDefinition defFungress = game.getEnemy("invader_octopus");
		
		Infection defInfection = Infection.enemyInstance(defalt);
		defInfection.initializeAttributes(defalt, world, game);
		
		float sX = world.screenWidth + 2 * defInfection.size;
		float dc = 2.4f * defInfection.size;
		float dl = 2 * defInfection.size;;
		
		// Centers the 7 rows: row i sits at sY + i*dl, so the middle row (i = 3) lands on half the
		// screen height.
		float sY= (world.screenHeight/2) - (6 * dl/2);
		
		float lenght = 5;
		totalEnemies = lenght * 7;
		
		for(int i=0;i<7;i++){
		for(int j=0;j<5;j++){
			EnemyDefinition currentDef = defalt;

			// Columns 0–1 are octopus, 2–3 crab and column 4 squid.
			if(j == 4) currentDef = defHallucinog;
			else		
			if (j<4 && j>=2) currentDef = defalt;
			else currentDef = defFungress;
			
			Infection enemy = Infection.enemyInstance(currentDef);
		
			enemy.initializeAttributes(currentDef, world, game);
			
			enemy.x = sX + j * dc;
			enemy.y = sY + i * dl; 
			// auxInt holds the row key in lines and is set to -1 once the slave has been taken out
			// of that row.
			enemy.auxInt = i;
			
			LinkedList<Infection> inf = lines.get(i);
			
			if(inf == null){
				inf = new LinkedList<Infection>();
				lines.put(i, inf);
			}
			inf.add(enemy);
			
			enemy.slave = true;
			enemy.collideable = false;
			enemy.rotation = 0;
			
			
			slaves.add(enemy);
		}
		 
		}

		this.slaves =  slaves;
		
	}
	
	@Override
	public void moveGroup(StageRunner world, float delta) {
		
		float hpP = slaves.size() /  totalEnemies;
		// moveMult goes from 1 with every slave alive to 3.5 with none; half alive gives 2.25.
		float moveMult = (3.5f - hpP * 2.5f);
		// the shot timer runs on unscaled time, movement speeds up as enemies die
		toShot-=delta;
		delta  *= moveMult;
		
		t += delta;
		
		 // The clamp only affects the shot delay below, since moveMult was already computed.
		 if(hpP < 0.04f) hpP = 0.04f;
		
		 float inv = 1 - hpP;
		 
		 if(inv > 0.33f) inv = 0.33f;
		
		pulseSpeed = (initialPulseSpeed);

		boolean shot = toShot <= 0;
		
		stepPulser.update(pulseSpeed*delta * 1.4f);
		
		
		
		// vEnter/70 is about 1.57 of scaled time; t is reset only when the formation reaches an
		// edge.
		if(state == STATE_ENTERING && t > (vEnter/70f)){
			state = S_DODGE;
			stepPulser.value = 0;
		}
	
		if(state == S_ADVANCE&& t > (0.3f)){
			state = S_DODGE;
			stepPulser.value = 0;
		}
		
		boolean appLimits = false;
		
		for(Infection slave: slaves){
			if(slave.hp <= 0 && slave.auxInt >=  0){
				
				lines.get(slave.auxInt).remove(slave);
				
				slave.auxInt = -1;
			}
			
			if(slave.auxFloat == 1 && slave.spine.isAnimationFinished("shoot")){
			slave.auxFloat = 0;
				slave.spine.mixAnimation("idle", true, 0.1f);
			}
			
			if(this.state == STATE_ENTERING){
				slave.vx = -vEnter;
				slave.vy = 0;
				if(slave.x < world.screenWidth)
					slave.collideable = true;
			}
			
			if(this.state == S_ADVANCE){
				slave.vx = -vAdvance;
				if(slave.x < world.screenWidth)
					slave.collideable = true;
				slave.vy = 0;
			}
			if(this.state == S_DODGE){
				slave.vy = vDodge * dir * pulseSpeed;
				slave.vx = 0;
				
				// Any one slave crossing 90% or 10% of the screen height in the current direction
				// flips dir and starts a 0.3 second advance after the loop.
				if( dir > 0 && slave.vy > 0 && slave.y  > world.screenHeight * 0.9f){
						appLimits = true;
				}
				if( dir < 0 && slave.vy < 0 && slave.y  < world.screenHeight * 0.1f){
					appLimits = true;
			}
				
			}
			
			
			// Only horizontal movement includes velocityScale.
			slave.x += slave.vx * world.timeScale * slave.slowed * world.scale * delta * world.velocityScale;
			slave.y += slave.vy * world.timeScale * slave.slowed * world.scale* delta;
			
		}
		

		if(shot){
		// lines keeps all 7 keys even when a row empties. An empty row means no shot this frame,
		// and toShot stays expired, so another row is tried on the next frame.
		int line = RandomUtils.randomIntRange(0, lines.size()-1);
		LinkedList<Infection> l = lines.get(line);
		
		if(l.size()>0){
			
		// The delay is 3.3–4.3 seconds at full strength and about 2.05–3.05 once hpP reaches its
		// 0.04 floor.
		toShot = RandomUtils.randomRange(2 + hpP * 1.3f, 3 + hpP * 1.3f);
		
		Infection infect = l.get(0);
		
		infect.auxFloat =1;
		infect.spine.setAnimation("shoot", false);
		spawnInfection(infect.x, infect.y, world, world.world.game);
		}
		
			
		}
		
		
		// Runs backwards so that removing by index does not skip the next slave.
		for(int i=slaves.size() -1;i>=0;i--){
			Infection slave = slaves.get(i);
			
			if(slave.hp <=0) slaves.remove(i);
		}
		
		
		if(appLimits){
			dir = -1 * dir;
			
			state = S_ADVANCE;
			t = 0;
		}
	}

	@Override
	public void leaderDied(StageRunner world) {
		
	}
	

}
