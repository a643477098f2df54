/*
 * Advances and draws several particle groups each frame. Ice shards, bubbles and flashes live on
 * the owning PlayScreen, while the ray list is held here and filled by spawnBurst. Each update
 * loop walks its list from the end so that index removal skips nothing, counts toDisappear down,
 * derives an alpha, and removes the particle and clears alive once its time is up. updateParticles
 * only changes shard state, and renderParticles draws shards read through
 * owner.game.stageController. Bubbles, flashes and rays are moved and drawn in the same call.
 */
package app.effects;

import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;

public class ParticleRenderer {
    PlayScreen owner;

    LinkedList<Particle> particles = new LinkedList<>();

    public ParticleRenderer(final PlayScreen parent) {
        this.owner = parent;
    }

    public void renderParticles(Batch spriteBatch, float delta) {
        // Only draws: each shard rotates about its centre, using its partColor and the alpha
        // stored by updateParticles.
        for (int i = owner.game.stageController.iceShards.size() - 1; i >= 0; i--) {
            Particle empty = owner.game.stageController.iceShards.get(i);
            spriteBatch.setColor(empty.partColor.r, empty.partColor.g, empty.partColor.b, empty.alpha);
            spriteBatch.draw(empty.texture, empty.x, empty.y, empty.width / 2f, empty.height / 2f, empty.width, empty.height, 1f, 1f, empty.rotation);
        }
    }

    public void updateParticles(Batch spriteBatch, float delta) {
        for (int i = owner.iceShards.size() - 1; i >= 0; i--) {
            Particle part = owner.iceShards.get(i);

            // toDisappear is the life remaining and t the time lived; the per-type rules below
            // read both.
            part.toDisappear -= delta;
            part.t += delta;

            part.x += part.vx * delta;
            part.y += part.vy * delta;
            float alpha = 1f;

            // The type selects the fade and shape rule; any type not listed keeps alpha 1.
            switch (part.type) {
                case 0:
                    // Fades over the last 0.2 s; with 0.1 s left, alpha is 0.5.
                    if (part.toDisappear < 0.2)
                        alpha = (float) (part.toDisappear / 0.2f);
                    break;
                case 1:
                    // Type 1 fades in over the first half of totalTime and out over the second.
                    // With totalTime 2, both t = 0.5 and t = 1.5 give alpha 0.5.
                    if (part.t < part.totalTime / 2) {
                        alpha = part.t / (part.totalTime / 2f);
                    } else {
                        alpha = 2 - part.t / (part.totalTime / 2f);
                    }
                    break;
                case 2:
                    // Turns the particle to face its direction of travel.
                    part.rotation = MathUtil.toDegrees(MathUtil.atan2(part.vy, part.vx));
                    if (part.toDisappear < 0.15) {
                        alpha = part.toDisappear / 0.15f;
                    }
                    break;
                case 3:
                    if (part.toDisappear < 0.2)
                        alpha = (float) (part.toDisappear / 0.2f);
                    // Shrinks by a factor of 0.9 once per call, whatever the delta. Height is then
                    // forced equal to width to keep the particle square.
                    GameUtils.scaleRect(part, 0.9f);
                    if (part.width < 0f) part.width = 0f;
                    part.height = part.width;
                    break;
                case 5:
                    // Type 5 keeps whatever alpha the particle already carries.
                    alpha = part.alpha;
                    break;
                case 4:

                    // impulse grows by 3 per second in the first half of totalTime and shrinks in
                    // the second. The size is origW * (0.3 + impulse); origW 100 with impulse 0.5
                    // gives 80. The particle is then re-centred on origX/origY.
                    if (part.t > part.totalTime / 2) {
                        part.impulse -= 3f * delta;
                        part.width = part.height = part.origW * (0.3f + part.impulse);
                    } else {
                        part.impulse += 3f * delta;
                        part.width = part.height = part.origW * (0.3f + part.impulse);
                    }
                    part.x = part.origX - part.width / 2f;
                    part.y = part.origY - part.height / 2f;
                    break;
            }
            if (part.rotSpeed != 0)
                part.rotation += part.rotSpeed * delta;

            // Gravity scales with screen height, so the fall looks the same at any resolution.
            if (part.gravity) part.vy -= owner.game.screenHeight * delta * part.gForce;
            // The clamp also covers type 1 once t passes totalTime, where the formula goes
            // negative.
            if (alpha > 1) alpha = 1;
            if (alpha < 0) alpha = 0;
            part.alpha = alpha;

            // Removal happens after the update, so the last alpha is still stored.
            if (part.toDisappear <= 0) {
                owner.iceShards.remove(i);
                part.alive = false;
            }
        }
    }

