/*
 * Runs a memory-game boss: it plays a random sequence of colored notes on four balls attached to
 * its skeleton, and the player must hit the balls in the same order. move() is a per-frame state
 * machine keyed by the int state field. It cycles through a spray attack (ST_PREPCANUDO to
 * ST_BACKCANUDO), song choice and playback, and input. playedNote() receives each hit MusicBall
 * and advances or fails the input. A completed song costs one of six lives and lengthens later
 * songs, while a wrong or late answer leads to a backfire volley and a cannon attack. The states
 * that play or light notes read cBalls by color, so each color used in a song needs a ball
 * registered through assignInfection().
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;
import app.core.ui.fx.Particle;
import app.effects.SplashScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

import java.util.HashMap;
import java.util.LinkedList;

public class MusicBoss extends Infection {

    /**
     * Reused tint that preDraw fills each frame, so no Color is allocated per draw.
     */
    Color skColor = new Color(Color.BLACK);
    /**
     * Set when the fifth soundPresent event fires in ST_THINK; from then on ST_THINK mixes the
     * idle loop. Neither this flag nor soundPresent is ever reset, so the four-note presentation
     * plays once.
     */
    boolean introSong = false;
    /**
     * Seconds during which a second hit of lastNote's color is refused; each accepted hit sets it
     * to 0.55, and it counts down only in ST_WAITING_INPUT.
     */
    float hitDelay = 0;
    /**
     * Color of the last accepted hit; it is set to -1 at the start of each input phase so the
     * first hit may be any color.
     */
    int lastNote = -1;
    /**
     * Switches hits on or off for every registered ball; ST_PREPCANUDO turns them off and
     * ST_BACKCANUDO turns them back on before the next song.
     */
    private void makeBallsCollidable(boolean collideable) {
        for (InfBall iball : cBalls.values()) {
            iball.musicBall.collideable = collideable;
        }
    }

    /**
     * Linear scan of the current song, used by ST_DECIDE_SONG to avoid repeated colors in long
     * songs; returns false on an empty song.
     */
    private boolean songHasColor(int color) {
        for (MusicNote n : notes) {
            if (n.color == color) {
                return true;
            }
        }
        return false;
    }

    
    
    /**
     * Spawns one musicbackfire enemy at (x, y). Only the sprite rotation uses angle; the travel
     * direction is the nextAngle the new enemy holds after initializeAttributes.
     */
    private void shootBack(float x, float y, StageRunner state, float angle) {
        EnemyDefinition def = stuffLoader.getEnemy("musicbackfire");
        stuffLoader.playSound("en_maggotecl.mp3", 1f);
        Infection inf = enemyInstance(def);
        inf.x = x;
        inf.y = y;
        inf.initializeAttributes(def, state, stuffLoader);
        inf.moveAngle = inf.nextAngle;
        // The sprite faces opposite to angle, e.g. 30 gives -150.
        inf.rotation = angle - 180;
        state.addInfectionAtStart(inf);
    }

    /**
     * Fires a genocannon shot from (x, y) at angle degrees, with speed v times the stage's
     * velocityScale. For example, angle 180 with v 2.9 gives vx = -2.9·velocityScale and vy about
     * 0. The move pattern is set before initializeAttributes; velocity, hp and rotation are set
     * after it.
     */
    private void shootCannon(float x, float y, StageRunner state, float angle, float v) {
        EnemyDefinition def = stuffLoader.getEnemy("genocannon");
        Infection inf = enemyInstance(def);
        inf.movePattern = MovePattern.STRAY_ORBIT.code;
        stuffLoader.playSound("en_shot.mp3", 1f);
        inf.x = x;
        inf.y = y;
        inf.initializeAttributes(def, state, stuffLoader);
        inf.spine.setTrack0Animation("shoot1");
        float s = v * state.velocityScale;
        inf.vx = MathUtils.cosDeg(angle) * s;
        inf.vy = MathUtils.sinDeg(angle) * s;
        inf.hp = 250;
        inf.rotation = angle - 180;
        state.addInfectionAtStart(inf);
    }
    
    /**
     * Same as shootCannon, but it spawns genomegaman with the shoot2 animation; ST_MEGAMAN uses
     * it.
     */
    private void shootMegaCannon(float x, float y, StageRunner state, float angle, float v) {
        EnemyDefinition def = stuffLoader.getEnemy("genomegaman");
        Infection inf = enemyInstance(def);
        inf.movePattern = MovePattern.STRAY_ORBIT.code;
        stuffLoader.playSound("en_shot.mp3", 1f);
        inf.x = x;
        inf.y = y;
        inf.initializeAttributes(def, state, stuffLoader);
        inf.spine.setTrack0Animation("shoot2");
        float s = v * state.velocityScale;
        inf.vx = MathUtils.cosDeg(angle) * s;
        inf.vy = MathUtils.sinDeg(angle) * s;
        inf.hp = 250;
        inf.rotation = angle - 180;
        state.addInfectionAtStart(inf);
    }

    /**
     * Spawns one shootgeno projectile whose tube animation matches color. A color other than the
     * four constants leaves the bare prefix shoottubos/ as the animation name.
     */
    private void shootSpray(float x, float y, StageRunner state, float angle, float v, int color) {
        EnemyDefinition def = stuffLoader.getEnemy("shootgeno");
        stuffLoader.playSound("corals1.mp3", 1f);
        Infection inf = enemyInstance(def);
        inf.movePattern = MovePattern.STRAY_ORBIT.code;
        inf.x = x;
        inf.y = y;
        inf.initializeAttributes(def, state, stuffLoader);
        String anim = "shoottubos/";
        switch (color) {
            case C_RED:
                anim += "red";
                break;
            case C_BLUE:
                anim += "blue";
                break;
            case C_GREEN:
                anim += "green";
                break;
            case C_YELLOW:
                anim += "yellow";
                break;
        }
        inf.spine.play(anim);
        // Same velocity math as shootCannon. The sprays in move() use angles 147 to 213, whose
        // cosines are all negative, so every spray has negative vx.
        float s = v * state.velocityScale;
        inf.vx = MathUtils.cosDeg(angle) * s;
        inf.vy = MathUtils.sinDeg(angle) * s;
        inf.hp = 250;
        inf.rotation = angle - 180;
        state.addInfectionAtStart(inf);
    }

    /**
     * Links a MusicBall to the skeleton bone named ball plus its color number (color 3 uses bone
     * ball3) and gives it a note sound and a colored glow particle. cBalls is keyed by color, so
     * assigning the same color twice replaces the earlier map entry.
     */
    public void assignInfection(MusicBall inf, int color, StageRunner state) {
        Bone bone = spine.skeleton.findBone("ball" + color);
        inf.color = color;
        inf.musicBoss = this;
        InfBall ball = new InfBall();
        ball.color = color;
        ball.bone = bone;
        ball.musicBall = inf;
        ball.light = new Particle();
        ball.light.texture = state.world.game.textureStore.getRegion("light");
        switch (color) {
            case C_RED:
                ball.sound = "en_msk_c.mp3";
                ball.light.partColor = new Color(Color.RED);
                break;
            case C_YELLOW:
                ball.sound = "en_msk_e.mp3";
                ball.light.partColor = new Color(Color.YELLOW);
                break;
            case C_BLUE:
                ball.sound = "en_msk_a.mp3";
                ball.light.partColor = new Color(Color.BLUE);
                break;
            case C_GREEN:
                ball.sound = "en_msk_g.mp3";
                ball.light.partColor = new Color(Color.GREEN);
                break;
        }
        // The glow starts invisible and only ST_PLAYING_SONG raises its alpha. Its lifetime value
        // of 1E08 is far beyond the 0.7 to 1.4 used for debris particles.
        Particle light = ball.light;
        light.type = 5;
        light.alpha = 0;
        // The glow is 2.7 ball sizes square, e.g. size 40 gives a 108 by 108 light.
        light.width = light.height = inf.size * 2.7f;
        light.toDisappear = 1E08F;
        state.world.stageController.iceShards.add(light);
        // Balls start hittable; attacks switch this off.
        inf.collideable = true;
        cBalls.put(inf.color, ball);
    }

    /**
     * Builds one red debris particle for the burst shown when the boss loses a life. It is placed
     * within 12·scale of (x, y) and flies outward at 40 to 60 times scale. Particle i of total
     * gets base angle i times 360/total, computed in integer arithmetic, plus a random offset from
     * randomFloat(30). With total 19 the step is 18, so i = 10 starts at 180 degrees.
     */
    public Particle genDieParticle(float x, float y, int i, int total, StageRunner state) {
        Particle p = stuffLoader.obtainEntity();
        float scl = state.scale * 12;
        p.x = x + RandomUtils.randomSymmetric(scl);
        p.y = y + RandomUtils.randomSymmetric(scl);
        float angle = 360 / total;
        angle = i * angle + RandomUtils.randomFloat(30);
        angle = MathUtil.toRadians(angle);
        float vmin = 40f;
        float vmax = 60f;
        float v = RandomUtils.randomRange(vmin, vmax) * state.scale;
        p.vx = MathUtil.cos(angle) * v;
        p.vy = v * MathUtil.sin(angle);
        float w = 3.5f * state.scale;
        p.width = w + RandomUtils.randomSymmetric(w / 3f);
        p.height = p.width;
        p.rotation = RandomUtils.randomFloat(360);
        p.rotSpeed = RandomUtils.randomRange(150, 390);
        p.toDisappear = RandomUtils.randomRange(0.7f, 1.4f);
        p.texture = stuffLoader.textureStore.getRegion("bacpiece" + RandomUtils.randomIntRange(0, 3));
        p.r = 1;
        p.g = 0.2f;
        p.b = 0.2f;
        p.disapAlpha = 0.45f;
        state.world.stageController.particles.add(p);
        return p;
    }

    /**
     * Handles a hit on a ball. Outside ST_WAITING_INPUT, or on a repeat of the last accepted color
     * within hitDelay, the hit only plays a pitched shield sound. An accepted hit plays the ball's
     * note and is compared with the next expected note. A match advances inputNote, and matching
     * the final note moves to ST_FINISH_INPUT; a mismatch moves to ST_INPUT_INCORRECT.
     */
    public void playedNote(MusicBall b) {
        System.out.println("hit balls");
        // Example: red then red within 0.55 s is refused, while red then blue is checked normally.
        if (state != ST_WAITING_INPUT || (lastNote == b.color && hitDelay >= 0)) {
            stuffLoader.playSoundPitched("en_shield.mp3", 1f, RandomUtils.randomRange(0.95f, 1.05f));
            return ;
        }
        // Each accepted hit restarts the countdown, so inputReset limits the gap between hits, not
        // the whole answer.
        timeToInput = inputReset;
        // b.color has an entry here for any ball registered by assignInfection, which stores it
        // under that same color.
        InfBall ball = cBalls.get(b.color);
        stuffLoader.playSound(ball.sound, 1f);
        // Guards the list read for hits after the last note, although reaching the end already
        // leaves ST_WAITING_INPUT.
        if (inputNote < notes.size()) {
            MusicNote n = notes.get(inputNote);
            noteanim = cHitanim.get(b.color);
            lastNote = b.color;
            if (n.color == lastNote) {
                inputNote++;
                if (inputNote == notes.size()) {
                    state = ST_FINISH_INPUT;
                }
            } else {
                // No delay is put on t here, unlike the timeout in ST_WAITING_INPUT, which sets t
                // to 0.3 before the angry animation.
                state = ST_INPUT_INCORRECT;
                nextIncSound = RandomUtils.randomRange(0.2f, 0.38f);
                // backfire is cleared on both paths into ST_INPUT_INCORRECT, before its setAct
                // calls there.
                backfire.clearEvts();
            }
            // Applies to right and wrong hits alike; the hit color's touch animation is mixed in
            // either way.
            hitDelay = 0.55f;
            spine.mixAnimation(noteanim, false, 0.1f);
        }
    }

    /**
     * One note of the current song. move() reads only color; time is filled as noteInterval times
     * the index, giving 0, 0.75, 1.5 and so on.
     */
    class MusicNote {

        public int color;
        public float time;
        public boolean hit = false;
    }
    /**
     * Color ids 1 to 4 serve as map keys, bone suffixes (ball1 to ball4) and backeye slot
     * suffixes.
     */
    private static final int C_RED = 1;
    private static final int C_YELLOW = 2;
    private static final int C_BLUE = 3;
    private static final int C_GREEN = 4;
    /**
     * Values of the state field. move() checks them in this order, so a state set earlier in a
     * frame can run a later block in the same frame. A jump to a block that comes earlier, such as
     * ST_FINISH_INPUT to ST_INPUT_CORRECT, waits for the next frame.
     */
    public static final int ST_PRESENT = 10;
    public static final int ST_THINK = 20;
    public static final int ST_DECIDE_SONG = 21;
    public static final int ST_PLAYING_SONG = 22;
    public static final int ST_WAITING_INPUT = 23;
    public static final int ST_INPUT_CORRECT = 24;
    public static final int ST_INPUT_INCORRECT = 25;
    public static final int ST_PUTAO = 26;
    public static final int ST_DYING = 27;
    public static final int ST_LOSING_BALL = 28;
    public static final int ST_PREPCANUDO = 29;
    public static final int ST_ATT3A = 30;
    public static final int ST_ATT3B = 31;
    public static final int ST_ATT3C = 32;
    public static final int ST_BACKCANUDO = 33;
    public static final int ST_PREPCANNON = 34;
    public static final int ST_CANNON1 = 35;
    public static final int ST_MEGAMAN = 36;
    public static final int ST_FINISH_INPUT = 37;
    /**
     * Thresholds are added in initializeAttributes. The attack timers are fed spine progress
     * through setAct, while soundPresent and dietimers are fed frame time through act.
     */
    TimedEvent soundPresent = new TimedEvent();
    TimedEvent att3a = new TimedEvent();
    TimedEvent att3b = new TimedEvent();
    TimedEvent att3c = new TimedEvent();
    TimedEvent ballExplode = new TimedEvent();
    TimedEvent backfire = new TimedEvent();
    TimedEvent cannon1 = new TimedEvent();
    TimedEvent cannon2 = new TimedEvent();
    TimedEvent dietimers = new TimedEvent();
    /**
     * Assigned in initializeAttributes; the shoot and particle helpers use it, so they need that
     * call first.
     */
    GameData stuffLoader;
    float targetX;
    String idleAnim = "basic/idle";

    /**
     * Left empty without calling super, so the base move setup does not run for this boss.
     */
    @Override
    public void initializeMoveType(int health, int speed, int damage, int scale, int hwMove) {
    }
    /**
     * Notes in the next song: 3 at start, or 4 on difficulty 2 and 3. ST_INPUT_CORRECT raises it
     * as lives fall.
     */
    int songSize = 3;
    /**
     * Added to every song size set after a lost life; it is 1 on difficulty 2 and 3.
     */
    int difmod = 0;

    @Override
    public void initializeAttributes(EnemyDefinition def, StageRunner state, GameData stuff) {
        super.initializeAttributes(def, state, stuff);
        // Only a boss created while hub.introShown is false plays the fade-in; later instances
        // read true and skip it.
        skipIntro = state.world.hub.introShown;
        state.world.hub.introShown = true;

        // Places the boss 0.47 screen heights in from the right edge and at mid-height, e.g. 1280
        // by 720 gives x = 941.6 and y = 360.
        x = state.screenWidth - state.screenHeight * 0.47f;
        y = state.screenHeight / 2f;
        cAnims.put(C_BLUE, "colors/blue");
        cAnims.put(C_RED, "colors/red");
        cAnims.put(C_YELLOW, "colors/yellow");
        cAnims.put(C_GREEN, "colors/green");

        state.bossMinCooldown = 24;
        state.bossMaxCooldown = 43;

        cHitanim.put(C_BLUE, "touch/touchblue");
        cHitanim.put(C_RED, "touch/touchred");
        cHitanim.put(C_YELLOW, "touch/touchyellow");
        cHitanim.put(C_GREEN, "touch/touchgreen");
        // Backeye slot numbers in the order they vanish. ST_INPUT_CORRECT reads index 5 - lives,
        // so the first lost life hides backeye5, the second backeye2, then 1, 3 and 4.
        backeyes.add(5);
        backeyes.add(C_YELLOW);
        backeyes.add(C_RED);
        backeyes.add(C_BLUE);
        backeyes.add(C_GREEN);

        stuffLoader = stuff;
        // Progress fractions of attack3c at which sprays fire; the six events alternate between
        // two pairs of tubes.
        att3c.addEvt(0.19f);
        att3c.addEvt(0.35f);
        att3c.addEvt(0.43f);
        att3c.addEvt(0.61f);
        att3c.addEvt(0.67f);
        att3c.addEvt(0.85f);

        // attack3a fires all four tubes at each of three events, and attack3b fires one tube at
        // each of four events.
        att3a.addEvt(0.19f);
        att3a.addEvt(0.42f);
        att3a.addEvt(0.68f);

        att3b.addEvt(0.15f);
        att3b.addEvt(0.38f);
        att3b.addEvt(0.54f);
        att3b.addEvt(0.71f);

        // Single thresholds: the debris burst at 0.9 of a dying animation, backfire at 0.66 of
        // basic/angry, and cannon shots at 0.68 of the cannon animations.
        ballExplode.addEvt(0.9f);
        backfire.addEvt(0.66f);
        cannon1.addEvt(0.68f);
        cannon2.addEvt(0.68f);

        // Times fed through act in ST_THINK: four color notes spaced 0.45 apart, then the switch
        // to idle at 1.8.
        soundPresent.addEvt(0);
        soundPresent.addEvt(0.45f);
        soundPresent.addEvt(0.9f);
        soundPresent.addEvt(1.35f);
        soundPresent.addEvt(1.8f);
        
        // Sound cues for the final dying animation: event 0 plays static and the rest play ball
        // notes.
        dietimers.addEvt(0);
        dietimers.addEvt(0.2f);
        dietimers.addEvt(0.47f);
        dietimers.addEvt(0.7f);
        dietimers.addEvt(0.91f);
        // The boss starts frozen (animationSpeed 0) and black (cRGB 0); ST_PRESENT raises both
        // together.
        spine.setAnimation("basic/show", false);
        animationSpeed = 0;
        cRGB = 0;
        
        // Harder difficulties give longer songs, less time between hits, more attack3b repeats and
        // faster playback.
        if (state.difficulty == 2) {
            songSize = 4;
            difmod = 1;
            inputReset = 2.5f;
            resetCanudo = 5;
            playSpeed = 1;
        }
        if (state.difficulty == 3) {
            songSize = 4;
            difmod = 1;
            resetCanudo = 6;
            inputReset = 2f;
            playSpeed = 1.11f;
        }
    }

    @Override
    public void move(StageRunner stage, GameData stuff, float delta) {
        // Delay before the fade-in starts, 1.3 at first; skipIntro sets it to -1 so ST_PRESENT
        // starts at once.
        toShow-=delta;
        // Drains hp by one per frame while minusHp is positive. ST_INPUT_CORRECT sets it to 99, so
        // each lost life removes 99 hp over 99 frames, whatever delta is.
        if (minusHp > 0) {
            minusHp--;
            hp--;
        }




        // Balls follow their bones each frame, pushed 0.4 ball sizes along the bone's world
        // rotation; a bone at 90 degrees puts the ball 0.4·size above it in y.
        for (InfBall iball : cBalls.values()) {
            MusicBall ball = iball.musicBall;
            Bone bone = iball.bone;
            float ang = bone.localToWorldRotation(bone.getRotation());
            ball.x = bone.getWorldX() + MathUtils.cosDeg(ang) * ball.size * 0.4f;
            ball.y = bone.getWorldY() + MathUtils.sinDeg(ang) * ball.size * 0.4f;
        }

        stage.world.hub.debugTexts.put(1, "st:" + state);
        // Skips the fade. bossController.state -1 keeps ST_PRESENT from setting it to 1, and cRGB
        // 1 leaves ST_PRESENT only waiting for basic/show to end.
        if (skipIntro) {
            stage.world.stageController.bossController.state = -1;
            cRGB = 1;
            stuff.playMusic("boss.mp3", true, stage.world.hub, true);
            skipIntro = false;
            toShow = -1;
        }

        if (state == ST_PRESENT && toShow < 0) {
            // cRGB grows by delta, so the fade from black takes about one second, and
            // animationSpeed tracks it so basic/show speeds up as the boss brightens. Once past 1
            // it is clamped back, so the finished check repeats each frame until basic/show ends.
            if (cRGB <= 1 && !dying) {
                cRGB += 1 * delta;
                animationSpeed = cRGB;
                if (cRGB > 1) {
                    cRGB = 1;
                    if (spine.isAnimationFinished("basic/show")) {
                        SplashScreen s = stage.world.stageController.bossController;
                        if (s.state != -1) {
                            s.state = 1;
                        }
                        // t now times ST_THINK: 2.5 before the first attack.
                        t = 2.5f;
                        stuff.playMusic("boss.mp3", true, stage.world.hub, true);
                        state = ST_THINK;
                    }
                }
            }
        }


        if (state == ST_THINK) {
            // Indices 0 to 3 play one note each with its color animation, in the order red, blue,
            // green, yellow; index 4 ends the presentation.
            int iter = soundPresent.act(delta);
            switch (iter) {
                case 0: {
                    stuff.playSound("en_msk_c.mp3", 1);
                    spine.mixAnimation(cAnims.get(C_RED), false, 0.1f);
                    break;
                }
                case 1: {
                    stuff.playSound("en_msk_a.mp3", 1);
                    spine.mixAnimation(cAnims.get(C_BLUE), false, 0.1f);
                    break;
                }
                case 2: {
                    stuff.playSound("en_msk_g.mp3", 1);
                    spine.mixAnimation(cAnims.get(C_GREEN), false, 0.1f);
                    break;
                }
                case 3: {
                    stuff.playSound("en_msk_e.mp3", 1);
                    spine.mixAnimation(cAnims.get(C_YELLOW), false, 0.1f);
                    break;
                }
                case 4: {
                    introSong = true;
                    break;
                }
            }
            if (introSong) {
                spine.mixAnimation(idleAnim, true, 0.1f);
                animationSpeed = 1;
            } else {
                animationSpeed = 1;
            }
            t -= delta;
            if (t <= 0) {
                state = ST_PREPCANUDO;
            }
        }
        float randAtt = 0;
        if (state == ST_PREPCANUDO) {
            // Requested every frame; the attack is chosen once preattack3 passes half its
            // progress.
            spine.mixAnimation("attack/preattack3", false, 0.1f);
            // Balls stay unhittable through the whole attack, until ST_BACKCANUDO.
            makeBallsCollidable(false);
            if (spine.getProgress() > 0.5f) {
                t = 0;
                // randAtt 1 picks attack3c and 2 picks attack3a; any other value picks attack3b,
                // which also reloads canudoShots.
                randAtt = RandomUtils.randomIntRange(1, 3);
                if (randAtt == 1) {
                    state = ST_ATT3C;
                    att3c.clearEvts();
                    spine.mixAnimation("attack/attack3c", false, 0.15f);
                }else if (randAtt == 2) {
                    state = ST_ATT3A;
                    att3a.clearEvts();
                    spine.mixAnimation("attack/attack3a", false, 0.15f);
                }else{
                    state = ST_ATT3B;
                    canudoShots = resetCanudo;
                    att3b.clearEvts();
                    spine.mixAnimation("attack/attack3b", false, 0.15f);
                }
            }
        }

        // Even events fire the blue and green tubes and odd events the red and yellow ones.
        if (state == ST_ATT3C) {
            animationSpeed = 1;
            stage.world.hub.debugTexts.put(2, "pct>" + spine.getProgress());
            int act = att3c.setAct(spine.getProgress());
            if (act != -1) {
                if (act % 2 == 0) {
                    // The upper tubes (blue, red) aim at 202 and 213 and the lower ones (green,
                    // yellow) at 158 and 147, mirrored about 180.
                    shootSpray(x - 2.91f * size, y + 0.89f * size, stage, 202, 2.55f, C_BLUE);
                    shootSpray(x - 3.08f * size, y - 0.73f * size, stage, 158, 2.55f, C_GREEN);
                } else {
                    shootSpray(x - 1.57f * size, y + 2.09f * size, stage, 213, 2.55f, C_RED);
                    shootSpray(x - 1.71f * size, y - 2.00f * size, stage, 147, 2.55f, C_YELLOW);
                }
            }
            if (spine.isAnimationFinished("attack/attack3c")) {
                state = ST_BACKCANUDO;
            }
        }
        if (state == ST_ATT3B) {
            // Speed is 0.6 plus playSpeed: 1.5 by default, 1.6 on difficulty 2 and 1.71 on
            // difficulty 3.
            animationSpeed = 0.6f + playSpeed;
            stage.world.hub.debugTexts.put(2, "pct>" + spine.getProgress());
            int act = att3b.setAct(spine.getProgress());
            if (act != -1) {
                // act % 4 maps the four events to green, blue, red (the default case) and yellow,
                // in that order.
                switch (act % 4) {
                    case 0: {
                        shootSpray(x - 3.08f * size, y - 0.73f * size, stage, 158, 2.55f, C_GREEN);
                        break;
                    }
                    case 1: {
                        shootSpray(x - 2.91f * size, y + 0.89f * size, stage, 202, 2.55f, C_BLUE);
                        break;
                    }
                    case 3: {
                        shootSpray(x - 1.71f * size, y - 2.00f * size, stage, 147, 2.55f, C_YELLOW);
                        break;
                    }
                    default: {
                        shootSpray(x - 1.57f * size, y + 2.09f * size, stage, 213, 2.55f, C_RED);
                        break;
                    }
                }
            }
            // Replays attack3b until canudoShots reaches zero, giving 4 volleys by default and 5
            // or 6 on harder difficulty; clearEvts runs before each replay, as before the first
            // run.
            if (spine.isAnimationFinished("attack/attack3b")) {
                canudoShots--;
                if (canudoShots == 0) {
                    state = ST_BACKCANUDO;
                }else{
                    att3b.clearEvts();
                    spine.mixAnimation("attack/attack3b", false, 0.05f);
                }
            }
        }
        if (state == ST_ATT3A) {
            // Each of three events fires all four tubes at once.
            animationSpeed = 1.5f;
            stage.world.hub.debugTexts.put(2, "pct>" + spine.getProgress());
            int act = att3a.setAct(spine.getProgress());
            if (act != -1) {
                shootSpray(x - 2.91f * size, y + 0.89f * size, stage, 202, 2.55f, C_BLUE);
                shootSpray(x - 3.08f * size, y - 0.73f * size, stage, 158, 2.55f, C_GREEN);
                shootSpray(x - 1.57f * size, y + 2.09f * size, stage, 213, 2.55f, C_RED);
                shootSpray(x - 1.71f * size, y - 2.00f * size, stage, 147, 2.55f, C_YELLOW);
            }
            if (spine.isAnimationFinished("attack/attack3a")) {
                state = ST_BACKCANUDO;
            }
        }

        if (state == ST_BACKCANUDO) {
            spine.setAnimation("basic/showposattack", false);
            // Past 0.84 of the animation the song wait starts with t = 2.7 - (6 - lives)/13, i.e.
            // 2.7 at six lives and about 2.39 at two.
            if (spine.getProgress() > 0.84f) {
                state = ST_DECIDE_SONG;
                t = 2.7f;
                t -= (6 - lives) / 13f;
                makeBallsCollidable(true);
            }
        }

        if (state == ST_DECIDE_SONG) {
            // This timer is scaled by stage.timeScale. notes is cleared on every frame of the
            // wait, so the song is built only on the frame t reaches zero.
            t -= delta * stage.timeScale;
            notes.clear();
            currNote = 0;
            if (t <= 0) {
                int last = -1;
                for (int i = 0; i < songSize; i++) {
                    // Each pick passes the previous color to randomIntExcluding as the excluded
                    // value; for the first note that value is -1.
                    int color = RandomUtils.randomIntExcluding(1, 4, last);
                    // From the sixth note on (songs of six or seven notes), rerolls while the
                    // color is already in the song, stopping after 11 rerolls.
                    if (i > 4) {
                        int tr = 0;
                        while (songHasColor(color)) {
                            color = RandomUtils.randomIntExcluding(1, 4, last);
                            tr++;
                            if (tr > 10) {
                                break;
                            }
                        }
                    }
                    last = color;
                    MusicNote n = new MusicNote();
                    n.color = last;
                    n.time = noteInterval * i;
                    notes.add(n);
                    System.out.println("c" + i + ":" + last);
                }
                state = ST_PLAYING_SONG;
            } else if (spine.isAnimationFinished("basic/showposattack")) {
                spine.mixAnimation(idleAnim, true, 0.2f);
            }
        }

        if (state == ST_PLAYING_SONG) {
            // Playback speed is 0.9 by default, or 1 and 1.11 on harder difficulties.
            animationSpeed = playSpeed;
            MusicNote toPlay = notes.get(currNote);
            //toca cada nota, uma por vez.
            String anim = cAnims.get(toPlay.color);
            InfBall ball = cBalls.get(toPlay.color);
            // A true result from playIfChanged is treated as the note's first frame, so the note's
            // sound plays once.
            if (spine.playIfChanged(anim, false, 0.15f)) {
                //no primeiro frame apenas.
                stuff.playSound(cBalls.get(ball.color).sound, 1);
            } else {
                // Between 0.10 and 0.90 of the color animation the glow rises and falls in a
                // triangle that peaks at mid-animation, capped at 0.35. Progress 0.25 gives pct
                // 0.2 and alpha 0.175; 0.5 gives pct 0.4 and 0.35; 0.75 gives pct 0.6, folded to
                // 0.2, and 0.175.
                float pct = spine.getProgress();
                if (pct > 0.10f && pct < 0.90f) {
                    pct *= 0.8f;
                    ball.light.alpha = pct / 0.4f;
                    if (pct > 0.4f) {
                        pct = 0.8f - pct;
                        ball.light.alpha = pct / 0.4f;
                    }
                    ball.light.alpha *= 0.35f;
                    MusicBall b2 = ball.musicBall;
                    // Centers the glow on the ball; width serves both offsets because the light is
                    // square.
                    ball.light.x = b2.x - ball.light.width / 2;
                    ball.light.y = b2.y - ball.light.width / 2;
                } else {
                    ball.light.alpha = 0;
                }
            }
            // After the last note, input starts with a full timer and lastNote cleared.
            if (spine.isAnimationFinished(anim)) {
                currNote += 1;
                if (currNote >= notes.size()) {
                    state = ST_WAITING_INPUT;
                    inputNote = 0;
                    lastNote = -1;
                    timeToInput = inputReset;
                    spine.mixAnimation(idleAnim, true, 0.1f);
                }
            }
        }

        if (state == ST_WAITING_INPUT) {
            animationSpeed = 1;
            // hitDelay counts down only here.
            hitDelay -= delta;
            timeToInput -= delta;
            // Running out of time counts as a wrong answer, with t = 0.3 delaying the angry
            // animation.
            if (timeToInput <= 0) {
                t = 0.3f;
                backfire.clearEvts();
                state = ST_INPUT_INCORRECT;
            }
            // Returns to the idle loop once the latest touch animation ends.
            if (!spine.isPlaying(0, idleAnim) && spine.isAnimationFinished(noteanim)) {
                spine.mixAnimation(idleAnim, true, 0.1f);
            }
        }
        if (state == ST_INPUT_CORRECT) {
            // One-frame state. A completed song costs a life and sets the next song's length: 5 or
            // 4 lives give 4 + difmod notes, 3 or 2 give 5 + difmod, and 1 gives 6 + difmod.
            lives--;
            deadBackeye = -1;
            minusHp = 99;
            // Lives 5 plays dying/dying1, and so on up to lives 0 with dying/dying6.
            int frame = 6 - lives;
            switch (lives) {
                case 5:
                case 4: {
                    songSize = 4 + difmod;
                    break;
                }
                case 3:
                case 2: {
                    songSize = 5 + difmod;
                    break;
                }
                case 1: {
                    songSize = 6 + difmod;
                    break;
                }
            }
            // At lives 0 the index is 5, past the five backeyes, so deadBackeye stays -1 and no
            // slot is hidden.
            if ((5 - lives) < backeyes.size()) {
                deadBackeye = backeyes.get(5 - lives);
            }
            lifeAnim = "dying/dying" + frame;
            spine.mixAnimation(lifeAnim, false, 0.2f);

            if (lives == 0) {
                state = ST_DYING;
                dying = true;
            } else {
                state = ST_LOSING_BALL;
                ballExplode.clearEvts();
                // Used in ST_LOSING_BALL as the delay before the ok sound.
                nextIncSound = RandomUtils.randomRange(0.20f, 0.38f);
            }
        }
        if (state == ST_DYING) {
            // Once the last dying animation ends, stage.killRemaining(null) is called; until then
            // dietimers plays static, then ball notes.
            if (spine.isAnimationFinished(lifeAnim)) {
                stage.killRemaining(null);
            }else{
                int act = dietimers.act(delta);
                if (act == 0) {
                    stuff.playSound("static.mp3", 1f);
                }else if (act > 0) {
                    // Passes 2, the yellow id, as the excluded value.
                    stuff.playSound(cBalls.get(RandomUtils.randomIntExcluding(1, 4, 2)).sound, 1);
                }
            }
        }

        if (state == ST_LOSING_BALL) {
            if (spine.isAnimationFinished(lifeAnim)) {
                // Hides the lost life's backeye by clearing its slot attachment, then starts a new
                // attack.
                if (deadBackeye >= 0) {
                    spine.skeleton.findSlot("backeye" + deadBackeye).setAttachment(null);
                }
                state = ST_PREPCANUDO;
            } else {
                int act = 0;
                // The ok sound plays once per lost life: nextIncSound counts down after 0.2 of the
                // animation and is then parked at 999.
                if (t < 0) {
                    if (spine.getProgress() > 0.2f) {
                        nextIncSound -= delta;
                        if (nextIncSound <= 0) {
                            nextIncSound = 999;
                            stuff.playSound("en_msk_ok.mp3", 1);
                        }
                    }

                }
                act = ballExplode.setAct(spine.getProgress());
                float x1 = 0, y1 = 0;
                if (act >= 0) {
                    // The burst origin is the eye for the current lives, in size units right of
                    // the boss center, moving from top to bottom as lives fall: 5 at (1.24, 1.49),
                    // 3 at (1.79, 0), 1 at (1.24, -1.49).
                    switch (lives) {
                        case 4: {
                            y1 = 0.81f;
                            x1 = 1.66f;
                            break;
                        }
                        case 3: {
                            y1 = 0f;
                            x1 = 1.79f;
                            break;
                        }
                        case 5: {
                            y1 = 1.49f;
                            x1 = 1.24f;
                            break;
                        }
                        case 2: {
                            y1 = -0.81f;
                            x1 = 1.66f;
                            break;
                        }
                        case 1: {
                            y1 = -1.49f;
                            x1 = 1.24f;
                            break;
                        }
                    }

                    // 19 particles spread around the circle, with one bacdie sound per particle.
                    for (int i = 0; i < 19; i++) {
                        genDieParticle(x + x1 * size, y + y1 * size, i, 19, stage);
                        stuff.playSound("bacdie.mp3", 1);
                    }
                }
            }
        }

        // One-frame setup: it starts attack2 at speed 1.2 and clears both cannon timers before
        // ST_MEGAMAN reads cannon1.
        if (state == ST_PREPCANNON) {
            animationSpeed = 1.2f;
            state = ST_MEGAMAN;
            spine.mixAnimation("attack/attack2", false, 0.1f);
            cannon1.clearEvts();
            cannon2.clearEvts();
            cannonShots = 5;
        }
        if (state == ST_MEGAMAN) {
            // At 0.68 of attack2, three mega shots fly straight left (180) from the boss center
            // and from 1.25 sizes above and below it.
            if (cannon1.setAct(spine.getProgress()) >= 0) {
                shootMegaCannon(x - size*0.2f, y + 0 * size, stage, 180, 2.9f);
                shootMegaCannon(x - 0.66f * size, y + 1.25f * size, stage, 180, 2.9f);
                shootMegaCannon(x - 0.66f * size, y - 1.25f * size, stage, 180, 2.9f);

            }
            if (spine.isAnimationFinished("attack/attack2")) {
                state = ST_PREPCANUDO;
                animationSpeed = 1;
            }
        }
        // Repeats attack/attack, one three-shot volley each time, until cannonShots reaches zero.
        if (state == ST_CANNON1) {
            if (cannon1.setAct(spine.getProgress()) >= 0) {
                cannonShots--;
                shootCannon(x - size*0.2f, y + 0 * size, stage, 180, 2.9f);
                shootCannon(x - 0.66f * size, y + 1.25f * size, stage, 180, 2.9f);
                shootCannon(x - 0.66f * size, y - 1.25f * size, stage, 180, 2.9f);
            }
            if (spine.isAnimationFinished("attack/attack")) {
                if (cannonShots == 0) {
                    state = ST_PREPCANUDO;
                    animationSpeed = 1;
                } else {
                    cannon1.clearEvts();
                    spine.setAnimation("attack/attack", false);
                }
            }
        }


        // Waits for the final correct note's touch animation before scoring the song.
        if (state == ST_FINISH_INPUT) {
            if (spine.isAnimationFinished(noteanim)) {
                state = ST_INPUT_CORRECT;
            }
        }

        // Once t is negative, basic/angry is requested each frame; when it finishes, the cannon
        // attack follows.
        if (state == ST_INPUT_INCORRECT) {
            t -= delta * stage.timeScale;
            if (t < 0) {
                spine.mixAnimation("basic/angry", false, 0.15f);
            }
            if (spine.isAnimationFinished("basic/angry")) {
                state = ST_PREPCANNON;
            } else if (spine.getProgress() > 0.2f && t < 0) {
                nextIncSound -= delta;
                if (nextIncSound <= 0) {
                    nextIncSound = RandomUtils.randomRange(0.2f, 0.38f);
                    stuff.playSoundPitched(cBalls.get(RandomUtils.randomIntRange(1, 4)).sound, 1, RandomUtils.randomRange(0.93f, 1.07f));
                }

                int act = backfire.setAct(spine.getProgress());
                if (act >= 0) {
                    shootBack(x + 1.30f * size, y + 1.22f * size, stage, 30);
                    shootBack(x + 1.50f * size, y + 0.62f * size, stage, 10);
                    shootBack(x + 1.65f * size, y + 0 * size, stage, 0);
                    shootBack(x + 1.30f * size, y - 1.22f * size, stage, -30);
                    shootBack(x + 1.50f * size, y - 0.62f * size, stage, -10);
                }



            }
        }
    }
    /**
     * Current song, rebuilt in ST_DECIDE_SONG; currNote indexes it during playback and inputNote
     * during input.
     */
    private LinkedList<MusicNote> notes = new LinkedList<>();
    private LinkedList<Integer> backeyes = new LinkedList<>();
    int cannonShots;
    /**
     * Grey level from 0 to 1 used by preDraw; 0 draws the skeleton black.
     */
    float cRGB = 0;
    /**
     * Touch animation of the latest hit, checked to know when it has finished.
     */
    String noteanim;
    HashMap<Integer, String> cHitanim = new HashMap<>();
    HashMap<Integer, String> cAnims = new HashMap<>();
    /**
     * One entry per registered color, filled by assignInfection and read for ball positions,
     * sounds and glows.
     */
    HashMap<Integer, InfBall> cBalls = new HashMap<>();
    /**
     * Overwritten in initializeAttributes from hub.introShown.
     */
    private boolean skipIntro = true;
    boolean dying = false;
    float toShow = 1.3f;
    /**
     * Per-color bundle of the hit ball, the bone it follows, its glow particle and its note sound.
     */
    class InfBall {

        MusicBall musicBall;
        Bone bone;
        Particle light;
        float alpha = 0.8f;
        int color;
        String sound;
    }

    @Override
    public void postLogic(StageRunner state) {
        // Sets the bossController text to the bundle string under tr_gne on each call.
        state.world.stageController.bossController.text = state.world.game.bundle.get("tr_gne");
    }
