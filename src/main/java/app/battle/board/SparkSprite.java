/*
 * Drives the on-board glow for a charged consumable card. start creates one long-lived spark
 * particle sized from the actor's square bounds and adds it to the stage's particle list. Each
 * update then spawns rising sparks through the stage controller and inward puffs into the puffs
 * list on random timers, and swings the glow's size multiplier up and down. A positive endDelay
 * stops the spawning once it runs out. The glow then shrinks until it is hidden and the sprite
 * deactivates. update does nothing before start or after stop.
 */
package app.battle.board;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.dialog.DialogBase;
import app.core.world.AnimatedActor;
import app.core.world.ExpendableSlot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

import java.util.LinkedList;

public class SparkSprite extends AnimatedActor {
    /**
     * sparkTimer and puffTimer count down to the next spawn; elapsed is time since start.
     */
    public float sparkTimer, puffTimer, elapsed;
    float disappearTime;
    public boolean spawned = false;
    boolean active = false;
    boolean ended = false;
    /**
     * Seconds until spawning stops and the glow fades out. -1, or any value at or below 0, means
     * no end is scheduled.
     */
    public float endDelay = -1;
    LinkedList<Particle> puffs = new LinkedList<>();
    Rectangle bounds = new Rectangle();
    Particle sparkParticle;
    /**
     * wobble is the direction phase moves in: +1 grows, -1 shrinks. phase starts at a random value
     * between 1.5 and 1.85.
     */
    float wobble = 1;
    float phase = RandomUtils.randomRange(1.5f, 1.85f);

    public ExpendableSlot cardRef;
    TextureRegion cardTexture;

    public SparkSprite(ExpendableSlot card, GameData gameData) {
        this.cardRef = card;
        cardTexture = gameData.getCardSprite(card.definition.card);
    }

    private void spawnSpark(GameData data, StageScreen gameState) {
        // The spark is spread ±33% of width around the actor's centre. It drifts sideways slightly
        // and rises at 45–55 units times the stage scale. With gravity off, it keeps rising.
        Particle spark = gameState.stageController.spawnFreezeParticle(x, y, width / 4);
        spark.vx = RandomUtils.randomSymmetric(2) * gameState.stageModel.scale;
        spark.vy = RandomUtils.randomRange(45, 55) * gameState.stageModel.scale;
        spark.x = x + width / 2 + RandomUtils.randomSymmetric(0.33F) * width;
        spark.texture = data.textureStore.getRegion("spark");
        if (cardRef.definition.color == ExpendableDefinition.COLOR_YELLOW) {
            spark.partColor.set(DialogBase.yellowColor);
        } else {
            spark.partColor.set(DialogBase.lilacColor);
        }
        spark.gravity = false;
    }

    private void spawnPuff(GameData gameData, StageScreen gameState) {
        // The puff starts on a ring 75–100% of width from the point (x+w/2, y+w/2). Its velocity
        // points back at that centre at 1.01·width per second, so it closes most of the gap before
        // its 0.79s lifetime ends. Its rotation equals the angle, so the 4:1 streak points along
        // its path.
        float angle = RandomUtils.randomFloat(360);
        float radius = RandomUtils.randomRange(0.75F, 1F) * width;
        float speed = width * 1.01F;
        Particle spark = gameData.obtainEntity();
        spark.vx = -RandomUtils.cosDegrees(angle) * speed;
        spark.vy = -RandomUtils.sinDegrees(angle) * speed;
        spark.gravity = false;
        spark.origW = spark.width = width * .025F * 4;
        spark.height = width * .025F;
        spark.x = x + width / 2 + RandomUtils.cosDegrees(angle) * radius;
        spark.y = y + width / 2 + RandomUtils.sinDegrees(angle) * radius;
        spark.rotSpeed = 0;
        spark.rotation = angle;
        spark.toDisappear = 0.79F;
        if (cardRef.definition.color == ExpendableDefinition.COLOR_YELLOW) {
            spark.partColor.set(Color.WHITE);
        } else {
            spark.partColor.set(new Color(0.64f, 0.99f, 1f, 1));
        }
        spark.texture = gameData.textureStore.getRegion("blank");
        puffs.add(spark);
    }

    /**
     * Call start after x, y and width are set, because bounds is copied from them here as a
     * width×width square. start resets ended and elapsed but not endDelay, phase or wobble.
     */
    public void start(GameData gameData, StageScreen gameScreen) {
        active = true;
        ended = false;
        elapsed = 0;
        sparkParticle = gameData.obtainEntity();
        // A lifetime of 1e8 seconds keeps the particle around until update's end path sets
        // toDisappear to 0.
        sparkParticle.toDisappear = 100000000;
        sparkParticle.vy = sparkParticle.vx = 0;
        bounds.x = x;
        bounds.y = y;

        if (cardRef.definition.color == ExpendableDefinition.COLOR_YELLOW) {
            sparkParticle.partColor = new Color(0.95f, 1f, 0f, 1f);
        } else {
            sparkParticle.partColor = new Color(0.99f, 0.72f, 0.84f, 1f);
        }
        sparkParticle.texture = gameData.textureStore.getRegion("spark");
        gameScreen.stageController.particles.add(sparkParticle);
        disappearTime = width * 1.25f;
        bounds.width = width;
        bounds.height = width;
    }

    public void stop() {
        // Halts update. Unlike the end path, it leaves sparkParticle's lifetime as it is.
        active = false;
    }

    /**
     * Uses up one charge of the card, as PowerupInventory.consumeSlot does.
     */
    public void consume() {
        cardRef.slotIndex--;
    }

    public float getProgress() {
        return cardRef.cooldown / cardRef.cooldownLeft;
    }

    public void update(float delta, GameData gameData, StageScreen gameScreen) {
        if (!active) return;

        // endDelay counts down only while positive. Once it crosses 0, ended latches true and only
        // start clears it.
        if (endDelay > 0) {
            endDelay -= delta;
            if (endDelay <= 0) {
                ended = true;

            }
        }
        elapsed += delta;
        sparkTimer -= delta;
        puffTimer -= delta;
        // The timers run negative between spawns. At most one spark and one puff appear per frame,
        // however large delta is.
        if (sparkTimer < 0 && !ended) {
            sparkTimer = RandomUtils.randomRange(0.14F, 0.3F);
            spawnSpark(gameData, gameScreen);
        }

        if (puffTimer < 0 && !ended) {
            spawnPuff(gameData, gameScreen);
            puffTimer = RandomUtils.randomRange(0.04F, 0.12F);
        }
        // phase moves at 2.2 per second. The particle is rebuilt from bounds each frame before
        // GameUtils.scaleRect applies phase, so scaling never compounds. It climbs to 3.55, then
        // falls. While not ended, it turns back up at 2.7, about 0.39s each way.
        phase += delta * wobble * 2.2F;
        sparkParticle.set(bounds);
        GameUtils.scaleRect(sparkParticle, phase);
        if (wobble > 0) {
            if (phase > 3.55F) {
                wobble = -1;
            }
        }

        if (!ended && wobble < 0) {
            if (phase < 2.7F) {
                wobble = 1;
            }
        }

        // After ending, the 2.7 bounce is skipped. Falling from 3.55 to below 0.1 takes about
        // 1.57s, and then the spark is hidden by zeroing its lifetime.
        if (ended) {
            if (phase < 0.1F) {
                active = false;
                sparkParticle.toDisappear = 0;
            }
        }
    }
}
