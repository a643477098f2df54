package app.loot;

import app.core.TextureCache;
import app.dialog.BalloonActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.GameState;
import app.core.ui.ShopScreen;
import c.d.a.g_2;
import c.e.a.z;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.SavedPowerup;

/**
 * One shop card per item. It draws a shadow, the card, a tinted name frame, the price with its
 * currency icon, a card icon or animated skeleton, an optional sold-out cover, a pointer balloon
 * and a pulsing focus frame. All positions are fractions of C() and t().
 */
public class ShopItemCard extends FadeButton {
    GlyphLayout glyphLayout = new GlyphLayout();
    TextureRegion cardBackground;
    float insetX;
    float insetY;
    float priceX;
    float nameX;
    boolean hidden = false;
    public boolean showFocus = false;
    public boolean soldOut = false;

    public boolean showPointer = false;
    float sparkWidth;
    float sparkHeight;
    z spineRenderer;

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
     * The layer must return an expendable for item.id, because card and vitaminCurrency are read
     * from it at once. Price strings are built here only, so later changes to priceP or priceV
     * don't reach the card text.
     */
    public ShopItemCard(TextureCache cache, BitmapFont font, ItemDefinition item, ShopScreen layer, FramePanel label) {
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
            sparkIcon = layer.hub.atlas.b("spark");
            expendable = layer.game.getExpendable(item.id);
            pointerActor.width = pointerActor.height = g_2.b.getHeight() * 0.06f;
            cardIcon = layer.game.getCardSprite(expendable.card);
            vitaminCurrency = expendable.vitaminCurrency();
        }
    }

    TextureRegion sparkIcon;
    float pulseScale = 0.2f;
    float pulseDirection = 1;

    @Override
    public void updateLayout(float scale) {
        super.updateLayout(scale);
        priceOffsetY = t() * 0.15f;
        nameOffsetY = t() * 0.75f;
        vitOffsetY = t() * 0.1f;
    }

    public void layout(float scale) {

        cardBackground = definitionLayer.hub.atlas.b("cardshopns");
        pillIcon = definitionLayer.hub.atlas.b("iconpill");
        vitIcon = definitionLayer.hub.atlas.b("iconvit");
        exclamIcon = definitionLayer.hub.atlas.b("exclam");
        soldOutText = definitionLayer.game.bundle.a("sold_out").toUpperCase();

        // A yellow expendable already in the inventory (qty > 0) is sold out. getPowerup must not
        // return null here. This class sets soldOut to true but never back to false.
        if (expendable.color == ExpendableDefinition.COLOR_YELLOW && definitionLayer.hub.inventory.getPowerup(expendable.id).qty > 0)
            soldOut = true;
        updateLayout(scale);
        float s = scale / cardBackground.a();
        c(cardBackground.b() * s);
        borderWidth = C() * 0.02f;
        pillIconWidth = t() * 0.10f;
        // The height keeps the region's proportions: width 20, b() 40 and a() 60 give height 30.
        pillIconHeight = pillIconWidth / pillIcon.b() * pillIcon.a();
        exclamWidth = C() * 0.16f;
        exclamHeight = exclamWidth / exclamIcon.b() * exclamIcon.a();
        if (cardIcon != null) {
            cardIconWidth = 0.99f * C();
            cardIconHeight = cardIconWidth / cardIcon.b() * cardIcon.a();
        }
        priceX = 0.6f * C();
        nameX = 0.2f * C();
        insetX = 0.05f * C();
        insetY = 0.05f * C();

        // ownedQty is only filled for expendables that have a saved entry; otherwise it keeps its
        // earlier value.
        if (definition.type == SavedPowerup.TYPE_EXPENDABLE) {
            SavedPowerup savedItem = definitionLayer.hub.inventory.saved.find(definition.id);
            if (savedItem != null)
                this.ownedQty = savedItem.qty;
        }
        sparkWidth = 0.77f * C();
        sparkHeight = 0.77f * t();
        b(new ItemTouchListener(this, this));
        // items -12 and -13 show an animated skeleton instead of the card icon
        if (definition.id == -12) {
            spineRenderer = new z();
            spineAnim = new SpineAnimator();
            spineAnim.loadSpine(definitionLayer.game, "potespine", "default", t() * 0.0023f, 1f, true);
            spineAnim.skeleton.a(D() + C() / 2f, E() + t() * 0.41f);
        }
        if (definition.id == -13) {
            spineRenderer = new z();
            spineAnim = new SpineAnimator();
            spineAnim.loadSpine(definitionLayer.game, "vitmoney", "cash5", t() * 0.0017f, 1f, true);
            spineAnim.play("idlepill");
            spineAnim.skeleton.a(D() + C() / 2f, E() + t() * 0.47f);
        }

    }

    /**
     * Adds borderWidth to t(), the distance at which the shadow sits.
     */
    @Override
    public float i() {
        return t() + borderWidth;
    }

    float blinkTimer = 0.1f;
    ShopScreen definitionLayer;
    Rectangle touchBounds = new Rectangle();

    @Override
    public void act(float delta) {
        super.act(delta);
        blinkTimer -= delta;
        pointerActor.updateBob(delta);
        if (spineAnim != null) {
            // Re-anchor every frame with the same offsets used in layout (0.41 and 0.47 of t()).
            // The skeleton then follows the card, so both places must change together.
            if (definition.id == -12)
                spineAnim.skeleton.a(D() + C() / 2f, E() + t() * 0.41f);
            if (definition.id == -13)
                spineAnim.skeleton.a(D() + C() / 2f, E() + t() * 0.47f);
            spineAnim.advance(delta, 1);
        }
        // pulseScale swings between about 0.2 and 0.6 at 1 per second, about 0.8 s per round trip.
        // It can overshoot by one frame's delta. It is used as the focus frame's alpha.
        pulseScale += pulseDirection * delta;
        if (pulseDirection > 0 && pulseScale > 0.6f)
            pulseDirection = -1f;
        if (pulseDirection < 0 && pulseScale < 0.2f)
            pulseDirection = 1f;

    }

    BalloonActor pointerActor;
    Vector2 bounds = new Vector2(D(), E());
    BitmapFont smallFont;
    BitmapFont font;
    TextureRegion exclamIcon;

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (definitionLayer.overlayOpen)
            return;
        // bounds is reset to (0,0) before every b(bounds), so the result never builds on last
        // frame's value.
        bounds.a(0, 0);
        b(bounds);
        // Not drawn when the converted value plus C() is below 0, or when it is more than 50 past
        // the screen width.
        if (bounds.d + C() < 0)

            return;
        if (bounds.d - 50 > g_2.b.getWidth()) {
            return;
        }
        drawCard(batch, 0, 0, 1f);

    }

    public void drawCard(Batch batch, float offsetY, float offsetX, float alpha) {
        e(borderWidth);
        originX = D();
        originY = E();
        // The shadow is drawn in black at half alpha, borderWidth away from the card. The tint
        // goes back to white before the card itself.
        batch.a(0, 0, 0, 0.5f);
        batch.a(cardBackground, D() - borderWidth, E() - borderWidth, C(), t());
        batch.a(1, 1, 1, 1);
        // The card moves by borderWidth * pressProgress from the saved origin. The origin is
        // restored at the end so this shift never piles up across frames.
        e(originY - borderWidth * pressProgress);
        d(originX - borderWidth * pressProgress);
        batch.a(cardBackground, D(), E(), C(), t());
        nameLabel.setRect(D() + 0.004f * C(), E() + t() * 0.14f, C() * .995f, t() * 0.685f);
        nameLabel.tint.c(expendable.getColor());
        nameLabel.sizeScale = 0.4f;
        nameLabel.style = 1;
        nameLabel.drawAt(batch, 0, 0, 0);
        // Item -13 takes its name from the bundle with 500 and skips the width check. Other names
        // wider than 93% of C() are cut to their first word. A name without a space stays whole.
        String name = definition.name.toUpperCase();
        if (definition.id == -13)
            name = definitionLayer.game.bundle.a("item_supills_name", 500);
        else {
            batch.a(1, 1, 1, 1);
            glyphLayout.a(font, name);
            if (glyphLayout.b > C() * 0.93f && name.contains(" ")) {
                name = name.split(" ")[0];
            }
        }
        font.a(1, 1, 1, 1);
        font.m().c(1);
        font.a(batch, name, D() + C() * 0.13f, E() + t() * 0.93f);
        float offset;
        // Coins are shown whenever priceCoins > 0; otherwise the vitamin price is shown, even when
        // it is 0.
        if (priceCoins > 0) {
            offset = t() * 0.32f;
            glyphLayout.a(font, name);
            glyphLayout.a(smallFont, priceCoinsText);
            font.a(1, 1, 1, 1);
            font.a(batch, priceCoinsText, D() + offset, E() + t() * 0.105f);
            batch.a(pillIcon, D() + offset - t() * 0.12f, E() + t() * 0.03f, pillIconWidth, pillIconHeight);
        } else {
            offset = t() * 0.32f;
            glyphLayout.a(smallFont, priceVitText);
            font.a(1, 1, 1, 1);
            font.a(batch, priceVitText, D() + offset, E() + t() * 0.105f);
            batch.a(vitIcon, D() + offset - t() * 0.12f, E() + t() * 0.03f, pillIconWidth, pillIconHeight);
        }
        offset = C() * 0.01f;

        if (spineAnim != null) {

            batch.a(1, 1, 1, 1);
            float sw = nameLabel.getWidth() * 1.6f;
            float sh = nameLabel.getHeight() * 1.6f;
            batch.a(sparkIcon, nameLabel.getX() - nameLabel.getWidth() * 0.3f, nameLabel.getY() - nameLabel.getHeight() * 0.3f, sw, sh);
            spineAnim.apply();
            spineRenderer.a(batch, spineAnim.skeleton);
        } else {
            batch.a(cardIcon, D() + offset, E() + t() * 0.14f, cardIconWidth, cardIconHeight);
        }

        // Sold out turns focus and pointer off before they are drawn below, so neither ever shows
        // on a sold-out card.
        if (soldOut) {
            showFocus = false;
            showPointer = false;

            batch.a(0.5f, 0.5f, 0.5f, 0.5f);
            batch.a(cardBackground, D(), E(), C(), t());
            batch.a(1, 1, 1, 1);

            glyphLayout.a(font, soldOutText);
            font.a(0, 0, 0, 1);
            // Drawn twice, first in black 1 unit down-left, then in white, giving a drop shadow,
            // centred on the card.
            font.a(batch, soldOutText, D() + C() / 2 - glyphLayout.b / 2 - 1, E() - 1 + t() * 0.5f);
            font.a(1, 1, 1, 1);
            font.a(batch, soldOutText, D() + C() / 2 - glyphLayout.b / 2, E() + t() * 0.5f);

        }


        if (showPointer) {
            pointerActor.setX(D() + 0.70f * C());
            pointerActor.setY(E() + t() * 0.75f);
            pointerActor.drawBalloon(batch, 0);
        }
        if (showFocus) {
            nameLabel.setArea(this);
            // The focus frame's alpha follows pulseScale.
            nameLabel.tint.c(1, 1, 1, pulseScale);
            nameLabel.draw(batch, 0);
        }
        e(originY);
        d(originX);
    }



    @Override
    public float f() {

        return C();
    }
}
