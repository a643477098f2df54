/*
 * Builds a ring of 18 "ghosty" members around an "icecream" leader, starting at 1.2 screen widths.
 * moveGroup pulls each member back toward the cluster center when it strays, moves its local
 * offset and turns it to face outward. The leader is placed at the center plus originalX/Y. When
 * the leader dies, leaderDied frees surviving members into the STRAY_ORBIT pattern.
 */
package entities;

import app.core.world.StageRunner;
import game.pattern.MovePattern;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.GameData;

import com.badlogic.gdx.math.MathUtils;
import com.me.infection.dao.EnemyDefinition;

import java.util.LinkedList;

public class OrbitCluster extends GlobCluster {
	
	public float angularDist;
	public float masterRotation;
	public float angularVel;
	
	@Override
	public void generate(EnemyDefinition eDef, GameData gd, StageRunner sr) {
		float iX = (sr.screenWidth * 1.2f);
		
		LinkedList<Infection> list = new LinkedList<Infection>();
		x = iX;
		EnemyDefinition ghost = gd.getEnemy("ghosty");
		angularDist = 50 * sr.scale;
		// 18 members 20 degrees apart fill the circle. Each radius is shortened by up to 5 (world
		// position) or 10 (local offset) scaled units, which makes the ring uneven.
		float infectionIdToAngle = 20;
		for (float i = 0; i < 18; i+=1) {
			float angle = i * infectionIdToAngle;
			Infection inf = Infection.enemyInstance(ghost);
			inf.masterDist = 1;
			
			inf.x = x + MathUtils.cosDeg(angle) * (angularDist - RandomUtils.randomFloat(5) * sr.scale);
			inf.y = y + MathUtils.sinDeg(angle) * (angularDist - RandomUtils.randomFloat(5) * sr.scale);
			
			inf.localX = MathUtils.cosDeg(angle) * (angularDist - RandomUtils.randomFloat(10) * sr.scale);
			inf.localY = MathUtils.sinDeg(angle) * (angularDist - RandomUtils.randomFloat(10) * sr.scale);
			
			
			inf.groupIndex = angle;
			inf.slave = true;
			inf.initializeAttributes(ghost, sr, gd);
			list.add(inf);
		}
		
		EnemyDefinition ice = gd.getEnemy("icecream");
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
		for (Infection inf : slaves) {
			if (inf.hp > 0) {
				inf.slave = false;
				inf.movePattern = MovePattern.STRAY_ORBIT.code;
				// Speeds shrink 132-fold. A horizontal speed under 0.5 becomes -0.5, and the
				// result is clamped to -5..5. For example, vx 264 becomes 2, while -1000 becomes
				// about -7.6 and then -5.
				inf.vx /= 132;
				inf.vy /= 132;
				if (Math.abs(inf.vx) < 0.5f) {
					inf.vx = -0.5f;
				}
				if (inf.vx < -5) {
					inf.vx = -5;
				}
				if (inf.vx > 5) {
					inf.vx = 5;
				}
			}
		}
	}

	@Override
	public void moveGroup(StageRunner sr, float timeDelta) {
		masterRotation += angularVel * timeDelta * sr.timeScale;
		float scale = sr.timeScale;
		// Squared distances are compared, so the pull starts beyond angularDist divided by sqrt 2.
		// With angularDist 50 the threshold is 1250, about 35.4 units.
		float masterAngularDist = angularDist * angularDist;
		for (Infection inf : slaves) {
			
			if (inf.leader || !inf.slave) {
				if (inf.leader) {
					inf.x = x + inf.originalX;
					inf.y = y + inf.originalY;
				}
				continue;
			}
			
			// angle points from the member to the center, so the pull accelerates inward at 1750
			// scaled units per second squared. capVelocity limits speed to that same number.
			float angle = (float) MathUtil.atan2(y - inf.y , x - inf.x);
			float dist = RandomUtils.distanceSquared(inf.x, inf.y, x, y);
			float dstForce = sr.scale * 1750;
			
			if (dist > masterAngularDist / 2) {
				inf.vx = inf.vx + MathUtil.cos(angle) * dstForce * timeDelta;
				inf.vy = inf.vy + MathUtil.sin(angle) * dstForce * timeDelta;
				inf.capVelocity(dstForce);
			}

			// Only the local offset integrates velocity. The world position is rebuilt from center
			// plus offset, so moving the cluster carries its members.
			inf.localX += inf.vx * timeDelta * 0.5f * scale;
			inf.localY += inf.vy * timeDelta * 0.5f * scale;

			// The facing target is the reverse of the inward angle, which is outward. moveAngle
			// turns toward it at 190 degrees per second.
			inf.nextAngle = (float)  MathUtil.toDegrees(angle)-180f;
			
			inf.moveAngle += RandomUtils.turnDirection(inf.moveAngle, inf.nextAngle) * 190 * timeDelta;
			inf.rotation = inf.moveAngle;
			inf.x = x + inf.localX;
			inf.y = y + inf.localY;
		}
	}

}
