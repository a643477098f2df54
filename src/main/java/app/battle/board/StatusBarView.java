/*
 * Draws a HUD panel. When an infection is set, it shows that infection's health bar. It also shows
 * two bars driven by PowerupInventory counters (lastPinkIndex against baseDamage, lastGreenIndex
 * against baseSpeed), their numbers, two animated icons and small particles that spray from
 * growing bars. render rebuilds all layout from screen size each frame and eases the displayed
 * ratios toward the real ones. It then calls update, which raises a low-counter warning and, while
 * flashing, moves pendingCells and pendingHealth into the counters one unit per beep. init must
 * run before render, and infectionIcon must be assigned before renderIcons.
 */
package app.battle.board;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.effects.PlayScreen;
import app.dialog.CardActor;
import app.dialog.DialogBase;
import app.dialog.SpineAnimator;
import app.core.world.ActiveExpendable;
import app.core.world.PowerupInventory;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import entities.Infection;

import java.util.LinkedList;

public class StatusBarView {

    SpineAnimator healthIcon;

    TextureRegion hudBars;
    float cellIconX, cellIconY, healthIconY;
    GameData gameContext;
    StageScreen gameState;

    /**
     * Layout values recomputed at the start of each render from hpBounds. renderIcons and the
     * particles read them, so they are only meaningful after a render.
     */
    float barWidth, barHeight, cellBarY, fillX, barTopY;

    /**
     * shownHpRatio is the top bar's target and shownFill is what it draws. shownCellRatio is the
     * lower bar's target, shownRatioA its fill and shownRatioB the red trail behind it.
     */
    float shownHpRatio, shownCellRatio, shownFill, shownRatioA, shownRatioB;

    float textY;
    TextureRegion barBgTexture, blankTexture;

    public Infection infection;
    Color colorYellow;
    Color colorGreen;
    Color colorLime;
    Color colorTeal;
    Color colorAqua, fillGreenA = new Color(0.17f, 0.98f, 0.83f, 1f), fillGreenB = new Color(0.12f, 0.94f, 0.44f, 1f);
    /**
     * Paces pending-unit transfers at one per 0.025s.
     */
    float beepTimer;
    PowerupInventory infectionState;
    BitmapFont font;
    SpineAnimator cellIcon;
    public CardActor infectionIcon;

    /**
     * Blend factors from 0 to 1 that brighten each bar's color while units are being added.
     */
    float cellPulse, healthPulse;

    TextureRegion particleTexture;

    private LinkedList<Particle> particles = new LinkedList<>();
    public LinkedList<ActiveExpendable> cardParticles = new LinkedList<>();
    /**
     * warning is set by update when lastPinkIndex is low. flashing gates the transfer and pulse
     * code in update.
     */
    boolean warning = false;
    public boolean flashing = false;

    /**
     * alarmTimer repeats the warning sound every 3s.
     */
    private float alarmTimer = 0f;

    /**
     * warnTimer cycles from 0.4 to below -0.4 to blink the top bar's background.
     */
    private float warnTimer = 0f;

    GlyphLayout glyphLayout = new GlyphLayout();
    /**
     * Units still to add to lastPinkIndex and lastGreenIndex, consumed one per beep.
     */
    public int pendingCells, pendingHealth;

    /**
     * Public and rewritten on every render.
     */
    public Rectangle hpBounds = new Rectangle();
    public Rectangle hpIconBounds = new Rectangle();

    public void init(PowerupInventory infectionState, BitmapFont font,
                     GameData gameData, StageScreen gameState) {
        this.infectionState = infectionState;
        this.font = font;
        this.gameState = gameState;
        gameContext = gameData;
        // Must run before update or render. Textures, colors, the font and both icon skeletons are
        // all set here. The displayed ratios start at 1, so the bars begin full and ease toward
        // the real values.
        colorYellow = new Color(0.95f, 0.9f, 0.1f, 1f);
        colorGreen = new Color(0f, 0.74f, 0.29f, 1f);

        colorTeal = new Color(0.0f, 0.60f, 0.49f, 1f);
        colorAqua = new Color(0.2f, 0.89f, 0.72f, 1f);
        colorLime = new Color(0.2f, 1f, 0.41f, 1f);
        barBgTexture = gameData.textureStore.getRegion("barbg");
        blankTexture = gameData.textureStore.getRegion("blank");
        particleTexture = gameData.textureStore.getRegion("particle");

        hudBars = gameData.getAtlasRegion("hud", "baseBars");

        // Icon scale follows screen height; 1000 px gives 0.13.
        float iconScale = Gdx.graphics.getHeight() * 0.00013f;
        cellIcon = new SpineAnimator();
        cellIcon.loadSpine(gameData, "iconanim", "cell", 1f, iconScale, false);
        cellIcon.play("collect");

        healthIcon = new SpineAnimator();
        healthIcon.loadSpine(gameData, "iconanim", "health", 1f, iconScale, false);
        healthIcon.play("collect");
        shownFill = 1;
        shownHpRatio = 1;
        shownRatioA = 1f;
        shownCellRatio = 1f;
        shownRatioB = 1f;
    }

