/*
 * Projectile that first travels at angle 270 for tDeploy seconds, or until it is below 15% of the
 * screen height. It then turns toward 180 degrees and flies along its current moveAngle. On death
 * it leaves a fireball particle, and it plays a sound only when it dies within the screen height
 * and playSound is set.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import app.core.ui.fx.Particle;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class UfoShot extends Infection {
	int state=0;
	private static final int ST_DEPLOY=0;
	private static final int GOING=1;
	
	float tDeploy=.1f;
	
	public boolean playSound=true;
	
	@Override
	public void died(StageRunner layer){
		
		
		if(y>0 && y<layer.screenHeight && playSound){
			layer.world.game.playSound("en_ufoshexp.mp3", .8f);
		}
		
		Particle bum=layer.world.game.obtainEntity();
		bum.texture=layer.world.game.textureStore.getRegion("fireball");
		bum.origX=bum.x=x;
		bum.origY=bum.y=y;
		 
		bum.type=4;
		
		// origW is four times size, and the particle starts at 20% of that. Example: size 10 gives
		// origW 40 and a starting 8 by 8 sprite.
		bum.height=size*4;
		bum.width=bum.origW=size*4;
		bum.width=bum.height=.2f*bum.origW;
		bum.totalTime=.28f;
		bum.toDisappear=bum.totalTime+.1f;
		
		layer.world.stageController.particles.add(bum);
	} 
	
	@Override
	public void initializeAttributes(EnemyDefinition tiv,StageRunner logic,GameData gameData){
		super.initializeAttributes(tiv, logic,gameData);
		// explode is cleared after the superclass has set up its attributes.
		explode=false;
	} 
	
	@Override
	public void move(StageRunner layer, GameData gameData, float dt){
		
		if(state==ST_DEPLOY){
			tDeploy-=dt;
			this.rotation=90;

			float angle=270;
			vx = (velocity )*RandomUtils.cosDegrees(angle);
			vy = (velocity )*RandomUtils.sinDegrees(angle);
			// On switching, moveAngle starts at 270 and the target is 180.
			if(tDeploy<=0 || y<layer.screenHeight*0.15f){
				 nextAngle=180;
				 moveAngle=270;
				 state=GOING;
			}
		}else{
			t-=dt;
			float magicNumber=560;
			
			// Within 5 degrees it snaps to the target. Otherwise it turns at 560 degrees per
			// second, so the 90-degree turn from 270 takes about 0.16 seconds.
			if(MathUtil.abs(moveAngle-nextAngle)<5){
				moveAngle=nextAngle;
			}else{
				float dir=RandomUtils.turnDirection(moveAngle,nextAngle);
				moveAngle+=dir*magicNumber*dt;
			}
			this.rotation=moveAngle-180;
			
			// velocityScale applies only to the horizontal component.
			vx = (velocity * RandomUtils.cosDegrees(moveAngle)*layer.velocityScale);
			vy = (velocity * RandomUtils.sinDegrees(moveAngle));
			
			// Both angles are wrapped back into the 0 to 360 range after each step.
			if(moveAngle>360){
				moveAngle-=360;
			}
			if(moveAngle<0){
				moveAngle+=360;
			}
			if(nextAngle>360){
				nextAngle-=360;
			}
			if(nextAngle<0){
				nextAngle+=360;
			}
		}
	}
 
	
	
}
