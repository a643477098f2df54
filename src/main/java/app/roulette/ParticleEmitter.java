/*
 * Simulates and draws coloured circle particles kept in two lists. spawnBurst and addSpark fill
 * sparks, which renderFront draws, and spawnConfetti fills confetti, which renderBack draws. init
 * must run first, because initParticle reads the texture store through game and picks a colour
 * index from frames. In updateParticle, each particle waits out its delay and rises until timeLeft
 * runs out (state 0). It then sways around originX while falling (state 1), and flips and spins
 * the whole time. update drops particles that fall below the screen or whose fadeTime runs out.
 */
package app.roulette;

import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.DialogBase;
import app.core.ui.BaseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;

public class ParticleEmitter {
	/** Burst and spark particles */
	private LinkedList<Particle> sparks = new LinkedList<Particle>();
	/** Confetti particles */
	private LinkedList<Particle> confetti = new LinkedList<Particle>();

	public int frame = 0;

	/**
	 * Incremented once per triggerBurst call.
	 */
	public int cycles = 0;

	/** List of colors to use*/
	private LinkedList<Color> frames = new LinkedList<Color>();

	/** Horizontal center the particles start from */
	float baseY;

	/** Range of the horizontal speed when a particle starts falling */
	float spread = 0;
	
	/* 
	 * Reference to parent.
	 */
	BaseScreen game;
	
	
	/** Sets up the particle colors and the screen the particle image is taken from. */
	public void init( BaseScreen game,  float baseY) {
		
		// init appends the three colours on every call; frameIndex values index into this list.
		frames.add(Color.RED);
		frames.add(DialogBase.purpleColor);
		frames.add(DialogBase.pinkColor);

		
		this.game = game;
		
		this.baseY = baseY;

	}

	public void spawnConfetti() {
		float gh = Gdx.graphics.getHeight();
		float w = gh;
		// baseY is used as a horizontal position here; w equals the screen height, so every size
		// and speed scales with height.
		float x1 = baseY - 0.04f * gh;
		float range = 0.01f * w;
		spread = gh * 0.2f;

		// With a screen height of 1000 the launch speed is 1100 plus a random part up to 50,
		// shared by all 100 pieces of one call.
		float startVelocity = 1.1f * gh + RandomUtils.randomFloat(0.05f * gh);
		for (int n = 0; n < 100; n++) {
			Particle p = new Particle();
			p.x = x1 + RandomUtils.randomFloat(range);
			// Angles of 45 to 135 degrees keep velocityY positive, so every confetti piece starts
			// upward; at 45 degrees and speed 1100 both components are about 778.
			float a = RandomUtils.randomRange(45, 135);
			p.direction = 1;
			p.swing = RandomUtils.randomRange(0.9f, 1.9f);
			// About half the particles get direction -1, which mirrors their later sway.
			if (RandomUtils.randomFloat(10) < 5) {
				p.direction = -1;
			}
			p.velocityX = RandomUtils.cosDegrees(a) * startVelocity;
			p.velocityY = RandomUtils.sinDegrees(a) * startVelocity;
			p.y = gh * 0.76f + RandomUtils.randomFloat(range);
			initParticle(p, 100);
			confetti.add(p);
		}
	}

	public void triggerBurst() {
		spawnBurst();
		cycles++;
	}

	public void addSpark(float x, float y) {
		float gh = Gdx.graphics.getHeight();

		float w = gh;
		float range = 0.01f * w;
		float startVelocity = 1.1f * gh + RandomUtils.randomFloat(0.05f * gh);
		{
			Particle p = new Particle();
			float a = RandomUtils.randomRange(0, 180);
			p.direction = 1;
			p.swing = RandomUtils.randomRange(0.9f, 1.9f);
			if (RandomUtils.randomFloat(10) < 5) {
				p.direction = -1;
			}
			// velocityY stays 0 here; while the spark rises, updateParticle takes its upward speed
			// from maxHeight.
			p.velocityX = RandomUtils.cosDegrees(a) * startVelocity * 0.7f;
			p.y = y + RandomUtils.randomFloat(range);
			p.x = x + RandomUtils.randomFloat(range);
			initParticle(p, 150);
			// delay and timeLeft overwrite the values initParticle chose. fadeTime makes the spark
			// fade and be removed after 0.9 to 1.7 s.
			p.delay = RandomUtils.randomFloat(0.2f);
			p.timeLeft = RandomUtils.randomFloat(0.25f);
			p.maxHeight = RandomUtils.randomRange(gh * 0.35f, gh * 0.65f);
			p.fadeTime = RandomUtils.randomRange(0.9f, 1.7f);
			// Scales the height by 60 to 80% and copies it to width, so the spark stays square.
			p.width = p.height *= RandomUtils.randomRange(0.6f, 0.8f);
			sparks.add(p);
		}

	}

