/*
 * A school of 70 fish slaves that enters just past the right edge with heading 180. moveGroup
 * retargets the group heading every 1.8 to 2.9 seconds within a band picked from the group's
 * height and turns toward it at 45 degrees per second. Each fish re-aims at a random anchor near
 * the group centre on its own timer, turns at 199 degrees per second and has its position
 * integrated here. generate must run first, since it sets slaves, velocity and the starting
 * angles.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class CardumeCluster extends GlobCluster {

    float nextAngle;
    float moveAngle;
    float velocity;
    float t;
    float radiusX;
    float radiusY;

    @Override
    public void generate(EnemyDefinition def, GameData ui, StageRunner logic) {
        LinkedList<Infection> slaves = new LinkedList<Infection>();
        // First group retarget comes 2.7 to 4 seconds after spawn.
        t = RandomUtils.randomRange(2.7f, 4);
        EnemyDefinition defF = ui.getEnemy("fish");

        Infection g = Infection.enemyInstance(defF);
        g.initializeAttributes(defF, logic, ui);
        this.radiusY = 30 * logic.scale;
        this.radiusX = 45 * logic.scale;


        // Angles use cosDegrees for vx and sinDegrees for vy. Heading 180 gives vx -0.55 and vy 0. The group
        // starts just past the right edge.
        nextAngle = moveAngle = 180;
        this.x = (logic.screenWidth + radiusX);
        this.y = (logic.screenHeight * RandomUtils.randomRange(0.35f, 0.75f));
        {
            velocity = 0.55f;
            vx = RandomUtils.cosDegrees(moveAngle) * velocity;
            vy = RandomUtils.sinDegrees(moveAngle) * velocity;
        }


        for (int c = 0; c < 70; c++) {


            Infection dummyInfection = Infection.enemyInstance(defF);
            dummyInfection.initializeAttributes(defF, logic, ui);
            // Later fish grow larger: index 0 adds nothing, index 69 adds 1.38.
            dummyInfection.size += (c / 50f);
            dummyInfection.spine.setScale(dummyInfection.size);

            float baseR = RandomUtils.randomFloat(360);

            // Offsets are shifted by radiusX/2 along x; at scale 1, radiusX is 45, so xM lies
            // between -22.5 and 67.5.
            float xM = radiusX / 2 + RandomUtils.randomFloat(radiusX) * RandomUtils.cosDegrees(baseR);
            float yD = RandomUtils.randomFloat(radiusY) * RandomUtils.sinDegrees(baseR);
            dummyInfection.x = this.x + xM;
            dummyInfection.y = this.y + yD;
            dummyInfection.localX = xM;
            dummyInfection.localY = yD;
            // auxFloat is each fish's countdown to its next anchor; the random start staggers
            // their turns.
            dummyInfection.auxFloat = RandomUtils.randomFloat(6.8f);
            // Each fish is 0 to 0.11 faster than the group speed of 0.55.
            dummyInfection.velocity = RandomUtils.randomRange(velocity, velocity + 0.11f);
            dummyInfection.slave = true;
            dummyInfection.cluster = this;
            dummyInfection.moveAngle = 180;
            dummyInfection.nextAngle = 180;
            dummyInfection.vx = RandomUtils.cosDegrees(dummyInfection.moveAngle) * dummyInfection.velocity;
            dummyInfection.vy = RandomUtils.sinDegrees(dummyInfection.moveAngle) * dummyInfection.velocity;

            dummyInfection.auxInt = c;
            slaves.add(dummyInfection);
        }


        this.slaves = slaves;
    }

    @Override
    public void moveGroup(StageRunner logic, float delta) {


        //vivid grupal
        t -= delta;
        if (t <= 0) {

            float topBorder = 178;
            float bottomBorder = 220;
            // The band depends on height: below 32% of screen height it is 140 to 178, above 65%
            // it is 182 to 220, otherwise 140 to 220.
            float border = y < logic.screenHeight * 0.32f ? topBorder : bottomBorder;
            float border2 = y > logic.screenHeight * 0.65f ? 182 : 140;
            t = RandomUtils.randomRange(1.8f, 2.9f);
            nextAngle = RandomUtils.randomRange(border2, border);
        }


        // The 2-degree dead band stops the heading from flickering around nextAngle.
        if (MathUtil.abs(nextAngle - moveAngle) > 2) {

            moveAngle += RandomUtils.turnDirection(moveAngle, nextAngle) * 45 * delta;
            vx = RandomUtils.cosDegrees(moveAngle) * velocity;
            vy = RandomUtils.sinDegrees(moveAngle) * velocity;
        }

        for (Infection i : slaves) {
            i.auxFloat -= delta;
            // masterDist is a speed multiplier; any value above 1 decays by one per second and is
            // held at 1.
            i.masterDist -= delta;
            if (i.masterDist < 1)
                i.masterDist = 1;
            if (i.auxFloat < 0) {
                i.auxFloat = RandomUtils.randomRange(0.1f, 3);
                float aux = RandomUtils.randomFloat(360);
                // Anchors lie 5 to 16 scaled units from the group centre in a random direction,
                // and each fish re-aims at a new one every 0.1 to 3 seconds.
                float dist = logic.scale * RandomUtils.randomRange(5, 16);
                float anchorX = this.x + RandomUtils.cosDegrees(aux) * dist;
                float anchorY = this.y + RandomUtils.sinDegrees(aux) * dist;
                i.nextAngle = RandomUtils.atan2Degrees(anchorY - i.y, anchorX - i.x);
            }
            float modif = i.masterDist;
            if (MathUtil.abs(i.nextAngle - i.moveAngle) > 2) {
                i.moveAngle += RandomUtils.turnDirection(i.moveAngle, i.nextAngle) * 199 * delta;
                i.vx = RandomUtils.cosDegrees(i.moveAngle) * i.velocity;
                i.vy = RandomUtils.sinDegrees(i.moveAngle) * i.velocity;
            }
            // delta times 60 makes the step one frame's worth at 60 fps; timeScale, slowed and
            // masterDist scale it further.
            i.x += i.vx * logic.timeScale * i.slowed * logic.scale * delta * 60 * modif;
            i.y += i.vy * logic.timeScale * i.slowed * logic.scale * delta * 60 * modif;
            // A heading of 180 gives rotation 0.
            i.rotation = i.moveAngle - 180;
        }
    }

    @Override
    public void leaderDied(StageRunner logic) {

    }

}
