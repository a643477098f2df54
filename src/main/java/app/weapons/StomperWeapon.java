/*
 * Runs a helper that stomps when its cooldown allows, damaging nearby infections at once and then
 * slowing them, and otherwise circles idly or flies to a pill and collects it from above.
 * updateTarget chooses to stomp and fills hitInfections, which update later reads to set each
 * infection's slowdown. The stomping flag and slowTimer, set across updateTarget and update, keep
 * chaseAndBite from moving the helper until the stomp animation has fired and the slowdown has
 * worn off.
 */
package app.weapons;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;

import entities.Globule;
import entities.Infection;
import entities.PillEntity;

import java.util.Iterator;
import java.util.LinkedList;

public class StomperWeapon extends AiBehavior {
    boolean stomping;
    float cooldownTimer;
    float cooldownDuration;
    /**
     * Read from the definition's damage value but used as the length of the slowdown after a
     * stomp.
     */
    float stompDuration;
    float stompDamage;
    float stompRadius;
    float slowTimer;
    /**
     * Every infection in range of the last stomp, including ones the stomp could not damage; all
     * of them are slowed.
     */
    LinkedList<Infection> hitInfections;
    /**
     * Keeps the ripple, sound and slowdown start to once per stomp animation.
     */
    boolean stompFired;
    boolean pickupSoundPlayed;

    public StomperWeapon() {
        this.cooldownTimer = 0.0f;
        this.stompRadius = 80.0f;
        this.slowTimer = 0.0f;
        this.stompDamage = 100.0f;
        this.hitInfections = new LinkedList<Infection>();
        this.stompFired = false;
        this.pickupSoundPlayed = false;
        this.stomping = false;
        this.definitionIndex = 1;
    }

    @Override
    public void initialize(GameData gm, StageRunner s) {
        super.initialize(gm, s);
        this.load(gm, "stomper");
        this.skeleton.setSkin("default");
        this.setScale(0.1f * s.scale);
        this.play("idle");
        this.skeleton.setPosition(this.originX, this.originY);
        this.apply();
        this.angle = RandomUtils.randomFloat(360.0f);
        // The timer starts full, so the first stomp waits one whole cooldown.
        this.cooldownTimer=cooldownDuration = this.definition.getCooldown(s.world.hub);
        this.stompDuration = this.definition.getDamage(s.world.hub);
        // Damage grows by 40 per level, e.g. level 3 gives 200 + 120 = 320.
        this.stompDamage = 200.0f + 40.0f * this.definition.getLevel(s.world.hub);
    }

    @Override
    protected void chaseAndBite(StageRunner s, float delta) {
        // No pill chasing while the slowdown runs or the stomp animation has not yet fired.
        if (this.slowTimer > 0.0f) {	return;	}
        if (this.stomping) {	return;	}
        final Rectangle rect = this.target;
        final float pickX = rect.x + rect.width / 2.0f;
        // The pick point is the top centre of the pill's rect.
        final float pickY = rect.y + rect.height;
        // Biting starts within a quarter of the pill's width and height of the pick point and
        // resets the sound flag for this pick.
        if (!this.biting && MathUtil.abs(this.originX - pickX) < this.target.width / 4.0f && MathUtil.abs(this.originY - pickY) < this.target.height / 4.0f) {
            this.biting = true;
            this.pickupSoundPlayed = false;
        }
        if (this.biting) {
            this.originY = pickY;
            this.originX = pickX;
            this.playAnimation("collect", false);
            this.timeScale = 1.5f;
            final PillEntity pill = (PillEntity)this.target;
            if (this.isAnimationFinished("collect")) {
                s.collectPill(-1, pill);
                rect.height = (rect.width = pill.origiH);
                this.timeScale = 1.0f;
                this.mixAnimation("idle", true, 0.1f);
                this.target = null;
                this.biting = false;
                this.biteProgress = 0.0f;
            }
            else {
                this.biteProgress = this.getProgress();
                // At 60% of the collect animation the sound plays once and the pill's render
                // offset is raised by a screen height.
                if (!this.pickupSoundPlayed && this.biteProgress > 0.6f) {
                    this.pickupSoundPlayed = true;
                    this.game.playSound("cp_pickstmp.mp3", 1.0f);
                    pill.renderDy += s.screenHeight;
                }
            }
        }
        else {
            // Flies straight at the pick point at full speed, scaled by the stage scale.
            final double atan2 = (float)MathUtil.atan2(pickY - this.originY, pickX - this.originX);
            this.velX = MathUtil.cos(atan2) * this.speed;
            this.velY = MathUtil.sin(atan2) * this.speed;
            this.originX += this.velX * delta * s.scale;
            this.originY += this.velY * delta * s.scale;
        }
    }

