/*
 * One sprite-sheet frame with its bounds, trim and rotation flags and display duration; img stays
 * null until AsepriteDefinition.initialize fills it.
 */
package com.me.infection.dao;

public class AseFrame {
	public int duration=100;
	public AseFrameBounds spriteSourceSize;	
	public AseFrameBounds sourceSize;
	public boolean trimmed;
	public boolean rotated;
	public com.badlogic.gdx.graphics.g2d.TextureRegion img;
	public AseFrameBounds frame;
}
