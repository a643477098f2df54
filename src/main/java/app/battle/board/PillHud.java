/*
 * Draws the heads-up counters for pills, optional stars and vitamins, each with a spine icon, and
 * moves the shown counts step by step towards target values. One of the init overloads must run
 * first: it reads the starting counts from the save data and lays out every position right to left
 * from the pill counter. Each render call steps shownPills and shownVits towards targetPills and
 * targetVits, and slides the vitamin counter in or out through vitOffset. It then draws the icons
 * and text. A single SpineAnimator serves all three icons, so its skin, rotation and position are
 * set again before each icon is drawn.
 */
package app.battle.board;

import app.core.GameData;
import app.core.ui.GameState;
import app.dialog.SpineAnimator;
import app.state.SaveManager;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PillHud {
    public float offsetX;
    public float offsetY;
    /**
     * A beep plays on a pill step only while this is positive and beepCooldown has run out, so
     * there is at most one beep per 0.1 s.
     */
    public float beepTime = 0;
    public float beepCooldown;
    /**
     * Seconds until the next pill step; fast steps set it to 0, so they happen every frame.
     */
    public float pillTimer = 0;
    public float vitTimer = 0;
    public int shownVits;
    public boolean vitUnlocked = false;
    public boolean showStars = false;
    float textY, glyphHeight;
    float screenWidth, screenHeight;
    public int stars;
    float slideDistance;

    SaveManager saveManager;

    GameData assets;

    /**
     * Layout values computed in init; the star and vitamin counters sit to the left of the pill
     * counter.
     */
    public float pillX, hudY, hudWidth, hudHeight, starWidth, starHeight, starX, starY, vitOffset, vitX, iconY, spacing, iconOffsetX;
    /**
     * Vertical offset at which the vitamin counter counts as hidden, two HUD heights up.
     */
    private float vitOffsetMax;
    public float stepDelay = 0.1f;
    public int shownPills, targetPills, targetVits;
    float pillAngle = -45; // pill angle
    SkeletonRenderer skeletonRenderer;

    public PillHud() {
    }

    /**
     * Places the pill counter 0.38 screen heights from the right edge; for example, 1920x1080
     * gives 1509.6.
     */
    public void init(SaveManager saveData, GameData assets, BitmapFont font, SkeletonRenderer batch) {
        pillX = Gdx.graphics.getWidth() - Gdx.graphics.getHeight() * 0.38f;
        init(saveData, assets, font, batch, pillX);
    }

    public void init(SaveManager saveData, GameData assets, BitmapFont font, SkeletonRenderer batch, float emptySpace) {
        saveManager = saveData;
        this.font = font;
        this.assets = assets;
        shownVits = targetVits = saveData.data.vitamins; // don't animate vit at first
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        layout = new GlyphLayout();
        pillX = emptySpace;
        // The digit glyph height sets the text placement and the speed of the vitamin slide.
        layout.setText(font, "123459");
        glyphHeight = layout.height;
        pillsIcon = assets.getAtlasRegion("hud", "Pills");
        vitIcon = assets.getAtlasRegion("hud", "vit");
        starsIcon = assets.getAtlasRegion("hud", "Stars");
        hudHeight = screenHeight * 0.101f;
        // The top of the counters sits 3% below the top of the base size.
        hudY = (GameState.getBaseSize() - GameState.getBaseSize() * 0.03f) - hudHeight;
        // Width follows the pill texture's aspect ratio at the chosen height.
        hudWidth = hudHeight / pillsIcon.getRegionHeight() * pillsIcon.getRegionWidth();

        starHeight = hudHeight * 0.75f;
        starWidth = starHeight / starsIcon.getRegionHeight() * starsIcon.getRegionWidth();
        starY = GameState.getBaseSize() - GameState.getBaseSize() * 0.042f - starHeight;

        textY = hudY + hudHeight * 0.39f;
        spacing = screenHeight * 0.035f;
        iconOffsetX = hudWidth * 0.255f;
        iconY = hudY + hudHeight * 0.5f;
        // The vitamin counter sits one HUD width plus spacing left of the pills, and the stars go
        // further left.
        vitX = emptySpace - hudWidth - spacing;

        starX = vitX - starWidth * 1 - spacing;
        // The vitamin counter starts hidden at its maximum offset.
        vitOffsetMax = vitOffset = hudHeight * 2;
        slideDistance = screenHeight * 0.08f;
        shownPills = targetPills = saveData.data.pills;
        iconAnim = new SpineAnimator();
        float scale = screenHeight * 0.00021f;
        iconAnim.loadSpine(assets, "iconanim", "pill", 1.0f, scale, false); // iconanim/pill
        skeletonRenderer = batch;
        // The vitamin counter stays shown for good once stage 6 has been beaten in mode A or any
        // vitamins are owned.
        vitUnlocked = this.saveManager.data.getStageState(6).timesBeatenA > 0 || this.saveManager.data.vitamins > 0;

    }

    TextureRegion pillsIcon, vitIcon, starsIcon;
    GlyphLayout layout;
    BitmapFont font;
    SpineAnimator iconAnim;

    public void render(float delta, Batch batch) {
        // While paused nothing is drawn and no timers run down.
        if (GameState.paused)
            return;

        batch.setColor(Color.WHITE);
        pillTimer -= delta;
        if (pillTimer < 0) {
            if (shownPills != targetPills) {
                int amount = Math.abs(shownPills - targetPills);
                int mul = 1;
                if (shownPills < targetPills)
                    mul = 1;
                else
                    mul = -1;
                // The size checks stack: a gap over 500 adds 45 per frame (30+10+5), over 300 adds
                // 15, and over 100 adds 5. Smaller gaps use 3 or 2, and at most 25 the step is 1
                // every 0.025 s. Example: from 0 to 600 the first frame shows 45. No step is
                // larger than the gap, so the count never overshoots.
                if (amount > 500) {
                    shownPills += mul * 30;
                    pillTimer = 0;
                }
                if (amount > 300) {
                    shownPills += mul * 10;
                    pillTimer = 0;
                }
                if (amount > 100) {
                    shownPills += mul * 5;
                    pillTimer = 0;
                } else if (amount > 50) {
                    shownPills += mul * 3;
                    pillTimer = 0;
                } else if (amount > 25) {
                    shownPills += mul * 2;
                    pillTimer = 0;
                } else {
                    shownPills += mul;
                    stepDelay = 0.025f;
                    pillTimer = stepDelay;
                }
                if (amount > 0) {
                    // Plays the collect animation on the pill icon and restarts it once it has
                    // finished.
                    iconAnim.playIfChanged("collect", false, 0f);
                    if (iconAnim.isAnimationFinished("collect"))
                        iconAnim.setTrack0Animation("collect");
                }

                if (beepTime > 0 && beepCooldown < 0) {
                    beepCooldown = 0.1f;
                    assets.playSoundPitched("beep.mp3", 0.85f, 1f);
                }
            }
        }
        // These timers run down every frame, so after an idle spell the next check fires at once.
        beepTime -= delta;
        beepCooldown -= delta;
        vitTimer -= delta;

        // When vitamins rise, the counter first slides down at 35 glyph heights per second (700
        // px/s for a glyph height of 20). Counting starts only once it rests at offset 0.
        if (targetVits > shownVits) {
            vitOffset -= glyphHeight * delta * 35;
            if (vitOffset <= 0) {
                vitOffset = 0;
                // count up towards the target, faster when far away
                if (vitTimer < 0) {
                    // Adds 1 each 0.05 s, and 1 more while over 10 remain. Example: from 5 towards
                    // 20 it goes to 7.
                    shownVits += 1;
                    if (Math.abs(targetVits - shownVits) > 10)
                        shownVits += 1;
                    vitTimer = 0.05f;
                    // Holds the final value for 1.6 s before the slide-out branch may start.
                    if (targetVits == shownVits)
                        vitTimer = 1.6f;
                    assets.playSoundThrottled("vitamin.mp3", 1f, 1f, 0.2f);
                }
            }
        } else if (targetVits < shownVits) { // count down towards the target
            // Counting down has no slide and no hold: it takes 1 each 0.05 s.
            if (vitTimer < 0) {
                vitTimer = 0.05f;
                shownVits -= 1;
                assets.playSoundThrottled("vitamin.mp3", 1f, 1f, 0.2f);
            }
        } else if (vitTimer <= 0 && targetVits == shownVits) {
            // Once the hold has run out, the counter slides back up at 25 glyph heights per
            // second, clamped at the hidden offset, unless vitamins are unlocked.
            if (vitOffset != vitOffsetMax && !vitUnlocked) {
                vitOffset += glyphHeight * delta * 25;
                if (vitOffset > vitOffsetMax)
                    vitOffset = vitOffsetMax;
            }
        }

        // refresh skeleton animations
        iconAnim.advance(delta, 0.75f);

        batch.draw(pillsIcon, pillX, hudY, hudWidth, hudHeight);
        String text = "" + shownPills;

        font.setColor(1, 1, 1, 1);


        layout.setText(font, text);
        // Centres the count at 71.5% of the icon width; offsetX and offsetY shift all the texts
        // together.
        font.draw(batch, text, pillX + offsetX + hudWidth * 0.715f
                        - layout.width / 2,
                offsetY + textY
                        + layout.height);
        if (showStars) {
            batch.draw(starsIcon, starX, starY, starWidth, starHeight);
            String text2 = "" + stars;
            layout.setText(font, text2);
            font.setColor(1, 1, 1, 1);
            layout.setText(font, text2);

            font.draw(batch, text2, starX + offsetX + starWidth * 0.5f
                            - layout.width / 2,
                    offsetY + textY
                            + layout.height);
        }
        float offset = vitOffset;
        // When unlocked, the vitamin counter stays in place whatever vitOffset holds.
        if (vitUnlocked)
            offset = 0;
        // The vitamin counter is drawn while unlocked or while not fully hidden.
        if (vitUnlocked || vitOffset != vitOffsetMax) {

            batch.draw(vitIcon, vitX, hudY + offset, hudWidth, hudHeight);
            String text3 = "" + shownVits;
            layout.setText(font, text3);
            font.setColor(1, 1, 1, 1);
            layout.setText(font, text3);

            font.draw(batch, text3, vitX + offsetX + hudWidth * 0.7f
                            - layout.width / 2,
                    offsetY + textY
                            + layout.height + offset);
        }
        // pill
        iconAnim.skeleton.setSkin("pill");
        iconAnim.skeleton.getRootBone().setRotation(pillAngle);
        // Each icon runs the same steps on the shared skeleton: skin, rotation, apply, position,
        // then updateWorldTransform before drawing. Without the last step the new position would
        // not reach the render.
        iconAnim.animationState.apply(iconAnim.skeleton);

        iconAnim.skeleton.setPosition(pillX + offsetX + iconOffsetX,
                offsetY + iconY);
        iconAnim.skeleton.updateWorldTransform();
        skeletonRenderer.draw(batch, iconAnim.skeleton);
        // star if active

        if (showStars) {
        iconAnim.skeleton.setSkin("star");
        // Resets the rotation, which the pill icon left at -45.
        iconAnim.skeleton.getRootBone().setRotation(0);
        iconAnim.animationState.apply(iconAnim.skeleton);

        iconAnim.skeleton.setPosition(starX + offsetX + starWidth * 0.034f,
                offsetY + iconY);
        iconAnim.skeleton.updateWorldTransform();
        skeletonRenderer.draw(batch, iconAnim.skeleton);
        }

        // draw vitamin if hud is up
        if (vitUnlocked || vitOffset != vitOffsetMax) {
            iconAnim.skeleton.setSkin("vit");

            iconAnim.animationState.apply(iconAnim.skeleton);
            iconAnim.skeleton.setPosition(vitX + offsetX + iconOffsetX,
                    offsetY + iconY + offset);
            // Resets the pill's -45 rotation.
            iconAnim.skeleton.getRootBone().setRotation(0);
            iconAnim.skeleton.updateWorldTransform();
            skeletonRenderer.draw(batch, iconAnim.skeleton);
        }

    }

}
