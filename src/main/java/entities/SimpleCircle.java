/*
 * Builds a ring of 16 "tampex" enemies, 22.5 degrees apart, around a center just beyond the right
 * edge, and marks one random member as leader with double hp. moveGroup spins the ring at -46
 * degrees per second and turns each member to face along the ring.
 */
package entities;

import app.core.RandomUtils;
import app.core.GameData;
import app.core.world.StageRunner;

import com.badlogic.gdx.math.MathUtils;
import com.me.infection.dao.EnemyDefinition;

import java.util.LinkedList;

public class SimpleCircle extends GlobCluster{
	
	public float angularVel;
	public float masterRotation;
	public float angularDist;
	
	@Override
	public void generate(EnemyDefinition ef, GameData m, StageRunner ml) {
		LinkedList<Infection> tampax = new LinkedList<Infection>();
		masterRotation = 0;
		angularVel = -46;
		angularDist = 53*ml.scale;
		
		// Putting the center 1.1 radii past the right edge keeps the whole ring off screen at
		// spawn.
		this.x = ml.screenWidth + angularDist*1.1f;
		
		EnemyDefinition ef1 = m.getEnemy("tampex");
		for (float i =0; i < 16;i+=1) {
			Infection tamp = Infection.enemyInstance(ef1);
			tamp.x = this.x + MathUtils.cosDeg(22.5f*i)*angularDist;
			tamp.y = this.y + MathUtils.sinDeg(22.5f*i)*angularDist;
			tamp.groupIndex = 22.5f*i;
			tamp.slave = true;
			tamp.initializeAttributes(ef1,ml,m);
			tampax.add(tamp);
		}
		
		Infection leader = tampax.get(RandomUtils.randomIntRange(0f, tampax.size()-1));
		leader.leader = true;
		leader.hp = leader.hp*2;
		leader.cluster = this;
		
		this.slaves = tampax;		
	}
	
	@Override
	public void moveGroup(StageRunner ml, float delta) {
		masterRotation += angularVel*delta*ml.timeScale;
		for (Infection g : slaves) {
			g.x = this.x +  MathUtils.cosDeg(masterRotation + g.groupIndex)*angularDist;
			g.y = this.y +  MathUtils.sinDeg(masterRotation + g.groupIndex)*angularDist;
			// Adding 90 degrees faces each member along the tangent of the ring instead of
			// outward.
			g.rotation = (masterRotation + g.groupIndex + 90);
		}
		
	}
	
}
