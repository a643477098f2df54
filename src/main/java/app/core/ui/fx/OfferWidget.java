/*
 * Shows a timed purchase offer for one bundle as an animated dialog. setup must run first: it
 * loads textures and localised strings, works out text positions, builds the bundle's spine model
 * and, for offer 2006 only, five ingredient spines with counters. Each frame act advances the
 * timers, spines, pulsing icons, counters and falling-star particles, and draw renders the frame,
 * model, prices with a strike line, the countdown, and the bonus and sticker icons. Closing needs
 * 0.9 s of open time and no running burst from OfferClickListener, which shares the owner's dialog
 * field and this widget's clickCooldown. When the widget is hidden, the owner's offer button is
 * recreated while ad cooldown remains.
 */
package app.core.ui.fx;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.MathUtil;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.core.world.ExtendedStats;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.PartDefinition;

import java.util.HashMap;
import java.util.LinkedList;

public class OfferWidget extends AnimatedDialog implements ButtonListener {
    /**
     * Live star particles, moved by updateParticles and drawn only in drawSpines, so they appear
     * only for the special offer.
     */
    protected LinkedList<Particle> particles = new LinkedList<Particle>();
    WorldMapScreen owner;
    Particle bonusIcon;
    Particle stickerIcon;
    String priceText;
    String expiryText;
    String priceValue;
    String bonusText;
    String ingredientsText;
    String stockText;
    BundleDefinition offerBundle;
    float priceX;
    float priceWidth;
    float expiryX;
    float expiryWidth;
    float offerPriceWidth;
    TextureRegion blankTexture;
    TextureRegion iconTime;
    TextureRegion stickerTexture;
    TextureRegion circleTexture;
    TextureRegion starTexture;
    BundleDefinition bundle;
    float iconSize;
    SpineAnimator spineActor;
    ItemDefinition item;
    float bonusTextWidth;
    float smallTextScale;
    boolean hasStock;
    LinkedList<ExtendedStats> spineItems = new LinkedList<ExtendedStats>();
    /**
     * OfferClickListener ignores clicks until act has counted this down past zero.
     */
    float clickCooldown = 1.1f;
    SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    com.badlogic.gdx.graphics.g2d.GlyphLayout layoutMeasure = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
    float fontScale = 1.0f;
    public boolean specialOffer = false;
    float ingredientsOffsetY = 0;
    /**
     * Counts up from zero in act; onClosing does nothing before it reaches 0.9, and the close
     * button sets it to 2 to get past that check.
     */
    float clickTimer = 0;
    String stickerText = "";
    com.badlogic.gdx.graphics.Color yellowColor = new com.badlogic.gdx.graphics.Color(0.92f, 0.8f, 0.16f, 1);
    com.badlogic.gdx.graphics.Color purpleColor = new com.badlogic.gdx.graphics.Color(0.65f, 0.13f, 0.66f, 1);
    /**
     * Sprites for single characters of smallFont, built once per character by glyphFor.
     */
    private HashMap<String, Sprite> glyphCache = new HashMap<String, Sprite>();


    public OfferWidget(GameData game, GameState state, BaseScreen screen) {
        super(game, state, screen);

    }

    private void updateParticles(float delta) {
        // The loop walks backwards so remove(i) does not shift entries that are still to be
        // visited.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle part = particles.get(i);
            part.x += part.vx * delta;
            part.y += part.vy * delta;
            // Gravity lowers vy by 10% of the widget height per second; further down, the fall
            // speed is capped at 40% of the height per second.
            part.vy -= getHeight() * delta * 0.1f;
            part.toDisappear -= delta;
            // In its last second of life a particle's alpha equals its remaining time, and it is
            // removed when that time goes negative: a particle spawned with 0.44 starts at about
            // 0.44 alpha and fades out.
            if (part.toDisappear < 1) {
                part.alpha = part.toDisappear;
                if (part.toDisappear < 0) {
                    particles.remove(i);
                    part.alive = false;
                    continue;
                }
            }
            if (part.vy < -getHeight() * 0.4f) {
                part.vy = -getHeight() * 0.4f;
            }
            part.rotation += part.rotSpeed * delta;
            // Particles that fall below -90 in local y are also removed, even with time left.
            if (part.y < -90.0f) {
                part.alive = false;
                particles.remove(i);
            }
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The owner's offer button is recreated only while more than 1 unit of ad cooldown is
        // left.
        if (screen.profile.getAdCooldownRemaining() > 1) {
            owner.createOfferButton();
        }
    }

