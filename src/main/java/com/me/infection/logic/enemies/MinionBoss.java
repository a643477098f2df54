/*
 * Drives a three-unit boss: a MinionLeader that moves on its own and two MinionMinion companions
 * whose positions moveGroup sets each frame. A state machine cycles through CIRCLING (the minions
 * orbit the leader), COME_BACK (they return to their slots), COMPANY (they wait for the leader to
 * ask for an order), and then either GO_WANDER/AT_WANDER (they fly out and fire) or PREP_CIRCLE. A
 * shot passes three timers: toShot starts the shoot animation, toSpawnShot calls spawnInfection,
 * and the queued shot waits in bornQueue until its toAppear runs out. generate must run before
 * moveGroup.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.fx.Particle;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

/**Minion boss has 3 units: a leader and 2 minions that only move towards their tgtx and tgty*/
public class MinionBoss extends GlobCluster {
    /**
     * The state field starts at 0, which is CIRCLING, so the boss opens with an orbit while
     * enableShoot is still false.
     */
    private static final int GO_WANDER = 1, AT_WANDER = 2, COME_BACK = 3, GO_PROTECT = 4, PROTECT = 5, COMPANY = 6, CIRCLING = 0, PREP_CIRCLE = -1, CIRCE_NO_SHOT = 7;
    /**
     * Seconds left in the current CIRCLING phase: 2.5–3.7 from generate for the opening orbit, and
     * 6 once PREP_CIRCLE completes.
     */
    float t;
    int state = 0;//1 = wandering, 2 = doing the wander thing, 3 = attack's over, 4 = going protect


    /**
     * Company slots in degrees, with x from cosDegrees and y from sinDegrees. With companyDist 80 * scale, angle
     * 100 gives an offset of about (-14, +79) * scale and 260 about (-14, -79) * scale.
     */
    float minionAngleA = 100, minionAngleB = 260;
    /**
     * Holds minionA and then minionB for the shot loops, while slaves also contains the leader.
     */
    private LinkedList<MinionMinion> minions = new LinkedList<MinionMinion>();
    MinionMinion minionA, minionB;
    MinionLeader mboss;
    /**
     * Set true only when PREP_CIRCLE hands over to CIRCLING and never set back to false in this
     * class.
     */
    boolean enableShoot = false;
    /**
     * circleAngle advances 60 degrees per second in moveGroup and wraps past 360; companyDist is
     * 80 * scale, the radius for both the orbit and the slots.
     */
    float circleAngle = 0, companyDist;
    float companyT = 1f;
    /**
     * Seconds between starting the shoot animation and spawning the shot.
     */
    float animtoshot = .2f;

    /**
     * Shots that are built but not yet in the stage; moveGroup inserts each one once its toAppear
     * reaches zero.
     */
    private LinkedList<Infection> bornQueue = new LinkedList<Infection>();

    /**Common method to fire a shot and abstract the attributes*/
    private Infection spawnInfection(float posx, float y, StageRunner sr, GameData m) {
        // Sets up the shot from the minionshot definition, with a straight pattern, 90 hp and vx
        // -1.7 set before initializeAttributes. It queues the shot rather than inserting it, so
        // the shot only enters play through moveGroup.
        EnemyDefinition i = m.getEnemy("minionshot");
        Infection it = Infection.enemyInstance(i);
        it.movePattern = MovePattern.STRAIGTH.code;
        it.x = posx;
        it.y = y;
        it.hp = 90;
        it.vx = -(1.7f);
        it.initializeAttributes(i, sr, m);
        bornQueue.add(it);
        return it;
    }

