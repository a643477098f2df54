/*
 * Draws one shop item as a pressable card: a shadowed background, a tinted name frame, the name,
 * and a price with a pill or vitamin icon. It shows card art, or for items -12 and -13 an animated
 * skeleton, plus sold-out, pointer and pulsing-focus overlays. The constructor caches the prices,
 * fonts and expendable, and layout(scale) must run next to load the textures and compute the sizes
 * that drawCard reads. act keeps the skeleton on the card and drives the pulse. draw skips the
 * card while the shop overlay is open or the card is off screen, and otherwise calls drawCard,
 * which shifts the card by the press and then restores its position.
 */
package app.loot;

import app.core.TextureStore;
import app.dialog.BalloonActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.GameState;
import app.core.ui.ShopScreen;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.SavedPowerup;

public class ShopItemCard extends FadeButton {
    GlyphLayout glyphLayout = new GlyphLayout();
    TextureRegion cardBackground;
    float insetX;
    float insetY;
    float priceX;
    float nameX;
    boolean hidden = false;
    public boolean showFocus = false;
    /**
     * layout sets this for yellow expendables the player already owns. While it is set, drawCard
     * greys the card and clears showFocus and showPointer each frame.
     */
    public boolean soldOut = false;

    public boolean showPointer = false;
    float sparkWidth;
    float sparkHeight;
    SkeletonRenderer spineRenderer;

    SpineAnimator spineAnim;
    float borderWidth;

    float pillIconWidth;
    float pillIconHeight;
    float exclamWidth;
    float exclamHeight;
    float cardIconWidth;
    float cardIconHeight;
    private String soldOutText;
    boolean vitaminCurrency = false;
    public int badgeCount;

    public ItemDefinition definition;
    // the item's type, set by the shop screen when it lists the card
    public int type;

    int priceCoins;
    int priceVitamins;
    public int ownedQty;
    TextureRegion vitIcon;

    TextureRegion pillIcon;
    FramePanel nameLabel;
    String priceCoinsText;
    String priceVitText;
    TextureRegion cardIcon;
    ExpendableDefinition expendable;
    float vitOffsetY;
    float priceOffsetY;
    float nameOffsetY;

    /**
     * Prices and their labels are fixed here from the definition, and the expendable is looked up
     * by the item id. The pointer balloon is sized to 6% of the screen height.
     */
    public ShopItemCard(TextureStore cache, BitmapFont font, ItemDefinition item, ShopScreen layer, FramePanel label) {
        {
            this.definition = item;
            this.definitionLayer = layer;

            priceCoins = definition.priceP;
            priceVitamins = definition.priceV;
            priceCoinsText = "" + priceCoins;
            priceVitText = "" + priceVitamins;
            nameLabel = label;
            GameState hub = layer.hub;
            smallFont = hub.smallFont;
            this.font = hub.font;

            pointerActor = new BalloonActor(cache);
            expendable = null;
            sparkIcon = layer.hub.textureStore.getRegion("spark");
            expendable = layer.game.getExpendable(item.id);
            pointerActor.width = pointerActor.height = Gdx.graphics.getHeight() * 0.06f;
            cardIcon = layer.game.getCardSprite(expendable.card);
            vitaminCurrency = expendable.vitaminCurrency();
        }
    }

    TextureRegion sparkIcon;
    /**
     * The alpha of the focus highlight. act swings it between about 0.2 and 0.6 at one unit per
     * second.
     */
    float pulseScale = 0.2f;
    float pulseDirection = 1;

    /**
     * Keeps the y offsets proportional whenever the height changes.
     */
    @Override
    public void setHeight(float scale) {
        super.setHeight(scale);
        priceOffsetY = getHeight() * 0.15f;
        nameOffsetY = getHeight() * 0.75f;
        vitOffsetY = getHeight() * 0.1f;
    }

