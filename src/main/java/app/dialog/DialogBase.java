/*
 * Base for panels that slide vertically according to a numeric state and that lay out a row of
 * button children. act moves the dialog per state: 2000 drops it from above toward its rest height
 * closeY, 2001 rises back to closeY, 2002 rests and counts down holdTimer, 2003 leaves upward and
 * 2004 leaves downward. Leaving the screen sets the closed state 1999 and calls onHidden. draw
 * paints the frame through a FramePanel unless drawEnabled is cleared, then draws the children.
 */
package app.dialog;

import app.core.GameData;
import app.core.ui.GameState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.LinkedList;

public class DialogBase extends PreferredSizeLabel {

    // 1999 means closed, see isActive()
    public int state = 1999;
    public CardActor closeButton;
    /**
     * Rest height for the slide: state 2000 drops toward it, and state 2001 snaps the dialog onto
     * it.
     */
    public float closeY;

    public static final Color whiteColor = new Color(0.91f, 0.91f, 0.91f, 1f);
    public static final Color blueColor = new Color(0.1f, 0.5f, 0.61f, 1f);
    public static final Color darkBlueColor = new Color(0f, 0.29f, 0.37f, 1f);
    public static final Color royalBlueColor = new Color(0f, 0.37f, 0.8f, 1f);
    public static final Color tealColor = new Color(0f, 0.63f, 0.54f, 1f);
    public static final Color greenColor2 = new Color(0f, 0.72f, 0.20f, 1f);
    public static final Color skyColor = new Color(0.29f, 0.78f, 0.95f, 1f);
    public static final Color steelColor = new Color(0.2f, 0.51f, 0.74f, 1f);
    public static final Color goldColor = new Color(0.9f, 0.73f, 0.13f, 1f);
    public static final Color cobaltColor = new Color(0.11f, 0.48f, 0.84f, 1);
    public static final Color pinkColor = new Color(0.92f, 0.32f, 0.93f, 1f);
    public static final Color lilacColor = new Color(0.94f, 0.63f, 0.95f, 1f);
    public static final Color iceColor = new Color(0.53f, 0.88f, 1f, 1f);
    public static final Color paleIceColor = new Color(0.66f, 0.94f, 1f, 1f);
    public static final Color yellowColor = new Color(0.99f, 0.99f, 0.58f, 1f);
    public static final Color mintColor = new Color(0.34f, 0.7f, 0.43f, 1f);
    public static final Color orangeColor = new Color(1f, 0.71f, 0.32f, 1f);
    public static final Color purpleColor = new Color(0.81f, 0.25f, 0.83f, 1f);
    public static final Color plumColor = new Color(0.53f, 0.07f, 0.55f, 1f);
    public static final Color redColor = new Color(0.85f, 0.2f, 0.2f, 1f);

    public static final Color shadowColor = new Color(0f, 0f, 0f, 0.5f);


    protected boolean drawEnabled = true;
    LinkedList<FadeButton> children = new LinkedList<FadeButton>();

    public GameData game;
    protected GameState screen;

    protected FramePanel renderer;
    protected BitmapFont font;
    protected BitmapFont smallFont;
    protected Rectangle tmpVector = new Rectangle();
    /**
     * Seconds to stay at rest before leaving upward on its own; zero or less keeps the dialog
     * open.
     */
    protected float holdTimer = 0;
    /**
     * slideBase keeps the starting 2.4: the bounce sets three quarters of it, 1.8, and an upward
     * exit restores it.
     */
    protected float slideBase, slideSpeed = 2.4f;
    public GlyphLayout textMeasure = new GlyphLayout();
    public Color tint = new Color(1f, 1f, 1f, 1f);
    protected TextureRegion blankRegion2;

    public DialogBase(GameData g, GameState s) {
        this.game = g;
        this.screen = s;

        renderer = new FramePanel(game.textureStore);
        font = s.font;
        smallFont = s.smallFont;
        blankRegion2 = this.game.textureStore.getRegion("blank");

        this.slideBase = slideSpeed;
    }

    public void centerOnScreen() {
        // Horizontal centring uses the screen width halved with integer division; vertical
        // centring uses the game's base size. The size must be set first.
        this.setX(Gdx.graphics.getWidth() / 2 - getWidth() / 2f);
        this.setY(GameState.getBaseSize() / 2f - this.getHeight() / 2f);
    }

    // subclasses are expected to override this
    public void onHidden() {
        // Throwing null raises a NullPointerException, so any subclass that can reach the closed
        // state needs its own onHidden.
        throw null;
    }

