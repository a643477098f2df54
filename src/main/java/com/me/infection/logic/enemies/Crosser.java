package com.me.infection.logic.enemies;

import app.core.world.StageRunner;
import app.core.RandomUtils;
import app.core.GameData;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

/**
 * Moves across, then at limitX eases into vertical travel and later slows it back to zero.
 */
public class Crosser extends Infection {
	
	float timer; //detects if it's stuck reaching a certain clampin
	int state=0;
	float bornYtop; //where this infection is born;
	float bornYBot; 
	int bornSide=0; //side where this infection will appear
	float limitX;
	float speedIncrease; //how fast vy approaches its target
	

	@Override
	public void initializeAttributes(EnemyDefinition base, StageRunner world,
			GameData gd) {
		super.initializeAttributes(base, world, gd);
		speedIncrease = RandomUtils.randomRange(2.3f, 2.65f);
		
	}
	
	@Override
	public void initializeMoveType(int pA, int pB, int pC, int pD, int pE) {
		// pE parity picks the side. pD%15 takes up to 14% off 0.8, so turning starts between 66%
		// and 80% of width (pD 20 gives 0.75).
		bornSide=pE%2;
		//what percent of screen height is his base position
		bornYtop = RandomUtils.randomRange(0.5f, 0.71f);
		// The bottom band is 0.38 below the top one, 0.12 to 0.33 of height.
		bornYBot= bornYtop - 0.38f;
		limitX=(pD%15)/100f;
		//percent of screen width where he starts turning
		limitX = 0.8f - limitX;
		//speed variation
		origVy*= RandomUtils.randomRange(0.79f, 1.00f);
	}
	
	@Override
	public void postInitialize(StageRunner world) {
		//set Y according to his born side
		if (bornSide==1)
			y=bornYBot*world.world.screenHeight+ RandomUtils.randomFloat(size*3);
		else
			y=bornYtop*world.world.screenHeight+ RandomUtils.randomFloat(size*3);

		limitX*=world.world.screenWidth;
	}

	@Override
	public void move(StageRunner world, GameData gd, float delta) {
		timer+=delta;
		
		// Side 0 heads toward -origVy and side 1 toward +origVy. Reaching it starts state 1, which
		// damps vy after 0.01 s.
		if (x < limitX && state == 0)
			if (bornSide==0){
				vy = RandomUtils.approach(vy, delta*speedIncrease, -origVy);
				if (vy == -origVy)
					{state=1; timer=0;}
			}
			else{
				vy = RandomUtils.approach(vy, delta*speedIncrease, origVy);
				if (vy == origVy)
					{state=1; timer=0;}
			}
			
		// Keeps y between 8% and 80% of screen height.
		if (y > 0.8f*world.world.screenHeight)
			{y=0.8f*world.world.screenHeight; timer=10;}
		if (y < 0.08f*world.world.screenHeight)
			{y=0.08f*world.world.screenHeight; timer=10;}
		
		if (state==1 && timer > 0.01f){
			vy=RandomUtils.approach(vy, delta*2.0f, 0);
		}

		}
		
		
	}
