/*
 * Builds a cluster: a crystal_core leader placed just past the right edge at 30 to 70 percent of
 * screen height, and two crystal_shield members orbiting it. moveGroup moves the leader by its
 * velocity and puts each shield on a circle around it. When the leader dies, each shield gets a
 * short random delay before it dies.
 */
package com.me.infection.logic.enemies;

import app.core.world.StageRunner;
import app.core.RandomUtils;
import app.core.GameData;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class DoubleShield extends GlobCluster {
	Infection main;
	public float limitSeparate = 3.7f;

	@Override
	public void generate(EnemyDefinition def, GameData gd, StageRunner world) {
		LinkedList<Infection> members = new LinkedList<Infection>();
		
		//core principal
		EnemyDefinition base = gd.getEnemy( "crystal_core");
		main = Infection.enemyInstance(base);
		main.initializeAttributes(base, world, gd);
		main.leader=true;
		main.slave=true;
		main.cluster=this;
		main.x = world.screenWidth + main.size*3;
		main.y = world.screenHeight*RandomUtils.randomRange(0.3f, 0.7f);
		members.add(main);
		
		for (int cont=0; cont < 2; cont++){
			base = gd.getEnemy( "crystal_shield");
		Infection en = Infection.enemyInstance(base);
		en.initializeAttributes(base, world, gd);
		//master dist = radius
		en.masterDist = 19*world.scale;
		en.deltaMax = 89*world.scale;
		en.shotType=true;
		en.cluster=this;
		
		// The angles 0 and 120, plus the 120 offset added in moveGroup, start the shields at 120
		// and 240 degrees, swinging in opposite directions.
		if (cont == 1){
			en.moveAngle = 120;
			en.rotDir = -1;
		}
		else{
			en.moveAngle=0;
			en.rotDir = 1;
		}
		en.slave=true;
		members.add(en);
		}
		
		slaves=members;
	}
	
	
	@Override
	public void leaderDied(StageRunner world) {
		for (Infection i: slaves){
			if (i.leader) continue;
			i.toDie = RandomUtils.randomRange(0.24f, 0.67f); //time to die
		}
	}
	
	
	@Override
public void moveGroup(StageRunner world, float delta) {
	//main move
	main.x += main.vx*world.timeScale*main.slowed*world.scale *delta*60;
	main.y += main.vy*world.timeScale*main.slowed*world.scale *delta*60;
	
	
	//slave rotation and pos upd
	for (Infection s: slaves){
		if (s.leader==false){
			// moveAngle swings back and forth between 0 and 120, reversing at either end.
			if (s.rotDir>0 && s.moveAngle>120) s.rotDir=-1;
			if (s.rotDir<0 && s.moveAngle < 0) s.rotDir=1;
			
			s.t+=delta;
			// Once limitSeparate has passed, the radius grows by 33*scale per second from 19*scale
			// to 89*scale, about 2.1 s, while the angle moves 70 degrees per second.
			if (s.t > limitSeparate){
			s.masterDist+=world.scale*33*delta;
			if (s.masterDist> s.deltaMax) s.masterDist = s.deltaMax;
			s.moveAngle+=70*delta*s.rotDir;
			}
			s.x = main.x + s.masterDist * RandomUtils.cosDegrees(s.moveAngle + 120);
			s.y = main.y + s.masterDist * RandomUtils.sinDegrees(s.moveAngle + 120);
		}
		
			
	}
	
}

}
