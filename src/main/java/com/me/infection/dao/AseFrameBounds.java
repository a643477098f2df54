/*
 * A rectangle given by its x and y position, width and height.
 */
package com.me.infection.dao;

public class AseFrameBounds {
	public float x,y,w,h;
}
