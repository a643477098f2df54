/*
 * Drives a vacuum unit that hovers above a pill and sucks it up. chaseAndBite moves toward a point
 * three pill-heights above the pill's centre and locks there once close enough. It then plays the
 * "aspirate" animation, shrinking and lifting the pill until the animation ends and the pill is
 * collected. wander circles while there is no target, and update converts time before handing
 * control to the base class.
 */
package app.weapons;

import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;

import entities.PillEntity;

public class PillVacuum extends AiBehavior {

    public PillVacuum(){definitionIndex=0;}
    @Override
    public void initialize(GameData game, StageRunner stage) {
        super.initialize(game,stage);
        load(game, "Hoover");
        this.game = game;
        skeleton.setSkin("default");
        setScale(stage.scale * 0.1f);
        play("idle");
        skeleton.setPosition(originX, originY);
        apply();
        angle = RandomUtils.randomFloat(360f);
    }

    @Override
    protected void chaseAndBite(StageRunner stage, float ts) {
        Rectangle a = target;
        float y = target.height*3;
        // Sucking starts once the vacuum is within a quarter of the pill's width and height of the
        // hover point.
        if (!biting && MathUtil.abs(originX - target.x-target.width/2) < a.width / 4 && MathUtil.abs(originY - target.y - y) < target.height / 4) {
            biting = true;
            game.playSound("rover.mp3", 1);
        }

        if (biting) {
            PillEntity pill = (PillEntity) a;
            originY = target.y+y;
            originX = target.x+target.width/2;
            playAnimation("aspirate", false);
            timeScale = suckSpeed;
            if (isAnimationFinished("aspirate")) {
                stage.collectPill(-1, pill);
                // The drawn lift is folded into the pill's real y before renderDy is cleared, and
                // its size is restored from origiH.
                target.y+=pill.renderDy;
                pill.renderDy=0;
                target.height = pill.origiH;
                target.width = target.height;
                timeScale = 1;
                play("idle");
                biteProgress = 0;
                target = null;
                biting = false;
            } else {
                biteProgress = getProgress();
                // Each update the pill's rotation is reduced and its rectangle scaled by 0.98. The
                // lift is progress times the hover height: at progress 0.5 over a pill of height
                // 10, renderDy is 15.
                pill.rotation *= 1-biteProgress;
                GameUtils.scaleRect(target, 1-0.02f);
                pill.renderDy=biteProgress*y;
            }
        } else {
            // Outside a bite, the vacuum flies straight at the hover point at full speed.
            double winkel = (float) MathUtil.atan2(target.y + y - originY, target.x+target.width/2 - originX);
            velX = MathUtil.cos(winkel) * speed;
            velY = MathUtil.sin(winkel) * speed;
            originX += velX * ts * stage.scale;
            originY += velY * ts * stage.scale;
        }
    }

    @Override
    public void wander(StageRunner stage, float deltaTime) {
        angle += 3.5f*deltaTime;
        // Wandering runs at 0.4 of speed along a circle, with angle advancing 3.5 per scaled time
        // unit and wrapped past 360.
        float speed_=speed/2f;
        if(angle>360f) angle-=360f;

            velX = MathUtil.cos((double) angle)*speed_*0.8f;
            velY = MathUtil.sin(angle)*speed_*0.8f;
            originX += velX * deltaTime * stage.scale;
            originY += velY * deltaTime * stage.scale;
    }

    @Override
    public void update(StageRunner stage, float ts) {
        // Time is divided by 60 before the base update, matching the units the movement rates use.
        ts/=60f;
        super.update(stage,ts);
        skeleton.setPosition(originX, originY);
        apply();
    }

    @Override
    public void renderSpine(Batch batch, SkeletonRenderer renderer) {
        renderer.draw(batch, skeleton);
    }



}
