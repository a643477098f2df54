/*
 * Picks a random heading, in degrees, for an infection from where it sits relative to bounds given
 * as fractions of the screen size, and tests whether it is moving past such bounds. Every limit is
 * multiplied by screen width or height on each call, so the same fractions work at any resolution.
 * The short determineNextAngle overload fills in 0.8, 0.8 and 0.3 for the right, top and bottom
 * limits.
 */
package com.me.infection.logic.enemies;

import app.core.RandomUtils;
import app.core.world.StageRunner;

import entities.Infection;

public class BoundableInfection extends Infection {
    float toNexDetermine = 0;

    public float determineNextAngle(StageRunner logic, float limit) {
        return determineNextAngle(logic, limit, 0.8f, 0.8f, 0.3f);
    }

    public boolean passLimitX(StageRunner logic, float limitX, float rightLimit) {
        // True only when x is past a bound and vx still points outward; with width 1000 and
        // rightLimit 0.9, x 950 with vx > 0 passes, but with vx < 0 it does not, so an infection
        // already turning back is left alone.
        return (x) > logic.world.screenWidth * rightLimit && vx > 0 || (x) < logic.world.screenWidth * limitX && vx < 0;
    }

    public boolean passLimitY(StageRunner logic, float limitMaxY, float limitMinY) {
        return (y) > logic.world.screenHeight * limitMaxY && vy > 0 || (y) < logic.world.screenHeight * limitMinY && vy < 0;

    }

    /**
     * Splits on x into three bands: left of limitX gives -45 to 45, right of limitMaxX gives about
     * 170 to 190, and the middle band picks from y.
     */
    public float determineNextAngle(StageRunner logic, float limitX, float limitMaxX, float limitMaxY, float limitMinY) {

        float toReturn = 0;
        float topBorder = 180;
        float bottomBorder = 180;
        float x = this.x;
        float screenWidth = logic.world.screenWidth;
        if (x < screenWidth * limitX) {
            toReturn = RandomUtils.randomRange(-45, 45);
        } else if ((x) > screenWidth * limitMaxX) {
            topBorder = 170;
            bottomBorder = 190;
            // Near the top or bottom the right-band range narrows: low y gives 170 to 181, high y
            // gives 181 to 190, both give exactly 181.
            boolean low = (y) < logic.world.screenHeight * limitMinY;
            if (low) {
                bottomBorder = 181;
            }
            if ((y) > logic.world.screenHeight * limitMaxY) {
                topBorder = 181;
            }
            toReturn = RandomUtils.randomRange(topBorder, bottomBorder);
        } else {

            if ((y) > logic.world.screenHeight * limitMaxY) {
                // The first branch already excluded x below limitX, so this test fails only when x
                // equals that bound, and the range is 200 to 260.
                toReturn = RandomUtils.randomRange(200, (x) > screenWidth * limitX ? 260 : 340);//limite x

            } else if ((y) < logic.world.screenHeight * limitMinY) {
                //y<%limit
                toReturn = RandomUtils.randomRange(x > screenWidth * limitMaxX ? 100 : 20, 160);
            } else {
                //y entre %limit
                toReturn = RandomUtils.randomRange(0, 360);


            }
        }
        return toReturn;
    }
}
