/*
 * Spawns Bubble enemies over time instead of holding slaves of its own. generate caches the
 * "bubble" definition, then moveGroup counts toNextBubble down and, when it drops below zero,
 * builds, sizes and places a new bubble just outside y = 0 and registers it with the stage.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class BubbleCluster extends GlobCluster {
    EnemyDefinition ed;
    float toNextBubble;

    @Override
    public void generate(EnemyDefinition def, GameData ui, StageRunner world) {
        LinkedList<Infection> slaves = new LinkedList<Infection>();

        ed = ui.getEnemy("bubble");

        this.slaves = slaves;
    }

    @Override
    public void moveGroup(StageRunner world, float delta) {

        toNextBubble -= delta;
        // toNextBubble starts at 0, so the first moveGroup call spawns at once.
        if (toNextBubble < 0) {

            // The cast needs the "bubble" definition to produce a Bubble instance.
            Bubble b = (Bubble) Infection.enemyInstance(ed);

            b.initializeAttributes(ed, world, world.world.game);

            world.addInfection(b);


            b.shotType = true;

            b.toExplode = RandomUtils.randomRange(6, 13);

            float size = RandomUtils.randomRange(0.75f, 1.2f);
            b.size *= size;
            // Speed scales with the random size; with ed.vy 20 and size 1.1, vy is 2.2.
            b.vy = ed.vy * size / 10;
            b.vx = 0;
            b.t = RandomUtils.randomFloat(4);

            b.x = RandomUtils.randomRange(0.2f, 0.96f) * world.screenWidth;
            // originalX is the centre Bubble.move sways around, so it must match the spawn x.
            b.originalX = b.x;
            b.y = -b.size * 2;
            b.spine.setScale(b.size);

            // Next bubble comes 0.3 to 2.3 seconds later.
            toNextBubble = RandomUtils.randomRange(0.3f, 2.3f);


        }

    }

    @Override
    public void leaderDied(StageRunner logic) {
    }
}
