/*
 * Names an animation as a list of frame indices played at a speed multiplier; isLastFrame returns
 * the frame count.
 */
package com.me.infection.dao;

public class AnimDefinition {
	public String name;	
	public int[] frames;
	public float speed=1;
	public int isLastFrame() {
		return frames.length;
	}
}
