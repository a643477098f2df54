/*
 * Runs a helper that, when its cooldown runs out, fires a fan of homing missiles at random small
 * infections, and otherwise flies beside a pill and picks it up with a Spine animation or bobs
 * idly. update scales delta, counts the cooldown down, hands control to the base behaviour, then
 * steps every missile in the shared projectiles list before syncing the skeleton. updateTarget
 * creates missiles and updateProjectiles steers, moves, hits and removes them. renderBack draws
 * the skeleton and flying missiles, and renderSpine draws exploding ones. Each Projectile's t is
 * first a countdown launch delay and, after a hit, a count-up explosion clock.
 */
package app.weapons;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import entities.Globule;
import entities.Infection;
import entities.PillEntity;
import entities.Projectile;

import java.util.LinkedList;

public class HomingMissileWeapon extends AiBehavior {
	Bone weaponAnchor;
    TextureRegion fireballTexture;
    float sideX;
    float facing;
    /**
     * Counts down by the scaled delta in update; a volley may fire once it reaches zero or below.
     */
    float cooldownTimer = 0;
    /**
     * Stored as a whole number, so any fractional cooldown from the definition is dropped.
     */
    int cooldownDuration = 0;
    float missileDamage;
    LinkedList<Projectile> projectiles;
    float projectileSpeed;
    /**
     * Also sets the spacing of the launch fan in updateTarget, 360 divided by this count.
     */
    int projectileCount = 3;
    /**
     * Phase accumulator for the sine bob in wander; it only grows.
     */
    float bobPhase;
    boolean attacking = false;

    public HomingMissileWeapon() {
        this.projectiles = new LinkedList<>();
        this.missileDamage = 300.0f;
        this.projectileSpeed = 195.0f;
        this.facing = 1.0f;
        this.definitionIndex = 2;
    }
    
    @Override
    public void initialize(GameData gm, StageRunner s) {
        super.initialize(gm, s);
        this.load(gm, "missile");
        this.skeleton.setSkin("default");
        this.setScale(0.42f * s.scale);
        this.fireballTexture = gm.textureStore.getRegion("fireball");
        this.play("idle");
        this.skeleton.setPosition(this.originX, this.originY);
        this.apply();
        this.angle = RandomUtils.randomFloat(360.0f);
        // The timer starts full, so the first volley waits one whole cooldown after initialize.
        this.cooldownDuration = (int)this.definition.getCooldown(s.world.hub);
        this.cooldownTimer = (float)this.cooldownDuration;
        this.weaponAnchor = this.skeleton.findBone("item");
        // Damage grows by 50 per level, e.g. level 2 gives 300 + 100 = 400 per hit.
        this.missileDamage = 300.0f + 50.0f * this.definition.getLevel(s.world.hub);
    }
    
    /**
     * Makes up to 20 random picks and returns the first infection that is vulnerable, collideable,
     * not a shot, not a boss and no larger than 29 scaled units; returns null on an empty list or
     * after 20 rejected picks, so callers must handle null.
     */
    private Infection findRandomTarget(StageRunner s) {
        if (s.infections.size() == 0) {
            return null;
        }

        final int maxTries = 20;
        int tries = 0;
        Infection inf;
        while (true) {
            ++tries;
            if (tries > maxTries) {
                return null;
            }
            final int index = RandomUtils.randomIntRange(0.0f, s.infections.size() - 1);
            inf = s.infections.get(index);
            if (inf.invulnerable) continue;
            if (!inf.collideable) continue;
            if (inf.shotType) continue;
            if (inf.boss) continue;
            // Infections larger than the size limit fall through and are retried like the other
            // rejected cases.
            if (!(inf.size > 29.0f * s.scale)) {
                break;
            }
        }
        return inf;
    }

