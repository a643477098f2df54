/*
 * Shows one shop item in a popup over the shop screen: its icon or animated skeleton, description,
 * rarity, stock count and one buy button priced in pills or vitamins. The constructor lays out the
 * buttons, and setItem must then load the item before anything is drawn. A buy press goes to the
 * ShopScreen, then onPurchaseDone re-reads the stock, bursts star particles from the stock line
 * and flashes it green. act counts down that flash, moves the particles and advances the skeleton
 * each frame, and draw paints all of them. Closing starts a fade-out, and onHidden detaches the
 * panel.
 */
package app.loot;

import app.core.GameUtils;
import app.core.RandomUtils;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.core.ui.GameState;
import app.core.ui.ShopScreen;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.SavedPowerup;

import java.util.LinkedList;

public class ItemDetailPanel extends AnimatedDialog implements ButtonListener {

    TextureRegion pillIcon;
    Rectangle scrollBar;
    String descriptionText;
    String rarityText;
    float timer;
    CardActor moreButton;
    ItemDefinition definition;
    ExpendableDefinition expendable;
    CardActor buyPillButton;
    CardActor buyVitButton;
    GlyphLayout glyphLayout = new GlyphLayout();
    ShopItemCard parentCard;
    Rectangle titleBounds = new Rectangle();
    Rectangle descBounds = new Rectangle();
    /**
     * Colour bands handed to renderer.segments only while super.draw runs; draw resets the field
     * to null afterwards.
     */
    LinkedList<Segment> paletteList = new LinkedList<>();
    protected Rectangle iconBounds = new Rectangle();
    /**
     * When true, draw paints only the framed background with the palette and skips all item
     * content.
     */
    protected boolean isHiding = false;
    /**
     * Live star particles from spawnParticle. updateParticles drops one once it has faded out or
     * fallen below y -90, and marks it not alive.
     */
    protected LinkedList<Particle> particles = new LinkedList<>();
    TextureRegion sparkIcon;
    SpineAnimator spineAnim;
    SkeletonRenderer spineRenderer;
    String stockText;
    TextureRegion starIcon;
    /**
     * Seconds left on the green stock flash. onPurchaseDone sets it to 1, act counts it down to a
     * floor of 0, and draw uses it as the lerp factor, so the stock text fades from green to white
     * over one second.
     */
    float flashTimer = 0;

    /**
     * The state is set to a value that draw does not accept (draw paints only in 2002, 2005 and
     * 2006), so nothing shows until the state changes. Buttons are built here, so they exist
     * before setItem runs updateButtons.
     */
    public ItemDetailPanel(ShopScreen layer) {
        super(layer.game, layer.hub, layer);
        state = 1999;
        definitionLayer = layer;
        drawPrevious = true;
        buildButtons();
    }

    /**
     * Walks the list backwards so that remove(i) does not skip the next particle. Gravity takes
     * 0.1 × height per second off vy, capped at -0.4 × height per second. Once toDisappear drops
     * below 1 it becomes the alpha, so 0.5 s left gives alpha 0.5. Below 0 the particle is
     * removed, and continue skips the second removal check for that index.
     */
    private void updateParticles(float delta) {
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
            particle.x += particle.vx * delta;
            particle.y += particle.vy * delta;
            particle.vy -= getHeight() * delta * 0.1f;
            particle.toDisappear -= delta;
            if (particle.toDisappear < 1) {
                particle.alpha = particle.toDisappear;
                if (particle.toDisappear < 0) {
                    particles.remove(i);
                    particle.alive = false;
                    continue;
                }

            }
            if (particle.vy < -getHeight() * 0.4f)
                particle.vy = -getHeight() * 0.4f;
            particle.rotation += particle.rotSpeed * delta;
            // A particle that leaves through the bottom is dropped even if it has not faded yet.
            if (particle.y < -90) {
                particle.alive = false;
                particles.remove(i);
            }
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Takes the panel off its parent once the hide animation has finished.
        remove();

    }


    @Override
    public void onClosing() {
        // Only starts the fade. The actual removal waits for onHidden.
        startFadeOut();
    }

