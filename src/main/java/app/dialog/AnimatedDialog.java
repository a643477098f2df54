/*
 * Adds a scale-and-glow animation to DialogBase's sliding dialog, driven by the shared state code.
 * startOpenAnimation (state 2005) grows scale from 0 to 1 and then rests in 2002; startFadeOut
 * (2006) shrinks it to 0, then sets the closed state 1999 and calls onHidden. A subclass draws
 * between clearScreen, which redirects drawing into the screen's frame buffer, and drawFrame,
 * which draws that capture scaled about (shakeX, shakeY). draw paints the frame, an optional
 * half-size shadow and a centred title.
 */
package app.dialog;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.lab.card.UpgradeBit;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;

public abstract class AnimatedDialog extends DialogBase {

    public static final Color dimColor = new Color(0.73f, 1f, 0.95f, 1);

    protected String title = "dummy title";

    public TextureRegion blankRegion;

    public float scale = 1.0f;
    public float scaleSpeed = 5.0f;
    /**
     * Pivot of the scale animation: at scale 0 the captured frame collapses onto this point, and
     * at scale 1 it fills the screen.
     */
    public float shakeX, shakeY;
    public float titleOffset = 0f;
    /**
     * Applied as the small font's scale while the title is drawn, then reset to 1.
     */
    public float titleAlphaUnused = 1;
    public float glow = 0;
    public LinkedList<Segment> effects = new LinkedList<Segment>();
    public DelayedPanel transition;
    public BaseScreen dialogDef;
    public boolean playSound = true;
    public boolean drawPrevious = false;
    public boolean hidden = false;

    GlyphLayout textLayout = new GlyphLayout();
    TextureRegion frameBuffer;
    Color lightColor = new Color(0.8f, 0.8f, 0.8f, 1f);
    Color greenColor = new Color(0.8f, 1f, 0.8f, 1f);

    public AnimatedDialog(GameData game, GameState screen, BaseScreen dialogDef) {
        super(game, screen);
        this.state = 1999;
        this.dialogDef = dialogDef;
        this.blankRegion = game.textureStore.getRegion("blank");
    }

    @Override
    public void onHidden() {
        if (transition != null) {
            transition.remove();
        }
    }

    public void onOpening() {
        // State 2000 runs DialogBase's slide-in, while act raises glow to about 0.3.
        state = 2000;
        if (playSound) {
            game.playSound("dialog_pop.mp3", 1f);
        }
    }

    public void startFadeOut() {
        state = 2006;
        scale = 1;
        scaleSpeed = 8;
    }

    protected void drawEntries(LinkedList<UpgradeBit> entries, Batch batch, float offsetX, float offsetY) {
        textLayout.setText(smallFont, "99");
        float ls = textLayout.height * 1.2f;
        float lineHeight = 2.6f * ls;

        // Trims the caller's list in place, removing enabled entries from the end until three
        // remain; if too few are enabled, more than three rows are drawn.
        if (entries.size() > 3) {
            // first remove any unlocked boosts
            for (int i = entries.size() - 1; i >= 0; i--) {
                UpgradeBit b = entries.get(i);
                if (b.enabled) {
                    entries.remove(i);
                    if (entries.size() == 3)
                        break;
                }
            }
        }

        // center entries reading down
        float ypos = offsetY - (3 - entries.size()) * lineHeight / 2;

        // With fewer than three rows the first row starts lower: one row starts a full lineHeight
        // below offsetY, and two rows start half a lineHeight below.
        for (int i = 0; i < entries.size(); i++) {
            UpgradeBit item = entries.get(i);

            String ledgerText = item.title + "  > ";
            String full = item.title + "  > " + item.subtitle;
            textLayout.setText(smallFont, full);

            float middle = textLayout.width;
            textLayout.setText(smallFont, ledgerText);

            smallFont.setColor(lightColor);
            float spacer = getWidth() * 0.24f - middle / 2;
            smallFont.draw(batch, ledgerText, offsetX + spacer, textLayout.height + ypos);
            smallFont.setColor(greenColor);

            String rateText = "" + item.subtitle;
            // textLayout still holds ledgerText's width here, so the subtitle starts just after
            // the arrow; it is then remeasured for the subtitle, which places the detail text
            // after it.
            float startX = offsetX + ls * 0.3f + spacer + textLayout.width;

            textLayout.setText(smallFont, rateText);
            smallFont.draw(batch, rateText, startX, textLayout.height + ypos);

            font.setColor(Color.WHITE);
            textMeasure.setText(font, item.text);
            font.draw(batch, item.text, offsetX, ls * 1.2f + ypos + textMeasure.height);

            font.draw(batch, item.detail, startX + textLayout.width + ls * 0.3f, textMeasure.height + ypos);

            ypos -= lineHeight;
        }
    }

