/*
 * Drives a frost tower unit that collects pills up close and fires a homing ice flake at the
 * nearest infection. updateTarget launches a shot whenever shootTimer runs out, and update then
 * steers the flake and checks it against the stage's infections. On a hit, update puts the flake's
 * own target into a timed freeze that drains hp and adds slow each update, and drawn overlays and
 * flake particles follow. chaseAndBite only handles pill targets; while an infection is the target
 * it returns at once, so shooting and collecting share the same target field.
 */
package app.weapons;

import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.core.ui.fx.Particle;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;

import entities.Infection;
import entities.PillEntity;
import entities.Projectile;

import java.util.LinkedList;

public class FrostTower extends AiBehavior {

    /**
     * shootTimer counts down in scaled time to the next shot attempt; shootCooldown is the full
     * wait, taken from the unit definition.
     */
    float shootTimer, shootCooldown;
    Projectile activeProjectile;
    float projectileSpeed;
    /**
     * frozenTarget is the infection under the current freeze; lockedTarget is the infection chosen
     * when the last shot was fired, and homing only runs while it is set.
     */
    Infection frozenTarget, lockedTarget;
    float aimAngle;
    float bobPhase;
    /**
     * freezeTimer is the remaining freeze time; slowAmount is both the slow applied per update and
     * the alpha factor of the freeze overlay.
     */
    float freezeTimer=0, slowAmount=0;
    float particleTimer=0;
    LinkedList<Particle> particles = new LinkedList<>();

public FrostTower(){definitionIndex=3;}

    @Override
    public void initialize(GameData game, StageRunner stage) {
        // Runs before load so that the base class is set up before the "frosty" skeleton and its
        // scale are applied.
        super.initialize(game, stage);
        load(game,"frosty");
      skeleton.setSkin("default");
        setScale(stage.scale*0.1f);
        play("idle");
        skeleton.setPosition(originX, originY);
        apply();
        angle = RandomUtils.randomFloat(360f);
        // The cooldown depends on the world hub, so this reads the stage's world at set-up time.
        shootCooldown = definition.getCooldown(stage.world.hub);
        projectileSpeed = stage.scale * 250f;
        // Replaces the animator created by the field initializer; the freeze overlay uses this
        // one.
        animation = new SpineAnimator();
        animation.loadSpine(this.game,"freezeSpine","default",1f,1f,false);
    }

    @Override
    public void renderBack(Batch batch, SkeletonRenderer renderer) {
        // The overlay is drawn only while the frozen infection is still alive; its alpha is
        // slowAmount * 0.77, so a full slow of 1 gives 0.77.
        if (frozenTarget!=null&&frozenTarget.hp > 0) {
            tint.a = slowAmount * 0.77f;
            animation.skeleton.setColor(tint);
            renderer.draw(batch, animation.skeleton);
        }
        for(Particle particle : particles) {
            float a = particle.toDisappear;
            // Particles fade out over their last 0.75 time units: with 0.3 left the alpha is 0.3 /
            // 0.75 = 0.4, and above 0.75 they stay opaque.
            batch.setColor(1, 1, 1, (a < 0.75f?a/0.75f:1));
            batch.draw(particle.texture,
                    particle.x,
                    particle.y,
                    particle.width / 2,
                    particle.height / 2,
                    particle.width,
                    particle.height,
                    1, 1,
                    particle.rotation);

        }
    }

