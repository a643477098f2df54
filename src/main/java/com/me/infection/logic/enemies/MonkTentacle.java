package com.me.infection.logic.enemies;

import app.skeleton.runtime.SkeletonBone;

import com.badlogic.gdx.math.A;

public class MonkTentacle extends A {
	/**Offset of the tentacle's rest point from the body*/
	public float dx, dy;
	/**
	 * Centre of the rest circle, recomputed from the body position each frame.
	 */
	public float ox, oy;
	public float tgtx, tgty;
	public float rot, rotSpeed, tdy;
	public float t;
	
	SkeletonBone bone;
}