    @Override
    public void wander(StageRunner s, float delta) {
        // Circles at 40% of speed (half speed times 0.8), keeping the angle wrapped below 360.
        this.angle += 3.5f * delta;
        final float halfSpeed = this.speed / 2.0f;
        if (this.angle > 360.0f) {
            this.angle -= 360.0f;
        }
        this.velX = MathUtil.cos(this.angle) * halfSpeed * 0.8f;
        this.velY = MathUtil.sin(this.angle) * halfSpeed * 0.8f;
        this.originX += this.velX * delta * s.scale;
        this.originY += this.velY * delta * s.scale;
    }

    @Override
    public void update(StageRunner s, float delta) {
        delta /= 60.0f;
        super.update(s, delta);
        this.cooldownTimer -= delta;
        this.slowTimer -= delta;
        if (this.slowTimer > 0.0f || this.stomping) {
            if (this.slowTimer > 0.0f) {
                // slowdown wears off as the timer runs out
                final float slowFactor = 1.0f - this.slowTimer / (float)this.stompDuration;
                final Iterator<Infection> iterator = this.hitInfections.iterator();
                while (iterator.hasNext()) {
                    iterator.next().slowed = slowFactor;
                }
            }
            if (this.isAnimationFinished("stomp")) {
                this.mixAnimation("idle", true, 0.12f);
            }
            else if (this.getProgress() > 0.6f && !this.stompFired) {
                s.world.stageController.background.addRipple(this.originX, this.originY, this.stompRadius / 25.0f * s.scale, 0.0f);
                this.stompFired = true;
                this.slowTimer = (float)this.stompDuration;
                this.stomping = false;
                this.game.playSound("cp_stomp.mp3", 1.0f);
            }
        }
        this.skeleton.setPosition(this.originX, this.originY);
        this.apply();
    }

    @Override
    protected void updateTarget(StageRunner s, float delta) {
        // Stomps only when the cooldown has passed and no pill is being chased.
        if (this.cooldownTimer < 0.0f && target == null) {
            final float radius = this.stompRadius * s.scale;
            // Distances are compared squared, so no square root is needed.
            final float radiusSquared = radius * radius;
            this.hitInfections.clear();
            for (int i = 0; i < s.infections.size(); ++i) {
                final Infection infection = s.infections.get(i);
                if (RandomUtils.distanceSquared(infection.x, infection.y, this.originX, this.originY) < radiusSquared) {
                    this.hitInfections.add(infection);
                    // Shots are damaged only if they are slaves; bosses, invulnerable and
                    // non-collideable infections are never damaged.
                    if (!infection.invulnerable && infection.collideable && (!infection.shotType || infection.slave) && !infection.boss) {
                        infection.hp -= this.stompDamage;
                        infection.beingDamaged = Globule.BDMG;
                    }
                }
            }
            if (this.hitInfections.size() > 0) {
                this.cooldownTimer = (float)this.cooldownDuration;
                this.stompFired = false;
                this.stomping = true;
                this.playIfChanged("stomp", false, 0.17f);
            }
            else {
                // With nothing in range, checks again after a third of the cooldown.
                this.cooldownTimer = (float)(this.cooldownDuration / 3.0f);
            }
        }
    }

    @Override
    public void renderFront(final Batch spriteBatch, final SkeletonRenderer spineRenderer) {
        spineRenderer.draw(spriteBatch, this.skeleton);
    }
}