    @Override
    protected void chaseAndBite(StageRunner stage, float ts) {
        // Infection targets are set only for shooting, so this skips movement and biting for them;
        // only pill targets go further.
        if (target instanceof Infection) return;
        if(target==null)return;
        float dx, dy;
        dy = (target.y + targetHeight * .4f);
        float velX_, velY_;
        boolean flipped;
        float offsetMultiplier = 1.7f;
        // The approach point sits beside the pill on the tower's own side, and the skeleton is
        // mirrored to face it; offsetMultiplier sets how far the pill slides during the bite.
        if (originX > target.x) {
            dx = target.x + targetHeight * 1.4f;
            offsetMultiplier=1.3f;
           skeleton.setScaleX(-Math.abs(skeleton.getScaleX()));
            flipped = true;
        }
        else {
            dx = target.x - 1.1f * targetHeight;
            flipped = false;
            skeleton.setScaleX(Math.abs(skeleton.getScaleX()));
        }
        // The bite starts once the tower is within a fifth of the target's width and height of the
        // approach point; the pill's height is saved in origiH so it can be restored after
        // shrinking.
        if (!biting && MathUtil.abs(originX-dx) < target.width / 5 && MathUtil.abs(originY - dy) < target.height / 5) {
            biting = true;
            PillEntity cda = (PillEntity) target;
            cda.origiH = target.height;
            game.playSound("cp_frosty.mp3", 1);
        }
        if (biting) {

            // While biting, the tower is pinned to the approach point, and the collect animation
            // runs at suckSpeed.
            originY = dy;
            originX = dx;
            playAnimation("collect", false);
            timeScale = suckSpeed;

            PillEntity cda = (PillEntity) target;
            if (isAnimationFinished("collect")) {
                // On finish the pill is collected, moved up by frameHeight, and given back its
                // saved square size, and the tower is freed for a new target.
                stage.collectPill(-1,cda);
                cda.y+=frameHeight;
                target.height = cda.origiH;
                target.width = target.height;
                timeScale = 1;
                mixAnimation("idle", true, 0.1f);
                target = null;
                biting = false;
                biteProgress = 0f;
            } else {
                biteProgress = getProgress();
                // Past 85% progress, screenHeight is added to renderDy on every update, which
                // pushes the pill's drawn position off screen.
                if (biteProgress > 0.85f) cda.renderDy += stage.screenHeight;
                // The pill slides toward the tower's mouth in proportion to progress and shrinks
                // around its centre, reaching zero size when progress is 1.
                cda.renderDx = (flipped? 1:-1) * biteProgress * cda.origiH * offsetMultiplier;
                GameUtils.scaleRectKeepCenter(target, targetHeight * (1f - biteProgress));
            }
        } else {
            // Outside a bite, the tower moves straight toward the approach point at speed, scaled
            // by the stage.
            double winkel = (float) MathUtil.atan2(dy - originY, dx - originX);
            velX_ = MathUtil.cos(winkel) * speed;
            velY_ = MathUtil.sin(winkel) * speed;

            velX = velX_;
            velY = velY_;
            originX += velX * ts * stage.scale;
            originY += velY * ts * stage.scale;
        }
    }

    @Override
    public void wander(StageRunner stage, float deltaTime) {
        bobPhase += 3 * deltaTime;

        velX = RandomUtils.approach(velX, 70 * deltaTime, 0f);
        // The vertical velocity follows a sine of bobPhase with amplitude 20, so the tower bobs up
        // and down while idle.
        velY = MathUtil.sin(bobPhase) * 20;
        originX += velX * deltaTime * stage.scale;
        originY += velY * deltaTime * stage.scale;
    }

