/*
 * Enemy that travels vertically on origVy times a random sign, then stops and fires a spread of
 * three "octoshot" enemies. move is a two-state machine driven by the countdown t. In MOVE, when
 * the timer runs out or the enemy passes 70% or 30% of screen height, it stops. If it is past 90%
 * of screen width it turns around and keeps moving; otherwise it enters SHOT and plays "shoot".
 * Once the animation is past 39% the three shots spawn. When the animation finishes, direction
 * flips and movement resumes with t=1.4.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;
import app.core.ui.fx.Particle;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

import java.util.LinkedList;

/**
 * Enemy that moves up and down and fires three shots at once
 */

public class TriShot extends Infection {
	private static final int MOVE = 0;
	private static final int SHOT = 1;
	
	private boolean shot = false;
	private LinkedList<Infection> bornQueue;
	
	/**
	 * Either +1 or -1; it multiplies origVy and is flipped each time a shot cycle or turnaround
	 * ends.
	 */
	float dir;
	
	// Use this for initialization
	public TriShot() {
		super();
		bornQueue = new LinkedList<Infection>();
		dir = RandomUtils.randomSign();
	}

	
	/**
	 * Example for rotatin 180: the cosine goes to x and gives -1, and the sine gives 0. The child
	 * spawns at px-size*0.67 with velocity (-velocity, 0).
	 */
	private Infection spawnInfection(float px, float py, StageRunner layer,GameData stuffLoader,float rotatin)
	{		
		EnemyDefinition tiv = stuffLoader.getEnemy("octoshot");
		Infection enemy = Infection.enemyInstance(tiv);
		enemy.movePattern = MovePattern.STRAY_ORBIT.code;
		
		// Sin goes to x and cos to y, so 180 degrees gives (-1,0) and 90 gives (0,1).
		float servx=RandomUtils.cosDegrees(rotatin);
		float servy=RandomUtils.sinDegrees(rotatin);
		enemy.x = px+servx*size*.67f;
		enemy.y = py+servy*size*.67f;
		
		
		enemy.vx = (velocity )*servx;
		enemy.vy = (velocity )*servy;
		
		enemy.initializeAttributes(tiv, layer,stuffLoader);
		
		// Two shot particles are rotated rotatin-180, opposite to the direction the child travels.
		for(int i=0;i<2;i++){
			Particle particle = enemy.createShotParticle(layer,
					0,.57f,.48f, rotatin-180);
			layer.world.stageController.particles.add(particle);
		}
		
		layer.insertInfectionByType(enemy);
		return enemy;
	}

	
	@Override
	public void initializeAttributes(EnemyDefinition tiv,StageRunner logic,GameData gameData){
		super.initializeAttributes(tiv, logic,gameData);
		
		// Uses the random sign from the constructor, so instances of this enemy start moving in
		// either vertical direction.
		vy=origVy*dir;
	}
	
	int state=0;
	@Override
	public void move(StageRunner layer, GameData gameData, float dt){
		// t is reduced by raw dt, without timeScale or slowed.
		t-=dt;
		
		if(state==MOVE){
			if(t<0 || (vy>0 && y>layer.screenHeight*0.7f) || (vy<0&&y<layer.screenHeight*0.3f))
			{
				vx=0;
				vy=0;
				// Near the right edge it skips shooting, reverses, and gets another 1.4 seconds of
				// movement.
				if(x>layer.screenWidth*0.9f){
					dir*=-1;
					
					vy=origVy*dir;
					vx=origVx;
					
					t=1.4f;
					state=0;
				}else{
					state=1;
					shot=false;
					spine.playAnimation("shoot",false);
					
				}
			}
		}
		if(state==SHOT){
			if(spine.isAnimationFinished("shoot")){
				dir*=-1;
				
				vy=origVy*dir;
				vx=origVx;
				
				t=1.4f;
				spine.play("idle");
				state=0;
			}else if(spine.getProgress()>.39f && !shot){
				shot=true;
				gameData.playSound("en_lmshoot.mp3",1);
				spawnInfection(x, y, layer,layer.world.game,180);
				spawnInfection(x, y, layer,layer.world.game,220);
				spawnInfection(x, y, layer,layer.world.game,140);
				
			}
		}
		
	} 
	
	@Override
	public void initializeMoveType(int p,int x,int y, int width, int height){
	}

	@Override
	public void postInitialize(StageRunner layer) {
	}
}
