/*
 * Draws a drifting field of textured particles over an area. spawn adds 25 particles with random
 * position, size, spin, opacity and velocity inside a width by height area. render, called each
 * frame, moves and rotates each particle and wraps it to the opposite edge when it leaves the
 * area. render draws each particle with its own alpha through the given batch.
 */
package app.core.ui;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.fx.Particle;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;

public class Swarm {
    /**
     * Bounds of the area set by spawn; render uses them for wrapping.
     */
    float maxX;
    float maxY;
    public float offsetY;
    LinkedList<Particle> bacteria = new LinkedList<Particle>();
    public float offsetX;

    public void spawn(GameData game, float width, float height, float alpha, String i) {
        maxY = height;
        maxX = width;
        // Each call adds 25 more particles; earlier ones are kept.
        for (int ii = 0; ii < 25; ii++) {
            Particle p = new Particle();
            p.x = RandomUtils.randomFloat(width);
            p.y = RandomUtils.randomFloat(height);
            p.rotation = RandomUtils.randomFloat(360f);
            p.rotSpeed = RandomUtils.randomSymmetric(100f);
            // Size is 1% to 2.2% of the area height; at height 600 that is 6 to 13.2 units.
            p.width = p.height = RandomUtils.randomRange(0.01f, 0.022f) * (height);
            p.texture = game.textureStore.getRegion("bacilo" + i);
            // Opacity is the caller's alpha plus 0.08 to 0.23, so an alpha of 0.5 gives 0.58 to
            // 0.73.
            p.alpha = RandomUtils.randomRange(0.08f, 0.23f) + alpha;
            p.vx =
                    RandomUtils.randomRange(10f, 30f);
            p.vy = RandomUtils.randomSymmetric(20);
            bacteria.add(p);
        }
    }

    public void render(Batch batch, float delta) {
        for (int ii = bacteria.size() - 1; ii >= 0; ii--) {
            Particle particle = bacteria.get(ii);
            particle.x += particle.vx * delta;
            particle.y += particle.vy * delta;
            particle.rotation += particle.rotSpeed * delta;
            // Wrap particles that leave the area back to the opposite side
            if (particle.vy > 0)
                if (particle.y - this.offsetY > maxY) {
                    particle.y = -particle.height + this.offsetY;
                }
            if (particle.vy < 0)
                if (particle.y - this.offsetY < -particle.height) {
                    particle.y = maxY + particle.height + this.offsetY;
                }
            if (particle.vx > 0)
                if (particle.x - this.offsetX > maxX) {
                    particle.x = -particle.width + this.offsetX;
                }
            // This left-edge wrap uses a fixed 200-unit margin and applies whatever the direction
            // of movement.
            if (particle.x - this.offsetX < -200) {
                particle.x = maxX + this.offsetX;
            }

            batch.setColor(1, 1, 1, particle.alpha);
            this.offsetY = 0;
            this.offsetX = 0;

            batch
                    .draw(particle.texture, particle.x - this.offsetX, particle.y - this.offsetY,
                            particle.width / 2f,
                            particle.height / 2f,
                            particle.width, particle.height, 1f, 1f,
                            particle.rotation);
        }
    }

}
