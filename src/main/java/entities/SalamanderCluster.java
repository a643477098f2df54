/*
 * Sends a snake-like column of "fly" enemies along one shared, randomly generated path. generate
 * must run first: it picks a top or bottom entry point, then moves a throwaway leader through ten
 * legs of a fixed-step simulation and records each leg's target angle and duration in steps.
 * moveGroup then releases one slave at the entry point every 0.25 s, up to 55. Each slave walks
 * the same step list through its own auxInt index and countdown t, so every one traces the same
 * curve, and when the list runs out it turns toward the left edge.
 */
package entities;

import app.core.RandomUtils;
import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;
import com.me.infection.logic.enemies.BoundableInfection;

import java.util.LinkedList;

public class SalamanderCluster extends GlobCluster{
	
	/**
	 * Ordered legs: inicial first, then ten simulated ones, so 11 entries, which slaves index by
	 * auxInt.
	 */
	private LinkedList<SStep> steps = new LinkedList<SStep>();
	SStep inicial;
	boolean top = true;
	
	float endy;
	float startx;
	float starty;
	 
	float toGenT = 0;
	float finalAngle = -999;
	int ctEnemies;
	Infection first;
	
	@Override
	public void generate(EnemyDefinition ed, GameData m, StageRunner ml) {
		slaves = new LinkedList<Infection>();
		
		inicial = new SStep();
		
		// A coin flip decides whether the column enters from above or below the screen.
		top = RandomUtils.randomChance(0.5f);
		
		// With vx from sin and vy from cos, 270 degrees points along -y and 90 along +y, so both
		// start ranges begin near vertical, heading into the screen. The first leg lasts 1.2 to 1.9 s.
		inicial.t = RandomUtils.randomRange(1.2f, 1.9f);
		if (top == true) {
			inicial.angle = RandomUtils.randomRange(250f, 290f);
			// The entry point is 40 scaled units past the top edge, so slaves appear off screen.
			starty = ml.screenHeight+40*ml.scale;	
		}else {
			inicial.angle = RandomUtils.randomRange(70f, 110f);
			starty = -40*ml.scale;	
		}
		// x starts between 50% and 60% of the screen width, the same for every slave.
		startx = ml.screenWidth*RandomUtils.randomRange(0.5f, 0.6f);
				
		steps.add(inicial);
		
		// Simulate a leader along the path to precompute the steps the spawned slaves follow
		EnemyDefinition ledef = ml.world.game.getEnemy("fly");
		// This leader is never inserted into the stage; it only moves inside the loop below so
		// determineNextAngle sees realistic positions.
		BoundableInfection salamander = (BoundableInfection)(Infection.enemyInstance(ledef));
		salamander.x = startx;
		salamander.y = starty;
		salamander.initializeAttributes(ledef,ml,ml.world.game);
		salamander.rotation = inicial.angle;
		salamander.nextAngle = inicial.angle;
		
		SStep ia = inicial;
		// Each pass flies the current leg, then picks the next leg from where the leader ended up.
		for (int n = 0; n < 10; n++) {
			
			float toT = ia.t;
			salamander.nextAngle = ia.angle;
			float t=0;
			// Fixed 0.1 s ticks turning at 90 degrees per second, so a 1.2 s leg is about 12
			// ticks.
			float step = 0.1f;
			while (t < toT) {
				float dir = RandomUtils.turnDirectionWithDeadzone(salamander.rotation, salamander.nextAngle, 1.5f);
				salamander.rotation += dir*90*step;
				// One wrap is enough here because a tick turns at most 9 degrees.
				if (salamander.rotation > 360) salamander.rotation-=360;
				if (salamander.rotation < 0) salamander.rotation+=360;
				float mod = 60*salamander.velocity;
				salamander.vx = RandomUtils.cosDegrees(salamander.rotation)*mod;
				salamander.vy = RandomUtils.sinDegrees(salamander.rotation)*mod;
				
				salamander.x += salamander.vx*ml.scale*step;
				salamander.y += salamander.vy*ml.scale*step;
												
				t+=step;
			}

			ia = new SStep();
			ia.angle = salamander.determineNextAngle(ml, 0.3f, 0.8f, 0.85f, 0.15f);				
			ia.t = RandomUtils.randomRange(0.5f, 1.4f);
			steps.add(ia);
		}
		
		endy = ml.screenHeight*RandomUtils.randomRange(0.35f,0.65f);
	}
	
	@Override
	public void moveGroup(StageRunner ml, float delta) {
		
		// Spawning uses scaled time: with toGenT reset to 0.25, 55 slaves take roughly 14 s at
		// timeScale 1.
		toGenT -= ml.timeScale*delta;
		if (toGenT < 0 && ctEnemies < 55) {
			EnemyDefinition ledef = ml.world.game.getEnemy("fly");
			Infection salamander = (Infection.enemyInstance(ledef));
			salamander.x = startx;
			salamander.y = starty;
			salamander.nextAngle = inicial.angle;
			salamander.rotation = inicial.angle;
			salamander.slave = true;
			salamander.initializeAttributes(ledef,ml,ml.world.game);
			salamander.auxInt = 0;
			salamander.t = inicial.t;
			slaves.add(salamander);
			ml.insertInfectionByType(salamander);
			toGenT = 0.25f;
			if (first == null) first = salamander;
			
			ctEnemies+=1;
		}
		
		// On the frame a slave's leg ends it neither turns nor moves; it only loads the next leg.
		for (Infection salamander : slaves) {

			// Slowed slaves use up their leg time more slowly, so they still cover the same
			// distance per leg and stay on the path.
			salamander.t -= ml.timeScale*delta*salamander.slowed;
			salamander.masterDist+=delta;
			
			if (salamander.t <= 0) {
				
				salamander.auxInt+=1;
				if (salamander.auxInt >= steps.size()) {
					// Path exhausted: head towards the left edge at a random height
					salamander.nextAngle = RandomUtils.atan2Degrees(RandomUtils.randomRange(0.35f, 0.65f)*ml.screenHeight-salamander.y  , 0-salamander.x);
					// A 9999 s countdown keeps the slave on this final heading for good.
					salamander.t = 9999;
				} else {
					SStep ia = steps.get(salamander.auxInt);
					salamander.nextAngle = ia.angle;
					salamander.t = ia.t;
				}

			} else {
				// The deadzone of 4.5 degrees is wider than the 1.5 used in generate, so live
				// slaves stop correcting sooner than the simulated leader.
				float dir = RandomUtils.turnDirectionWithDeadzone(salamander.rotation, salamander.nextAngle, 4.5f);
				salamander.rotation += dir*90*delta*ml.timeScale;
				if (salamander.rotation > 360) salamander.rotation-=360;
				if (salamander.rotation < 0) salamander.rotation+=360;
				float mod = 60*salamander.velocity;
				salamander.vx = RandomUtils.cosDegrees(salamander.rotation)*mod;
				salamander.vy = RandomUtils.sinDegrees(salamander.rotation)*mod;
				
				salamander.x += salamander.vx*ml.timeScale*salamander.slowed*ml.scale*delta;
				salamander.y += salamander.vy*ml.timeScale*salamander.slowed*ml.scale*delta;
								
			}

		}
		
	}
	
	@Override
	public void leaderDied(StageRunner ml) {
		
	}
	
	/**
	 * One leg of the path: the target heading in degrees and how many seconds to steer toward it.
	 */
	private class SStep {
		public float angle;
		public float t;
	}
}
