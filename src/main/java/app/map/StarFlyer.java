/*
 * Animates a star sprite that hangs briefly, falls, and is then steered upward toward the HUD star
 * counter, leaving a trail of sparkle particles. When the sprite leaves the top of the screen, the
 * counter gains one and a sound plays. init must run before update, because update reads the game
 * data, screen height and world that init stores. The sprite is set from outside and is cleared
 * once it exits. The remaining particles keep updating until they fade out or drop below -90.
 */
package app.map;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.WorldMapScreen;
import app.core.ui.fx.Particle;
import app.core.world.AnimatedActor;

import java.util.LinkedList;

public class StarFlyer {

	public AnimatedActor sprite;
	GameData game;

	public LinkedList<Particle> particles = new LinkedList<Particle>();
	int phase;
	public float driftX;
	public boolean landed = false;
	float screenHeight;
	public float velocityY;
	WorldMapScreen world;
	float timer = 0;

	/**
	 * Sparks scale with screenHeight. For example, screenHeight 100 gives intensity 110, size 2.2
	 * and speeds up to 16.5. The timer spaces sparks 0.11 s apart.
	 */
	private void spawnSpark(float dt) {
		float intensity = screenHeight * 1.1f;
		timer = 0.11f;
		Particle p = game.obtainEntity();
		p.x = sprite.x + sprite.getWidth() / 2.0f;
		p.y = sprite.y;
		p.vx = RandomUtils.randomSymmetric( 0.15f * intensity );
		p.vy = RandomUtils.randomFloat( 0.15f * intensity );
		p.rotSpeed = RandomUtils.randomSymmetric( 180 );
		p.width = p.height = 0.02f * intensity;
		p.toDisappear = RandomUtils.randomRange( 0.4f, 1.7f );
		p.texture = game.textureStore.getRegion( "star" );
		particles.add( p );
	}
	public void init( GameData game, float screenHeight, WorldMapScreen world ) {
		this.game = game;
		this.screenHeight = screenHeight;
		this.world = world;
	}
	public void update( float dt ) {

		// The spark timer counts down every frame; once it goes negative a spark spawns, and
		// spawnSpark resets it.
		timer -= dt;
		if ( sprite != null ) {
			// driftX and velocityY are added without scaling by dt, so they act as per-frame
			// displacements.
			sprite.x += driftX;
			sprite.y += velocityY;
			sprite.t += dt;
			// In phase 0 the sprite starts falling after 0.5 s and is nudged sideways after 0.7 s.
			// Once it falls faster than screenHeight*0.0017, phase 1 starts with time reset.
			if ( phase == 0 ) {
				if ( sprite.t > .5f ) {
					landed = true;
					velocityY -= screenHeight * dt * .003f;
					if ( sprite.t > 0.7f ) {
						// The sideways nudge uses minus the cosine of the angle to the HUD star,
						// so it pushes the sprite horizontally away from the star before the
						// upward phase.
						float angle =RandomUtils.atan2( world.hudOverlay.starY - sprite.y, world.hudOverlay.starX - sprite.x );
						float strength = screenHeight * .0011f;
						float dx = -MathUtil.cos( angle ) * strength * dt;
						driftX += dx;
					}
					if ( velocityY < -screenHeight * 0.0017f ) {
						phase = 1;
						sprite.t = 0;
					}
				}
			}
			if ( phase == 1 ) {

				// Phase 1 aims at the screen top above the HUD star's x position, but only
				// accelerates while the sprite is below the star's y. Above that point the sprite
				// coasts on its current velocity.
				float targetY = screenHeight;
				float targetX = world.hudOverlay.starX;
				float angle =RandomUtils.atan2( targetY - sprite.y, targetX - sprite.x );
				float strength = screenHeight * .075f;
				if ( sprite.y < world.hudOverlay.starY ) {
					float dx = MathUtil.cos( angle ) * strength * dt;
					float dy = MathUtil.sin( angle ) * strength * dt;
					driftX += dx;
					velocityY += dy;
				}
				// After 0.2 s in phase 1, a spark spawns every frame in addition to the
				// timer-driven ones.
				if ( sprite.t > .2f ) {
					spawnSpark( dt );
				}
			}
			// Rising past the top by more than the sprite's height counts as a collected star;
			// setting sprite to null makes this happen only once.
			if ( sprite.y > screenHeight + sprite.height ) {
				sprite = null;
				game.playSound( "map_gainstar.mp3", 1.0f );
				world.hudOverlay.stars++;
			}
			// The null check keeps spawnSpark from reading a sprite that was just cleared above.
			if ( timer < 0 && sprite != null ) {
				spawnSpark( dt );
			}

		}
		float gravity = screenHeight * 0.6f;
		// Iterating backwards lets remove(i) drop an element without skipping the next one.
		for ( int i = particles.size() - 1; i >= 0; --i ) {
			Particle particle = particles.get( i );
			particle.x += particle.vx * dt;
			particle.y += particle.vy * dt;
			particle.rotation += particle.rotSpeed * dt;
			particle.vy -= dt * gravity * .1f;
			particle.toDisappear -= dt;
			// During a particle's final second its alpha follows the remaining life; for example,
			// 0.5 s left gives alpha 0.5.
			if ( particle.toDisappear < 1 ) {
				particle.alpha = particle.toDisappear;
				if ( particle.toDisappear < 0 ) {
					particle.alive = false;
					particles.remove( i );
					continue;
				}
			}
			// The fall speed is capped at 0.4*gravity, which is 0.24*screenHeight.
			if ( particle.vy < -gravity * .4f ) {
				particle.vy = -gravity * .4f;
			}

			// Rotation advances a second time here, so particles turn at twice rotSpeed per
			// second.
			particle.rotation += particle.rotSpeed * dt;
			if ( particle.y < -90 ) {
				particle.alive = false;
				particles.remove( i );
			}
		}
	}
}
