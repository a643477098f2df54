package app.dialog;

import c.d.a.d.Color;
import app.core.GameData;
import app.core.MathUtil;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Button that draws a background, an optional icon and a label, and shifts each of them by
 * pressProgress so it sinks while pressed.
 */
public class CardActor extends FadeButton {
    public float targetX;
    public float targetY;
    float wrapWidth;
    public boolean showIcon = false;
    public boolean showBackground;

    public String label2 = "";

    GlyphLayout textLayout;
    BitmapFont font;

    protected GameData resources;

    public TextureRegion background;
    public TextureRegion icon;

    protected Color tint = new Color(1, 1, 1, 1);
    public boolean enabled = true;
    public float enabledAlpha = 1;

    // how much to scale icon on draw
    public float scale = 1;
    public float bounceOffset = 0;


    float pad;
    public float iconOffsetX;
    float offsetX;
    float offsetY;
    float drawWidth;
    float drawHeight;
    public float labelOffsetX;
    public float labelOffsetY;
    float moveSpeed = 9;
    public float textScale = 1;
    public float labelYFactor = 0.54f;
    public TextureRegion disabledImage;
    boolean hasSecondImage = false;
    public boolean textOnly = false;

    public CardActor(TextureRegion background, TextureRegion icon, float width, GameData resources) {
        textLayout = new GlyphLayout();
        showBackground = true;
        this.icon = icon;
        this.background = background;
        init(width, width, resources);
    }



    /**
     * Re-measures label2 with font.m().c(1) first, so the result does not depend on an earlier
     * textScale. If textLayout.b is more than 74% of C(), textScale becomes that ratio. Example:
     * 0.74 * C() = 148 and b = 200 gives 0.74. When the text fits, textScale keeps its previous
     * value.
     */
    public void shrinkTextToFit() {
        font.m().c(1);
        textLayout.a(font, label2);
        float actualWidth = C() * 0.74f;
        if (textLayout.b > actualWidth) {
            textScale = actualWidth / textLayout.b;
            // Lays the text out again at the reduced scale so draw centers on the scaled
            // textLayout.b, then returns font.m().c to 1.
            font.m().c(textScale);
            textLayout.a(font, label2);
            font.m().c(1);
        }
    }



    /**
     * Switches to textOnly drawing and wraps label2 at 84% of C(). Example: t() = 100 and
     * textLayout.c_4 = 120 gives textScale 89 / 120 ≈ 0.74.
     */
    public void layoutWrappedText() {
        textOnly = true;
        textLayout.a(font, label2, Color.a, C() * 0.84f, 1, true);

        float actualHeight = t() * 0.89f;
        if (textLayout.c_4 > actualHeight) {
            textScale = (actualHeight) / textLayout.c_4;
        }

        // The second layout is needed because draw reads textLayout.b and c_4, which must match
        // the scaled font.
        font.m().c(textScale);
        wrapWidth = C() * 0.84f;
        textLayout.a(font, label2, Color.a, C() * 0.84f, 1, true);
        font.m().c(1);
    }

    /**
     * Set after the text constructor, which never assigns icon.
     */
    public CardActor(TextureRegion background, String text, float width, GameData resources, BitmapFont f, TextureRegion icon2) {
        this(background, text, width, resources, f);
        this.hasSecondImage = true;
        this.icon = icon2;
    }


    public void setTint(Color t) {
        tint.J = t.J;
        tint.K = t.K;
        tint.L = t.L;
    }

    /**
     * label2 must be assigned before shrinkTextToFit, which lays out label2 rather than the
     * argument and replaces the layout made here.
     */
    public void setText(String text) {
        font.m().c(textScale);
        textLayout.a(font, text);
        label2 = text;
        font.m().c(1);

        shrinkTextToFit();
    }

    public CardActor(TextureRegion b, String text, float width, GameData resources, BitmapFont f) {
        textLayout = new GlyphLayout();
        textScale = 1;
        label2 = text;
        background = b;

        font = f;

        showBackground = true;


        // Height is width / b.b() * b.a(). Example: width 200, b.b() = 100 and b.a() = 50 give
        // 100. b.b() must be nonzero.
        init(width, width / b.b() * b.a(), resources);


        // Same fit rule as shrinkTextToFit. font must be non-null here.
        textLayout.a(font, text);
        float actualWidth = C() * 0.74f;
        if (textLayout.b > actualWidth) {
            textScale = actualWidth / textLayout.b;
            font.m().c(textScale);
            textLayout.a(font, text);
            font.m().c(1);
        }
    }

