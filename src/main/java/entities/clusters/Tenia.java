/*
 * Builds and drives a segmented boss made of one head followed by fifteen parts, each part easing
 * toward the element ahead of it. generate fills slaves with the head first and then the parts.
 * moveGroup runs a three-step state machine: PAUSED waits, MORPHING fades a new head in, and
 * MOVING steers the head, fires shots and drags the parts along. slaveDied scatters the whole
 * chain when the head dies. When a part dies instead, it cuts the chain there and turns a
 * surviving tail of two or more parts into a new paused Tenia with a fresh head.
 */
package entities.clusters;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class Tenia extends GlobCluster {

    /**
     * Seconds left until determineNext picks a new heading; starts at 0.75–1.5 and is reset to
     * 1.2–3 after each pick.
     */
    float toNextDecision;

    /**
     * New chains start MOVING; tails split off by slaveDied start PAUSED, then go through MORPHING
     * before MOVING.
     */
    public static final int DEAD = -1;
    public static final int PAUSED = 0;
    public static final int MOVING = 1;
    public static final int MORPHING = 2;
    int state = MOVING;

    /**
     * Head turn speed; part i gets 10 + 7i less, so part 0 turns at 90 and the tail part (i = 14)
     * at -8.
     */
    float bossRotSpeed = 100;

    /**
     * Seconds until the next shot; it drains at full rate only while the head is in firing
     * position.
     */
    float toNextShot = 4;

    /**
     * Length of the PAUSED wait before a split-off tail starts morphing.
     */
    float toStart = 1;

    /**
     * Chooses the heading range from the screen band the head is in, so it turns back toward the
     * middle. For example, a head at x = 0.9w and y = 0.7h is in the top band near the right edge,
     * so it gets a heading in 200–260.
     */
    private void determineNext(StageRunner stage) {
        if (leader.y > stage.world.screenHeight * 0.65f) {
            float max = 340;
            if (leader.x > stage.world.screenWidth * 0.8)
                max = 260;
            // down
            float angle = RandomUtils
                    .randomRange(leader.x < stage.world.screenWidth * 0.3 ? 270 : 200, max);
            leader.nextAngle = angle;
        } else if (leader.y < stage.world.screenHeight * 0.35f) {
            // Bottom band: the range is 20–160, narrowed to 20–80 near the left edge or 100–160
            // near the right edge.
            float min = 20;
            // up
            if (leader.x > stage.world.screenWidth * 0.8)
                min = 100;

            float angle = RandomUtils.randomRange(min, leader.x < stage.world.screenWidth * 0.3 ? 80 : 160);
            leader.nextAngle = angle;
        } else if (leader.x < stage.world.screenWidth * 0.3) {
            // right
            leader.nextAngle = RandomUtils.randomRange(-80, 80);
            // The range -80..80 can be negative, so it is shifted into 0–360 like the other
            // headings.
            if (leader.nextAngle < 0)
                leader.nextAngle += 360;
        } else if (leader.x > stage.world.screenWidth * 0.8) {
            // left
            leader.nextAngle = RandomUtils.randomRange(100, 260);
            if (leader.nextAngle < 0)
                leader.nextAngle += 360;
        } else {
            // The head is away from every edge, so any heading is allowed.
            float angle = RandomUtils.randomRange(0, 360);
            leader.nextAngle = angle;
        }
        leader.determineRotDir();
        System.out.println("Tenia determined next angle:" + leader.nextAngle);
    }

    /**
     * Spawns a teniaShot at the given point, flying along the head's current rotation at 2.5, with
     * the horizontal part also scaled by velocityScale. The velocity is set after
     * initializeAttributes, so these values are the ones left in place.
     */
    private void shot(float x_2, float y, StageRunner stage, GameData game) {
        EnemyDefinition eDef = game.getEnemy("teniaShot");
        Infection tgt = Infection.enemyInstance(eDef);
        tgt.movePattern = MovePattern.UP_DOWN.code;
        game.playSound("en_lmshoot.mp3", 1);
        tgt.x = x_2;
        tgt.y = y;
        tgt.initializeAttributes(eDef, stage, game);
        tgt.vx = RandomUtils.cosDegrees(leader.rotation) * 2.5f * stage.velocityScale;
        tgt.vy = RandomUtils.sinDegrees(leader.rotation) * 2.5f;
        stage.insertInfectionByType(tgt);
    }

    @Override
    public void generate(EnemyDefinition enemyDefinition, GameData game, StageRunner stage) {

        LinkedList<Infection> ret = new LinkedList<Infection>();

        EnemyDefinition headDef = game.getEnemy("teniahead");
        Infection head = Infection.enemyInstance(headDef);
        head.y = y;
        head.slave = true;
        head.leader = true;
        head.cluster = this;
        // Gives the first heading change a short random delay.
        toNextDecision = RandomUtils.randomRange(0.75f, 1.5f);
        head.initializeAttributes(headDef, stage, game);
        // The head starts 1.2 sizes past the right screen edge, facing 180 so it enters moving
        // across the screen. The cluster's own x is set to the same value.
        head.x = this.x = (stage.world.screenWidth + headDef.size * 1.2f);
        head.rotSpeed = bossRotSpeed;
        head.rotation = 180;

        leader = head;
        ret.add(head);

        EnemyDefinition partDef = game.getEnemy("teniapart");
        // Each part copies the previous element's position, so the whole chain starts stacked on
        // the head and spreads out once it moves.
        Rectangle previous = leader;
        for (int i = 0; i < 15; i++) {
            Infection infection = Infection.enemyInstance(partDef);
            infection.slave = true;
            infection.rotSpeed = head.rotSpeed - (10 + 7 * i);
            infection.rotation = infection.tailRotation = head.rotation;
            infection.x = infection.originalX = previous.x;
            infection.y = infection.originalY = previous.y;
            infection.deltaMax = head.velocity;
            infection.tgtx = previous.x;
            infection.tgty = previous.y;
            infection.cluster = this;
            infection.initializeAttributes(partDef, stage, game);
            ret.add(infection);

            // Sizes by index: parts 0–2 keep the default texture at 14, 15 and 16; parts 3–5 use
            // torso2 at 18; parts 6–8 use torso3 at 19; parts 9–13 use torso4 at 23 - i (14 down
            // to 10); part 14 is the tail at 14. All sizes are multiplied by stage.scale.
            if (i < 3) {
                infection.size = (int) ((14 + i) * stage.scale);
            } else if (i < 6) {
                infection.texture = game.getAtlasRegion("stuff/imgs/" + partDef.atlas + "/" + partDef.atlas + ".atlas",
                        "torso2");
                infection.size = (int) (18 * stage.scale);
            } else if (i < 9) {
                infection.texture = game.getAtlasRegion("stuff/imgs/" + partDef.atlas + "/" + partDef.atlas + ".atlas",
                        "torso3");
                infection.size = (int) (19 * stage.scale);
            } else if (i == 14) {
                infection.texture = game.getAtlasRegion("stuff/imgs/" + partDef.atlas + "/" + partDef.atlas + ".atlas",
                        "tail");
                infection.size = (int) (14 * stage.scale);
            } else {
                infection.texture = game.getAtlasRegion("stuff/imgs/" + partDef.atlas + "/" + partDef.atlas + ".atlas",
                        "torso4");
                infection.size = (int) ((23 - i) * stage.scale);
            }

            // Width and height come from size, so they must be set after size is chosen.
            infection.width = infection.height = infection.size * 1.6f;
            previous = infection;

        }

        // slaves holds the head at index 0, and moveGroup and slaveDied rely on that order.
        slaves = ret;
    }

    @Override
    public void moveGroup(StageRunner stage, float delta) {
        // The ifs run one after another, so when the pause ends, morphing starts in the same
        // frame.
        if (state == PAUSED) {
            toStart -= delta;
            if (toStart < 0)
                state = MORPHING;
        }

        // the new head fades in while the segment it replaces fades out
        if (state == MORPHING) {
            // Alpha rises by 2 per second, so the fade takes about half a second. Index 1 is the
            // placeholder segment that slaveDied puts just behind the new head.
            leader.alpha += delta * 2;
            Infection toReplaceBy = slaves.size() > 1 ? slaves.get(1) : null;

            if (toReplaceBy != null) {
                toReplaceBy.alpha -= delta * 2;
            }

            // Collision passes from the old segment to the new head once the fade is halfway.
            if (leader.alpha > 0.5f) {
                leader.collideable = true;
                if (toReplaceBy != null) {
                    toReplaceBy.collideable = false;
                }
            }

            if (leader.alpha > 1) {
                leader.alpha = 1;
                if (toReplaceBy != null) {
                    // The replaced segment is removed quietly: hp is zeroed, it does not explode
                    // and it is detached from the cluster.
                    toReplaceBy.hp = 0;
                    toReplaceBy.explode = false;
                    toReplaceBy.cluster = null;
                }
                state = MOVING;
            }
        }

        if (state == MOVING) {

            // Tests the cluster's own y and vy rather than the head's. Heading past 88% or below
            // 15% of screen height halves vy and forces a new heading on the next frame.
            if ((y > stage.world.screenHeight * 0.88f && vy > 0)
                    || (y < stage.world.screenHeight * 0.15f && vy < 0)) {
                vy /= 2.0f;
                toNextDecision = 0;
            }

            // Shots are fired only while the head is alive, its rotation is between 140 and 220,
            // and it is within 10–90% of screen height.
            if (leader.hp > 0 && leader.rotation > 140 && leader.rotation < 220 && leader.y > stage.screenHeight * 0.1f
                    && leader.y < stage.screenHeight * 0.9f) {
                toNextShot -= delta;
                if (toNextShot < 0) {
                    toNextShot = RandomUtils.randomRange(1, 3);
                    if (stage.playerState.lastPinkIndex == 0)
                        toNextShot = RandomUtils.randomRange(0.1f, 0.3f);
                    shot(leader.x, leader.y, stage, stage.world.game);
                }
            } else {
                // Outside firing position the timer still drains, but at one fifth of the normal
                // rate.
                toNextShot -= delta * 0.2f;
            }

            toNextDecision -= delta;
            if (toNextDecision < 0) {
                toNextDecision = RandomUtils.randomRange(1.2f, 3);
                determineNext(stage);
            }

            // Turn rate is rotSpeed / 30, so a head with rotSpeed 100 turns at about 3.33.
            leader.moveNextAngle(delta, leader.rotSpeed / 30.0f);

            // Per-second speed; for example, velocity 2 at scale 1 moves 120 units per second
            // along the heading.
            float speed = stage.scale * leader.velocity * 60;
            leader.vy = RandomUtils.sinDegrees(leader.rotation) * speed;
            leader.vx = RandomUtils.cosDegrees(leader.rotation) * speed * stage.velocityScale;

            // slowed and timeScale scale the step, so slowing effects and stage time changes apply
            // to the head.
            leader.x += leader.vx * delta * leader.slowed * stage.timeScale;
            leader.y += leader.vy * delta * leader.slowed * stage.timeScale;

            Infection moveTgt = leader;

            // each living segment eases toward the one in front of it
            for (int i = 0; i < slaves.size(); i++) {
                // Dead parts are skipped and moveTgt does not advance past them, so the next
                // living part follows the last living element.
                Infection infection = slaves.get(i);

                if (infection.leader || !infection.slave)
                    continue;

                if (!(infection.hp > 0))
                    continue;

                // Each part closes the gap to its target by delta × 2 per frame, about 1/30 of the
                // gap at 60 fps. The target is refreshed only after the move, so each part lags
                // one frame behind.
                infection.x = infection.originalX = infection.originalX
                        + (infection.tgtx - infection.originalX) * delta * 2;
                infection.y = infection.originalY = infection.originalY
                        + (infection.tgty - infection.originalY) * delta * 2;
                // The target sits 0.05 × size ahead of the element in front, along that element's
                // heading.
                infection.tgtx = moveTgt.x + moveTgt.size * RandomUtils.cosDegrees(moveTgt.rotation) * 0.05f;
                infection.tgty = moveTgt.y + moveTgt.size * RandomUtils.sinDegrees(moveTgt.rotation) * 0.05f;
                // Each part faces the point it is moving toward.
                infection.rotation = MathUtil.toDegrees(
                        MathUtil.atan2(infection.tgty - infection.originalY, infection.tgtx - infection.originalX));
                moveTgt = infection;
            }

        }
    }

    @Override
    public void slaveDied(StageRunner stage, Infection infection) {

        // When the head dies, every living element is released with a death delay that grows with
        // its index. For example, index 14 dies after 1.5–2.4 s, so the chain collapses from front
        // to back.
        if (infection.leader) {
            for (int i = slaves.size() - 1; i >= 0; i--) {
                Infection s = slaves.get(i);
                if (s.hp > 0) {
                    s.toDie = RandomUtils.randomRange(0.1f, 0.16f) * (i + 1);
                    s.cluster = null;
                    s.slave = false;
                }
            }
            stage.clusters.remove(this);
            return;
        }

        // segments behind the dead one split off
        LinkedList<Infection> ret = new LinkedList<Infection>();
        System.out.println("Salve died");
        // Walks from the tail toward the dead part and removes every element behind it. addFirst
        // keeps the survivors in their original front-to-back order, and the dead part itself
        // stays in slaves.
        for (int i = slaves.size() - 1; i >= 0; i--) {
            Infection part = slaves.get(i);
            if (part == infection) {
                break;
            }
            slaves.remove(part);
            if (part.hp > 0)
                ret.addFirst(part);
        }

        if (ret.size() >= 2) {
            Tenia tenia = new Tenia();
            tenia.state = PAUSED;
            Infection leader = ret.getFirst();
            // The front survivor becomes a placeholder: it gets attack 10 and a very large hp so
            // it lasts until the morph removes it, and its health fraction is saved first.
            leader.attack = 10f;
            float leaderToHealth = leader.hp / leader.definition.hp;
            leader.hp = 99999;
            tenia.slaves = ret;
            stage.clusters.add(tenia);
            for (Infection s : ret) {
                s.cluster = tenia;
            }
            // A head
            EnemyDefinition headDef = stage.world.game.getEnemy("teniahead");
            Infection head = Infection.enemyInstance(headDef);
            head.x = leader.x;
            head.y = leader.y;

            head.slave = true;
            head.leader = true;
            head.cluster = tenia;
            head.initializeAttributes(headDef, stage, stage.world.game);
            // New head hp = clamp(fraction + 0.15, 0.2, 1) × 0.8 × definition hp. For example, a
            // fraction of 0.5 gives 0.65 × 0.8 = 0.52 of the definition hp.
            float hpToLeft = leaderToHealth + 0.15f;
            if (hpToLeft > 1)
                hpToLeft = 1;

            if (hpToLeft < 0.2f)
                hpToLeft = 0.2f;
            head.hp = headDef.hp * hpToLeft;
            head.hp *= 0.8f;
            head.rotSpeed = bossRotSpeed;
            head.rotation = leader.rotation;
            // The head starts invisible and cannot be hit, so the MORPHING fade brings it in.
            head.alpha = 0;
            head.collideable = false;

            tenia.leader = head;
            // The head goes to index 0, which puts the placeholder at index 1 where MORPHING
            // expects it.
            ret.addFirst(head);
            stage.infections.add(0, head);

        } else {
            // With fewer than two survivors no new cluster is made, and any survivor is released
            // to die after 0.5–1.6 s.
            for (Infection s : ret) {
                s.cluster = null;
                s.slave = false;
                s.toDie = RandomUtils.randomRange(0.5f, 1.6f);
            }
        }

    }

    /**
     * Head death is already handled in slaveDied through the leader flag.
     */
    @Override
    public void leaderDied(StageRunner stage) {

    }

}