    /**
     * Sizes the panel from the base size: height is 0.73 × base and width is 1.66 × height. With
     * base 1000 that gives 730 × 1211.8, and each buy button is 132/601 of the width, about 266.
     */
    public void buildButtons() {
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        float panelWidth = GameState.getBaseSize() * 0.73f;
        setHeight(panelWidth);
        setWidth(1.66f * getHeight());
        centerOnScreen();
        scrollBar = new Rectangle();
        scrollBar.width = scrollBar.height = getHeight() * 0.5f;
        scrollBar.x = getHeight() * 0.05f;
        scrollBar.y = getHeight() / 2 - scrollBar.height / 2;
        timer = getHeight() * 0.4f;
        buyPillButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), "BUY",
                getWidth() * 132f / 601,
                dialogDef.game, dialogDef.mainFont, dialogDef.game.textureStore.getRegion("iconpill"));
        // Centres the button vertically on 14.1% of the panel height.
        buyPillButton.setY(getHeight() * 0.14133333f - buyPillButton.getHeight() / 2f);
        buyPillButton.setListener(this);

        buyPillButton.scale = 0.6f;
        buyPillButton.textScale = 0.75f;
        buyPillButton.iconOffsetX = 0.45f;
        buyPillButton.labelOffsetX = -0.1f;
        buyPillButton.labelOffsetY = -0.04f;
        buyVitButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), "BUY",
                getWidth() * 132f / 601,
                dialogDef.game, dialogDef.mainFont, dialogDef.game.textureStore.getRegion("iconvit"));
        // Uses the pill button's height, so both buy buttons sit on the same row. Both were built
        // with the same sprite and width.
        buyVitButton.setY(getHeight() * 0.14133333f - buyPillButton.getHeight() / 2f);
        buyVitButton.setListener(this);
        buyVitButton.scale = 0.6f;
        buyVitButton.textScale = 0.75f;
        buyVitButton.iconOffsetX = 0.45f;
        buyVitButton.labelOffsetX = -0.1f;
        buyVitButton.labelOffsetY = -0.04f;
        addCloseButton(game, 0.65f);
        // Sends close presses to onPressed, which calls onClosing.
        closeButton.setListener(this);
        String text = game.bundle.get("bt_more_pills");
        moreButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), text,
                buyPillButton.getWidth(),
                dialogDef.game, dialogDef.mainFont);
        moreButton.setListener(this);
        // Wraps the label within the buy button's width. Its x position is set in updateButtons.
        moreButton.layoutWrappedText();
        moreButton.setY(buyPillButton.getY());
        // These assignments replace the scrollBar values set above. The final rectangle is a
        // square 0.73 × height wide, placed at (1% of width, 8% of height).
        scrollBar.setX(getWidth() * 0.01f);
        scrollBar.setY(getHeight() * 0.08f);
        scrollBar.height = getHeight() * 0.73f;
        scrollBar.width = scrollBar.height;
        paletteList.add(new Segment(0.24533333f, 0.49000000f, 0.53866667f, 0, FramePanel.darkBlue));
        paletteList.add(new Segment(0.24533333f, 0.49000000f, 0.53866667f, 1, FramePanel.darkBlue));
        paletteList.add(new Segment(0.15733333f, FramePanel.darkBlue));
        paletteList.add(new Segment(0.68800000f, FramePanel.midBlue));
        paletteList.add(new Segment(0.13866666f, FramePanel.lightBlue));
        titleOffset = 0.91f;
        titleAlphaUnused = 1.4f;
        // The text column starts near 56% of the width, is 37% wide, and spans 23% to 63% of the
        // height. The rarity and stock lines share its x, and the icon frame takes the left side.
        descBounds.set(0.5640599f * getWidth(), getHeight() * .23f, 0.36605656f * getWidth(), getHeight() * .4f);
        titleBounds.x = descBounds.x;
        titleBounds.y = getHeight() * 0.73866665f;
        iconBounds.set(0.05f * getWidth(), getHeight() * 0.226f, getHeight() * 0.67f, getHeight() * 0.589f);
    }

    /**
     * The owning shop screen. Purchases, the hub, the overlay and the footer are all reached
     * through it.
     */
    ShopScreen definitionLayer;

    /**
     * Must be called before the panel draws, because draw returns early while expendable is null.
     * Resetting glow clears the background dim. Item -13 gets a title from the bundle with 500, a
     * skeleton instead of the pill icon, and no rarity or stock lines in draw.
     */
    public void setItem(ItemDefinition item, ShopItemCard definitionWidget) {
        glow = 0;
        this.parentCard = definitionWidget;
        this.definition = item;
        expendable = game.getExpendable(item.id);
        descriptionText = expendable.getDes(screen).toUpperCase();
        centerOnScreen();
        sparkIcon = definitionLayer.hub.textureStore.getRegion("spark");
        buyPillButton.setText("" + this.definition.priceP);
        buyVitButton.setText("" + this.definition.priceV);
        expendable = game.getExpendable(this.definition.id);
        pillIcon = game.getCardSprite(expendable.card);
        rarityText = expendable.getRarity(game);
        buyPillButton.icon = dialogDef.game.textureStore.getRegion("iconpill");
        title = item.name.toUpperCase();
        if (definition.id == -13)
            title = definitionLayer.game.bundle.format("item_supills_name", 500);
        blankRegion = game.textureStore.getRegion("blank");
        starIcon = game.textureStore.getRegion("star");
        SavedPowerup savedItem = dialogDef.hub.profile.getOrCreatePowerup(expendable.id);
        // The stock label comes from the quantity in the player's saved powerup record for this
        // expendable.
        stockText = game.bundle.format("stock", savedItem.qty).toUpperCase();
        updateButtons();
        if (item.id == -13) {
            spineRenderer = new SkeletonRenderer();
            spineAnim = new SpineAnimator();
            // The skeleton scale follows the panel height. At a height of 730 it is about 1.02.
            spineAnim.loadSpine(definitionLayer.game, "vitmoney", "cash5", getHeight() * 0.0014f, 1f, true);
            spineAnim.play("idlepill");
        }
    }

    /**
     * Runs after a buy. It re-reads the stock and measures the new label so that 15 particles
     * start at its right end, just below the line draw places at 0.34 × height. Then it plays a
     * sound, refreshes the buttons because affordability may have changed, and starts the flash.
     */
    protected void onPurchaseDone() {
        SavedPowerup savedItem = dialogDef.hub.profile.getOrCreatePowerup(expendable.id);
        stockText = game.bundle.format("stock", savedItem.qty).toUpperCase();
        glyphLayout.setText(font, stockText);
        for (int i = 0; i < 15; i++)
            spawnParticle(titleBounds.x + glyphLayout.width - getHeight() * 0.02f, getHeight() * .34f - glyphLayout.height);
        game.playSound("ui_itembonus.mp3", 1);
        updateButtons();
        flashTimer = 1f;
    }

    /**
     * The branches are separate ifs, but each compares against a different button, so at most one
     * runs. Yellow expendables close the panel after a buy; ShopItemCard also marks them sold out
     * once the owned quantity is above 0.
     */
    @Override
    public void onPressed(FadeButton button) {
        if (button == closeButton) {
            onClosing();
        }
        if (button == buyPillButton) {
            definitionLayer.buyItem(definition, parentCard, true);
            onPurchaseDone();
            if (expendable.color == ExpendableDefinition.COLOR_YELLOW)
                onClosing();
        }
        if (button == buyVitButton) {

            // Item -13 buys 500 pills through buyPills, sets the overlay's beepTime and closes
            // without onPurchaseDone, so no particles or stock flash appear.
            if (definition.id == -13) {
                definitionLayer.buyPills(definition, parentCard, 500);
                definitionLayer.getOverlay().beepTime = 2.8f;
                onClosing();
            } else {
                definitionLayer.buyItem(definition, parentCard, false);
                onPurchaseDone();
            }
            if (expendable.color == ExpendableDefinition.COLOR_YELLOW)
                onClosing();
        }
    }



    /**
     * Takes all three buttons off the panel and adds back only the ones that apply. A vitamin
     * price above 0 wins; otherwise the pill price is used. An affordable button is centred at
     * 74.5% of the width. With width 1211.8 and button width 266, x = 903.3 − 133 = 770.3. An
     * unaffordable button is disabled, greyed, moved to 25.8%, and the more button takes the 74.5%
     * spot.
     */
    protected void updateButtons() {
        moreButton.setX(getWidth() * 0.7454243f - moreButton.getWidth() / 2f);
        moreButton.remove();
        buyVitButton.remove();
        buyPillButton.remove();
        String moreText = game.bundle.get("bt_more_pills");
        if (definition.priceV > 0) {
            if (expendable.canBuy(screen, definition.priceV, false)) {
                buyVitButton.setX(getWidth() * 0.7454243f - buyPillButton.getWidth() / 2f);
                buyVitButton.setEnabled(true);
                buyVitButton.background = dialogDef.game.getIconSprite("btn_basic");
            } else {
                buyVitButton.setX(getWidth() * 0.2579035f - buyVitButton.getWidth() / 2f);
                buyVitButton.setEnabled(false);
                buyVitButton.background = dialogDef.game.getIconSprite("btn_basic_bc");
                addActor(moreButton);
            }
            // The more button offers vitamins when the item is priced in vitamins, and pills
            // otherwise.
            moreText = game.bundle.get("bt_more_vits");
            buyPillButton.remove();
            addActor(buyVitButton);

        } else {
            if (expendable.canBuy(screen, definition.priceP, true)) {
                buyPillButton.setX(getWidth() * 0.7454243f - buyPillButton.getWidth() / 2f);
                buyPillButton.setEnabled(true);
                buyPillButton.background = dialogDef.game.getIconSprite("btn_basic");
            } else {
                buyPillButton.setX(getWidth() * 0.2579035f - buyVitButton.getWidth() / 2f);
                buyPillButton.setEnabled(false);
                buyPillButton.background = dialogDef.game.getIconSprite("btn_basic_bc");
                addActor(moreButton);
            }
            buyVitButton.remove();
            addActor(buyPillButton);
        }
        moreButton.setText(moreText);
        moreButton.shrinkTextToFit();
    }

    /**
     * Star size is 4% of height × a random 0.3–0.7. vx is within ±15% of height per second, and vy
     * is upward up to 15%. Lifetime is 0.44–1.1 s, so most stars start fading at once, since
     * updateParticles sets alpha while less than 1 s is left.
     */
    protected Particle spawnParticle(float x, float y) {
        float scale = RandomUtils.randomRange(0.3f, 0.7f);
        Particle particle = game.obtainEntity();
        particle.x = x;
        particle.y = y + RandomUtils.randomSymmetric(0.5f) * getHeight() * 0.03f;
        particle.vx = RandomUtils.randomSymmetric(getHeight() * 0.15f);
        particle.vy = RandomUtils.randomFloat(getHeight() * 0.15f);
        particle.rotSpeed = RandomUtils.randomSymmetric(180);
        particle.width = particle.height = getHeight() * 0.04f * scale;
        particle.toDisappear = RandomUtils.randomRange(0.44f, 1.1f);
        particles.add(particle);
        return particle;
    }

    /**
     * The skeleton exists only for item -13, so only that item advances an animation here.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        flashTimer -= delta;
        if (flashTimer < 0) flashTimer = 0;
        updateParticles(delta);
        if (spineAnim != null) {
            spineAnim.advance(delta, 1);
        }
    }

    /**
     * Paint order: the dimmed backdrop, the screen clear in states 2005 and 2006, the framed
     * panel, the tinted icon frame, the icon or skeleton, the text, the particles, and finally the
     * frame on top.
     */
    @Override
    public void draw(Batch batch, float scale) {

        if (isHiding) {
            renderer.segments = paletteList;
            super.draw(batch, scale);
            renderer.segments = null;
            return;
        }
        // Nothing is drawn until setItem has loaded the item.
        if (expendable == null)
            return;
        // drawn only in these dialog states
        if (state != 2005 && state != 2006
                && state != 2002) {
            return;
        }
        // Darkens the whole screen behind the panel, using glow as the alpha.
        batch.setColor(0.1f, 0.1f, 0.1f, glow);
        batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (state == 2005 || state == 2006) {
            super.clearScreen(batch, definitionLayer.hub);
        }
        renderer.segments = paletteList;
        super.draw(batch, scale);
        renderer.segments = null;
        renderer.sizeScale = 0.5f;
        renderer.style = 1;
        // Reuses the renderer to draw the icon's frame at iconBounds, tinted with the expendable's
        // colour and offset by the panel position.
        renderer.tint.set(expendable.getColor());
        renderer.set(iconBounds);
        renderer.drawAt(batch, 0, getX(), getY());
        batch.setColor(Color.WHITE);
        if (spineAnim != null) {

            batch.setColor(1, 1, 1, 1);
            // The spark is 1.4 × the frame size and is shifted back 0.2 × on each side, which
            // centres it because 1.4 = 1 + 2 × 0.2.
            float sw = renderer.getWidth() * 1.4f;
            float sh = renderer.getHeight() * 1.4f;
            batch.draw(sparkIcon, getX() + renderer.getX() - renderer.getWidth() * 0.2f, getY() + renderer.getY() - renderer.getHeight() * 0.2f, sw, sh);
            spineAnim.skeleton.setPosition(getX() + getWidth() * 0.24f, getY() + getHeight() * 0.53f);
            spineAnim.apply();
            spineRenderer.draw(batch, spineAnim.skeleton);
        } else {
            // Draws the pill icon as a square whose side is iconBounds' height, centred
            // horizontally. At height 730 the bounds are 489 × 430, so the icon is inset by 29.6.
            batch.draw(pillIcon, getX() + iconBounds.getX() + (iconBounds.getWidth() - iconBounds.getHeight()) / 2, getY() + iconBounds.getY(), iconBounds.getHeight(), iconBounds.getHeight());

        }
        glyphLayout.setText(font, descriptionText, Color.WHITE, descBounds.getWidth(), 8, true);
        font.setColor(dimColor);
        // y is the top of descBounds, so the text flows downward. It wraps at the column width,
        // and 8 is libGDX's left alignment.
        font.draw(batch, descriptionText, getX() + descBounds.getX(), getY() + descBounds.getY() + descBounds.getHeight(), descBounds.getWidth(), 8, true);
        if (definition.id != -13) {
            font.setColor(expendable.getTypeColor());
            font.draw(batch, rarityText, getX() + titleBounds.x, getY() + titleBounds.y);
            // The stock colour runs from green at flashTimer 1 to white at 0.
            Color stockColor = GameUtils.lerpColor(Color.WHITE, Color.GREEN, flashTimer);
            font.setColor(stockColor);
            font.draw(batch, stockText, getX() + titleBounds.x, getY() + getHeight() * .34f);
        }
        batch.setColor(Color.WHITE);
        for (Particle particle : particles) {
            Color color = particle.partColor;
            batch.setColor(color.r, color.g, color.b, particle.alpha);
            // Each star rotates about a point 0.4 of its size from its corner and uses its own
            // alpha.
            batch.draw(starIcon, getX() + particle.x, getY() + particle.y, particle.width * 0.4f, particle.height * 0.4f, particle.width, particle.height, 1, 1, particle.rotation);
        }
        if (state == 2005 || state == 2006) {
            super.drawFrame(batch, definitionLayer.hub);

        }
    }

    /**
     * The more button acts on release: it fades the panel out and scrolls the shop footer to the
     * bundles.
     */
    @Override
    public void onReleased(FadeButton button) {
        if (moreButton == button) {
            startFadeOut();
            definitionLayer.footer.scrollToBundles();

        }

    }

    @Override
    public void onSlideDone() {

    }
}