	private void spawnBurst() {
		float gh = Gdx.graphics.getHeight();
		float w = gh;
		float x1 = baseY - 0.64f * gh;
		float x2 = baseY + 0.61f * gh;
		float range = 0.01f * w;
		spread = gh * 0.2f;

		float startVelocity = 1.1f * gh + RandomUtils.randomFloat(0.05f * gh);
		for (int n = 0; n < 150; n++) {
			Particle p = new Particle();
			float a;
			// The first 75 start at the left point and are aimed up and left (120 to 160 degrees).
			// The other 75 start at the right point and are aimed up and right (10 to 50 degrees).
			if (n < 75) {
				p.x = x1 + RandomUtils.randomFloat(range);
				a = RandomUtils.randomRange(120, 160);
			} else {
				p.x = x2 + RandomUtils.randomFloat(range);
				a = RandomUtils.randomRange(10, 50);
			}
			p.direction = 1;
			p.swing = RandomUtils.randomRange(0.9f, 1.9f);
			if (RandomUtils.randomFloat(10) < 5) {
				p.direction = -1;
			}

			p.velocityX = RandomUtils.cosDegrees(a) * startVelocity;
			p.velocityY = RandomUtils.sinDegrees(a) * startVelocity;
			p.y = gh * 0.7f + RandomUtils.randomFloat(range);
			initParticle(p, 150);
			sparks.add(p);
		}
	}

	private void initParticle(Particle p, float factor) {
		float gh = Gdx.graphics.getHeight();
		float w = gh;
		p.width = p.height = RandomUtils.randomRange(w * 0.025f, w * 0.035f);
		p.bounce = 0.18f * w + RandomUtils.randomFloat(0.12f * w);
		// The rise time grows with factor: 0.05 s plus a random part of up to 0.375 s for factor
		// 100, or up to 0.4375 s for factor 150.
		p.timeLeft = RandomUtils.randomFloat((factor / 800) + 0.25f) + .05f;
		p.delay = RandomUtils.randomFloat(0.22f);

		p.fallDelay = RandomUtils.randomFloat(0.1f);	
		
		p.gravity = RandomUtils.randomRange(0.9f, 2.5f);
		p.texture = game.game.textureStore.getRegion("circle");
		p.flipSpeed = RandomUtils.randomRange(0, 20f);
		p.angle = RandomUtils.randomFloat(180);
		p.angleSpeed = RandomUtils.randomFloat(180);
		p.frameIndex = RandomUtils.randomIntRange(0, frames.size()-1);
	}

	/** Render the burst and spark particles */
	public void renderFront(Batch batch) {

		// Particles still in their delay are skipped. scaleY multiplies the drawn height, so as it
		// moves between -1 and 1 the circle appears to flip; it also rotates about its centre by
		// angle, and alpha carries the fade.
		for (int n = 0; n < sparks.size(); n++) {
			Particle p = sparks.get(n);
			if (p.delay > 0)
				continue;

			Color frame = frames.get(p.frameIndex);
			batch.setColor(frame.r, frame.g, frame.b, p.alpha);
			batch.draw(p.texture, p.x, p.y, p.width / 2f, p.height / 2f, p.width, p.height * p.scaleY, 1, 1, p.angle);

		}
		batch.setColor(Color.WHITE);
	}