    public void update(float delta, GameData gameData) {

        // The warning holds while the game is neither won nor lost, lastPinkIndex is 7 or less and
        // the stage phase isn't 2. alarmTimer starts at 0, so the sound plays on the first warning
        // frame.
        if (!gameState.lost && !gameState.won && infectionState.lastPinkIndex <= 7
                && gameState.stageModel.phase != 2) {
            warning = true;
            alarmTimer -= delta;
            warnTimer -= delta;
            // warnTimer runs a 0.8s cycle. render paints the background red while it is below
            // -0.12, about 0.28s of each cycle.
            if (warnTimer < -0.4f) {
                warnTimer = 0.4f;

            }
            if (alarmTimer < 0) {
                alarmTimer = 3f;

                gameData.playSound("cellsout.mp3", 0.9f);
            }
        } else {
            warning = false;
        }
        // Everything below runs only while flashing, including the pulse fade-out. Clearing
        // flashing therefore freezes the pulses at their last value.
        if (!flashing) return;
        beepTimer -= delta;

        // Pulses rise to 1 in 1/3s while units are pending. The cell pulse fades in 0.5s and the
        // health pulse in 1.25s.
        if (pendingCells > 0) {
            cellPulse += delta * 3;
            if (cellPulse > 1) cellPulse = 1;
        } else {
            cellPulse -= delta * 2f;
            if (cellPulse < 0) cellPulse = 0;
        }

        if (pendingHealth > 0) {
            healthPulse += delta * 3;
            if (healthPulse > 1) healthPulse = 1;
        } else {
            healthPulse -= delta * 0.8f;
            if (healthPulse < 0) healthPulse = 0;
        }

        // One unit moves per 0.025s tick, about 40 per second, with cells going before health. The
        // counters stop at baseDamage and baseSpeed, but the pending unit is still consumed at the
        // cap.
        if (beepTimer < 0) {
            beepTimer = 0.025f;
            if (pendingCells > 0) {
                gameData.playSound("beep.mp3", 0.65f);
                pendingCells--;
                if (infectionState.lastPinkIndex < infectionState.baseDamage) {
                    infectionState.lastPinkIndex++;
                }
            } else if (pendingHealth > 0) {
                gameData.playSound("beep.mp3", 0.65f);
                pendingHealth--;
                if (infectionState.lastGreenIndex < infectionState.baseSpeed) {
                    infectionState.lastGreenIndex++;
                }
            }
        }
    }

