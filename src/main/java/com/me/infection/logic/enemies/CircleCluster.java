/*
 * A cluster with one "vermSpronk" slave that holds a local offset from the cluster centre.
 * moveGroup moves that offset toward the point at masterRotation on a circle of radius angularDist
 * and adds 180 degrees to masterRotation every 2 seconds, so the slave crosses to the opposite
 * side. The slave's world position is the centre plus its offset on every call.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.badlogic.gdx.math.MathUtils;
import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class CircleCluster extends GlobCluster {

    public float angularVel;
    float targetX;
    float targetY;
    int step = 0;
    public float angularDist;

    public float masterRotation;

    @Override
    public void generate(EnemyDefinition def, GameData ui, StageRunner logic) {
        LinkedList<Infection> slaves = new LinkedList<Infection>();


        this.x = logic.screenWidth * 0.7f;
        this.vx = 0;
        masterRotation = RandomUtils.randomRange(25, 60);
        EnemyDefinition microDef = ui.getEnemy("vermSpronk");

        angularDist = 60 * logic.scale;
        // Clusters stack by how many already exist: with none, y is 0.42 of screen height; with
        // one, 0.63.
        this.y = (logic.world.screenHeight * 0.21f) + (logic.clusters.size() + 1) * logic.world.screenHeight * 0.21f;
        Infection dummyInfection = Infection.enemyInstance(microDef);
        dummyInfection.t = RandomUtils.randomFloat(1.4f);
        dummyInfection.masterDist = 1;
        dummyInfection.x = this.x + MathUtils.sinDeg(masterRotation) * (angularDist - RandomUtils.randomFloat(50) * logic.scale);
        dummyInfection.y = this.y + MathUtils.cosDeg(masterRotation) * (angularDist - RandomUtils.randomFloat(50) * logic.scale);
        dummyInfection.localX = MathUtils.sinDeg(masterRotation) * (angularDist - RandomUtils.randomFloat(50) * logic.scale);
        dummyInfection.localY = MathUtils.cosDeg(masterRotation) * (angularDist - RandomUtils.randomFloat(50) * logic.scale);

        // groupIndex keeps the starting rotation.
        dummyInfection.groupIndex = masterRotation;
        dummyInfection.slave = true;
        dummyInfection.initializeAttributes(microDef, logic, ui);


        slaves.add(dummyInfection);

        angularVel = 20;
        this.slaves = slaves;
    }

    @Override
    public void moveGroup(StageRunner logic, float delta) {

        {
            targetX = RandomUtils.cosDegrees(this.masterRotation) * this.angularDist;
            targetY = RandomUtils.sinDegrees(this.masterRotation) * this.angularDist;
            float v = 110 * logic.scale;
            for (Infection i : slaves) {
                i.t += delta;
                if (step == 0) {
                    // The threshold is squared, 100 at scale 1; beyond it, squared distances below
                    // 200 ramp speed from 0 to full, so 150 gives factor 0.5 and speed 55, and
                    // inside it the offset snaps onto the target.
                    double d = RandomUtils.atan2(targetY - i.localY, targetX - i.localX);
                    float dist = 10 * logic.scale;
                    dist *= dist;
                    float angleDist = RandomUtils.distanceSquared(i.localX, i.localY, targetX, targetY);
                    if (angleDist > dist) {
                        float factorDistance = angleDist < dist * 2 ? (angleDist - dist) / dist : 1;
                        i.vx = MathUtil.cos(d) * v * factorDistance;
                        i.vy = MathUtil.sin(d) * v * factorDistance;
                        i.localX += i.vx * delta;
                        i.localY += i.vy * delta;
                    } else {
                        i.localX = targetX;
                        i.localY = targetY;
                    }
                    // After 2 seconds on the slave's clock the target flips to the opposite point
                    // and the clock resets.
                    if (i.t > 2) {
                        step = 0;
                        masterRotation += 180;
                        i.t = 0;
                    }
                }
                if (step == 1) {
                    // vx and vy move toward origVx and origVy by 300 times delta times scale per
                    // call.
                    i.vx = RandomUtils.approach(i.vx, 300 * delta * logic.scale, i.origVx);
                    System.out.println("GVX" + i.vx);
                    i.vy = RandomUtils.approach(i.vy, 300 * delta * logic.scale, i.origVy);
                    if (i.t > 1) {
                        // The angle points from the slave toward the cluster centre, in degrees.
                        masterRotation = MathUtil.toDegrees(RandomUtils.atan2(y - i.y, x - i.x));
                        step = 0;
                    }
                }

                // Rebuilding world position from the centre lets any movement of the cluster carry
                // the slave.
                i.x = x + i.localX;
                i.y = y + i.localY;


            }


            // generate starts x at exactly 0.7 of screen width with vx 0; any centre left of that
            // line has vx zeroed.
            if (x < logic.world.screenWidth * 0.7f)
                this.vx = 0;
        }
    }
}
