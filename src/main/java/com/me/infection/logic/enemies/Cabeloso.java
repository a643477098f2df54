/*
 * An enemy that spawns at a height staggered by its spawn index and then steers its vertical speed
 * toward a target height near mid-screen. initializeMoveType stores bornY as a screen fraction,
 * postInitialize turns it into pixels and picks targetY, and move adjusts vy after the first 0.15
 * seconds.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Cabeloso extends Infection {

    float limitX;
    float bornY;
    float bornIdx = 0;

    @Override
    public void initializeAttributes(EnemyDefinition def, StageRunner logic, GameData ui) {
        super.initializeAttributes(def, logic, ui);
    }

    /**
     * Use this method for move one infection
     */
    @Override
    public void move(StageRunner logic, GameData ui, float delta) {
        t += delta;
        // t starts at 0, so vy is left untouched for the first 0.15 seconds.
        if (t > 0.15f) {
            // vy changes by one unit per second toward targetY, capped at plus or minus origVy.
            if (this.y < targetY) {
                this.vy += delta;
                if (this.vy > this.origVy) {
                    this.vy = this.origVy;
                }
            }
            if (this.y > targetY) {
                this.vy -= delta;
                if (this.vy < -this.origVy) {
                    this.vy = -this.origVy;
                }
            }
        }
    }

    /**
     * Spreads the vertical spawn position by the spawn index.
     */
    @Override
    public void initializeMoveType(int r, int max, int currentLevel, int level, int idx) {
        bornIdx = idx;
        float x = (0.8f / max);
        // With max 4 and idx 2, the step is 0.2, so bornY falls between 0.5 and 0.66 of screen
        // height.
        bornY = RandomUtils.randomRange(x, x * 1.4f) * idx + 0.1f;

    }

    @Override
    public void postInitialize(StageRunner logic) {
        this.y = bornY * logic.world.screenHeight;
        // limitX is stored as a fraction and becomes pixels here.
        limitX *= logic.world.screenWidth;
        targetY = RandomUtils.randomRange(0.48f, 0.52f) * logic.world.screenHeight;

    }

    float t;
    float targetY;
    int state = 0;

}