    @Override
    public void update(StageRunner stage, float deltaTime) {
        // Time is divided by 60 before anything else, so every rate in this class and in the base
        // update is per this scaled unit.
        deltaTime /= 60f;
        super.update(stage, deltaTime);
        // Once the shoot animation ends, the tower goes back to idle and drops its infection
        // target, so chaseAndBite can pick up pills again.
        if (isAnimationFinished("shoot")) {
            mixAnimation("idle", true, 0.1f);
            target = null;
        }

        shootTimer -= deltaTime;
        // The loop walks backwards so that removing an expired particle does not skip the one
        // after it.
        for(int i = particles.size()-1;i>=0;i--){
            Particle particle = particles.get(i);
            particle.toDisappear-=deltaTime;
            particle.rotation+=particle.rotSpeed*deltaTime;
            particle.x+=particle.vx*deltaTime;
            particle.y+=particle.vy*deltaTime;
            if(particle.toDisappear<=0){
                particle.alive=false;
                particles.remove(particle);
            }
        }
        skeleton.setPosition(originX, originY);
        apply();
        if(frozenTarget!=null){
            animation.advance(deltaTime,1);
            animation.skeleton.setPosition(frozenTarget.x+frozenTarget.width/2,frozenTarget.y);
            animation.apply();
            // The frozen infection loses 80 hp per scaled time unit for as long as the freeze
            // lasts.
            frozenTarget.hp-=80*deltaTime;
            freezeTimer-=deltaTime;
            // The slow grows by 1.5 per unit from its starting 0.26 and is capped at 1. In the
            // last unit of the freeze it follows freezeTimer down, so it fades out: with
            // freezeTimer at 0.5 the slow is 0.5.
            slowAmount+=1.5f*deltaTime;
            if(freezeTimer>0){
                if(slowAmount>1) slowAmount=1;
                if(freezeTimer<1) slowAmount=freezeTimer;
                frozenTarget.slowed-=slowAmount;
            }else{
                // When the timer runs out, the infection is unfrozen and released, which also
                // hides the overlay.
                frozenTarget.frozen=false;
                frozenTarget=null;
            }
        }
        if (activeProjectile != null) {
            activeProjectile.t -= deltaTime;

            // trail of flakes behind the projectile
            particleTimer-=deltaTime;
            // A trail flake is spawned every 0.2 time units while the shot is in flight.
            if(particleTimer<0) {
                Particle particle = game.obtainEntity();
                particle.texture=activeProjectile.texture;
                particle.rotation=RandomUtils.randomFloat(360f);
                particle.rotSpeed=RandomUtils.randomRange(-360/4f,360/4f);
                particle.toDisappear = RandomUtils.randomRange(0.7f, 1.2f);
                particle.x=activeProjectile.x;
                particle.y=activeProjectile.y;
                particle.height = particle.width = stage.scale * RandomUtils.randomRange(6f, 12f);

                particle.moveAngle = MathUtil.abs(-activeProjectile.moveAngle);
                float velo = stage.scale * RandomUtils.randomRange(10f, 25f);
                particle.vx = RandomUtils.cosDegrees(particle.moveAngle) * velo;
                particle.vy = RandomUtils.sinDegrees(particle.moveAngle) * velo;
                particles.add(particle);
                particleTimer=0.2f;
            }
            // Homing turns the shot toward its target only while that target is alive and a lock
            // is held; otherwise it keeps its last velocity.
            if (activeProjectile.target.hp > 0&&lockedTarget!=null) {
                aimAngle = RandomUtils.atan2(activeProjectile.target.y - activeProjectile.y, activeProjectile.target.x - activeProjectile.x);
                activeProjectile.moveAngle = aimAngle;
                activeProjectile.vx = projectileSpeed * MathUtil.cos((double) aimAngle);
                activeProjectile.vy = projectileSpeed * MathUtil.sin(aimAngle);
            }
            activeProjectile.x += activeProjectile.vx * deltaTime;
            activeProjectile.y += activeProjectile.vy * deltaTime;

            activeProjectile.rotation += deltaTime * 140f;

               // The off-screen check only starts once t drops below -3. After that, leaving the
               // screen vertically or horizontally drops the shot and allows a new one after 1
               // unit.
               if(activeProjectile.t < -3f){
                   if (activeProjectile.y > stage.screenHeight || activeProjectile.y < 0) {
                       activeProjectile = null;
                       shootTimer = 1f;
                   } else if (activeProjectile.x > stage.screenWidth || activeProjectile.x < 0) {
                       activeProjectile = null;
                       shootTimer = 1f;
                   }
               }


                if(activeProjectile!=null)
                for (int q  = 0;q<stage.infections.size();q++) {
                    final Infection f = stage.infections.get(q);
                    // Any infection whose centre box (0.45 of its size each way) contains the shot
                    // counts as a hit, but the freeze is put on the shot's own target. A freeze
                    // already in progress is ended first.
                    if (MathUtil.abs(f.x - activeProjectile.x) < f.size*0.45f && MathUtil.abs(f.y - activeProjectile.y) < f.size*0.45f) {
                        if (frozenTarget != null) frozenTarget.frozen=false;
                        frozenTarget = activeProjectile.target;
                        frozenTarget.frozen=true;

                        int random = RandomUtils.randomIntRange(0,4);

                        // The overlay scales with the target's size: at size 100 it is 100 *
                        // 0.0044 = 0.44. One of the numbered "freeze" animations is picked at
                        // random, starting 0.2 into its track.
                        animation.setScale(freezeScale * activeProjectile.target.size);
                        animation.setAnimation("freeze"+(random+1),false);
                        game.playSound("cp_freeze.mp3",1);
                        animation.setTrackTime(0.2f);
                        slowAmount=0.26f;
                        // The freeze lasts 12/3 = 4 time units.
                        freezeTimer=12/3f;

                        // burst of shards fanning out on impact
                        for(int i = -2;i<=2;i++) {
                            Particle particle = game.obtainEntity();
                            particle.texture = activeProjectile.texture;
                            particle.rotation = RandomUtils.randomFloat(360f);
                            particle.rotSpeed = RandomUtils.randomRange(-800f, 800f);
                            particle.toDisappear = RandomUtils.randomRange(0.7f, 1.4f);
                            particle.x = activeProjectile.x;
                            particle.y = activeProjectile.y;
                            particle.height = particle.width = stage.scale * RandomUtils.randomRange(3f, 9f);

                            particle.moveAngle = i*20f+MathUtil.abs(activeProjectile.moveAngle);
                            float velo = stage.scale*RandomUtils.randomRange(25f,45f);
                            particle.vx = RandomUtils.cosDegrees(particle.moveAngle) * velo;
                            particle.vy = RandomUtils.sinDegrees(particle.moveAngle) * velo;
                            particles.add(particle);
                        }

                        activeProjectile = null;
                        // Returning here skips the lock reset and idle animation below, so after a
                        // hit lockedTarget still holds the old infection.
                        return;
                    }
                }

            if (activeProjectile == null) {
                lockedTarget = null;
                play("idle");
            }
        }
    }