    @Override
    public void onClosing() {
        // The close request is ignored while the burst started by OfferClickListener is still
        // running, and during the first 0.9 s after opening.
        if (owner.dialog != null && !owner.dialog.isFinished()) {
            return;
        }
        if (clickTimer < 0.9f) {
            return;
        }
        // The shake offset is 10% of the screen width, applied just as the fade-out starts.
        shakeX = com.badlogic.gdx.Gdx.graphics.getWidth() * 0.1f;
        startFadeOut();
    }

    public void playBonusEffect() {
        stockText = game.bundle.format("stock", "").toUpperCase();
        layoutMeasure.setText(font, stockText);
        float iconSize = getHeight() * 0.12f;
        dialogDef.smallFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        for (ExtendedStats item : spineItems) {
            // Raising uses by 500 sets a new target for each counter; act moves rank toward it by
            // 3 per frame, so the count climbs for about 167 frames. Each ingredient also emits 15
            // stars just below its position.
            item.uses += 500;
            for (int j = 0; j < 15; j++) {
                spawnParticle(item.x + iconSize * 0.25f, item.y - iconSize * 0.65f);
            }
        }
        game.playSound("ui_itembonus.mp3", 1.0f);
    }

    public void setup(float size, WorldMapScreen owner, int offerIndex, boolean playSound) {
        this.owner = owner;
        this.blankTexture = owner.game.textureStore.getRegion("blank");
        stickerTexture = owner.game.textureStore.getRegion("sticker");
        circleTexture = owner.game.textureStore.getRegion("circle");
        starTexture = game.textureStore.getRegion("star");
        setHeight(size);
        // The dialog is 1.2 times as wide as it is high, and its bottom sits 55% of its height
        // below the middle of the base size: with a base of 1000 and a size of 500, y is 500 − 275
        // = 225.
        setWidth(size * 1.2f);
        centerOnScreen();
        setY((GameState.getBaseSize() / 2f) -
                getHeight() * 0.55f);
        iconSize = getHeight() * 0.08f;
        addCloseButton(game, 0.75f);
        closeButton.setListener((ButtonListener) this);
        expiryText = game.bundle.get("expires_in").toUpperCase();
        iconTime = game.getIconSprite("icon_time");
        bonusText = game.bundle.get("offer_bonus").toUpperCase();
        ingredientsText = game.bundle.format("ingredients_each", 500).toUpperCase();
        stockText = game.bundle.format("stock", "").toUpperCase();
        item = dialogDef.game.getItem(offerIndex);
        bundle = dialogDef.game.bundles.get(offerIndex);
        // The reference bundle comes from the offer's originalId. Only when it exists does
        // priceText get its price, which draw shows struck through with the sticker; without it
        // offerPriceWidth stays 0, so the strike line has no length.
        offerBundle = dialogDef.game.bundles.get(bundle.originalId);
        priceValue = bundle.acquiredPrice;
        if (offerBundle != null) {
            priceText = offerBundle.acquiredPrice;
            layoutMeasure.setText(font, priceText);
            priceWidth = layoutMeasure.width;
            layoutMeasure.setText(font, offerBundle.acquiredPrice);
            offerPriceWidth = layoutMeasure.width;

        }
        spineActor = new SpineAnimator();
        spineActor.loadSpine(game, bundle.model, bundle.skin, 1, getHeight() * 0.0015f, true);
        // When the profile already has every part, the bonus line is hidden and the ingredients
        // block moves up by 2.5% of the height.
        hasStock = !dialogDef.hub.profile.hasAllParts();
        if (!hasStock) {
            ingredientsOffsetY = getHeight() * 0.025f;
        }
        // Offer 2006 adds five ingredient spines. Parts 0 and 1 form an upper row at 72% and 85%
        // of the width, and parts 2 to 4 a lower row at 65%, 78% and 91%. rank starts equal to
        // uses, so the counters do not animate until playBonusEffect raises the target.
        if (offerIndex == 2006) {
            specialOffer = true;
            spineActor.setScale(1.1f);
            for (int j = 0; j < 5; j++) {
                int uses = dialogDef.hub.profile.getSecondaryEventCount(j);
                ExtendedStats star = new ExtendedStats();
                star.spine = new SpineAnimator();
                star.uses = uses;
                star.rank = uses;
                star.bonus = j;
                String spineName = PartDefinition.getPartName(j);
                star.spine.loadSpine(dialogDef.game, "pote", spineName, 1, getHeight() * 0.0004f, false);
                star.spine.play(spineName);
                if (j < 2) {
                    star.x = getWidth() * 0.13f * j + (getWidth() * 0.72f);
                    star.y = (getHeight() * 0.58f) + ingredientsOffsetY;
                } else {
                    star.x = getWidth() * 0.13f * (j - 2) + (getWidth() * 0.65f);
                    star.y = (getHeight() * 0.37f) + ingredientsOffsetY;

                }
                spineItems.add(star);
            }
        }
        font.getData().setScale(fontScale);
        // priceValue is measured with smallFont because that is the font it is drawn in, which
        // centres it horizontally.
        layoutMeasure.setText(smallFont, priceValue);
        priceX = (getWidth() / 2.0f) - (layoutMeasure.width / 2.0f);
        // The expiry line is measured with a fixed sample time, so its position and the clock icon
        // after it do not move as the countdown digits change; expiryX centres the text and the
        // icon together.
        layoutMeasure.setText(font, expiryText + " 05:55");
        expiryWidth = layoutMeasure.width;
        expiryX = (getWidth() / 2.0f) - ((layoutMeasure.width + iconSize) / 2.0f);
        smallTextScale = 0.8f;
        // The bonus text is measured at the 0.8 scale it is drawn at, and the shared font scale is
        // put back to 1 afterwards, because the scale stays set on the font data.
        font.getData().setScale(smallTextScale);
        layoutMeasure.setText(font, bonusText);
        bonusTextWidth = layoutMeasure.width;
        font.getData().setScale(1.0f);

        bonusIcon = new Particle();
        bonusIcon.texture = owner.game.textureStore.getRegion("adesivorobot");
        bonusIcon.width = bonusIcon.height = getHeight() * 0.15f;
        bonusIcon.origW = getHeight() * 0.15f;
        bonusIcon.origY = bonusIcon.y = getHeight() * 0.77f;

        stickerIcon = new Particle();
        stickerIcon.texture = owner.game.textureStore.getRegion("sticker");
        stickerIcon.width = stickerIcon.height = getHeight() * 0.47f;
        stickerIcon.origW = getHeight() * 0.47f;
        stickerIcon.origX = stickerIcon.x = getWidth() * 0.75f - stickerIcon.width / 2f;
        stickerIcon.origY = stickerIcon.y = getHeight() * 0.31f;
        // A random starting phase for the bonus icon keeps its pulse out of step with the
        // sticker's, whose phase starts at the field default.
        bonusIcon.t = RandomUtils.randomRange(-1, 1);
        font.getData().setScale(1.0f);
        // The title is the item's "_name" string formatted with the bundle quantity, with "2500 "
        // put in front for the special offer.
        title = game.bundle.format(item.key + "_name", bundle.getQuantity()).toUpperCase();
        if (specialOffer) {
            title = "2500 " + title;
        }
        titleOffset = 0.93f;
        effects.add(new Segment(0.13066667f, FramePanel.darkBlue));
        effects.add(new Segment(0.85333335f, purpleColor));
        addListener(new OfferClickListener(this));
        if (playSound) {
            game.playSound("dialog_pop.mp3", 0.8f);
        }

    }