	/** Render the confetti particles */
	public void renderBack(Batch batch) {

		for (int n = 0; n < confetti.size(); n++) {
			Particle p = confetti.get(n);
			if (p.delay > 0)
				continue;
			// Confetti uses the plain colour, so its alpha value is not applied.
			batch.setColor(frames.get(p.frameIndex));
			batch.draw(p.texture, p.x, p.y, p.width / 2f, p.height / 2f, p.width, p.height * p.scaleY, 1, 1, p.angle);

		}
		batch.setColor(Color.WHITE);
	}

	/** Update the particles and remove the finished ones */
	public void update(float delta) {

		// Both lists are walked from the end, so removing index n does not shift the entries still
		// to be visited.
		for (int n = sparks.size() - 1; n >= 0; n--) {
			boolean remove = updateParticle(delta, sparks.get(n));
			if (remove)
				sparks.remove(n);
		}

		for (int n = confetti.size() - 1; n >= 0; n--) {
			boolean remove = updateParticle(delta, confetti.get(n));
			if (remove)
				confetti.remove(n);

		}
	}

	/**
	 * Returns true when the particle should be removed. Nothing moves until delay drops to 0 or
	 * below.
	 */
	private boolean updateParticle(float delta, Particle p) {
		p.delay -= delta;
		if (p.delay > 0)
			return false;

		p.timeLeft -= delta;
		// With flipSpeed 10 and delta 0.05, scaleY moves 0.5 per frame; reaching -1 or 1 clamps it
		// and reverses flipDir.
		p.scaleY += p.flipSpeed * delta * p.flipDir;
		if (p.scaleY < -1) {
			p.scaleY = -1;
			p.flipDir = 1;
		}
		if (p.scaleY > 1) {
			p.scaleY = 1;
			p.flipDir = -1;
		}

		p.angle += p.angleSpeed * delta;

		// Bounce up
		if (p.state == 0) {
			// For particles with a maxHeight, velocityY ramps down linearly in the last 0.2 s of the
			// rise: maxHeight 500 at timeLeft 0.1 gives 250. Others keep their launch velocity.
			if (p.maxHeight > 0 && p.timeLeft < 0.2f) {
				p.velocityY = p.maxHeight * p.timeLeft / 0.2f;
			} else if (p.maxHeight > 0) {
				p.velocityY = p.maxHeight;
			}
			// When the rise ends, the particle stores originX for the sway and gets a random
			// velocityX up to spread. It enters state 1 in this same call, so the fall branch
			// below runs at once.
			if (p.timeLeft < 0) {
				p.velocityY = p.bounce;
				p.velocityX = RandomUtils.randomFloat(spread);
				p.state = 1;
				p.originX = p.x;
			}
		}

		// Fall down
		if (p.state == 1) {
			// In state 1, x comes from the sway formula, not from this velocityX.
			p.velocityX = p.direction * delta * 100;
			p.fallTime += p.gravity * delta;
			// velocityY ramps toward -bounce and then keeps its last value. With gravity 2 and
			// delta 0.02, fallTime goes 0.04, 0.08, 0.12, which leaves velocityY at -0.8 × bounce.
			if (p.fallTime < 0.1f) {
				// Turn the other way first
				p.velocityY = -p.bounce * p.fallTime / 0.10f;
			}
		}
		if (p.state == 1) {
			if (p.fallDelay < 0) {
				// After fallDelay runs out, x swings around originX as a sine of fallTime: one
				// full swing every 2 units of fallTime, amplitude width × swing, mirrored by
				// direction. Until then x does not change.
				p.x = p.originX + p.direction * MathUtil.sin(p.fallTime * Math.PI) * p.width * p.swing;
			} else {
				p.fallDelay -= delta;
			}
		} else
			p.x += p.velocityX * delta;

		p.y += p.velocityY * delta;

		// The particle is removed once it is more than two widths below the bottom edge.
		if (p.y + p.width * 2 < 0)
			return true;

		// Only particles with a positive fadeTime, which here means sparks from addSpark, fade.
		// Alpha falls linearly over the last 0.5 s (0.25 s left gives 0.5), and the particle is
		// removed when fadeTime reaches 0.
		if (p.fadeTime > 0) {
			p.fadeTime -= delta;
			if (p.fadeTime <= 0)
				return true;
			if (p.fadeTime < 0.5f) {
				p.alpha = p.fadeTime / 0.5f;
			}
		}
		return false;
	}

}