    public void updateBubbles(Batch spriteBatch, float delta) {
        for (int i = owner.bubbles.size() - 1; i >= 0; i--) {
            final Particle part = owner.bubbles.get(i);
            part.toDisappear -= delta;

            // An expired bubble is removed before drawing, so it is never drawn with negative
            // time.
            if (part.toDisappear < 0) {
                part.alive = false;
                owner.bubbles.remove(i);
                continue;
            }

            float alpha = part.alpha;

            // Fades over the final disapAlpha seconds by scaling the bubble's own base alpha.
            if (part.toDisappear < part.disapAlpha) {
                alpha *= (float) (part.toDisappear / part.disapAlpha);
            }

            // move, then slow down by air resistance
            part.x += part.vx * delta;
            part.y += part.vy * delta;

            // The drag is a fixed deceleration of 33 times the level scale per second, applied
            // against the sign of the velocity.
            float pushBack = owner.level.scale * 33f;

            if (part.vx > 0) {
                part.vx -= delta * pushBack;
            } else {
                part.vx += delta * pushBack;
            }

            // Bubbles get no vertical drag; their vertical speed rises by 1.4 per second instead.
            if (part.bubble) {
                part.vy += delta * 1.4f;
            } else {
                if (part.vy > 0) {
                    part.vy -= delta * pushBack;
                } else {
                    part.vy += delta * pushBack;
                }
            }
            part.rotation += part.rotSpeed * delta;


            spriteBatch.setColor(part.r, part.g, part.b, alpha);
            spriteBatch.draw(part.texture, part.x, part.y, part.width / 2f, part.height / 2f, part.width, part.height, 1f, 1f, part.rotation);
        }
    }

    public void updateFlashes(Batch spriteBatch, float delta) {
        for (int i = owner.particles.size() - 1; i >= 0; i--) {
            final Particle particle = owner.particles.get(i);

            // Velocity is added once per call here, not scaled by delta.
            particle.x += particle.vx;
            particle.y += particle.vy;

            particle.vy += 0.33f * delta;
            particle.toDisappear -= delta;
            float alpha = 0.65f;

            // Below 0.65 s left, the timer drains five times as fast (delta plus 4 * delta) and
            // alpha equals the time left.
            if (particle.toDisappear < 0.65f) {
                particle.toDisappear -= 4f * delta;
                alpha = particle.toDisappear;
            }
            // Below 0.25 s the timer is zeroed, so the flash gets one last draw and is removed
            // this call.
            if (particle.toDisappear < 0.25f) {
                particle.toDisappear = 0;
            }

            spriteBatch.setColor(1f, 1f, 1f, alpha);
            particle.rotation += particle.rotSpeed * delta * 2.5f;

            // origX/origY serve here as the rotation origin, not as a position.
            spriteBatch.draw(particle.texture, particle.x, particle.y, particle.origX, particle.origY, particle.width, particle.height, 1f, 1f, particle.rotation);

            if (particle.toDisappear <= 0) {
                particle.alive = false;
                owner.particles.remove(i);
            }
        }
    }

    public void updateRays(Batch spriteBatch, float delta) {
        for (int i = particles.size() - 1; i >= 0; i--) {
            final Particle particle = particles.get(i);

            // rayVel speeds up both the lifetime and the motion; spawnBurst sets it to 1.7.
            particle.toDisappear -= delta * particle.rayVel;

            particle.x += particle.vx * delta * particle.rayVel;
            particle.y += particle.vy * delta * particle.rayVel;

            float alpha = 1f;

            if (particle.toDisappear < particle.disapAlpha) {
                alpha = (float) (particle.toDisappear / particle.disapAlpha);
            }

            // In the last 0.4 s the width shrinks linearly; 0.2 s left gives half of origW.
            if (particle.toDisappear < 0.4) {
                particle.width = particle.origW * (float) (particle.toDisappear) / 0.4f;
            }

            spriteBatch.setColor(particle.partColor.r, particle.partColor.g, particle.partColor.b, alpha);
            spriteBatch.draw(particle.texture, particle.x, particle.y, particle.height / 2f, particle.height / 2f, particle.width, particle.height, 1f, 1f, particle.rotation);

            if (particle.toDisappear <= 0) {
                particle.alive = false;
                // Removal is by object, which stays correct because the loop runs backwards.
                particles.remove(particle);
            }
        }
    }


    /**
     * Spawns one ray in a random direction, placed dist from (x, y) and moving back along that
     * line toward the point. For intensity 1 and scale 1: veloBurst 10, speed 11.2, height 0.25,
     * width 1. The life is 0.79 * timeScale, drained 1.7 times as fast, so about 0.46 s at
     * timeScale 1.
     */
    public void spawnBurst(float x, float y,final GameData game, final StageScreen sc, final float intensity, final Color color, final float timeScale) {
        float dir = RandomUtils.randomFloat(360f);

        float veloBurst = intensity * 10f * sc.stageModel.scale;
        float dist = RandomUtils.randomRange(0.75f, 0.9f) * veloBurst * timeScale;
        float rayVel = veloBurst * 1.12f;

        Particle ray = game.obtainEntity();
        ray.vx = -RandomUtils.cosDegrees(dir) * rayVel;
        ray.vy = -RandomUtils.sinDegrees(dir) * rayVel;
        ray.rayVel = 1.7f;

        ray.gravity = false;
        float width = veloBurst * 0.025f;
        ray.origW = ray.width = width * 4.0f;

        ray.height = width;
        ray.x = x + RandomUtils.cosDegrees(dir) * dist;
        ray.y = y + RandomUtils.sinDegrees(dir) * dist;
        ray.disapAlpha = 0.3f;
        ray.rotSpeed = 0;
        // The rotation equals the direction, so the ray's long side lies along its path.
        ray.rotation = dir;
        ray.toDisappear = 0.79f * timeScale;
        ray.partColor.set(color);
        ray.texture = game.textureStore.getRegion("blank");
        particles.add(ray);
    }
}
