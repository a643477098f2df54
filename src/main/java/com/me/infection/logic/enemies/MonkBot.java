/*
 * A bot that grabs white cells behind it with two spine-driven tentacles and throws them forward.
 * In WAITING the tentacles circle rest points behind the body. A free cell 1 to 2.3 sizes behind,
 * within the vertical window, causes TGT_LOCKED: the body stops and the tentacles reach for the
 * cell. THROW_DOWN carries the cell to a point ahead and releases it, then TANT_BACK returns the
 * tentacles to rest before WAITING resumes. Every frame each tentacle position is written into its
 * bone.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.EnemyDefinition;

import entities.Infection;
import entities.WhiteCell;

import java.util.LinkedList;

public class MonkBot extends Infection {
    private static final int WAITING = 0, TGT_LOCKED = 1, THROW_DOWN = 2, TANT_BACK = 3;
    int state;
    MonkTentacle tr, tl;
    /**Scratch coordinates used to position the tentacle bones*/ Vector2 boneCoords = new Vector2();
    WhiteCell target = null;
    LinkedList<MonkTentacle> tentas = new LinkedList<MonkTentacle>();

    float tOriginX, tOriginY;
    float throwx, throwy, throwAngle, throwT;
    float tProp;

    @Override
    public void died(StageRunner sr) {
        // Unlocks any cell still held in a throw, so it is not left locked when the bot dies.
        if (target != null) if (target.locked) {
            target.locked = false;
        }
    }

    @Override
    public void initializeAttributes(EnemyDefinition i, StageRunner s, GameData m) {
        super.initializeAttributes(i, s, m);

    }

    @Override
    public void initializeMoveType(int im, int ing, int n, int d, int ing2) {
        spine.play("idle2");
        tr = new MonkTentacle();
        // The right tentacle rests 1.15 sizes behind and reaches 0.4 sizes below the target; the
        // left one rests 0.7 sizes behind, with dy -0.55 size, and reaches 0.1 sizes above it.
        // Each circles its rest point at radius 0.2 size, at 100 and 120 degrees per second.
        tr.dx = size * 1.15f;
        tr.dy = size * .1f;
        tr.tdy = -size * .4f;
        tr.rotSpeed = 100;
        tr.rot = RandomUtils.randomFloat(360);
        tr.bone = spine.skeleton.findBone("control");
        tl = new MonkTentacle();
        tl.dx = size * .7f;
        tl.rotSpeed = 120;
        tl.tdy = size * .1f;
        tl.rot = RandomUtils.randomFloat(360);
        tl.dy = -size * .55f;
        tl.bone = spine.skeleton.findBone("control2");

        tentas.add(tr);
        tentas.add(tl);

        spine.skeleton.getRootBone().setRotation(90);
    }

    @Override
    public void postInitialize(StageRunner s) {}

    @Override
    public void move(StageRunner sr, GameData m, float delta) {
        float radius = size * .2f;
        float eps = size * .1f;
        //two modes of behaviour
        int arrived = 0;
        // The bones are written here, before the throw and return blocks below move the tentacles,
        // so those moves appear in the bones on the next frame.
        for (MonkTentacle t : tentas) {
            if (state == WAITING) {
                vx = origVx;
                t.ox = x - t.dx;
                t.oy = y - t.dy;
                t.rot += t.rotSpeed * delta;
                t.x = t.ox + RandomUtils.cosDegrees(t.rot) * radius;
                t.y = t.oy + RandomUtils.sinDegrees(t.rot) * radius;
            } else if (state == TGT_LOCKED) {
                vx = 0;
                // Gives up when the cell is attached, has moved past the body or is dead. The
                // early return skips the bone update for tentacles not yet visited.
                if (target.attached != null
                        || target.x > x
                        || target.hp <= 0) {
                    state = TANT_BACK;
                    target = null;
                    return;
                }

                float handsNear = size * .3f;
                // Far from the cell, the tentacle aims at the midpoint; that midpoint is
                // recomputed every frame, so it keeps closing in.
                if (MathUtil.abs(t.x - target.x) < handsNear) {
                    t.tgtx = target.x;
                } else {
                    t.tgtx = (t.x + target.x) / 2f;
                }
                t.tgty = target.y + t.tdy;
                boolean hasArrived = false;
                if (MathUtil.abs(t.x - t.tgtx) < eps) {
                    t.x = t.tgtx;
                    hasArrived = true;
                } else {
                    float dirX = MathUtil.sign(t.tgtx - t.x);
                    // Each axis steps at a fixed 150 scaled units per second toward the target and
                    // snaps once it is within 0.1 size.
                    t.x += sr.scale * delta * 150f * dirX;
                }
                if (MathUtil.abs(t.y - t.tgty) < eps) {
                    t.y = t.tgty;
                    hasArrived = hasArrived && true;
                } else {
                    float dirY = MathUtil.sign(t.tgty - t.y);
                    t.y += sr.scale * delta * 150f * dirY;
                    hasArrived = false;
                }
                if (hasArrived) {
                    arrived++;
                }
            }
            boneCoords.set(t.x, t.y);
            t.bone.getParent().worldToLocal(boneCoords);
            t.bone.setPosition(boneCoords.x, boneCoords.y);
            t.bone.setAppliedValid(false);

        }

        // One tentacle touching the cell is enough to start the throw from the midpoint of both
        // tentacles.
        if (state == TGT_LOCKED && arrived >= 1) {
            //transition into throw
            tOriginX = (tr.x + tl.x) / 2f;
            tOriginY = (tr.y + tl.y) / 2f;
            state = THROW_DOWN;
            // The throw point lies 1 to 1.6 sizes ahead of the body and up to 1.1 sizes above or
            // below it.
            throwx = x + size + RandomUtils.randomFloat(size * .6f);
            throwy = y + RandomUtils.randomSymmetric(size * 1.1f);
            target.locked = true;
            throwAngle = RandomUtils.atan2Degrees(throwy - tOriginY, throwx - x);
            // A negative throwT gives a short wind-up: tProp first drops below zero, pulling the
            // tentacles back past their origin. For example, with throwT -0.06, tProp reaches
            // about -0.06 and then needs about 0.35 s at 3 per second to pass 1.
            throwT = -RandomUtils.randomRange(.02f, .1f);
            tProp = 0;
        }

        if (state == THROW_DOWN) {
            throwT += delta;
            if (throwT < 0) {
                //short wind-up before the throw
                tProp -= delta;
            } else {
                tProp += 3f * delta;
            }

            for (MonkTentacle f : tentas) {
                f.x = tOriginX + (throwx - tOriginX) * tProp;
                f.y = tOriginY + (throwy - tOriginY) * tProp;
            }
            //position this
            target.x = tr.x;
            target.y = tr.y;
            if (tProp > 1) {
                target.locked = false;
                // On release, the cell's velocity points along throwAngle, scaled by the cell's
                // own origVx.
                target.vx = RandomUtils.cosDegrees(throwAngle) * (target.origVx);
                target.vy = RandomUtils.sinDegrees(throwAngle) * (target.origVx);
                target = null;
                state = TANT_BACK;
            }
        }

        if (state == WAITING || state == TANT_BACK) {
            //WATCH TARGET
            for (int i = 0; i < sr.whiteCells.size(); i++) {
                WhiteCell cell = sr.whiteCells.get(i);
                if (cell.attached != null) {
                    continue;
                }
                // A cell counts only if it is at least one size behind and between 0.7 sizes below
                // and one size above the body; for size 100, that is 100–230 units behind.
                if (cell.x > x - size
                        || cell.y > y + size
                        || cell.y < y - size * .7f) {
                    continue;
                }
                if (x - cell.x < size * 2.3f) {
                    target = cell;
                    state = TGT_LOCKED;
                    break;
                }
            }
        }

        if (state == TANT_BACK) {
            vx = origVx;
            //tentacles return to their rest circles
            arrived = 0;
            boolean hasArrived = false;
            for (MonkTentacle t : tentas) {
                t.ox = x - t.dx;
                t.oy = y - t.dy;
                t.rot += t.rotSpeed * delta;
                t.tgtx = t.ox + RandomUtils.cosDegrees(t.rot) * radius;
                t.tgty = t.oy + RandomUtils.sinDegrees(t.rot) * radius;
                hasArrived = false;
                if (MathUtil.abs(t.x - t.tgtx) < eps) {
                    t.x = t.tgtx;
                    hasArrived = true;
                } else {
                    float dirX = MathUtil.sign(t.tgtx - t.x);
                    t.x += sr.scale * delta * 150f * dirX;
                }
                if (MathUtil.abs(t.y - t.tgty) < eps) {
                    t.y = t.tgty;
                    hasArrived = hasArrived && true;
                } else {
                    float dirY = MathUtil.sign(t.tgty - t.y);
                    t.y += sr.scale * delta * 150f * dirY;
                    hasArrived = false;
                }
                if (hasArrived) {
                    arrived++;
                }
            }
            // WAITING resumes only when both tentacles are back on their rest circles.
            if (arrived == 2) {
                state = WAITING;
            }
        }
    }
}
