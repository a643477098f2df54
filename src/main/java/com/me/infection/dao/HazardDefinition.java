/*
 * A hazard's type and rectangle, with a size that defaults to 60.
 */
package com.me.infection.dao;

public class HazardDefinition {
	public int type;
	public float x,y,w,h;
	public float size = 60;
	public static final int TYPE_LIGHT = 10;
	
}
