/*
 * Ties a Globule to its texture and its grid row and column.
 */
package app.core.world;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import entities.Globule;

public class GlobuleActor extends FadeTimer {

	public TextureRegion texture;
	public Globule globule;
	public int row, col;
}
