/*
 * State of one particle, moved and drawn by ParticleEmitter: the inherited Rectangle holds
 * position and size, and the fields hold velocities, timers, flip scale, spin, sway and a colour
 * index.
 */
package app.roulette;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Particle extends Rectangle {

	public float swing;
	public float originX;
	public float alpha = 1;
	public float fadeTime = -1;
	public float velocityX;
	public float velocityY;
	public float scaleY = 1;
	public float flipSpeed;
	public float flipDir = -1;
	public float angle = 0f;
	public float angleSpeed = 0f;
	public float bounce;
	public float gravity;
	public float fallTime;
	public float direction = 0;
	public float delay;
	public float timeLeft;
	TextureRegion texture;
	public int frameIndex;
	int state = 0;
	public float fallDelay;
	public float maxHeight;

}