    public void setEnabled(boolean b) {
        enabled = b;
        if (b) enabledAlpha = 1;
        else {
            // Only the icon uses this alpha. Background and label are unaffected.
            enabledAlpha = 1 * 0.75f;
        }
    }


    /**
     * The shadow is drawn offset by the full pad and the face by pressProgress * pad, so at
     * pressProgress 1 the face lands exactly on the shadow.
     */
    @Override
    public void draw(Batch batch, float alpha) {
        pad = C() * 0.05f;
        float padX = pressProgress * pad;
        float padY = pressProgress * pad;

        drawWidth = drawHeight = t();

        if (background != null) {
            batch.a(DialogBase.SHADOW_COLOR);

            if (showBackground) {
                batch.a(background, D() - pad, E() - pad, C(), t());

                batch.a(tint);

                if (disabledImage != null && !enabled) {
                    batch.a(disabledImage, D() - padX, E() - padY, C(), t());
                } else {
                    batch.a(background, D() - padX, E() - padY, C(), t());
                }
            }


            batch.a(Color.a);

            // Centers the shrunk icon. Example: t() = 100 and scale 0.8 give offsetY 10 and a size
            // of 80.
            if (scale != 1) {
                offsetX = C() * (1 - scale) / 2;
                offsetY = t() * (1 - scale) / 2;
                drawWidth = drawHeight = t() * scale;
            }

        }
        if (icon != null) {
            if (showIcon) {
                batch.a(DialogBase.SHADOW_COLOR);
                batch.a(icon, D() + offsetX - pad + iconOffsetX * C(), E() + offsetY - pad + bounceOffset * drawHeight, drawWidth, drawHeight);
            }

            batch.a(1, 1, 1, enabledAlpha);
            batch.a(icon, D() + offsetX - padX + iconOffsetX * C(), E() + offsetY - padY + bounceOffset * drawHeight, drawWidth, drawHeight);

        }


        if (label2 != null) {
            // textOnly text is drawn by the block below from the wrapped textLayout, so it is
            // skipped here.
            if (font != null && !textOnly) {

                font.a(Color.a);
                font.m().c(textScale);
                font.a(batch, label2, D() + C() / 2 - textLayout.b / 2 - padX + labelOffsetX * C(), labelOffsetY * t() + E() - padY + t() / 2 + textLayout.c_4 * 0.54f);
                font.m().c(1);
            }
        }
        // Needs font non-null. layoutWrappedText must have run first, since draw uses that
        // prepared layout.
        if (textOnly) {
            font.a(Color.a);
            font.m().c(textScale);
            font.a(batch, textLayout, D() + C() / 2 - textLayout.b / 2 - padX + labelOffsetX * C(), E() - padY + t() / 2 + textLayout.c_4 * 0.54f);
            font.m().c(1);
        }
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }



    /**
     * Called by both constructors. Adds a BoopListener alongside the listeners of the base class.
     */
    private void init(float width, float height, GameData resources) {
        this.c(width);
        b(height);
        this.resources = resources;

        b(new BoopListener(this, resources));
    }


    /**
     * A target of 0 means "no target", so position 0 can never be glided to. Each step is half the
     * snap threshold. Example: C() = 100, delta 0.016 and moveSpeed 9 snap within 14.4 and
     * otherwise step 7.2.
     */
    @Override
    public void a(float delta) {
        super.a(delta);
        // glide towards the target position when one is set
        if (targetX != 0) {
            if (Math.abs(D() - targetX) > C() * delta * moveSpeed) {
                float sign = MathUtil.sign(D() - targetX);
                d(D() - sign * delta * C() * moveSpeed / 2);
            } else {
                d(targetX);
            }
        }

        if (targetY != 0) {
            if (Math.abs(E() - targetY) > t() * delta * moveSpeed) {
                float sign = MathUtil.sign(E() - targetY);
                e(E() - sign * delta * t() * moveSpeed / 2);
            } else {
                e(targetY);
            }
        }
    }
}
