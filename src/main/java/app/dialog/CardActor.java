/*
 * Draws a pressable card: a shadowed, tinted background that slides onto its shadow while pressed,
 * an optional square icon, and either a one-line label shrunk to fit or a wrapped text block. The
 * press offset comes from FadeButton's pressProgress, which its act advances each frame, while
 * this class's act glides the card toward targetX and targetY. Text scale is computed when text is
 * set, by the constructors, setText, shrinkTextToFit or layoutWrappedText, and is applied to the
 * shared font only around each draw, which puts the font back to scale 1 afterwards.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import app.core.GameData;
import app.core.MathUtil;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CardActor extends FadeButton {
    /**
     * Positions act glides toward; a value of 0 means no target, so the card cannot be sent to
     * exactly 0 on that axis.
     */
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

    /**
     * setTint copies only RGB, so the alpha here stays 1.
     */
    protected Color tint = new Color(1, 1, 1, 1);
    public boolean enabled = true;
    /**
     * Multiplies only the icon's alpha; background and text stay opaque.
     */
    public float enabledAlpha = 1;

    // how much to scale icon on draw
    public float scale = 1;
    public float bounceOffset = 0;


    /**
     * Shadow offset, recomputed in each draw as 5% of the width.
     */
    float pad;
    public float iconOffsetX;
    float offsetX;
    float offsetY;
    float drawWidth;
    float drawHeight;
    public float labelOffsetX;
    public float labelOffsetY;
    /**
     * Glide speed in card widths or heights per second, halved in act.
     */
    float moveSpeed = 9;
    public float textScale = 1;
    public float labelYFactor = 0.54f;
    public TextureRegion disabledImage;
    boolean hasSecondImage = false;
    /**
     * When true, draw renders the wrapped textLayout instead of the single-line label.
     */
    public boolean textOnly = false;

    public CardActor(TextureRegion background, TextureRegion icon, float width, GameData resources) {
        textLayout = new GlyphLayout();
        showBackground = true;
        this.icon = icon;
        this.background = background;
        init(width, width, resources);
    }



    /**
     * Measures label2 at scale 1 and, when it is wider than 74% of the card, sets textScale to the
     * ratio: a card width of 200 leaves 148, so a 185-wide label gives 0.8. When the text fits,
     * textScale keeps its previous value. The layout is left measured at the new scale so draw can
     * centre it.
     */
    public void shrinkTextToFit() {
        font.getData().setScale(1);
        textLayout.setText(font, label2);
        float actualWidth = getWidth() * 0.74f;
        if (textLayout.width > actualWidth) {
            textScale = actualWidth / textLayout.width;
            font.getData().setScale(textScale);
            textLayout.setText(font, label2);
            font.getData().setScale(1);
        }
    }



    /**
     * Wraps label2, centred, at 84% of the card width; if the wrapped block is taller than 89% of
     * the height, textScale becomes the ratio. The layout is then redone at that scale so its
     * width and height match what draw renders.
     */
    public void layoutWrappedText() {
        textOnly = true;
        textLayout.setText(font, label2, Color.WHITE, getWidth() * 0.84f, 1, true);

        float actualHeight = getHeight() * 0.89f;
        if (textLayout.height > actualHeight) {
            textScale = (actualHeight) / textLayout.height;
        }

        font.getData().setScale(textScale);
        wrapWidth = getWidth() * 0.84f;
        textLayout.setText(font, label2, Color.WHITE, getWidth() * 0.84f, 1, true);
        font.getData().setScale(1);
    }

    /**
     * Same as the text constructor, then sets icon to the second region, which is drawn over the
     * background.
     */
    public CardActor(TextureRegion background, String text, float width, GameData resources, BitmapFont f, TextureRegion icon2) {
        this(background, text, width, resources, f);
        this.hasSecondImage = true;
        this.icon = icon2;
    }


    public void setTint(Color t) {
        tint.r = t.r;
        tint.g = t.g;
        tint.b = t.b;
    }

    /**
     * The measurement at textScale is replaced by shrinkTextToFit, which measures again at scale
     * 1.
     */
    public void setText(String text) {
        font.getData().setScale(textScale);
        textLayout.setText(font, text);
        label2 = text;
        font.getData().setScale(1);

        shrinkTextToFit();
    }

    public CardActor(TextureRegion b, String text, float width, GameData resources, BitmapFont f) {
        textLayout = new GlyphLayout();
        textScale = 1;
        label2 = text;
        background = b;

        font = f;

        showBackground = true;


        // Height follows the background's aspect ratio: width 200 on a 100x50 region gives height
        // 100.
        init(width, width / b.getRegionWidth() * b.getRegionHeight(), resources);


        // Same fit rule as shrinkTextToFit, applied to the initial text.
        textLayout.setText(font, text);
        float actualWidth = getWidth() * 0.74f;
        if (textLayout.width > actualWidth) {
            textScale = actualWidth / textLayout.width;
            font.getData().setScale(textScale);
            textLayout.setText(font, text);
            font.getData().setScale(1);
        }
    }

    /**
     * Disabled cards draw their icon at 0.75 alpha and, when disabledImage is set, draw it in
     * place of the background.
     */
    public void setEnabled(boolean b) {
        enabled = b;
        if (b) enabledAlpha = 1;
        else {
            enabledAlpha = 1 * 0.75f;
        }
    }


    @Override
    public void draw(Batch batch, float alpha) {
        // padX and padY grow from 0 to pad as the press goes in, so at full press the top layer
        // lands on the shadow drawn at -pad.
        pad = getWidth() * 0.05f;
        float padX = pressProgress * pad;
        float padY = pressProgress * pad;

        // The icon is a square sized by the card height.
        drawWidth = drawHeight = getHeight();

        if (background != null) {
            batch.setColor(DialogBase.shadowColor);

            if (showBackground) {
                batch.draw(background, getX() - pad, getY() - pad, getWidth(), getHeight());

                batch.setColor(tint);

                if (disabledImage != null && !enabled) {
                    batch.draw(disabledImage, getX() - padX, getY() - padY, getWidth(), getHeight());
                } else {
                    batch.draw(background, getX() - padX, getY() - padY, getWidth(), getHeight());
                }
            }


            batch.setColor(Color.WHITE);

            // A scale other than 1 shrinks the icon and centres it through offsetX and offsetY,
            // which are only set here.
            if (scale != 1) {
                offsetX = getWidth() * (1 - scale) / 2;
                offsetY = getHeight() * (1 - scale) / 2;
                drawWidth = drawHeight = getHeight() * scale;
            }

        }
        if (icon != null) {
            if (showIcon) {
                batch.setColor(DialogBase.shadowColor);
                // iconOffsetX is a fraction of the card width and bounceOffset a fraction of the
                // icon height.
                batch.draw(icon, getX() + offsetX - pad + iconOffsetX * getWidth(), getY() + offsetY - pad + bounceOffset * drawHeight, drawWidth, drawHeight);
            }

            batch.setColor(1, 1, 1, enabledAlpha);
            batch.draw(icon, getX() + offsetX - padX + iconOffsetX * getWidth(), getY() + offsetY - padY + bounceOffset * drawHeight, drawWidth, drawHeight);

        }


        if (label2 != null) {
            if (font != null && !textOnly) {

                font.setColor(Color.WHITE);
                font.getData().setScale(textScale);
                // Centred horizontally on the card; the y passed is the middle plus 0.54 of the
                // text height, because font.draw lays text downward from the given y.
                font.draw(batch, label2, getX() + getWidth() / 2 - textLayout.width / 2 - padX + labelOffsetX * getWidth(), labelOffsetY * getHeight() + getY() - padY + getHeight() / 2 + textLayout.height * 0.54f);
                font.getData().setScale(1);
            }
        }
        // Wrapped text ignores labelOffsetY.
        if (textOnly) {
            font.setColor(Color.WHITE);
            font.getData().setScale(textScale);
            font.draw(batch, textLayout, getX() + getWidth() / 2 - textLayout.width / 2 - padX + labelOffsetX * getWidth(), getY() - padY + getHeight() / 2 + textLayout.height * 0.54f);
            font.getData().setScale(1);
        }
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }



    private void init(float width, float height, GameData resources) {
        this.setWidth(width);
        setHeight(height);
        this.resources = resources;

        addListener(new BoopListener(this, resources));
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // glide towards the target position when one is set
        if (targetX != 0) {
            // Each frame moves by half of width*delta*moveSpeed and snaps once the distance is
            // within the full amount: width 100, delta 0.016 and speed 9 give steps of 7.2 and a
            // snap within 14.4.
            if (Math.abs(getX() - targetX) > getWidth() * delta * moveSpeed) {
                float sign = MathUtil.sign(getX() - targetX);
                setX(getX() - sign * delta * getWidth() * moveSpeed / 2);
            } else {
                setX(targetX);
            }
        }

        if (targetY != 0) {
            if (Math.abs(getY() - targetY) > getHeight() * delta * moveSpeed) {
                float sign = MathUtil.sign(getY() - targetY);
                setY(getY() - sign * delta * getHeight() * moveSpeed / 2);
            } else {
                setY(targetY);
            }
        }
    }
}
