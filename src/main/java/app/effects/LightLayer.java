/*
 * Keeps a list of light sparks, each pulsing in size while its timer runs and shrinking away once
 * the timer runs out, and draws them into an off-screen buffer one quarter of the screen size on
 * each side. createBuffers must run before render can draw anything; until then render only resets
 * the batch color. Each render fills the buffer with the shadow texture and then draws every
 * visible spark's light texture on top of it. The buffer's color texture is wrapped once in
 * glowTexture. addSpark, update and render all share the sparks list.
 */
package app.effects;

import app.core.RandomUtils;
import app.core.ui.StageScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

// Renders a shadow layer with the sparks' light cut out of it into an off-screen buffer.
public class LightLayer {

    StageScreen game;
    PlayScreen owner;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer fbo;
    ArrayList<Spark> sparks = new ArrayList<Spark>();

    /**
     * Divides the screen size to get the buffer size, so a 1920x1080 screen gives a 480x270
     * buffer.
     */
    float pixelScale = 4;
    TextureRegion lightTexture;
    TextureRegion shadowTexture;
    TextureRegion glowTexture;

    public LightLayer(final StageScreen game, final PlayScreen owner) {
        this.game = game;
        this.owner = owner;

        // Only the light texture is loaded here because addSpark already needs its height; the
        // shadow texture waits for createBuffers.
        lightTexture = game.game.textureStore.getRegion("light");
    }

    public Spark addSpark(float x, float y, float size) {
        Spark spark = new Spark();
        spark.x = x;
        spark.y = y;

        // The starting pulse is random, within the same 0.93 to 1.08 band that update bounces
        // between.
        spark.pulse = RandomUtils.randomRange(0.93f, 1.08f);
        // The size scales with the stage scale and with the light texture's height relative to
        // screen height / 2.7. For example, size 1, scale 1, texture height 270 and screen height
        // 1080 give 1.1 * 270 / 400 = 0.7425.
        spark.baseSize = spark.currentSize = size * game.stageModel.scale * 1.1f * lightTexture.getRegionHeight() / ((float) com.badlogic.gdx.Gdx.graphics.getHeight() / 2.7f);
        // The spark pulses for 10 to 14 seconds before it starts to shrink.
        spark.timeLeft = RandomUtils.randomRange(10f, 14f);
        sparks.add(spark);
        return spark;
    }

    public void createBuffers() {
        shadowTexture = game.game.textureStore.getRegion("shadow");
        int fboWidth = (int) (com.badlogic.gdx.Gdx.graphics.getWidth() / pixelScale);
        int fboHeight = (int) (com.badlogic.gdx.Gdx.graphics.getHeight() / pixelScale);
        fbo = new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
    }

    public void update(float delta) {
        // Walks backwards so that removing a spark does not skip the one after it.
        for (int i = sparks.size() - 1; i >= 0; i--) {
            Spark spark = sparks.get(i);

            // A paused spark keeps its remaining time but goes on pulsing.
            if(!spark.paused ) spark.timeLeft -= delta;

            if (spark.timeLeft < 0) {
                // After expiry the spark shrinks by fallSpeed times the stage scale per second and
                // is dropped below 35. For example, size 300 with the default 450 and scale 1
                // lasts (300 - 35) / 450 ≈ 0.59 s.
                spark.currentSize -= spark.fallSpeed * delta * game.stageModel.scale;
                if (spark.currentSize < 35f) {
                    sparks.remove(spark);
                }
            } else {
                // The pulse moves 0.62 per second and reverses direction on crossing 1.08 or 0.93.
                // The size follows it as baseSize * pulse.
                spark.pulse += 0.62f * delta * spark.pulseDir;
                if (spark.pulse > 1.08f && spark.pulseDir > 0) spark.pulseDir = -1;
                if (spark.pulse < 0.93f && spark.pulseDir < 0) spark.pulseDir = 1;
                spark.currentSize = spark.baseSize * spark.pulse;
            }
        }
    }

    public void render(Batch spriteBatch) {
        if (fbo != null) {
            float screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
            float screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();

            fbo.begin();
            // Clears the buffer to transparent so nothing from the last frame survives.
            com.badlogic.gdx.Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
            com.badlogic.gdx.Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);
            spriteBatch.begin();
            spriteBatch.setColor(Color.WHITE);
            spriteBatch.draw(shadowTexture, 0, 0, screenWidth, screenHeight);
            spriteBatch.end();
            spriteBatch.enableBlending();
            // lights erase the shadow where they are drawn
            spriteBatch.setBlendFunction(GL30.GL_ZERO, GL30.GL_ONE_MINUS_SRC_ALPHA);
            spriteBatch.begin();

            for (int i = 0; i < sparks.size(); i++) {
                final Spark light = sparks.get(i);

              if( light.visible ) spriteBatch.draw(lightTexture, light.x - light.currentSize / 2f, light.y - light.currentSize / 2f, light.currentSize, light.currentSize);
            }
            spriteBatch.end();

            fbo.end();
            // The region is created only once, then reused. It is flipped vertically because frame
            // buffer textures are stored bottom-up in libGDX.
            if (glowTexture == null) {
                glowTexture = new TextureRegion(fbo.getColorBufferTexture());
                glowTexture.flip(false, true);
            }

            spriteBatch.enableBlending();
            // Restores normal alpha blending so later draws with the same batch do not erase
            // anything.
            spriteBatch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);
        }
        // Runs even without a buffer, so the batch color is always left white.
        spriteBatch.setColor(Color.WHITE);
    }


    public void dispose() {
        // The check covers the case where createBuffers never ran.
        if (fbo != null) fbo.dispose();
    }
}