    /**
     * Places the leader beyond the right edge (screenWidth plus three sizes, at 30–70% of height),
     * then puts two minions straight into their slots, and stores all three in slaves. The casts
     * need the minionLeader and minionminion definitions to produce MinionLeader and MinionMinion
     * instances.
     */
    @Override
    public void generate(EnemyDefinition i, GameData m, StageRunner s) {
        LinkedList<Infection> yas = new LinkedList<Infection>();
        EnemyDefinition ld = m.getEnemy("minionLeader");
        leader = Infection.enemyInstance(ld);

        //leader creation
        mboss = (MinionLeader) leader;
        mboss.initializeAttributes(ld, s, m);
        leader.slave = false;
        leader.leader = true;
        leader.cluster = this;
        leader.x = s.screenWidth + leader.size * 3;
        leader.y = (s.screenHeight * RandomUtils.randomRange(.3f, .7f));
        // Aims the leader from its spawn point toward the target that
        // MinionLeader.initializeAttributes chose.
        mboss.initializeMoveType(0, 1, 0, 0, 0);
        yas.add(leader);

        //create the 2 little infections
        companyDist = 80 * s.scale;
        for (int a = 0; a < 2; a++) {
            EnemyDefinition d = m.getEnemy("minionminion");
            Infection in = Infection.enemyInstance(d);
            in.initializeAttributes(d, s, m);
            in.slave = true;
            in.cluster = this;
            // The minions are placed by this class and do not collide.
            in.collideable = false;
            yas.add(in);
            // auxInt 0 marks minionA (slot angle 100) and 1 marks minionB (slot angle 260);
            // moveGroup reads it again to pick each slot.
            in.auxInt = a;
            float ang = minionAngleB;
            if (in.auxInt == 0) {
                ang = minionAngleA;
                minionA = (MinionMinion) in;
            } else {
                minionB = (MinionMinion) in;
            }
            // Because the minion starts at its target, the first arrival check already counts it
            // as in place.
            in.x = in.tgtx = (leader.x + RandomUtils.cosDegrees(ang) * companyDist);
            in.y = in.tgty = (leader.y + RandomUtils.sinDegrees(ang) * companyDist);
        }

        minions.add(minionA);
        minions.add(minionB);
        // Length of the opening orbit, since state starts at CIRCLING.
        t = RandomUtils.randomRange(2.5f, 3.7f);

        this.slaves = yas;
    }

    /**
     * Gives each slave a death delay of 0.7–1.76 s; the leader has slave false and is skipped.
     */
    @Override
    public void leaderDied(StageRunner s) {
        for (Infection f : slaves) {
            if (f.slave) {
                f.toDie = RandomUtils.randomRange(.7f, 1.76f);
            }
        }
    }