    /**
     * scale is the card height in pixels, and the width keeps the background's aspect ratio. For a
     * 200 × 300 region and scale 450, s = 1.5 and the width is 300, which gives a 6 px border. The
     * icon sizes also keep their regions' aspect ratios.
     */
    public void layout(float scale) {

        cardBackground = definitionLayer.hub.textureStore.getRegion("cardshopns");
        pillIcon = definitionLayer.hub.textureStore.getRegion("iconpill");
        vitIcon = definitionLayer.hub.textureStore.getRegion("iconvit");
        exclamIcon = definitionLayer.hub.textureStore.getRegion("exclam");
        soldOutText = definitionLayer.game.bundle.get("sold_out").toUpperCase();

        if (expendable.color == ExpendableDefinition.COLOR_YELLOW && definitionLayer.hub.profile.getOrCreatePowerup(expendable.id).qty > 0)
            soldOut = true;
        setHeight(scale);
        float s = scale / cardBackground.getRegionHeight();
        setWidth(cardBackground.getRegionWidth() * s);
        borderWidth = getWidth() * 0.02f;
        pillIconWidth = getHeight() * 0.10f;
        pillIconHeight = pillIconWidth / pillIcon.getRegionWidth() * pillIcon.getRegionHeight();
        exclamWidth = getWidth() * 0.16f;
        exclamHeight = exclamWidth / exclamIcon.getRegionWidth() * exclamIcon.getRegionHeight();
        if (cardIcon != null) {
            cardIconWidth = 0.99f * getWidth();
            cardIconHeight = cardIconWidth / cardIcon.getRegionWidth() * cardIcon.getRegionHeight();
        }
        priceX = 0.6f * getWidth();
        nameX = 0.2f * getWidth();
        insetX = 0.05f * getWidth();
        insetY = 0.05f * getWidth();

        // ownedQty is only updated for expendables that already have a save record.
        if (definition.type == SavedPowerup.TYPE_EXPENDABLE) {
            SavedPowerup savedItem = definitionLayer.hub.profile.data.getSavedPowerup(definition.id);
            if (savedItem != null)
                this.ownedQty = savedItem.qty;
        }
        sparkWidth = 0.77f * getWidth();
        sparkHeight = 0.77f * getHeight();
        addListener(new ItemTouchListener(this, this));
        // items -12 and -13 show an animated skeleton instead of the card icon
        if (definition.id == -12) {
            spineRenderer = new SkeletonRenderer();
            spineAnim = new SpineAnimator();
            // The skeleton scale follows the card height. act repositions it every frame because
            // the card can move.
            spineAnim.loadSpine(definitionLayer.game, "potespine", "default", getHeight() * 0.0023f, 1f, true);
            spineAnim.skeleton.setPosition(getX() + getWidth() / 2f, getY() + getHeight() * 0.41f);
        }
        if (definition.id == -13) {
            spineRenderer = new SkeletonRenderer();
            spineAnim = new SpineAnimator();
            spineAnim.loadSpine(definitionLayer.game, "vitmoney", "cash5", getHeight() * 0.0017f, 1f, true);
            spineAnim.play("idlepill");
            spineAnim.skeleton.setPosition(getX() + getWidth() / 2f, getY() + getHeight() * 0.47f);
        }

    }

    /**
     * Adds the border so the list leaves room for the shadow under the card.
     */
    @Override
    public float getPrefHeight() {
        return getHeight() + borderWidth;
    }

    float blinkTimer = 0.1f;
    ShopScreen definitionLayer;
    Rectangle touchBounds = new Rectangle();

