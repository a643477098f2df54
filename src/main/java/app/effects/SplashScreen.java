/*
 * A small state machine for full-screen effects. State 0 is idle. State 1 shows a scrolling flame
 * background under a white overlay that fades out, plus a text banner. State 2 plays three white
 * flashes, each with a clap sound. State -1 means finished. show must run first, because it loads
 * the textures and font and computes the bounds every draw uses. State 1 is entered only by
 * assigning the public state field; playClap enters state 2.
 */
package app.effects;

import app.core.GameUtils;
import app.core.ui.StageScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class SplashScreen {
    public int state = 0;
    public float timer = 0;
    public String text = "";
    public TextureRegion bgFlameTexture;
    public TextureRegion blankTexture;
    float width;
    float height;
    StageScreen game;
    float scroll;
    BitmapFont font;
    float waveOffset;

    private Rectangle bounds;
    float flameAlpha = 0.9f;
    float blankAlpha = 1.0f;
    /**
     * holdTimer delays the overlay fade, and fadeTimer starts counting once the overlay is gone.
     */
    float fadeTimer = 1.34f;
    float holdTimer = 0.5f;


    GlyphLayout layout = new GlyphLayout();
    /**
     * hits counts the flashes still to play.
     */
    int hits = 3;
    float pulseTimer = 0.9f;

    public boolean isIdle() {
        return state == 0;
    }

    public void playClap() {
        flameAlpha = 0.7f;
        hits = 3;
        pulseTimer = 0.9f;
        // The first flash starts at 0.7 alpha, and its clap plays at once instead of waiting for
        // render.
        state = 2;
        game.game.playSound("clap.mp3", 1.0f);
    }

    public void show(StageScreen game) {
        this.game = game;
        bgFlameTexture = game.game.textureStore.getRegion("bgs/bgflame");
        blankTexture = game.game.textureStore.getRegion("blank");

        width = com.badlogic.gdx.Gdx.graphics.getWidth();
        height = com.badlogic.gdx.Gdx.graphics.getHeight();
        font = game.mainFont;
        // The bounds come from the texture size and a target 2% larger than the screen. Their
        // width and height size every full-screen draw.
        bounds = GameUtils.fitRectangle(bgFlameTexture.getRegionWidth(), bgFlameTexture.getRegionHeight(), width * 1.02f, height * 1.02f);
        state = 0;

    }

    float textAlpha = 1f;

    public void renderText(Batch spriteBatch, float delta) {
        if (state == 1) {
            // The text fades over one second, but only after fadeTimer has run out in render.
            if (fadeTimer < 0) {
                textAlpha -= delta * 1;
                if (textAlpha < 0) textAlpha = 0;
            }
            // The text drifts right at 2% of the screen width per second.
            waveOffset += width * 0.02f * delta;
            // This uses layout.width from the previous frame because setText runs below, so the
            // first frame sees width 0.
            final float x = width * 0.8f - layout.width * 1.5f + waveOffset;
            spriteBatch.setColor(0.0f, 0.0f, 0.0f, textAlpha);
            // Black bars, each 7% of the bounds height, at the bottom and top.
            spriteBatch.draw(blankTexture, 0, 0, bounds.width, bounds.height * 0.07f);
            spriteBatch.draw(blankTexture, 0, height - bounds.height * 0.07f, bounds.width, bounds.height * 0.07f);
            font.getData().setScale(2f);
            layout.setText(font, text);
            // Black text is drawn first, then white text offset by 2 pixels to act as a shadow.
            font.setColor(0.0f, 0.0f, 0.0f, textAlpha);
            font.draw(spriteBatch, text, x, height * 0.33f);
            font.setColor(1.0f, 1.0f, 1.0f, textAlpha);
            font.draw(spriteBatch, text, x + 2, height * 0.33f + 2);
            // Restores the scale because the font is the shared main font.
            font.getData().setScale(1f);
        }
    }

    public void render(Batch spriteBatch, float delta) {

        // Capping delta at 0.05 stops one long frame from skipping a large part of a fade.
        if (delta > 0.05f) delta = 0.05f;

        if (state == 1) {

            // Timeline: a 0.5 s hold, then the overlay fades from 0.9 at 1 per second (about 0.9
            // s), then a 1.34 s wait. After that the background fades at 0.9 per second and the
            // state ends below 0.04, about 1.07 s later.
            holdTimer -= delta;
            if (holdTimer < 0) flameAlpha -= delta;
            if (flameAlpha < 0) {
                flameAlpha = 0;
                fadeTimer -= delta;
                if (fadeTimer < 0) {
                    blankAlpha -= 0.9f * delta;
                }
            }

            // Three copies stacked above and below each other keep the scrolling background
            // seamless.
            spriteBatch.setColor(1.0f, 1.0f, 1.0f, blankAlpha);
            spriteBatch.draw(bgFlameTexture, 0, scroll, bounds.width, bounds.height);
            spriteBatch.draw(bgFlameTexture, 0, scroll - bounds.height, bounds.width, bounds.height);
            spriteBatch.draw(bgFlameTexture, 0, scroll + bounds.height, bounds.width, bounds.height);

            spriteBatch.setColor(1.0f, 1.0f, 1.0f, flameAlpha);
            spriteBatch.draw(blankTexture, 0, 0, bounds.width, bounds.height);

            // The background scrolls 1.8 screen heights per second and wraps by one bounds height.
            scroll += height * 1.8f * delta;
            if (scroll > bounds.height) scroll -= bounds.height;
            spriteBatch.setColor(Color.WHITE);
            if (blankAlpha < 0.04) {
                state = -1;
            }
        }
        if (state == 2) {

            spriteBatch.setColor(1.0f, 1.0f, 1.0f, flameAlpha);
            spriteBatch.draw(blankTexture, 0, 0, bounds.width, bounds.height);
            // Each flash fades at 3 per second, so 0.7 is gone in about 0.23 s. Then pulseTimer
            // waits 0.9 s after the first flash and 0.4 s after later ones. With hits at 3, three
            // flashes play before the end.
            flameAlpha -= 3f * delta;
            if (flameAlpha <= 0) {
                flameAlpha = 0;
                pulseTimer -= delta;
                if (pulseTimer <= 0) {
                    hits--;
                    if (hits == 0) {
                        state = -1; // end
                    } else {
                        flameAlpha = 0.7f;
                        pulseTimer = 0.4f;
                        game.game.playSound("clap.mp3", 1.0f);
                    }
                }
            }


        }

    }

}