    /**
     * Per frame, in this order: release due shots, step both minions toward tgtx/tgty while
     * counting arrivals in at, then run the state checks. The checks read this frame's at, but
     * most of the targets they set are only used on the next frame.
     */
    @Override
    public void moveGroup(StageRunner sr, float delta) {
        //this is the shooty moving around part of the boss. other parts are achieved by interacting with the leader
        int at = 0;

        //spawn queued shots
        Integer connectionIndex = 1;
        {
            // Walks backwards so that removing the current shot does not shift the ones not yet
            // visited.
            int i = bornQueue.size() - 1;
            while (i >= 0) {
                Infection f = bornQueue.get(i);
                f.toAppear -= delta;
                if (f.toAppear <= 0) {
                    bornQueue.remove(f);
                    sr.world.game.playSound("en_lmshoot.mp3", 1f);
                    sr.insertInfectionByType(f);
                    // Four shot particles for each released shot.
                    for (int j = 0; j < 4; j++) {
                        Particle l = f.createShotParticle(sr, .04f, .55f, .93f);
                        sr.world.stageController.particles.add(l);
                    }
                }
                i--;
            }
        }

        // Minion speed in units per 1/60 s: at scale 1, timeScale 1, slowed 1 and delta 1/60 a
        // step is 1.7. PREP_CIRCLE raises it to 2.2 to catch the turning orbit.
        float LC_SPEED = 1.7f;
        for (Infection f : slaves) {
            if (!f.leader) {
                // Dead minions are skipped, so they neither move nor count toward at.
                if (f.hp <= 0) continue;
                //move n shoot
                MinionMinion min = (MinionMinion) f;

                //spawn a shot
                if (min.toSpawnShot >= 0) {
                    min.toSpawnShot -= delta;
                    if (min.toSpawnShot < 0) {
                        //shot goes out
                        spawnInfection(min.x , min.y, sr, sr.world.game);

                    }
                }


                if (f.spine.isAnimationFinished("shoot")) {
                    f.spine.play("idle");
                }

                //orientate
                f.rotation = (180);
                //movement
                if (state == COMPANY) {
                    float an = minionAngleB;
                    if (f.auxInt == 0) {
                        an = minionAngleA;
                    }
                    f.tgtx = leader.x + RandomUtils.cosDegrees(an) * companyDist;
                    f.tgty = leader.y + RandomUtils.sinDegrees(an) * companyDist;
                } else if (state == PREP_CIRCLE) {
                    // The targets sit at opposite ends of the orbit, 90 degrees either side of
                    // circleAngle, which are the same spots CIRCLING later snaps to.
                    minionA.tgtx = leader.x + RandomUtils.cosDegrees(circleAngle + 90) * companyDist;
                    minionA.tgty = leader.y + RandomUtils.sinDegrees(circleAngle + 90) * companyDist;
                    minionB.tgtx = leader.x + RandomUtils.cosDegrees(circleAngle - 90) * companyDist;
                    minionB.tgty = leader.y + RandomUtils.sinDegrees(circleAngle - 90) * companyDist;
                    LC_SPEED = 2.2f;
                }
                // Arrival tolerance is just under one scaled unit on each axis; inside it the
                // minion snaps to its target and counts in at.
                float offralloff = sr.scale * .99f;
                if (MathUtil.abs(f.x - f.tgtx) > offralloff || MathUtil.abs(f.y - f.tgty) > offralloff) {
                    float gogo = RandomUtils.atan2Degrees(f.tgty - f.y, f.tgtx - f.x);



                    f.vx = (RandomUtils.cosDegrees(gogo) * LC_SPEED);
                    f.vy = (RandomUtils.sinDegrees(gogo) * LC_SPEED);

                    f.x += f.vx * sr.timeScale * f.slowed * sr.scale * delta * 60;
                    f.y += f.vy * sr.timeScale * f.slowed * sr.scale * delta * 60;
                } else {
                    at++;
                    f.x = f.tgtx;
                    f.y = f.tgty;
                }
            }
        }

        // Both minions have reached their orbit spots: the first shots are armed 0.5–1.5 s out,
        // and the orbit lasts 6 s with firing on.
        if (state == PREP_CIRCLE && at == 2) {
            minionB.toShot = (RandomUtils.randomRange(.5f, 1.5f));
            minionA.toShot = (RandomUtils.randomRange(.5f, 1.5f));
            state = CIRCLING;
            enableShoot = true;
            sr.world.hub.debugTexts.put(connectionIndex, "CIRCLING");
            t = 6;
        }

        // At delta 1/60 this adds one degree per frame, a full turn every 6 s.
        circleAngle += delta * 60;
        if (circleAngle > 360) {
            circleAngle -= 360;
        }

        // CIRCLING writes the positions directly, overriding the step taken above.
        if (state == CIRCLING) {
            t -= delta;
            minionA.x = leader.x + RandomUtils.cosDegrees(circleAngle + 90) * companyDist;
            minionA.y = leader.y + RandomUtils.sinDegrees(circleAngle + 90) * companyDist;
            minionB.x = leader.x + RandomUtils.cosDegrees(circleAngle - 90) * companyDist;
            minionB.y = leader.y + RandomUtils.sinDegrees(circleAngle - 90) * companyDist;
            if (t <= 0) {
                //stop circling
                state = COME_BACK;

            }

            if (enableShoot) {
                for (MinionMinion mm : minions) {
                    mm.toShot -= delta;
                    // Firing is held while a minion is outside 30–72% of screen height; toShot
                    // keeps falling, so the minion fires as soon as it re-enters the band. Each
                    // shot re-rolls 1.6–2.7 s.
                    if (mm.toShot <= 0 && mm.y > sr.screenHeight * .3f && mm.y < sr.screenHeight * .72f) {

                        mm.toShot = RandomUtils.randomRange(1.6f, 2.7f);
                        mm.spine.mixAnimation("shoot", false, .12f);
                        mm.toSpawnShot = animtoshot;
                    }


                }
            }
        }

        // Each minion fires four shots 1.54 s apart; p counts the minions with none left, and when
        // both are empty they head back.
        if (state == AT_WANDER) {
            int p = 0;
            for (MinionMinion mm : minions) {
                mm.toShot -= delta;
                if (mm.toShot <= 0 && mm.shots > 0) {
                    mm.shots--;
                    mm.toShot = 1.54f;
                    mm.spine.mixAnimation("shoot", false, .12f);
                    mm.toSpawnShot = animtoshot;
                }

                if (mm.shots == 0) {
                    p++;
                }
            }

            if (p == 2) {
                state = COME_BACK;
            }
        }

        // The slot targets are refreshed every frame to track the leader, and COMPANY starts once
        // both minions were standing in their slots this frame.
        if (state == COME_BACK) {
            minionA.tgtx = leader.x + RandomUtils.cosDegrees(minionAngleA) * companyDist;
            minionA.tgty = leader.y + RandomUtils.sinDegrees(minionAngleA) * companyDist;
            minionB.tgtx = leader.x + RandomUtils.cosDegrees(minionAngleB) * companyDist;
            minionB.tgty = leader.y + RandomUtils.sinDegrees(minionAngleB) * companyDist;

            if (at == 2) {
                state = COMPANY;
                companyT = RandomUtils.randomRange(.9f, 1.5f);
            }
        }

        // The minions have reached their wander points: each gets four shots, the first one
        // 0.2–1.3 s out.
        if (state == GO_WANDER && at == 2) {
            state = AT_WANDER;
            for (MinionMinion mm : minions) {
                mm.toShot = RandomUtils.randomRange(.2f, 1.3f);
                mm.shots = 4;
            }
            sr.world.hub.debugTexts.put(connectionIndex, "AT_WANDER");
        }

        // A new order is taken only when both minions sit in their slots and the leader reports
        // waitingOrder.
        if (state == COMPANY) {
            companyT -= delta;
            if (at != 2) {
                return;
            } else {
                if (mboss.waitingOrder()) {
                    // Acknowledging the order moves the leader out of its asking state, so the
                    // same request is not taken twice.
                    mboss.orderAquired();
                    float rand = RandomUtils.randomFloat(2f);
                    // A randomFloat(2f) result at or below 1 picks a wander; anything higher picks
                    // a new orbit.
                    if (rand <= 1f) {
                        //let's wander!
                        sr.world.hub.debugTexts.put(connectionIndex, "GO_WANDER");
                        // Both wander points lie in the 37–61% band of width; minionA takes 59–85%
                        // of height and minionB 15–41%.
                        minionA.tgtx = sr.screenWidth * RandomUtils.randomRange(.37f, .61f);
                        minionA.tgty = sr.screenHeight * RandomUtils.randomRange(.59f, .85f);
                        minionB.tgtx = sr.screenWidth * RandomUtils.randomRange(.37f, .61f);
                        minionB.tgty = sr.screenHeight * RandomUtils.randomRange(.15f, .41f);
                        state = GO_WANDER;
                    } else {
                        sr.world.hub.debugTexts.put(connectionIndex, "PREP_CIRCLE");
                        state = PREP_CIRCLE;
                    }
                }
            }
        }
    }
}
