/*
 * Wraps one Spine skeleton and its animation state. load or loadSpine must run first, since every
 * other method reads skeleton or animationState. Track 0 is the main track: setAnimation, play and
 * playIfChanged all go through mixAnimationOnTrack, which also poses the skeleton at once. advance
 * steps the state and, whenever track 0 completes, starts the next entry from a first-in,
 * first-out queue. Slot tints recolour only the slots named in the model definition's modSlots,
 * using colour pairs from SpineData when skinIndex selects one.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import app.core.GameData;
import app.core.RandomUtils;
import java.util.LinkedList;

public class SpineAnimator {
    public SpineData data;
    public AnimationState animationState;
    public Skeleton skeleton;
    public float timeOffset = -1;
    public float scale = 1;
    public float baseScale = 1;
    private LinkedList<AnimationEntry> queue = new LinkedList<>();
    /**
     * Index into SpineData's light and dark colour arrays; -1 means applySkin does nothing.
     */
    public int skinIndex = -1;
    public boolean flipX = false;

    public void apply() {
        this.animationState.apply(this.skeleton);
        this.skeleton.updateWorldTransform();
    }

    /**
     * Sets the colour of every slot whose name appears in modSlots; does nothing when the
     * definition lists none.
     */
    public void setSlotTint(Color c) {
        if (this.data.definition.modSlots != null) {
            for (Slot slot : this.skeleton.getSlots()) {
                for (String name : this.data.definition.modSlots) {
                    if (slot.getColor() != null) {
                        if (slot.getData().getName().equals(name)) {
                            slot.getColor().set(c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries wait until advance sees track 0 complete.
     */
    public void queueAnimation(String animation, boolean loop) {
        AnimationEntry entry = new AnimationEntry();
        entry.name = animation;
        entry.loop = loop;
        queue.add(entry);
    }

    public void setTrack0Animation(String name) {
        animationState.setAnimation(0, name, false);
    }

    public void applySkin() {
        if (this.skinIndex != -1) {
            this.setSlotTint(this.data.modColorsLight[this.skinIndex]);
            this.setSlotDarkTint(this.data.modColorsDark[this.skinIndex]);
        }
    }

    /**
     * Track time over the animation's length: 1.5 s into a 2 s animation gives 0.75. Track time is
     * not wrapped, so a looping animation returns values above 1 after its first cycle.
     */
    public float getProgress() {
        float progress = (animationState.getCurrent(0).getTrackTime()) / (animationState.getCurrent(0).getAnimationEnd() - animationState.getCurrent(0).getAnimationStart());
        return progress;
    }

    /**
     * Only slots set up for two-colour tinting have a dark colour, so other slots are skipped.
     */
    public void setSlotDarkTint(Color c) {
        if (this.data.definition.modSlots != null) {
            for (Slot slot : this.skeleton.getSlots()) {
                if (slot.getDarkColor() != null) {
                    for (String name : this.data.definition.modSlots) {
                        if (slot.getData().getName().equals(name)) {
                            slot.getDarkColor().set(c);
                        }
                    }
                }
            }
        }
    }

    public boolean isComplete() {
        return animationState.getCurrent(0).isComplete();
    }

    public boolean hasAnimation(String idle) {
        return this.animationState.getData().getSkeletonData().findAnimation(idle) != null;
    }

    public void clearQueue() {
        queue.clear();
    }


    /**
     * scale multiplies baseScale: baseScale 0.5 and scale 2 give 1.
     */
    public void setScale(float scale) {
        this.scale = scale * this.baseScale;
        if (flipX) this.skeleton.setScale(this.scale, -this.scale);
        else this.skeleton.setScale(this.scale, this.scale);
    }

    /**
     * At most one queued entry starts per call. isComplete turns true once track time passes the
     * animation's length, which for a looping animation happens after its first cycle, so a queued
     * entry also follows a loop.
     */
    public void advance(float time, float speed) {
        animationState.update(time * speed);
        if (queue.size() > 0) {
            if (isComplete()) {
                setAnimation(queue.get(0).name, queue.get(0).loop);
                queue.remove(0);
            }
        }
    }

    public void play(String anim) {
        setAnimation(anim, true);
    }


    public boolean playAnimation(String name, boolean loop) {
        return playIfChanged(name, loop, 0);
    }

    /**
     * Does nothing and returns false when track 0 already plays name, so calling it every frame
     * does not restart the animation.
     */
    public boolean playIfChanged(String name, boolean loop, float mixTime) {
        if (!isPlaying(0, name)) {
            mixAnimation(name, loop, mixTime);
            return true;
        }
        return false;
    }

    /**
     * The speed argument goes to setScale, so the skeleton scale is speed times scale.
     */
    public void loadSpine(GameData data, String name, String skin, float speed, float scale, boolean idleOnStart) {
        load(data, name);

        if (idleOnStart) {
            if (animationState.getData().getSkeletonData().findAnimation("idle") != null) {
                animationState.setAnimation(0, "idle", true);

                AnimationState.TrackEntry entry = animationState.getCurrent(0);

                // start the idle loop at a random point
                entry.setTrackTime(RandomUtils.randomRange(entry.getAnimationStart(), entry.getAnimationEnd()));
            }
        }
        // A skin the skeleton lacks falls back to the first skin listed in the model definition; a
        // null skin leaves the skeleton's default.
        if (skin != null) {
            if (skeleton.getData().findSkin(skin) != null) {
                skeleton.setSkin(skin);
            } else {
                skeleton.setSkin(this.data.definition.skins[0]);
            }
        }
        this.baseScale = scale;
        this.setScale(speed);
    }


    /**
     * The state data starts with no mixes; mixAnimationOnTrack adds them as transitions are
     * requested.
     */
    public void load(GameData data, String name) {
        this.data = data.getSpine(name);

        skeleton = new Skeleton(this.data.skeletonData);

        skeleton.updateWorldTransform();

        skeleton.setToSetupPose();

        AnimationStateData stateData = new AnimationStateData(this.data.skeletonData);


        animationState = new AnimationState(stateData);
    }

    /**
     * False when a different animation, or none, is on track 0.
     */
    public boolean isAnimationFinished(String anim) {
        if (!isPlaying(0, anim)) return false;
        return animationState.getCurrent(0).isComplete();
    }


    public boolean isPlaying(int t, String anim) {
        if (animationState.getCurrent(t) == null) {
            return false;
        }
        return animationState.getCurrent(t).getAnimation().getName().equals(anim);
    }

    public void setAnimation(String anim, boolean loop) {
        mixAnimation(anim, loop, 0);
    }


    /**
     * A positive mix is stored in the shared state data for the pair from the current animation to
     * anim, so it also applies to later switches between the same pair. Applying and updating at
     * once lets the new pose show before the next advance.
     */
    public void mixAnimationOnTrack(String anim, boolean loop, float mix, int track) {
        if (animationState.getCurrent(track) != null) {
            if (animationState.getCurrent(track).getAnimation() != null) {
                if (mix > 0) {
                    animationState.getData().setMix(animationState.getCurrent(track).getAnimation().getName(), anim, mix);
                }
            }
        }


        animationState.setAnimation(track, anim, loop);
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();
    }


    public void mixAnimation(String anim, boolean loop, float mix) {
        mixAnimationOnTrack(anim, loop, mix, 0);
    }

    /**
     * time is a fraction of the animation: 0.5 on a 2 s animation sets 1 s.
     */
    public void setTrackTime(float time) {
        time = time * (animationState.getCurrent(0).getAnimationEnd() - animationState.getCurrent(0).getAnimationStart());
        animationState.getCurrent(0).setTrackTime(time);
    }

    /**
     * Returns an empty string when the track has nothing.
     */
    public String getAnimationName(int trackIndex) {
        if (animationState.getCurrent(trackIndex) == null) return "";
        return this.animationState.getCurrent(trackIndex).getAnimation().getName();
    }
}