    public void clearScreen(Batch batch, GameState screen) {
        // Ending the batch flushes pending sprites to the current target before the frame buffer
        // is bound; each call must be followed by drawFrame in the same frame.
        batch.end();
        screen.frameBuffer.begin();
        batch.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        // color buffer bit
        Gdx.gl.glClear(16384);
    }

    public void startOpenAnimation(float xOffset, float yOffset) {
        state = 2005;
        scale = 0;
        scaleSpeed = 8;
        glow = 0;
        shakeX = xOffset;
        shakeY = yOffset;
        if (playSound) {
            game.playSound("dialog_pop.mp3", 1f);
        }
    }

    public void drawFrame(Batch batch, GameState screen) {
        batch.end();
        screen.frameBuffer.end();
        if (frameBuffer == null) {
            frameBuffer = new TextureRegion();
        }
        frameBuffer.setRegion(screen.frameBuffer.getColorBufferTexture());
        // Frame buffer textures are upside down; setRegion resets the texture coordinates, so this
        // flip is applied once per frame rather than accumulating.
        frameBuffer.flip(false, true);
        batch.begin();
        // The position is the pivot minus scale times the pivot: with shakeX 400 and scale 0.5,
        // the image starts at x 200 and is half the screen wide.
        batch.draw(frameBuffer, shakeX - scale * shakeX, shakeY - scale * shakeY, Gdx.graphics.getWidth() * scale, Gdx.graphics.getHeight() * scale);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (state == 2005) {
            // At speed 8, scale reaches 1 in about 0.125 s, and glow gains a fifth of the scale
            // gain, ending near 0.2.
            scale += delta * scaleSpeed;
            glow += (scaleSpeed * delta) / 5f;

            if (scale > 1.0f) {
                scale = 1.0f;
                state = 2002;
            }
        }

        if (state == 2006) {
            scale -= scaleSpeed * delta;
            glow -= 2 * delta;
            if (glow < 0) {
                glow = 0;
            }
            if (scale < 0) {
                scale = 0;
                // finished in/out fade
                state = 1999;
                onHidden();
            }
        }

        if (state == 2000) {
            if (glow < 0.3f) {
                glow += delta;
            }
        }

        if (state == 2003 || state == 2004) {
            if (glow > 0) {
                glow -= delta;
                if (glow < 0) {
                    glow = 0;
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // This class draws the frame itself, so DialogBase.draw must not draw it a second time.
        drawEnabled = false;

        if (state == 1999) {
            // Returning early also skips super.draw, so children are not drawn while the dialog is
            // closed.
            return; // don't do anything
        }

        if (!hidden) {
            if (drawPrevious) {
                // draw dialog frame shadow with 0.5f scale
                this.renderer.sizeScale = 0.5f;
                this.renderer.style = 2;
                renderer.tint.set(shadowColor);
                this.renderer.drawActor(this);
                this.renderer.drawAt(batch, 0, -this.getHeight() * 0.03f, -this.getHeight() * 0.03f);
            }

            // draw dialog
            this.renderer.sizeScale = 1.0f;
            this.renderer.style = 3;
            renderer.tint.set(this.tint);

            this.renderer.drawActor(this);
            this.renderer.drawAt(batch, 0, 0, 0);

            float offset = getHeight() * 0.940f;
            // With segments, the title sits below the top by the last segment's height fraction;
            // otherwise it sits at 94% of the height.
            if (this.renderer.segments.size() > 0) {
                Segment last = this.renderer.segments.getLast();
                offset = this.getHeight() - this.getHeight() * last.height;
            }

            float pos = offset;
            if (titleOffset != 0) {
                pos = getHeight() * titleOffset;
            }
            smallFont.getData().setScale(this.titleAlphaUnused);
            textMeasure.setText(smallFont, title);
            smallFont.setColor(Color.WHITE);
            smallFont.draw(batch, title,
                    getX() + getWidth() / 2f - textMeasure.width / 2f,
                    getY() + pos + textMeasure.height / 2f);

            smallFont.getData().setScale(1.00f);
        }

        super.draw(batch, parentAlpha);

    }
}