//incsound = de quando em quando ele escolhe alguma das cores para fazer o som
    float noteInterval = 0.75f;
    /**
     * Also reused in ST_LOSING_BALL as a one-shot delay, parked at 999 after its sound plays.
     */
    float nextIncSound;
    int state = ST_PRESENT;
    int currNote = 0;
    int inputNote = 0;
    /**
     * Seconds allowed between hits: 3 by default, 2.5 or 2 on harder difficulties.
     */
    float inputReset = 3f;
    float timeToInput = inputReset;
    /**
     * Songs to complete, six in all, matching the dying1 to dying6 animations.
     */
    int lives = 6;
    /**
     * attack3b replays left in the current volley, reloaded from resetCanudo.
     */
    int canudoShots = 3;
    int resetCanudo = 4;
    float playSpeed=0.9f;
    /**
     * Frames of hp drain left after a lost life.
     */
    int minusHp;
    /**
     * Backeye slot to hide when the dying animation ends, or -1 for none.
     */
    int deadBackeye;
    String lifeAnim;

    @Override
    public void postInitialize(StageRunner stage) {
        explode = false;
    }

    @Override
    public void preDraw(Batch batch, SkeletonRenderer renderer) {
        // Spine multiplies attachment colors by the skeleton color, so cRGB 0 draws a black
        // silhouette and 1 the normal colors, with the boss's alpha kept.
        skColor.set(cRGB,cRGB,cRGB,alpha);
        overrideSkelColor = true;
        spine.skeleton.setColor(skColor);
    }
}
