/*
 * Names an enemy and a group size for an additional wave.
 */
package com.me.infection.dao;

public class ExtraWave {
	public String enemy;
	public int size;
}
