/*
 * One enemy spawn entry in a wave: position, name, count limits and ordering flags.
 */
package com.me.infection.dao;

public class SpawnDefinition {
	public float x, y;
	public String name;
	public int min = 0, max = 999, exact =0;
	public boolean last=false;
	public boolean first=false;
	public int order=-1;
	public int extraUnits=0;
}