    public void render(float delta, Batch batch, GameData gameData, SkeletonRenderer renderer, PlayScreen playScreen) {
        // While paused, nothing here runs: no update, no particle motion. Heights come from
        // GameState.getBaseSize, widths from the real screen width.
        if (GameState.paused) return;
        float gameWidth = Gdx.graphics.getWidth();
        float gameHeight = GameState.getBaseSize();

        if (infection != null) {
            // remain is clamped only at 0.
            float remain = infection.hp / infection.maxHp;
            if (remain < 0) remain = 0;

            hpIconBounds.height = gameHeight * 0.08f;
            // The frame keeps the barbg aspect ratio. With a base height of 1000 and a 50×200
            // region, it is 80 tall and 320 wide, centred at 70% of the width.
            hpIconBounds.width = hpIconBounds.height / barBgTexture.getRegionHeight() * barBgTexture.getRegionWidth();
            hpIconBounds.x = gameWidth * 0.70f - hpIconBounds.width / 2f;
            hpIconBounds.y = gameHeight - hpIconBounds.height - gameHeight * 0.028f;
            BarPainter.drawBar(batch, blankTexture,
                    hpIconBounds.x + hpIconBounds.width * 0.05f,
                    hpIconBounds.y + hpIconBounds.height * 0.2f,
                    hpIconBounds.width * 0.815f,
                    hpIconBounds.height * 0.7f, remain,
                    Color.BLACK, Color.RED, 1f);
            batch.setColor(1f, 1f, 1f, 1f);
            batch.draw(barBgTexture, hpIconBounds.x, hpIconBounds.y, hpIconBounds.width, hpIconBounds.height);
        }

        batch.setColor(Color.WHITE);
        // The panel is 14% of base height tall, with the hudBars aspect ratio. Every bar, icon and
        // text position below is a fraction of this rectangle, so new art means retuning them.
        hpBounds.height = gameHeight * 0.14f;
        hpBounds.width = hpBounds.height / hudBars.getRegionHeight() * hudBars.getRegionWidth();
        hpBounds.x = playScreen.level.hudLeft + hpBounds.width * 0.15f;
        hpBounds.y = gameHeight - hpBounds.height - gameHeight * 0.001f;

        fillX = hpBounds.x + hpBounds.width * 0.26f;
        barTopY = hpBounds.y + hpBounds.height * 0.59f;
        barHeight = hpBounds.height * 0.28f;
        barWidth = hpBounds.width * 0.65f;

        cellBarY = hpBounds.y + hpBounds.height * 0.21f;

        cellIconY = hpBounds.y + hpBounds.height * 0.7f;
        healthIconY = hpBounds.y + hpBounds.height * 0.33f;
        cellIconX = hpBounds.x + hpBounds.width * 0.15f;
        textY = barTopY;

        // shownFill drains at 1/15 per second, so a full bar empties in 15s; going from 0.6 to 0.5
        // takes 1.5s. A rise jumps at once and sprays three particles at the new edge.
        shownHpRatio = (float) infectionState.lastPinkIndex / (float) infectionState.baseDamage;
        if (shownHpRatio < shownFill) {
            shownFill -= delta / 15f;
            if (shownHpRatio > shownFill) shownFill = shownHpRatio;
        } else if (shownHpRatio > shownFill) {

            addParticle(fillX + shownHpRatio * barWidth * 1.03f, cellIconY, fillGreenA);
            addParticle(fillX + shownHpRatio * barWidth * 1.03f, cellIconY, fillGreenA);
            addParticle(fillX + shownHpRatio * barWidth * 1.03f, cellIconY, fillGreenA);
            shownFill = shownHpRatio;
        }
        // While cells are pending, the bar tracks the ratio exactly, capped at 1.
        if (pendingCells > 0) {
            shownFill = shownHpRatio;
            if (shownFill >= 1) shownFill = 1;
        }

        Color fillColor = GameUtils.lerpColor(colorTeal, colorAqua, cellPulse);

        Color bgColor = DialogBase.darkBlueColor;
        // During the blink, the top bar's background turns red.
        if (warning) {
            if (warnTimer < -0.12f) bgColor = Color.RED;
        }
        BarPainter.drawBar(batch,
                blankTexture,
                fillX,
                barTopY,
                barWidth,
                barHeight,
                shownFill,
                bgColor,
                fillColor, 0.75f
        );
        // A negative lastGreenIndex counts as 0.
        shownCellRatio = (float) (infectionState.lastGreenIndex < 0 ? 0 : infectionState.lastGreenIndex) / (float) infectionState.baseSpeed;


        // The fill rises at 0.5 per second, spraying one particle per frame at its edge, and snaps
        // down when the target falls.
        if (shownRatioA < shownCellRatio) {
            shownRatioA += delta / 2;
            addParticle(fillX + shownRatioA * 1.03f * barWidth, healthIconY, fillGreenB);
            if (shownCellRatio < shownRatioA) {
                shownRatioA = shownCellRatio;
            }
        } else {
            shownRatioA = shownCellRatio;
        }

        // The red trail lags drops at 1/3 per second: 0.8 to 0.5 takes 0.9s. On a rise, it jumps
        // to the fill value.
        if (shownCellRatio < shownRatioB) {
            shownRatioB -= delta / 3;
            if (shownCellRatio > shownRatioB) {
                shownRatioB = shownCellRatio;
            }
        } else if (shownCellRatio > shownRatioB) {
            shownRatioB = shownRatioA;

        }


        // update runs after this frame's ratios were read, so its counter changes show on the next
        // frame.
        update(delta, gameData);

        // Layer order is dark back, then red trail, then fill, so the fill covers the trail
        // wherever they overlap.
        bgColor = DialogBase.darkBlueColor;
        batch.setColor(bgColor.r, bgColor.g, bgColor.b, 0.75f);
        //Health bar background
        batch.draw(blankTexture, fillX, cellBarY, barWidth, barHeight);


        bgColor = Color.RED;
        batch.setColor(bgColor.r, bgColor.g, bgColor.b, 0.75f);
        //Health drain
        batch.draw(blankTexture, fillX, cellBarY, shownRatioB * barWidth, barHeight);

        fillColor = GameUtils.lerpColor(colorGreen, colorLime, healthPulse);
        batch.setColor(fillColor.r, fillColor.g, fillColor.b, 0.75f);
        //Health fill
        batch.draw(blankTexture, fillX, cellBarY, shownRatioA * barWidth, barHeight);

        batch.setColor(Color.WHITE);
        // The frame art goes over the bars.
        batch.draw(hudBars, hpBounds.x, hpBounds.y, hpBounds.width, hpBounds.height);
        /* Counter text */
        batch.setColor(1, 1, 1, 1);
        String infectionText = "" + infectionState.lastPinkIndex;
        // The text is drawn at 0.8 font scale and the scale is restored to 1 afterwards, since the
        // font is shared.
        font.getData().setScale(0.8f);
        glyphLayout.setText(font, infectionText);
        font.setColor(1, 1, 1, 1);
        font.draw(batch, infectionText, hpBounds.x + hpBounds.width * 0.35f, hpBounds.y + hpBounds.height * 0.79f);

        String healthText = "" + infectionState.lastGreenIndex;
        glyphLayout.setText(font, healthText);
        font.draw(batch, healthText, hpBounds.x + hpBounds.width * 0.35f, hpBounds.y + hpBounds.height * 0.41f);
        font.getData().setScale(1);

        // Icons and particles are drawn last, on top of the panel.
        renderIcons(batch, renderer, delta, 1);
        updateParticles(batch, delta);
    }

