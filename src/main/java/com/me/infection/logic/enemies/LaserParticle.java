/*
 * Particle with extra orbit fields: a centre, an angle and a radius.
 */
package com.me.infection.logic.enemies;

import app.core.ui.fx.Particle;

public class LaserParticle extends Particle {

    float circleX, circleY;
    float innerRot, innerDist;
	

}
