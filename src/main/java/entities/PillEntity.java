/*
 * Holds the state of a pickup pill as a Rectangle with velocity, spin, texture and light values.
 * Several of these values are randomised for each instance.
 */
package entities;

import app.core.RandomUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class PillEntity extends Rectangle {

	/**
	 * Values for type.
	 */
	public static final int PILL=0, VITAMIN=1;
	
	public float vx, vy;
	public float angVelocity;
	public int type=PILL;
	public float origiH;
	/**
	 * Each pill gets its own random light delay, animation phase and light angle, plus a 20%
	 * chance of a light.
	 */
	public float toLight = RandomUtils.randomRange(5, 8);
	public float renderDx;
	public float renderDy=0;
	public float maxVx=40;
	public float toPick=0;
	public float lightScale=0;
	public float animPct = RandomUtils.randomRange(0.1f, 0.9f);
	public float rotation = 0;
	public boolean counted = false;
	public TextureRegion texture;
	public boolean light = RandomUtils.randomChance(0.2f);
	public float lightRot = RandomUtils.randomFloat(360f);
	public boolean midasPill = false;
	public boolean wind = true, gone = false;
	
}
