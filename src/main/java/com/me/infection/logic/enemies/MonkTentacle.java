package com.me.infection.logic.enemies;

import com.esotericsoftware.spine.Bone;

import com.badlogic.gdx.math.Rectangle;

public class MonkTentacle extends Rectangle {
	/**Offset of the tentacle's rest point from the body*/
	public float dx, dy;
	/**
	 * Centre of the rest circle, recomputed from the body position each frame.
	 */
	public float ox, oy;
	public float tgtx, tgty;
	public float rot, rotSpeed, tdy;
	public float t;
	
	Bone bone;
}
