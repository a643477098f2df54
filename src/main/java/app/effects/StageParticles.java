/*
 * Fills background set 0 with two bands of 100 thin coloured streaks that drift left and wrap back
 * to the right edge, and keeps a spark emitter that StageBackground feeds and draws. init must run
 * first, because it stores the screen size, builds the palette and creates every streak through
 * spawnParticle. render then moves and draws the streaks and updates the sparks each frame.
 */
package app.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import app.core.GameData;
import app.core.RandomUtils;
import app.roulette.ParticleEmitter;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;

public class StageParticles {
ParticleEmitter sparkEmitter;
    
    StageScreen stage;
    GameData assets;
    float baseSize;
    float screenWidth;
    LinkedList<Particle> fallingParticles = new LinkedList<Particle>();
    LinkedList<Particle> foregroundParticles = new LinkedList<Particle>();
    /**
     * The palette holds yellow, a pink shade randomised once per init, pale cyan and white.
     */
    private LinkedList<Color> palette=new LinkedList<Color>();
    public void init(StageScreen stage) {
        this.stage=stage;
        assets=stage.game;
        baseSize=Gdx.graphics.getHeight();
        screenWidth=Gdx.graphics.getWidth();
        palette.add(Color.YELLOW);
        palette.add(new Color(RandomUtils.randomRange(0.96f,0.99f),RandomUtils.randomRange(0.6f,0.77f),RandomUtils.randomRange(0.9f,0.99f),1.0f));
        palette.add(new Color(0.76f,0.99f,1f,1.0f));
        palette.add(Color.WHITE);

        for (int i = 0; i < 100; i++) {
            Particle particle = spawnParticle(stage.stageModel);
            // Back streaks are 15 to 22.5% of the screen height long and move left at 30 to 40% of
            // it per second: 324 to 432 px/s on a 1080 px screen.
            particle.width = RandomUtils.randomRange(1f, 1.5f) * baseSize * 0.15f;
            particle.height = RandomUtils.randomRange(1f, 1.5f) * baseSize * 0.003f;
            particle.vx = -baseSize * RandomUtils.randomRange(0.3f, 0.4f);
            fallingParticles.add(particle);
        }

        for (int i = 0; i < 100; i++) {
            Particle particle = spawnParticle(stage.stageModel);
            // Foreground streaks are about twice as thick, longer, and move at 60 to 70% of the
            // screen height per second.
            particle.width = RandomUtils.randomRange(1f, 1.5f) * baseSize * 0.25f;
            particle.height = RandomUtils.randomRange(1f, 1.5f) * baseSize * 0.006f;
            particle.vx = -baseSize * RandomUtils.randomRange(0.6f, 0.7f);
            foregroundParticles.add(particle);
        }
        sparkEmitter=new ParticleEmitter();
        sparkEmitter.init(stage, 0);
    }
    
    public void render(Batch batch, float delta) {
        for (int i = fallingParticles.size() - 1; i >= 0; i--) {
            // The foreground list is drawn second, so its streaks cover the back ones.
            drawParticle(fallingParticles.get(i), batch, delta);
        }
        for (int i = foregroundParticles.size() - 1; i >= 0; i--) {
            drawParticle(foregroundParticles.get(i), batch, delta);
        }
        sparkEmitter.update(delta);
    }

    private void drawParticle(Particle particle, Batch batch, float delta) {
        particle.rotation += 3f * delta;
        // Rotation grows by 3 per second from its 180 to 190 start and stops at 260.
        if (particle.rotation > 260) {
            particle.rotation = 260;
        }
        particle.x += particle.vx * delta;
        //wrap around to the right edge
        if (particle.x < -particle.width) {
            particle.x = screenWidth+particle.width;
        }
        batch.setColor(particle.r,particle.g,particle.b, particle.alpha);
        batch.draw(particle.texture, particle.x, particle.y, particle.width, particle.height);
    }

    private Particle spawnParticle(StageRunner runner) {
        // Particles come from the asset store's pool. The width from the texture aspect ratio is
        // replaced by the caller in init.
        Particle p = assets.obtainEntity();
        p.texture = assets.textureStore.getRegion("blank");
        p.height = baseSize * 0.01f;
        p.alpha = RandomUtils.randomRange(0.5f, 0.99f);
        p.width = (p.height / p.texture.getRegionHeight()) * p.texture.getRegionWidth();
        p.rotation = RandomUtils.randomRange(180, 190);
        p.rayVel = RandomUtils.randomRange(35.3f, 49.3f)*runner.scale;
        p.x = RandomUtils.randomFloat(screenWidth);
        p.y = RandomUtils.randomFloat(baseSize);
        
        Color c=palette.get(RandomUtils.randomIntRange(0, palette.size() - 1));
        
        p.r = c.r;
        p.g = c.g;
        p.b = c.b;
        return p;
    }
    
}
