/*
 * Scene actor that shows an animated Spine skeleton as a pressable button, with an optional shadow
 * rectangle and outlined text. initWithSkin must run first: it creates the SpineAnimator, starts
 * the idle loop when the skeleton has one, and takes the font and blank texture from the screen.
 * Each act advances the press state, advances the animator by delta times animationSpeed, and
 * moves toward targetY while moving is set; each draw poses the skeleton at getX, getY and renders
 * it. Every position, size, scale or offset setter recomputes bounds.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.core.GameData;
import app.core.ui.BaseScreen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class SpineActor extends FadeButton {
    SkeletonRenderer sr;
    BaseScreen characterData;
    public SpineAnimator animator;
    public String animationName;

    public float textY;
    TextureRegion shadow;

    float baseScale;
    public float pressScale;
    private BitmapFont font;
    private String text;
    public float bubbleOffsetX;


    @Override
    public float getX() {
        return super.getX() - offsetX;
    }

    @Override
    public float getY() {
        return super.getY() - offsetY;
    }

    private float offsetX;
    private float offsetY;

    public float getScale() {
        return scale;
    }

    /**
     * bounds is centred on (getX, getY) and sized by scale times boundsScale: width 100, height
     * 200 and scale 0.5 give a 50 by 100 box starting 25 to the left and 50 below.
     */
    public void updateBounds() {
        this.bounds.setX(getX() - getWidth() / 2 * this.scale * 1f * boundsScale);
        this.bounds.setY(getY() - getHeight() / 2 * this.scale * 1f * boundsScale);
        this.bounds.setWidth(getWidth() * this.scale * 1f * boundsScale);
        this.bounds.setHeight(getHeight() * this.scale * 1f * boundsScale);
    }


    public void playClickAnimation() {
        if (animationName != null) {
            animationSpeed = 1;
            animator.setAnimation(animationName, false);
        }
    }


    /**
     * Uses the skin named default, falling back as loadSpine does when it is missing.
     */
    public void init(GameData data, String name, float scale, SkeletonRenderer sr, BaseScreen characterData) {
        this.initWithSkin(data, name, scale, sr, characterData, "default");
    }

    public void initWithSkin(GameData data, String name, float scale, SkeletonRenderer sr, BaseScreen characterData, String skinName) {
        this.animator = new SpineAnimator();

        // Passing 1 as the fourth argument makes the skeleton scale equal to the given scale; idle
        // is started below rather than at a random time.
        this.animator.loadSpine(data, name, skinName, 1, scale, false);

        if (this.animator.hasAnimation("idle")) {
            this.animator.play("idle");
        }

        baseScale = scale;
        this.sr = sr;
        this.characterData = characterData;

        font = characterData.smallFont;


        shadow = characterData.blankTexture;

        addListener(new PlayClickListener(this));
    }

    /**
     * Measures at the font's current scale; drawText measures again at textScale before drawing.
     */
    public void setText(String text) {
        this.text = text;
        layout.setText(font, text);
    }

    /**
     * Draws a black copy one pixel down and to the left as an outline, then white text centred on
     * getX, textY above getY.
     */
    public void drawText(Batch batch) {
        if (text != null && text.length() > 0) {
            font.getData().setScale(textScale);
            layout.setText(font, text);
            font.setColor(Color.BLACK);
            font.draw(batch, text, getX() - layout.width / 2 - 1, getY() + textY - 1);

            font.setColor(Color.WHITE);
            font.draw(batch, text, getX() - layout.width / 2, getY() + textY);

            font.getData().setScale(1);

        }
    }


    @Override
    public void act(float delta) {
        // The vertical glide speed is ten actor heights per second.
        float moveSpeed = getHeight() * 10;
        super.act(delta);
        this.animator.advance(delta, animationSpeed);


        if (this.moving) {
            // targetY is compared with the offset-adjusted getY; on overshoot the stored Y becomes
            // targetY + offsetY, so getY lands on targetY and moving clears.
            if (this.targetY < getY()) {
                setY(super.getY() - moveSpeed * delta);
                if (this.targetY > getY()) {
                    setY(this.targetY + offsetY);
                    this.moving = false;
                }
            }
            if (this.targetY > getY()) {
                setY(super.getY() + moveSpeed * delta);
                if (this.targetY < getY()) {
                    setY(this.targetY + offsetY);
                    this.moving = false;
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The pose is applied and the skeleton placed before updateWorldTransform, so this frame's
        // bone transforms are the ones rendered.
        this.animator.animationState.apply(this.animator.skeleton);
        this.animator.skeleton.setPosition(getX(), getY());
        if (showShadow) {
            batch.draw(this.characterData.blankTexture, this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
        }

        this.animator.skeleton.updateWorldTransform();

        // tintColor recolours the slots listed in the model definition's modSlots.
        if (tintColor != null) this.animator.setSlotTint(tintColor);
        this.sr.draw(batch, this.animator.skeleton);

        if (showText) {
            drawText(batch);
        }
    }

    /**
     * flipped mirrors horizontally through a negative X scale: baseScale 0.5, v 2 and flipped give
     * a skeleton scale of (-1, 1).
     */
    public void setScale(float v) {
        scale = v;
        float flipScale;
        if (flipped) flipScale = -1;
        else flipScale = 1;
        this.animator.skeleton.setScale(baseScale * v * flipScale, baseScale * v);

        updateBounds();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        updateBounds();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        updateBounds();
    }

    /**
     * Destination of the vertical glide; act only moves toward it while moving is true.
     */
    public float targetY = 0;
    public Rectangle bounds = new Rectangle();
    private float scale = 1;
    public boolean showShadow = false;
    public boolean highlighted = false;
    public boolean flipped;
    public GlyphLayout layout = new GlyphLayout();
    public Color tintColor = null;


    /**
     * Multiplies only the bounds size, not the drawn skeleton.
     */
    public float boundsScale = 1;

    public float moveX = 0;
    public float animationSpeed = 1;
    boolean moving = false;
    public float textScale = 0.85f;

    // whether the bounds overlap a screen of the given size, with some margin
    public boolean isHit(float x, float y) {
        // Rejects only when bounds lie well outside: more than 1.5 widths left of 0, past x by
        // more than a quarter width, more than 1.75 heights below 0, or past y by more than a
        // quarter height.
        if (this.bounds.x < 0 - 1.5f * this.bounds.width) return false;
        if (this.bounds.x > this.bounds.width * 0.25f + x) return false;
        if (this.bounds.y < 0 - 1.75f * this.bounds.height) return false;
        if (this.bounds.y > y + this.bounds.height * 0.25f) return false;
        return true;
    }


    private Color highlightColor = new Color(0.76f, 0.42f, 0.50f, 1);

    public float recoilX = 0;
    public float recoilY = 0;
    public boolean showText = false;


    @Override
    public void setY(float y) {
        super.setY(y);
        updateBounds();
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        updateBounds();
    }

    @Override
    public void setWidth(float height) {
        super.setWidth(height);
        updateBounds();
    }

    @Override
    public void setX(float height) {
        super.setX(height);
        updateBounds();
    }
}
