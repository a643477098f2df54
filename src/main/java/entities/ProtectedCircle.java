/*
 * Builds two rings of "protcell" members around a "prot_leader": 14 on the inner radius and 25 on
 * a radius 1.38 times larger. All members are shot type and kept out of objectives. moveGroup
 * places each non-leader from innerRotation plus its groupIndex. leaderDied gives every living
 * member a random death delay.
 */
package entities;

import app.core.world.StageRunner;
import app.core.RandomUtils;
import app.core.GameData;

import com.badlogic.gdx.math.MathUtils;
import com.me.infection.dao.EnemyDefinition;

import java.util.LinkedList;

public class ProtectedCircle extends GlobCluster {

	public float angularDist;
	public float angularVel;
	public float innerRotation;
	public float outerRotation;
	
	@Override
	public void generate(EnemyDefinition eDef, GameData gd, StageRunner sr) {
		
		innerRotation = 0;
		angularVel = -30;
		angularDist = 42 * sr.scale;
		LinkedList<Infection> list = new LinkedList<Infection>();
		float innerIds = 14;
		// Float division keeps the spacing even: about 25.7 degrees on the inner ring and 14.4 on
		// the outer.
		float innerIdToAngle = 360 / innerIds;
		float totalIds = 25;
		float totalIdToAngle = 360 / totalIds;
		EnemyDefinition ghost = gd.getEnemy("protcell");
		for (float i = 0; i < innerIds; i++) {
			Infection inf = Infection.enemyInstance(ghost);
			inf.masterDist = angularDist;
			inf.x =  x + MathUtils.cosDeg(i * innerIdToAngle) * inf.masterDist;
			inf.y = y + MathUtils.sinDeg(i * innerIdToAngle) * inf.masterDist;
			
			inf.groupIndex = i * innerIdToAngle;
			inf.slave = true;
			inf.cluster = this;
			inf.shotType = true;
			inf.forceNoObjective = true;
			inf.initializeAttributes(ghost, sr, gd);
			list.add(inf);
		}
		for (float i = 0 ; i < totalIds; i++) {
			Infection inf = Infection.enemyInstance(ghost);
			// The outer ring sits at 42 * 1.38, about 58 scaled units.
			inf.masterDist = angularDist * 1.38f;
			inf.x =  x + MathUtils.cosDeg(i * totalIdToAngle) * inf.masterDist;
			inf.y = y + MathUtils.sinDeg(i * totalIdToAngle) * inf.masterDist;
			
			inf.groupIndex = i * totalIdToAngle;
			inf.slave = true;
			inf.shotType = true;
			inf.forceNoObjective = true;
			inf.cluster = this;
			inf.initializeAttributes(ghost, sr, gd);
			list.add(inf);
		}
		
		EnemyDefinition ice = gd.getEnemy("prot_leader");
		Infection iceInf = Infection.enemyInstance(ice);
		iceInf.x = x;
		iceInf.y = y;
		iceInf.slave = true;
		iceInf.leader = true;
		iceInf.cluster = this;
		iceInf.initializeAttributes(ice, sr, gd);
		list.add(iceInf);
		
		slaves = list;
		
	}

	@Override
	public void leaderDied(StageRunner sr) {
		for (Infection i : slaves) {
			if (i.hp > 0) {
				// Each member with hp above zero gets its own 0.5 to 1.75 delay, so the rings
				// break up at staggered times.
				i.toDie = RandomUtils.randomRange(0.5f, 1.75f);
			}
		}
	}

	@Override
	public void moveGroup(StageRunner sr, float timeDelta) {
		// All members turn with innerRotation at -30 degrees per second times timeScale. After 2
		// seconds at timeScale 1, each member is 60 degrees back from its groupIndex.
		innerRotation += angularVel * timeDelta * sr.timeScale;
		outerRotation -= angularVel * timeDelta * sr.timeScale;
		for (Infection inf : slaves) {
			// The leader is skipped and keeps its own position.
			if (!inf.leader) {
				inf.x = x + MathUtils.cosDeg(innerRotation + inf.groupIndex) * inf.masterDist;
				inf.y = y + MathUtils.sinDeg(innerRotation + inf.groupIndex) * inf.masterDist;
			}
		}
	}

}