    @Override
    protected void updateTarget(StageRunner stage, float deltaTime) {


        // After a miss the next search comes after a third of the cooldown; a found target resets
        // the full cooldown.
        if (shootTimer <= 0 ) {
            Infection t = findNearestInfection(stage);
            if (t != null) {
                shootTimer = shootCooldown;
                lockedTarget = t;

                target = lockedTarget;
                mixAnimation("shoot", false, 0.1f);
                // The skeleton is turned toward the infection before the shot.
                if(originX < lockedTarget.x) skeleton.setScaleX(Math.abs(skeleton.getScaleX()));
                else skeleton.setScaleX(-Math.abs(skeleton.getScaleX()));

                game.playSound("cp_frostshot.mp3",1);
                float aimAngle = RandomUtils.atan2(lockedTarget.y - originY, lockedTarget.x - originX);
                activeProjectile = new Projectile();
                activeProjectile.target = t;
                activeProjectile.x = originX;
                // The flake starts 5.5 scaled units below the tower's origin, with a velocity
                // aimed straight at the target.
                activeProjectile.y = originY - stage.scale * 5.5f;
                activeProjectile.moveAngle = aimAngle;
                activeProjectile.vx = projectileSpeed * MathUtil.cos((double) aimAngle);
                activeProjectile.vy = projectileSpeed * MathUtil.sin((double) aimAngle);
                activeProjectile.height = activeProjectile.width = stage.scale * 15f;
                activeProjectile.texture = game.getCardSprite("flake");
            } else {
                shootTimer = shootCooldown / 3f;
            }
        }
    }
    /**
     * Factor multiplied by the target's size to scale the freeze overlay.
     */
    float freezeScale=0.0044f;
    private SpineAnimator animation = new SpineAnimator();

    private Color tint = new Color(Color.WHITE);
    @Override
    public void renderFront(Batch batch, SkeletonRenderer renderer) {
       // The tower skeleton and the flake in flight are drawn here, above the layer that
       // renderBack draws.
       renderer.draw(batch, skeleton);
        if (activeProjectile != null) {
            batch.setColor(Color.WHITE);
            batch.draw(activeProjectile.texture,
                    activeProjectile.x,
                    activeProjectile.y,
                    activeProjectile.width / 2,
                    activeProjectile.height / 2,
                    activeProjectile.width,
                    activeProjectile.height,
                    1, 1,
                    activeProjectile.rotation);
        }
    }

    @Override
    public void renderSpine(Batch batch, SkeletonRenderer renderer) {

    }


}