    @Override
    public void onPressed(FadeButton button) {
        if (button == closeButton) {
            // Setting clickTimer to 2 lets the close button skip the 0.9 s wait, but an unfinished
            // burst still blocks closing.
            clickTimer = 2;
            onClosing();
        }
    }

    protected Particle spawnParticle(float x, float y) {
        // Each star's size is 4% of the widget height times a random factor from randomRange(0.3,
        // 0.7). Its speed is scaled by 15% of the height and its lifetime comes from
        // randomRange(0.44, 1.1).
        float pScale = RandomUtils.randomRange(0.3f, 0.7f);
        Particle p = game.obtainEntity();
        p.x = x;
        p.y = y + RandomUtils.randomSymmetric(0.5f) * getHeight() * 0.03f;
        p.vx = RandomUtils.randomSymmetric(getHeight() * 0.15f);
        p.vy = RandomUtils.randomFloat(getHeight() * 0.15f);
        p.rotSpeed = RandomUtils.randomSymmetric(180);
        p.width = p.height = getHeight() * 0.04f * pScale;
        p.toDisappear = RandomUtils.randomRange(0.44f, 1.1f);
        particles.add(p);
        return p;
    }

    private Sprite glyphFor(String character) {
        Sprite glyph = glyphCache.get(character);
        if (glyph == null) {
            // Only the first character of the key is looked up; the sprite takes that glyph's
            // source rectangle from smallFont's single texture region.
            com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph gData = smallFont.getData().getGlyph(character.charAt(0));
            glyph = new Sprite(smallFont.getRegion().getTexture(), gData.srcX, gData.srcY, gData.width, gData.height);
            glyphCache.put(character, glyph);
        }
        return glyph;
    }

