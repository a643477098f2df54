/*
 * Lays out 32 "flea" enemies in a spiral right of the screen: each one sits 26.25 degrees further
 * around, about 2.3 turns in total, and 2.6 scaled units further out. moveGroup rotates the spiral
 * as a whole at 40 degrees per second, keeping each member's own radius.
 */
package entities;

import app.core.RandomUtils;
import app.core.GameData;
import app.core.world.StageRunner;

import com.badlogic.gdx.math.MathUtils;
import com.me.infection.dao.EnemyDefinition;

import java.util.LinkedList;

public class SpiralCircle extends GlobCluster{
	
	public float angularVel;
	public float masterRotation;
	
	@Override
	public void generate(EnemyDefinition ef, GameData m, StageRunner ml) {
		LinkedList<Infection> tampax = new LinkedList<Infection>();
		masterRotation = 0;
		angularVel = -40;
		float dist = ml.scale*10;
		// The outermost radius is 10 + 31 × 2.6 = 90.6 scaled units, so a center 160 units past
		// the edge starts the spiral fully off screen.
		this.x = ml.screenWidth + dist*16;
		this.y = ml.screenHeight*RandomUtils.randomRange(0.35f, 0.7f);
		
		EnemyDefinition ef1 = m.getEnemy("flea");
		for (float i =0; i < 32;i+=1) {
			Infection tamp = Infection.enemyInstance(ef1);
			tamp.masterDist = dist;
			// Sine drives x and cosine drives y, so angle 0 points along +y.
			tamp.x = this.x + MathUtils.sinDeg(26.25f*i)*tamp.masterDist;
			tamp.y = this.y + MathUtils.cosDeg(26.25f*i)*tamp.masterDist;
			tamp.groupIndex = 26.25f*i;
			tamp.slave = true;
			tamp.initializeAttributes(ef1,ml,m);
			tampax.add(tamp);
			dist+=2.6f*ml.scale;
		}	
		
		this.slaves = tampax;		
	}
	
	@Override
	public void moveGroup(StageRunner ml, float delta) {
		// Negating -40 makes masterRotation grow by 40 degrees per second.
		masterRotation += -angularVel*delta*ml.timeScale;
		for (Infection g : slaves) {
			g.x = this.x + MathUtils.sinDeg(masterRotation + g.groupIndex)*g.masterDist;
			g.y = this.y +  MathUtils.cosDeg(masterRotation + g.groupIndex)*g.masterDist;
			g.rotation = -(masterRotation + g.groupIndex) + 90;
		}
		
	}
	
}
