/*
 * A falling bubble that sways sideways on a cosine around originalX and counts toExplode down each
 * move, setting hp to -1 when it reaches zero. Once hp is at or below zero, animate drifts it by
 * vy and a random sideways speed ranVx. Touching a white cell in specialAttack zeroes the hp of
 * both.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

public class Bubble extends Infection {

    public float toExplode;
    StageRunner logic;
    float ranVx;

    public float tVel = RandomUtils.randomRange(0.9f, 1.1f);

    @Override
    public void animate(float delta) {
        super.animate(delta);
        if (hp <= 0) {
            // Uses the logic stored by move, so move must have run before a dead bubble animates;
            // at 60 fps the step per frame is vy times 3.5 times scale.
            this.y += delta * 60 * vy * 3.5f * logic.scale;
            this.x += ranVx * delta * 60;
        }

    }

    @Override
    public void initializeMoveType(int k, int amount, int width, int line, int vividApsolute) {
    }

    @Override
    public void initializeAttributes(EnemyDefinition def, StageRunner logic, GameData ui) {
        super.initializeAttributes(def, logic, ui);
        // ranVx is velocity scaled by RandomUtils.randomSymmetric(1), so each bubble's drift
        // direction after death is chosen once here.
        ranVx = velocity * RandomUtils.randomSymmetric(1);
    }

    @Override
    public void postInitialize(StageRunner logic) {


    }


    @Override
    public void move(StageRunner logic, GameData ui, float delta) {
        this.logic = logic;
        t += tVel * delta;
        // Sway amplitude is 0.6 times size; tVel of 0.9 to 1.1 keeps bubbles from swaying in step.
        this.x = originalX + MathUtil.cos(t) * size * 0.6f;
        toExplode -= delta;

        if (toExplode <= 0)
            hp = -1;
    }

    @Override
    public void specialAttack(float delta, StageRunner world, WhiteCell whiteCell) {
        hp = 0;
        whiteCell.hp = 0;
    }

}