    private Particle addParticle(float x, float y, Color partColor) {
        // The particle comes from the shared pool but is kept in this view's own list. y is
        // jittered by up to half the bar height. It moves right at 1–4% of screen height per
        // second and up at up to 7%, and lives 0.5–1.24s.
        Particle particle = gameContext.obtainEntity();
        float gameHeight = Gdx.graphics.getHeight();
        particle.x = x;
        particle.y = y + RandomUtils.randomSymmetric(barHeight / 2f);
        particle.partColor = partColor;
        particle.vx = RandomUtils.randomRange(0.01f * gameHeight, 0.04f * gameHeight);
        particle.vy = RandomUtils.randomFloat(0.07f * gameHeight);
        particle.rotSpeed = RandomUtils.randomSymmetric(180f);
        particle.width = particle.height = gameHeight * 0.013f;
        particle.toDisappear = RandomUtils.randomRange(0.5f, 1.24f);
        particles.add(particle);
        return particle;
    }

    private void updateParticles(Batch batch, float delta) {
        float gameHeight = Gdx.graphics.getHeight();

        // Walking backwards lets remove(i) run without skipping the next element.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);

            particle.x += particle.vx * delta;
            particle.y += particle.vy * delta;
            // Velocities drop by 2% (vertical) and 1.2% (horizontal) of screen height per second
            // squared.
            particle.vy -= gameHeight * delta * 0.02f;
            particle.vx -= gameHeight * delta * 0.012f;

            particle.toDisappear -= delta;
            // Alpha holds at 0.6 until the last 0.6s, then equals the remaining life, fading
            // linearly to 0.
            if (particle.toDisappear < 0.6f) {
                particle.alpha = particle.toDisappear;
                if (particle.toDisappear < 0) {
                    particle.alive = false;
                    particles.remove(i);
                    continue;
                }
            } else {
                particle.alpha = 0.6f;
            }


            particle.rotation += particle.rotSpeed * delta;
            if (particle.y < -90 * 1) {
                particle.alive = false;
                particles.remove(i);
            }
            batch.setColor(particle.partColor.r, particle.partColor.g, particle.partColor.b, particle.alpha);
            batch.draw(particleTexture, particle.x, particle.y, particle.width * 0.4f, particle.height * 0.4f,
                    particle.width, particle.height, 1, 1, particle.rotation
            );
        }
    }

    /* Icons*/
    public void renderIcons(Batch batch, SkeletonRenderer renderer, float delta, float alpha) {
        // The alpha argument only sets pulseColor's alpha, which tints both skeletons. The
        // animations are applied and positioned here but not advanced.
        infectionIcon.act(delta);

        pulseColor.a = alpha;
        cellIcon.animationState.apply(cellIcon.skeleton);
        cellIcon.skeleton.setPosition(cellIconX,
                cellIconY);
        cellIcon.skeleton.updateWorldTransform();
        cellIcon.skeleton.setColor(pulseColor);
        renderer.draw(batch, cellIcon.skeleton);

        healthIcon.animationState.apply(healthIcon.skeleton);
        healthIcon.skeleton.setColor(pulseColor);
        healthIcon.skeleton.setPosition(cellIconX, healthIconY);
        healthIcon.skeleton.updateWorldTransform();
        renderer.draw(batch, healthIcon.skeleton);
        infectionIcon.draw(batch, 1);

    }

    /**
     * Shared tint for both icons; renderIcons changes only its alpha.
     */
    Color pulseColor = new Color(Color.WHITE);

}