    @Override
    protected void chaseAndBite(StageRunner s, float delta) {
        final Rectangle rect = this.target;
        // The stand point is 1.1 widths left of the pill, or 2.1 widths right of its left edge
        // when the helper is already to its right, and the skeleton is mirrored to face the pill.
        this.sideX = rect.x - 1.1f * rect.width;
        if (this.originX > rect.x) {
            this.sideX = rect.x + rect.width * 2.1f;
            // Facing only changes before the bite starts, so a pill held in the hand does not swap
            // sides mid-pick.
            if (!this.biting) {
                this.facing = -1.0f;
                this.skeleton.setScaleX(-Math.abs(this.skeleton.getScaleX()));
            }
        }
        else if (!this.biting) {
            this.facing = 1.0f;
            this.skeleton.setScaleX(Math.abs(this.skeleton.getScaleX()));
        }
        if (!this.biting) {
            final float dx = MathUtil.abs(this.originX - this.sideX);
            final float dy = MathUtil.abs(this.originY - (rect.y + rect.height / 2.0f));
            // The bite starts only within a quarter of the pill's width and height of the stand
            // point, measured to the pill's vertical centre.
            if (dx < rect.width / 4.0f && dy < rect.height / 4.0f) {
                this.biting = true;
                this.game.playSound(this.definition.sound, 1);
            }
        }
        if (this.biting) {
            this.playIfChanged("pick", false, 0.06f);
            // The pick animation runs at suckSpeed until it finishes, when timeScale is set back
            // to 1.
            this.timeScale = this.suckSpeed;
            final PillEntity pill = (PillEntity)this.target;
            if (this.isAnimationFinished("pick")) {
                // Once the pick ends the pill is collected, its rect and renderDy are restored and
                // all bite state is cleared so the next target can be chosen.
                s.collectPill(-1, pill);
                rect.y += this.frameHeight;
                pill.renderDy = 0.0f;
                rect.height = (rect.width = pill.origiH);
                this.timeScale = 1.0f;
                this.mixAnimation("idle", true, 0.1f);
                this.target = null;
                this.biting = false;
                this.biteProgress = 0.0f;
            }
            else {
                // Anchor rotation in world space; the pill is turned to this plus a side-dependent
                // offset (-45 facing left, +130 facing right).
                final float a = this.weaponAnchor.localToWorldRotation(this.weaponAnchor.getRotation());
                float tempAngle;
                float turnRate;
                if (this.facing == -1.0f) {
                    tempAngle = a - 45.0f;
                    turnRate = 190.0f;
                }
                else {
                    tempAngle = a + 130.0f;
                    turnRate = 74.0f;
                }
                // turnDirection is called with the pill's current rotation and the side value and
                // gives the sign the pill spins by between 30% and 55% of the pick.
                final float turnDirection = RandomUtils.turnDirection(pill.rotation, turnRate);
                this.biteProgress = this.getProgress();
                if (this.biteProgress > 0.55f) {
                    // the pill sits in the hand bone once the pick is far enough
                    rect.x = this.weaponAnchor.getWorldX() - rect.width / 2.0f;
                    rect.y = this.weaponAnchor.getWorldY() - rect.height / 2.0f;
                    pill.rotation = tempAngle;
                }
                else {
                    if (this.biteProgress > 0.3f) {
                        pill.angVelocity = 0.0f;
                        pill.rotation += turnDirection * 250.0f * delta;
                    }
                    // Until 55% of the pick the helper is pinned to the stand point at the pill's
                    // vertical centre.
                    this.originY = rect.y + rect.height / 2.0f;
                    this.originX = this.sideX;
                }
            }
        }
        else {
            // Flies straight at the stand point at this.speed, scaled by the stage scale.
            final double atan2 = (float)MathUtil.atan2(rect.y + rect.height / 2.0f - this.originY, this.sideX - this.originX);
            this.velX = MathUtil.cos(atan2) * this.speed;
            this.velY = MathUtil.sin(atan2) * this.speed;
            this.originX += this.velX * delta * s.scale;
            this.originY += this.velY * delta * s.scale;
        }
    }

    @Override
    public void wander(StageRunner s, float delta) {
        final float bobPhase = this.bobPhase + 3.0f * delta;
        this.bobPhase = bobPhase;
        // Horizontal speed eases toward zero while the vertical speed follows a sine of amplitude
        // 20, giving an idle bob.
        this.velX = RandomUtils.approach(this.velX, 70.0f * delta, 0.0f);
        this.velY = 20.0f * MathUtil.sin(bobPhase);
        this.originX += this.velX * delta * s.scale;
        this.originY += this.velY * delta * s.scale;
    }

