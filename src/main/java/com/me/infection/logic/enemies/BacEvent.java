/*
 * Plain holder for two float times and a fired-once flag.
 */
package com.me.infection.logic.enemies;

public class BacEvent
{
	public float pointt;
	public float t;
	public boolean triggered = false;
}