    private void drawSpines(com.badlogic.gdx.graphics.g2d.Batch batch) {
        for (ExtendedStats part : spineItems) {
            // Part positions are stored relative to the widget, so the widget origin is added each
            // frame and the parts follow it when it moves or shakes.
            part.spine.skeleton.setPosition(getX() + part.x, getY() + part.y);
            part.spine.apply();
            skeletonRenderer.draw(batch, part.spine.skeleton);
        }
        float iconSize = getHeight() * 0.12f;

        dialogDef.smallFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        for (ExtendedStats item : spineItems) {
            // Each ingredient shows its animated rank, not its target uses, in a badge just below
            // and right of its position.
            GameUtils.drawNumberBadge(com.badlogic.gdx.graphics.Color.BLUE, batch, item.rank, item.x + getX() + iconSize * 0.06f, item.y + getY() - iconSize * 0.54f, iconSize * 0.5f, dialogDef.smallFont, circleTexture, 0.7f);
        }
        batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        for (Particle part : particles) {
            batch.setColor(part.partColor.r,
                    part.partColor.g,
                    part.partColor.b,
                    part.alpha);
            // Stars use their own colour with the alpha from updateParticles and rotate about a
            // point at 40% of their width and height rather than their centre.
            batch.draw(starTexture, getX() +
                            part.x,
                    getY() + part.y,
                    part.width * 0.4f,
                    part.height * 0.4f,
                    part.width,
                    part.height,
                    1, 1, part.rotation);
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        clickTimer += deltaTime;
        if (specialOffer) {
            // The special offer moves the bundle model to the left quarter to make room for the
            // ingredients, shifted by the same offset.
            spineActor.skeleton.setPosition(getWidth() / 4f + getX(),
                    getHeight() * 0.49f + getY() + ingredientsOffsetY);
        } else {
            spineActor.skeleton.setPosition(getWidth() / 2f + getX(),
                    getHeight() / 2f + getY());
        }
        clickCooldown -= deltaTime;
        float spineUpdateRate = 1;
        // For the special offer this skeleton is advanced a second time below, so its animation
        // runs at twice the rate.
        spineActor.advance(deltaTime, spineUpdateRate);
        spineActor.apply();

        bonusIcon.t += deltaTime * 2;
        // Each icon pulses around its base size by 1% (sticker 0.9%) of the widget height. Moving
        // x and y back by half the size change keeps its centre fixed: at a height of 500 the
        // bonus icon grows and shrinks by up to 5.
        float pScale = MathUtil.sin(bonusIcon.t) * getHeight() * 0.01f;
        bonusIcon.height = bonusIcon.width = bonusIcon.origW + pScale;
        bonusIcon.x = bonusIcon.origX - (pScale / 2.0f);
        bonusIcon.y = bonusIcon.origY - (pScale / 2.0f);

        stickerIcon.t += deltaTime * 2;
        pScale = MathUtil.sin(stickerIcon.t) * getHeight() * 0.009f;
        stickerIcon.height = stickerIcon.width = stickerIcon.origW + pScale;
        stickerIcon.x = stickerIcon.origX - (pScale / 2.0f);
        stickerIcon.y = stickerIcon.origY - (pScale / 2.0f);

        if (specialOffer) {
            spineActor.advance(deltaTime, spineUpdateRate);
            for (ExtendedStats star : spineItems) {
                star.spine.advance(deltaTime, spineUpdateRate);
                // counts step toward their target value
                for (int j = 0; j < 3; j++) {
                    if (star.rank > star.uses) {
                        star.rank--;
                    } else if (star.rank < star.uses) {
                        star.rank++;
                    }
                }
            }
        }
        updateParticles(deltaTime);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // In state 2002 the screen clear before drawing and the frame after drawing are both
        // skipped.
        if (state != 2002) {
            clearScreen(batch, dialogDef.hub);
        }
        // The segments are handed to the renderer only for the base dialog draw and cleared right
        // after, so the yellow panel drawn next does not use them.
        renderer.segments = effects;
        super.draw(batch, parentAlpha);
        renderer.segments = null;
        renderer.setRect(getX() + (getWidth() * 0.009f), getY() + (getHeight() * 0.14f), (getWidth() * 0.989f), getHeight() * 0.725f);
        renderer.tint.set(yellowColor);
        renderer.sizeScale = 0.3f;
        renderer.style = 1;
        renderer.drawAt(batch, 0, 0, 0);
        //render spines
        skeletonRenderer.draw(batch, spineActor.skeleton);
        if (specialOffer) {
            drawSpines(batch);
        }
        //render texts
        float offsetY = getY() + (getHeight() * 0.114f);
        font.getData().setScale(fontScale);
        smallFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        // The offer price is centred using priceX from setup; the reference price below starts at
        // an x offset equal to its own measured width.
        smallFont.draw(batch, priceValue, getX() + priceX, offsetY);
        font.setColor(1, 1, 1, 1);
        float priceOffsetY = getY() + (getHeight() * 0.10f);
        if (priceText != null) {
            font.draw(batch, priceText, getX() + priceWidth, priceOffsetY);
        }
        font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        offsetY = getY() + (getHeight() * 0.21f);
        long left = screen.profile.getAdCooldownRemaining();
        // In state 2002 an expired countdown asks the widget to close on every frame, until the
        // checks in onClosing allow the fade-out.
        if (left <= 0 && state == 2002) {
            onClosing();
        }
        font.draw(batch, expiryText + " " + GameUtils.formatTimer(left, false), getX() + expiryX, offsetY);
        float upperLine = getX() + (getWidth() / 2.0f) - (bonusTextWidth / 2.0f);
        if (hasStock) {
            font.getData().setScale(smallTextScale);
            font.draw(batch, bonusText, upperLine, getY() + (getHeight() * 0.84f));
        }
        if (specialOffer) {
            layoutMeasure.setText(font, ingredientsText);
            font.draw(batch, ingredientsText, getX() + (getWidth() * 0.250f) - (layoutMeasure.width / 2.0f),
                    getY() + (getHeight() * 0.32f) + ingredientsOffsetY);
            font.draw(batch, stockText, getX() + (getWidth() * 0.59f),
                    getY() + (getHeight() * 0.71f) + ingredientsOffsetY);

        }
        font.getData().setScale(1);
        batch.setColor(1, 0, 0, 0.85f);
        // The strike line is red at 85% alpha, 0.4% of the height thick and as long as the
        // reference price, tilted 5 degrees across it.
        batch.draw(blankTexture, getX() + priceWidth, priceOffsetY - (getHeight() * 0.025f), 0, 0,
                offerPriceWidth, getHeight() * 0.004f, 1, 1, 5);
        batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        batch.draw(iconTime, getX() + expiryX + expiryWidth + getHeight() * 0.01f, offsetY - iconSize * 0.65f, iconSize, iconSize);
        //render icons position
        if (hasStock) {
            // The bonus icon sits just left of the centred bonus text, with a gap of 5% of the
            // icon's width.
            batch.draw(bonusIcon.texture, upperLine - bonusIcon.width * 1.05f, getY() + bonusIcon.y, bonusIcon.width, bonusIcon.height);
        }
        if (priceText != null) {
            // The sticker is tilted 30 degrees about its centre, and its text is drawn at −30
            // degrees; stickerText is empty unless changed, so by default no glyphs are drawn.
            batch.draw(stickerIcon.texture, getX() + stickerIcon.x, getY() + stickerIcon.y, stickerIcon.width / 2f,
                    stickerIcon.height / 2f, stickerIcon.width, stickerIcon.height, 1, 1, 30);
            smallFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            drawRotatedText(batch,
                    getX() + stickerIcon.x + 0.33f * stickerIcon.width,
                    getY() + stickerIcon.y + 0.63f * stickerIcon.height,
                    -30, stickerText);


        }

        if (state != 2002) {
            drawFrame(batch, dialogDef.hub);
        }
    }

    @Override
    public void onReleased(FadeButton o) {
    }

    // Draws the text glyph by glyph along a baseline rotated by the given angle.
    private void drawRotatedText(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y, float rotation, String text) {
        // Each glyph moves along the baseline by the total width of the glyphs before it: at −30
        // degrees, after a 10-wide glyph the next one starts 8.66 right and 5 lower. Each glyph
        // also turns about its own centre; a null text draws nothing.
        float cosAngle = MathUtils.cosDeg(rotation);
        float sinAngle = MathUtils.sinDeg(rotation);
        if (text == null) {
            return;
        }
        float currentWidth = 0;
        for (int j = 0; j < text.length(); j++) {
            String character = "" + text.charAt(j);
            Sprite glyph = glyphFor(character);
            batch.draw(glyph,
                    x + cosAngle * (currentWidth),
                    y + sinAngle * (currentWidth) - glyph.getHeight(),
                    glyph.getWidth() / 2f, glyph.getHeight() / 2f,
                    glyph.getWidth(),
                    glyph.getHeight(),
                    1, 1,
                    rotation);
            currentWidth += glyph.getWidth();
        }
    }

}