    public void onClosing() {
        state = 2004;
    }

    public boolean isActive() {
        return state != 1999;
    }

    public void layoutChildren() {
        arrangeChildren(true);
    }


    public CardActor addCloseButton(GameData game) {
        return addCloseButton(game, 1.00f);
    }

    public void addChild(FadeButton actor) {
        children.add(actor);
        addActor(actor);
    }

    public void arrangeChildren(boolean centerVertical) {
        // arrange buttons or cards across bottom
        float count = children.size();
        float totalWidth = 0;
        for (int i = 0; i < count; i++) {
            totalWidth += children.get(i).getWidth();
        }
        float space = getWidth() - totalWidth;
        // Spreads the children with equal gaps: three 100-wide children in a 600-wide dialog give
        // a gap of 75 and x positions 75, 250 and 425. Positions use each child's own width, so
        // the gaps are equal only when the widths are.
        float margin = space / (1 + count);

        // layout tile upgrades across bottom
        for (int i = 0; i < count; i++) {
            FadeButton card = children.get(i);
            card.setX(i * (card.getWidth() + margin) + margin);

            if (centerVertical) {
                // Sets the child's bottom at half its own height above the dialog's bottom.
                card.setY(card.getHeight() / 2f);
            }
        }
    }

    public void setHoldTimer(float t) {
        holdTimer = t;
    }

    public CardActor addCloseButton(GameData game, float scale) {
        closeButton = new CardActor(game.getIconSprite("dialog_close"), null, this.getHeight() * 0.19f * scale, game);
        // The button is 19% of the dialog height times scale, and 44% of it overhangs the
        // top-right corner.
        closeButton.setX(this.getWidth() - closeButton.getWidth() * 0.56f);
        closeButton.setY(this.getHeight() - closeButton.getHeight() * 0.56f);
        closeButton.scale = scale * 0.55f;

        this.addChild(closeButton);
        return closeButton;
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        // The blocks run in this order, so a change from 2001 to 2002 also starts the hold
        // countdown in the same call, while 2000 moves on to 2001 only on the next call.
        if (state == 2004) {
            setY(getY() - getHeight() * 3.3f * delta * slideSpeed);
            if (getY() < -getHeight() * 1.05f) {
                state = 1999;
                onHidden();
            }
        }

        // final smooth out and bounce movement
        if (state == 2003) {
            // From 1.8 the speed drops by 12 per second, so the dialog dips for about 0.15 s; the
            // speed then turns negative, and it rises until it is past the top of the screen.
            slideSpeed -= 12.0f * delta;
            if (slideSpeed > 2.2f) {
                slideSpeed = 2.2f;
            }
            setY(getY() - getHeight() * 2.9f * delta * slideSpeed);
            if (getY() > Gdx.graphics.getHeight() * 1.05f) {
                state = 1999;
                slideSpeed = slideBase;
                onHidden();
            }
        }

        if (state == 2001) {
            setY(getY() + getHeight() * 1.2f * delta);
            if (getY() > closeY * 1f) {
                state = 2002;
                slideSpeed = slideBase * 0.75f;
                onSlideDone();
                setY(closeY);
            }
        }

        if (state == 2002) {
            if (holdTimer > 0) {
                holdTimer -= delta;
                if (holdTimer < 0) {
                    state = 2003;
                }
            }
        }

        if (state == 2000) {
            // Once below 110% of closeY, the speed eases by 1 per second, down to a floor of 1;
            // below 90% of closeY, the dialog starts its bounce back up.
            if (getY() < closeY * 1.1f) {
                slideSpeed -= delta;
                if (slideSpeed < 1f) {
                    slideSpeed = 1f;
                }
            }
            setY(getY() - getHeight() * 3.1f * delta * slideSpeed);
            if (getY() < closeY * 0.9f) {
                state = 2001;
            }
        }
    }

    public void onSlideDone() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (drawEnabled) {
            renderer.tint.set(tint);
            renderer.drawActor(this);
            renderer.drawAt(batch, 0, 0, 0);

            // reset tint
            batch.setColor(1f, 1f, 1f, 1f);

        }

        super.draw(batch, parentAlpha);
    }

    public CardActor addCard(TextureRegion tr, TextureRegion back, float size) {
        // Unlike addChild, each card re-runs the row layout, so all the cards shift as one is
        // added.
        CardActor card = new CardActor(tr, back, size, game);
        children.add(card);
        addActor(card);
        layoutChildren();
        return card;
    }

}
