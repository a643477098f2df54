/*
 * Per-level data for an upgrade: its level number, the stat values read by the upgrade screen, and
 * the list of prices for that level.
 */
package com.me.infection.dao;

import java.util.LinkedList;

public class LevelPrice {
	public int level=1;

	public int d;
	public float duration;
	public float shots;
	public float damage;
	public float size;
	public float cd;
	
	public LinkedList<PriceDefinition> price;
	
	public float area;
	public float tgtArea;
	public float pct;
	public int minutes;
	
}
