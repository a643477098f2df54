/*
 * Steers toward the left edge at a height that is re-rolled every 2–5 s within 30–70% of screen
 * height. It turns gradually at rotSp (130–210 degrees per second) instead of snapping, moves at
 * velocity along that heading, and draws its sprite 180 degrees off the heading.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class MusicBackfire extends Infection {

    float rotSp = RandomUtils.randomRange(130f, 210);

    @Override
    public void initializeAttributes(EnemyDefinition i, StageRunner s, GameData m) {
        super.initializeAttributes(i, s, m);
        tgty = (RandomUtils.randomRange(.3f, .7f) * s.screenHeight);
        t = RandomUtils.randomRange(2.f, 5);
    }

    @Override
    public void postInitialize(StageRunner s) {

    }

    @Override
    public void initializeMoveType(int rand, int m, int xx, int xy, int st) {

    }

    @Override
    public void move(StageRunner sr, GameData m, float delta) {
        t -= delta;
        if (t <= 0) {
            t = RandomUtils.randomRange(2.f, 5);
            tgty = (RandomUtils.randomRange(.3f, .7f) * sr.screenHeight);
        }
        // Aims at the point (0, tgty), since the x difference is -x.
        nextAngle = (RandomUtils.atan2Degrees(tgty - y, -x));
        capAngles();
        // Turns at most rotSp * delta per frame in the direction turnDirection gives; for example,
        // rotSp 180 at delta 1/60 turns 3 degrees.
        moveAngle = moveAngle + RandomUtils.turnDirection(moveAngle, nextAngle) * rotSp * delta;
        vx = RandomUtils.cosDegrees(moveAngle) * velocity;
        vy = RandomUtils.sinDegrees(moveAngle) * velocity;
        rotation = (moveAngle - 180);
    }

}