    /**
     * The pulse rises from 0.2 at 1 per second, turns back once it passes 0.6 (about 0.4 s later),
     * and turns up again below 0.2.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        blinkTimer -= delta;
        pointerActor.updateBob(delta);
        if (spineAnim != null) {
            if (definition.id == -12)
                spineAnim.skeleton.setPosition(getX() + getWidth() / 2f, getY() + getHeight() * 0.41f);
            if (definition.id == -13)
                spineAnim.skeleton.setPosition(getX() + getWidth() / 2f, getY() + getHeight() * 0.47f);
            spineAnim.advance(delta, 1);
        }
        pulseScale += pulseDirection * delta;
        if (pulseDirection > 0 && pulseScale > 0.6f)
            pulseDirection = -1f;
        if (pulseDirection < 0 && pulseScale < 0.2f)
            pulseDirection = 1f;

    }

    BalloonActor pointerActor;
    Vector2 bounds = new Vector2(getX(), getY());
    BitmapFont smallFont;
    BitmapFont font;
    TextureRegion exclamIcon;

    /**
     * Converts the card's local origin to screen coordinates. It skips drawing when the right edge
     * is left of 0, or when the left edge is more than 50 px past the screen width.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (definitionLayer.overlayOpen)
            return;
        bounds.set(0, 0);
        localToScreenCoordinates(bounds);
        if (bounds.x + getWidth() < 0)

            return;
        if (bounds.x - 50 > Gdx.graphics.getWidth()) {
            return;
        }
        drawCard(batch, 0, 0, 1f);

    }

    /**
     * The card first sits one border above its parent's origin, so the shadow drawn at minus one
     * border lands at the origin. The face then moves down and left by borderWidth × pressProgress
     * toward the shadow. The position is restored at the end so that layout and touch keep the
     * resting spot.
     */
    public void drawCard(Batch batch, float offsetY, float offsetX, float alpha) {
        setY(borderWidth);
        originX = getX();
        originY = getY();
        batch.setColor(0, 0, 0, 0.5f);
        batch.draw(cardBackground, getX() - borderWidth, getY() - borderWidth, getWidth(), getHeight());
        batch.setColor(1, 1, 1, 1);
        setY(originY - borderWidth * pressProgress);
        setX(originX - borderWidth * pressProgress);
        batch.draw(cardBackground, getX(), getY(), getWidth(), getHeight());
        // The name frame covers 14% to 82.5% of the height and is tinted with the expendable's
        // colour.
        nameLabel.setRect(getX() + 0.004f * getWidth(), getY() + getHeight() * 0.14f, getWidth() * .995f, getHeight() * 0.685f);
        nameLabel.tint.set(expendable.getColor());
        nameLabel.sizeScale = 0.4f;
        nameLabel.style = 1;
        nameLabel.drawAt(batch, 0, 0, 0);
        String name = definition.name.toUpperCase();
        if (definition.id == -13)
            name = definitionLayer.game.bundle.format("item_supills_name", 500);
        else {
            batch.setColor(1, 1, 1, 1);
            glyphLayout.setText(font, name);
            // A multi-word name wider than 93% of the card is cut to its first word, so "GIANT
            // HEALING POTION" becomes "GIANT".
            if (glyphLayout.width > getWidth() * 0.93f && name.contains(" ")) {
                name = name.split(" ")[0];
            }
        }
        font.setColor(1, 1, 1, 1);
        font.getData().setScale(1);
        font.draw(batch, name, getX() + getWidth() * 0.13f, getY() + getHeight() * 0.93f);
        float offset;
        // A pill price above 0 shows the pill icon. Otherwise the vitamin price and icon are
        // shown. The text starts at 0.32 × height, with the icon 0.12 × height before it.
        if (priceCoins > 0) {
            offset = getHeight() * 0.32f;
            glyphLayout.setText(font, name);
            glyphLayout.setText(smallFont, priceCoinsText);
            font.setColor(1, 1, 1, 1);
            font.draw(batch, priceCoinsText, getX() + offset, getY() + getHeight() * 0.105f);
            batch.draw(pillIcon, getX() + offset - getHeight() * 0.12f, getY() + getHeight() * 0.03f, pillIconWidth, pillIconHeight);
        } else {
            offset = getHeight() * 0.32f;
            glyphLayout.setText(smallFont, priceVitText);
            font.setColor(1, 1, 1, 1);
            font.draw(batch, priceVitText, getX() + offset, getY() + getHeight() * 0.105f);
            batch.draw(vitIcon, getX() + offset - getHeight() * 0.12f, getY() + getHeight() * 0.03f, pillIconWidth, pillIconHeight);
        }
        offset = getWidth() * 0.01f;

        if (spineAnim != null) {

            batch.setColor(1, 1, 1, 1);
            // The spark is 1.6 × the name frame and is shifted back 0.3 × on each side to centre
            // it (1.6 = 1 + 2 × 0.3).
            float sw = nameLabel.getWidth() * 1.6f;
            float sh = nameLabel.getHeight() * 1.6f;
            batch.draw(sparkIcon, nameLabel.getX() - nameLabel.getWidth() * 0.3f, nameLabel.getY() - nameLabel.getHeight() * 0.3f, sw, sh);
            spineAnim.apply();
            spineRenderer.draw(batch, spineAnim.skeleton);
        } else {
            batch.draw(cardIcon, getX() + offset, getY() + getHeight() * 0.14f, cardIconWidth, cardIconHeight);
        }

        if (soldOut) {
            showFocus = false;
            showPointer = false;

            // Lays grey at half alpha over the card, then draws the label in black one pixel
            // down-left and again in white, centred horizontally at mid height.
            batch.setColor(0.5f, 0.5f, 0.5f, 0.5f);
            batch.draw(cardBackground, getX(), getY(), getWidth(), getHeight());
            batch.setColor(1, 1, 1, 1);

            glyphLayout.setText(font, soldOutText);
            font.setColor(0, 0, 0, 1);
            font.draw(batch, soldOutText, getX() + getWidth() / 2 - glyphLayout.width / 2 - 1, getY() - 1 + getHeight() * 0.5f);
            font.setColor(1, 1, 1, 1);
            font.draw(batch, soldOutText, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + getHeight() * 0.5f);

        }


        if (showPointer) {
            // The balloon is anchored at 70% of the width and 75% of the height of the pressed
            // card.
            pointerActor.setX(getX() + 0.70f * getWidth());
            pointerActor.setY(getY() + getHeight() * 0.75f);
            pointerActor.drawBalloon(batch, 0);
        }
        if (showFocus) {
            nameLabel.drawActor(this);
            // This tint lasts only until the next drawCard call, which resets it to the item
            // colour.
            nameLabel.tint.set(1, 1, 1, pulseScale);
            nameLabel.draw(batch, 0);
        }
        setY(originY);
        setX(originX);
    }



    @Override
    public float getPrefWidth() {

        return getWidth();
    }
}
