/*
 * A MinionBoss companion that only holds shot bookkeeping; its move keeps it turned to 180
 * degrees, while MinionBoss sets its position.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class MinionMinion extends Infection {
    public int shots;
    public float toShot;

    /**
     * -1 means no shot is pending; MinionBoss counts it down only while it is not negative.
     */
    public float toSpawnShot = -1;

    @Override
    public void initializeAttributes(EnemyDefinition i, StageRunner s, GameData m) {
        super.initializeAttributes(i, s, m);
    }

    @Override
    public void postInitialize(StageRunner s) {}

    @Override
    public void initializeMoveType(int rand, int m, int xx, int xy, int st) {}

    @Override
    public void move(StageRunner sr, GameData m, float delta) {
        rotation = (180);
    }
}