    @Override
    public void update(StageRunner s, float delta) {
        // Every timer, velocity and t value below is in this delta divided by 60.
        delta /= 60.0f;
        this.cooldownTimer -= delta;
        super.update(s, delta);
        this.updateProjectiles(delta, s);
        this.skeleton.setPosition(this.originX, this.originY);
        this.apply();
    }

    @Override
    public void renderSpine(final Batch spriteBatch, final SkeletonRenderer spineRenderer) {
        // Draws only exploding projectiles, as square fireball sprites centred on their point;
        // flying ones are drawn in renderBack.
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile projectile = this.projectiles.get(i);
            if (projectile.exploding) {
                spriteBatch.draw(projectile.texture, projectile.x - projectile.width / 2.0f, projectile.y - projectile.height / 2.0f, projectile.width, projectile.height);
            }
        }
    }

    private void updateProjectiles(float delta, StageRunner s) {
        // Walks the list backwards so removing the current projectile does not skip the next one.
        for (int i = this.projectiles.size() - 1; i >= 0; --i) {
            final Projectile projectile = this.projectiles.get(i);
            if (!projectile.exploding) {
                // Before a hit t counts down from the launch delay; after a hit it counts up from
                // zero as the explosion clock.
                projectile.t -= delta;
            }
            else {
                projectile.t += delta;
            }
            // Homing starts only after the launch delay and while the target's hp is positive. It
            // aims at (x, y - size) and turns by 300 degrees per unit. Angle 0 points along +x,
            // since vx uses cosDegrees (the cosine) and vy uses sinDegrees (the sine).
            if (projectile.t <= 0 && projectile.target.hp > 0) {
                final Infection target = projectile.target;
                // atan2Degrees can return negatives, so the heading is moved into 0 to 360 before
                // comparing it with moveAngle.
                float direction = RandomUtils.atan2Degrees(target.y - target.size - projectile.y, target.x - projectile.x);
                if (direction < 0.0f) {
                    direction += 360.0f;
                }
                // Only the sign from turnDirection is used, so the heading turns at a fixed 300
                // degrees per unit toward the target.
                final float turnRate = RandomUtils.turnDirection(projectile.moveAngle, direction) * 300.0f;
                projectile.moveAngle += turnRate * delta;
                projectile.vx = RandomUtils.cosDegrees(projectile.moveAngle) * this.projectileSpeed;
                projectile.vy = RandomUtils.sinDegrees(projectile.moveAngle) * this.projectileSpeed;
            }
            else if (projectile.target.hp <= 0) {
                final Infection randomFoe = this.findRandomTarget(s);
                if (randomFoe != null) {
                    projectile.target = randomFoe;
                }
            }
            if (projectile.exploding) {
                // explosion grows first, then shrinks until it is removed
                if (projectile.t < 0.15f) {
                    // With explosionSize 22 at scale 1, the size is 16.5 at t = 0, peaks at 33 at
                    // t = 0.15, then shrinks to about 5.6 just before removal.
                    final float currentSize = 5.0f * (projectile.explosionSize * (projectile.t + 0.15f));
                    projectile.height = currentSize;
                    projectile.width = currentSize;
                }
                else {
                    final float currentSize = 5.0f * (projectile.explosionSize * (0.3f - projectile.t + 0.15f));
                    projectile.height = currentSize;
                    projectile.width = currentSize;
                }
                // Removed once the explosion clock passes about 0.4.
                if (projectile.t > 0.39900002f) {
                    this.projectiles.remove(projectile);
                }
            }
            else {
                projectile.x += projectile.vx * s.scale * delta;
                projectile.y += projectile.vy * s.scale * delta;
                // Off-screen removal is only checked two units after homing starts, so missiles
                // launched near an edge can swing back first.
                if (projectile.t < -2.0f) {
                    if (projectile.y > s.screenHeight + projectile.height * 2.0f || projectile.y < -projectile.height * 2.0f) {
                        this.projectiles.remove(projectile);
                    }
                    else if (projectile.x > s.screenWidth + projectile.width || projectile.x < -projectile.width * 2.0f) {
                        this.projectiles.remove(projectile);
                    }
                }
                for (int j = 0; j < s.infections.size(); ++j) {
                    final Infection infection = s.infections.get(j);
                    // Hits use a square of half-size 0.6 × size around the same point homing aims
                    // at, (x, y - size).
                    if (MathUtil.abs(infection.x - projectile.x) < infection.size * 0.6f && MathUtil.abs(infection.y - infection.size - projectile.y) < infection.size * 0.6f) {
                        infection.hp -= this.missileDamage;
                        infection.beingDamaged = Globule.BDMG;
                        projectile.exploding = true;
                        projectile.texture = this.fireballTexture;
                        projectile.height = 0.0f;
                        projectile.width = 0.0f;
                        projectile.explosionSize = 22.0f * s.scale;
                        // Resetting t to zero turns it into the explosion clock for the grow and
                        // shrink above.
                        projectile.t = 0.0f;
                        // The explosion is moved onto the line from the infection's centre toward
                        // the missile, a third of its size out.
                        final double atan2 = RandomUtils.atan2(projectile.y - infection.y, projectile.x - infection.x);
                        projectile.x = infection.x + infection.size * MathUtil.cos(atan2) / 3.0f;
                        projectile.y = infection.y + infection.size * MathUtil.sin(atan2) / 3.0f;
                        this.game.playSound("cp_explode.mp3", 1.0f);
                        // A missile damages at most one infection per step.
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void updateTarget(StageRunner s, float delta) {
        // Volleys fire only when the cooldown has run out and some infection exists.
        if (this.cooldownTimer <= 0.0f && s.infections.size() > 0) {
            // Integer division: with three projectiles the fan spacing is 120 degrees.
            final float angleStep = 360 / this.projectileCount;
            int launched = 0;
            for (int i = 0; i < this.projectileCount; ++i) {
                final Infection randomTarget = this.findRandomTarget(s);
                if (randomTarget != null) {
                    final Projectile projectile = new Projectile();
                    projectile.target = randomTarget;
                    // Uses the launched count rather than the loop index, so with one target
                    // skipped the two missiles leave at 0 and 120 degrees.
                    final float launchAngle = launched * angleStep + 0.0f;
                    final float cosDegrees = RandomUtils.cosDegrees(launchAngle);
                    final float sinDegrees = RandomUtils.sinDegrees(launchAngle);
                    projectile.moveAngle = launchAngle;
                    // Missiles spawn 10 scaled units out along their launch angle, shifted 12
                    // units toward the facing side and 14 units down.
                    projectile.x = this.originX + 10.0f * s.scale * cosDegrees + this.facing * s.scale * 12.0f;
                    projectile.y = this.originY + 10.0f * s.scale * sinDegrees - 14.0f * s.scale;
                    // Missiles start at 70% speed along the launch angle; homing later sets full
                    // speed.
                    projectile.vx = cosDegrees * this.projectileSpeed * 0.7f;
                    projectile.vy = sinDegrees * this.projectileSpeed * 0.7f;
                    projectile.texture = this.game.textureStore.getRegion("cp_missile");
                    projectile.height = 22.0f * s.scale;
                    // Width keeps the texture's aspect ratio for the fixed 22-unit scaled height.
                    projectile.width = projectile.height / projectile.texture.getRegionHeight() * projectile.texture.getRegionWidth();
                    // Random launch delay, 0.25 to 0.55, during which the missile flies straight
                    // before homing.
                    projectile.t = RandomUtils.randomRange(0.25f, 0.55f);
                    this.projectiles.add(projectile);
                    launched++;
                }
            }
            if (launched > 0) {
                this.game.playSound("cp_missile.mp3", 1.0f);
            }
            // The cooldown restarts even when no target qualified and nothing was launched.
            this.cooldownTimer = (float)this.cooldownDuration;
        }
    }

    @Override
    public void renderBack(final Batch spriteBatch, final SkeletonRenderer spineRenderer) {
        spineRenderer.draw(spriteBatch, this.skeleton);
        spriteBatch.setColor(Color.WHITE);
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Projectile projectile = this.projectiles.get(i);
            if (!projectile.exploding) {
                // Rotates around the sprite's top centre by moveAngle minus 90 degrees so the
                // sprite follows its heading.
                spriteBatch.draw(projectile.texture, projectile.x - projectile.width / 2.0f, projectile.y - projectile.height / 2.0f, projectile.width / 2.0f, projectile.height, projectile.width, projectile.height, 1.0f, 1.0f, projectile.moveAngle - 90.0f);
            }
        }
    }
}
