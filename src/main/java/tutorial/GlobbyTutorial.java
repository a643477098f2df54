/*
 * Runs a guided tutorial in which a character slides onto the stage, shows a list of localized
 * text lines over a dimmed band, and then slides off. checkEvents reads profile progress and sets
 * pending flags, and checkTutorialTriggers turns those flags into startStep calls once stage
 * timing conditions hold, recording profile events whose counts checkEvents tests. startStep loads
 * the step's event list, places the character off-screen and switches the screen to state 12000.
 * update moves the character in state 0 (entering) and state 1 (leaving), and each advance call
 * walks the event list. At the end of the list the character exits and finish puts the screen back
 * in state 1000.
 */
package tutorial;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.TutorialInstance;

import entities.GlobbyEntity;

import java.util.HashSet;

public class GlobbyTutorial
{


    GameData game;
    StageScreen screen;
    SkeletonRenderer spineRenderer;
    public GlobbyEntity globby;
    /**
     * -1 is idle, 0 is entering or talking, 1 is leaving; startStep proceeds only at -1.
     */
    private int state=-1;
    BitmapFont batch;
    GlyphLayout font = new GlyphLayout();

    public boolean started=false;
    public boolean armed=false;
    public boolean greenPending =false;
    public boolean powerupPending =false;
    public boolean stepFourPending=false;
    public boolean stepFivePending=false;
    public boolean stepSixPending=false;
    public boolean stepSevenPending=false;
    public boolean stepEightPending=false;

    int lastIndex=-1;
    /**
     * Step ids already started by this object, so each step plays at most once here even though
     * most pending flags stay set.
     */
    private HashSet<Integer> triggeredSteps = new HashSet<>();

    /**
     * Holds the screen width and the next field holds the screen height; startStep overwrites
     * both.
     */
    float originX;
    float unit;
    /**
     * Index into tutorialInstance.events; once it passes the end, the text lookups return null,
     * which ends the step.
     */
    int eventIndex;
    /**
     * Stays 0 until the character first reaches its entry target; it gates both advance and the
     * text drawing.
     */
    int arrived=0;
    int idleCount=0;
    /**
     * Used as the alpha of the dim band: it rises to 0.4 while entering and falls to 0 while
     * leaving.
     */
    float timer=0;
    String eventText;
    long lastSoundMillis=0;
    float blinkTimer=0;
    Rectangle bounds;
    com.badlogic.gdx.graphics.g2d.TextureRegion blankRegion;
    TutorialInstance tutorialInstance;

    public GlobbyTutorial(GameData game, StageScreen screen, SkeletonRenderer spineRenderer)
    {
        this.game=game;
        this.screen=screen;
        this.spineRenderer=spineRenderer;
        this.batch=screen.mainFont;
        this.originX=screen.screenWidth;
        this.unit=screen.screenHeight;
        blankRegion = game.textureStore.getRegion("blank");
    }

    private String currentEventKey() {
        if (eventIndex < tutorialInstance.events.size())
            return tutorialInstance.events.get(eventIndex).key;
        return null;
    }

    private String currentEventText() {
        if (eventIndex < tutorialInstance.events.size())
            return game.bundle.get(tutorialInstance.events.get(eventIndex).key);
        return null;
    }

    /**
     * Setting state 1 makes update move the character and call finish when it arrives; globbyexit
     * 0 leaves to the left at -0.3 of the height, any other value leaves to the right past the
     * width.
     */
    private void exitGlobby() {
        state=1;
        if (tutorialInstance.globbyexit == 0)
        {
            this.globby.setTarget(-unit*0.3f, this.globby.y);
            return;
        }
        this.globby.setTarget(originX + unit*0.3f, this.globby.y);
    }

    private boolean hasGreenItem() {
        return screen.hub.profile.countPowerupsByColor(ExpendableDefinition.COLOR_GREEN) > 0;
    }

    private void playTalkSound() {
        long time = System.currentTimeMillis();
        // Plays at most one talk clip per second however often it is called.
        if (time - lastSoundMillis > 1000)
        {
            int talkIndex = RandomUtils.randomIntRange(1f, 3f);
            game.playSound("gtalk" + talkIndex + ".mp3", 1f);
            lastSoundMillis = time;
        }
    }

    private void finish() {
        screen.setState(1000);
        state=-1;
    }



    public void checkTutorialTriggers(StageScreen screen, StageRunner stageRunner)
    {

        // Step 0 runs only while started is set and after 3.1 s; this is checked repeatedly, but
        // startStep ignores a step that has already run.
        if (started  && stageRunner.elapsedTotal >3.1f)
            startStep(0,originX,unit);
        // Moves tutorialStage from 2 to 3 when the wave timer drops below 1.9, even if no step
        // starts.
        if (started && armed && stageRunner.waveTimer < 1.9 && screen.stageController.tutorialStage == 2) screen.stageController.tutorialStage = 3;
        if (started && armed && stageRunner.waveTimer < 1.2f && stageRunner.playerState.lastPinkIndex > 0)
        {
            if (screen.stageController.tutorialStage == 2) screen.stageController.tutorialStage = 3;
            startStep(1,originX,unit);
        }
        if (this.greenPending  && stageRunner.elapsedTotal > 5f && screen.hub.profile.getGameEventCount(4) == 0) startStep(2,originX,unit);
        // Needs shotEnergy below -3.1 and generic event 1 above 80; event 2005 is recorded before
        // the step starts.
        if (this.stepFivePending  && armed && stageRunner.shotEnergy < -3.1f && screen.hub.profile.getGenericEventCount(1) > 80)
        {
            screen.hub.profile.triggerEvent(2005);
            startStep(5, originX, unit);
        }
        if (this.stepFourPending  && stageRunner.elapsedTotal > 2.5f)
        {
            startStep(4,originX,unit);
            screen.hub.profile.triggerEvent(2003);
        }
        if (this.stepSixPending  && stageRunner.elapsedTotal > 3.9f)
        {
            startStep(6,originX,unit);
            screen.hub.profile.triggerEvent(2006);
        }
        if (this.stepSevenPending  && stageRunner.elapsedTotal > 3.9f)
        {
            startStep(7,originX,unit);
            screen.hub.profile.triggerEvent(2007);
        }
        if (this.stepEightPending  && stageRunner.elapsedTotal > 3.9f)
        {
            startStep(8,originX,unit);
            screen.hub.profile.triggerEvent(2008);
        }
        // Unlike the other flags, powerupPending is cleared here once its conditions hold.
        if (this.powerupPending && armed && stageRunner.waveTimer < 0.9f && stageRunner.itemsUsed == 0 && stageRunner.playerState.lastPinkIndex > 0 && stageRunner.phase != 1) {
            startStep(3, originX, unit);
            powerupPending = false;
            screen.hub.profile.triggerEvent(2000);
        }

    }

    // Arms at most one pending tutorial step based on the player's progress.
    public void checkEvents(StageScreen screen,StageRunner stageRunner)
    {
        // Event 0's count is read as stage progress and event 9 carries a stage id in what and a
        // count in whatB.
        GameEvent stageEvent=screen.hub.profile.data.getGameEvent(0);
        GameEvent itemEvent=screen.hub.profile.data.getGameEvent(9);

        // Challenge runs arm no tutorial at all.
        if (stageRunner.isChallenge) return;

        // Branch order decides which flag wins: a count of 2 with a green item and event 4 at zero
        // sets greenPending, not stepFivePending.
        if (stageEvent.count == 0)
        {
            started=true;
        } else if (stageRunner.phase!=1 && stageEvent.count > 0 && this.hasGreenItem() && screen.hub.profile.getGameEventCount(4) == 0)
        {
            greenPending =true;
        } else if (stageRunner.phase!=1 && stageEvent.count == 2 && screen.hub.profile.getGameEventCount(2005) == 0)
        {
            this.stepFivePending=true;
        } else if (stageRunner.phase!=1 && stageEvent.count > 7 && itemEvent.whatB >= 1 && screen.hub.profile.getGameEventCount(2000) == 0 && itemEvent.what == stageRunner.stageId && screen.hub.profile.countBasicItems() > 0)
        {
            this.powerupPending =true;
            System.out.println("tutorial Powerup");
        } else if (itemEvent.what == stageRunner.stageId && itemEvent.whatB >= 1 && stageRunner.stageId >= 8 && screen.hub.profile.getGameEventCount(2003) == 0)
        {
            this.stepFourPending=true;
        } else if (stageRunner.stageId == 7 && screen.hub.profile.getGameEventCount(2006) == 0)
        {
            this.stepSixPending=true;
        } else if (stageRunner.stageId >= 16 && screen.hub.profile.getActiveSlots() > 1 && screen.hub.profile.getGameEventCount(2007) == 0)
        {
            this.stepSevenPending=true;
        } else if (stageRunner.stageId >= 22 && screen.hub.profile.sumUpgradeLevels() == 0 && screen.hub.profile.getGameEventCount(2008) == 0)
        {
            this.stepEightPending=true;
        }
    }


    public void startStep(int stepId, float screenWidth,float screenHeight)
    {
        // A step blocked by the state check is not recorded, so a later call can still start it
        // once the current step has finished.
        if (this.triggeredSteps.contains(stepId)) return;
        if (this.state != -1) return;

        if (stepId == 5)
            screen.hub.services.logEvent("tapper_tutorial");
        this.triggeredSteps.add(stepId);
        tutorialInstance=game.tutorials.get(stepId);
        this.state=0;
        this.timer=0;
        eventIndex=0;
        arrived=0;
        idleCount=0;
        eventText = this.currentEventText();
        unit=screenHeight;
        originX=screenWidth;
        // The character is created once and reused by later steps.
        if (globby==null)
        {
            globby = new GlobbyEntity();
            globby.initialize(game, screen, screenWidth,screenHeight,2.6f);
        }
        // Full-width band from 10% to 60% of the height; with height 1000 it spans y 100 to 600
        // and the character sits at y 350.
        bounds = new Rectangle(0,(screenHeight*0.1f),screenWidth,screenHeight*0.5f);
        // Origin 0 starts the character left of the screen at -0.5 of the height; any other value
        // starts it at width plus 0.4 of the height. Either way it walks to width minus 0.3 of the
        // height.
        if (tutorialInstance.globbyorigin == 0)
        {
            globby.x=-screenHeight*0.5f;
        }
        else
        {
            globby.x=(screenHeight*0.4f) + screenWidth;
        }
        globby.y=bounds.y +screenHeight*0.25f;
        globby.setTarget(screenWidth - screenHeight*0.3f,this.globby.y);
        globby.state=1;
        this.screen.setState(12000);
    }


    public void update(float delta)
    {
        // Every 0.1 s of accumulated delta increments idleCount.
        blinkTimer=blinkTimer-delta;
        if (blinkTimer < 0) {
            blinkTimer=0.1f;
            idleCount++;
        }

        switch (this.state)
        {
            case 0:

                timer+=delta;
                if (timer>0.4f) timer=0.4f;
                this.globby.moveGlobby(delta);
                // Arrival is handled once: it plays a talk clip and resets idleCount.
                if (this.globby.isInTarget() && arrived==0)
                {
                    arrived=1;
                    playTalkSound();
                    idleCount=0;
                }
                break;
            case 1:
                this.globby.moveGlobby(delta);
                timer=timer-delta;
                if (timer<0) timer=0;
                if (this.globby.isInTarget())
                {
                    finish();
                }
                break;
            // When idle, only the character's particles keep updating.
            default:
                this.globby.moveParticles(delta);
                break;
        }
    }

    /**
     * Keys are matched exactly, so any other command key does nothing.
     */
    private void runCommand(String cmd) {
        if (cmd.equals("CMD-blink"))
        {
            screen.stageController.pillsRunning=true;
            screen.stageController.controller.dragActive=true;
        }
        if (cmd.equals("CMD-green"))
        {

            screen.stageController.controller.boardView.leftSelected=true;
            screen.stageController.controller.boardView.leftCooldown =0.88f;

        }
        if (cmd.equals("CMD-pink"))
        {
            screen.stageController.controller.boardView.rightSelected=true;
            screen.stageController.controller.boardView.rightCooldown =0.44f;
        }
    }

    public void advance()
    {
        // Calls made before arrival or while leaving are ignored.
        if (arrived==1 && state==0)
        {
            eventIndex++;
            idleCount=0;
            String key = currentEventKey();
            // command entries are executed and skipped, they are never shown as text
            if (key != null && key.startsWith("CMD")) { runCommand(key); eventIndex++; }
            eventText = currentEventText();
            // A null text means the list is exhausted, so the character leaves instead of talking.
            if (eventText == null) exitGlobby();
            else playTalkSound();
        }
    }


    public void render(com.badlogic.gdx.graphics.g2d.Batch spritebatch,float parentAlpha)
    {
        this.update(parentAlpha);

        float fontScale=0.55f;
        // Text starts at 15% of the width and wraps at 55% of it, centered within that box; for
        // width 1000 it spans x 150 to 700.
        float leftX = originX*0.15f;



        // Black with alpha from timer, so the band never exceeds 0.4 opacity.
        spritebatch.setColor(0,0,0,timer);

        if (state!=-1)
        {
            spritebatch.draw(blankRegion,this.bounds.x,this.bounds.y,this.bounds.width,this.bounds.height);
            globby.render(spineRenderer, spritebatch);
        }

        if (arrived==1 && eventText != null)
        {
            batch.setColor(Color.WHITE);
            font.setText(batch, eventText, Color.WHITE, originX * fontScale,1,true);
            // The text is drawn so its block is centered vertically in the band.
            batch.draw(spritebatch, font, leftX, this.bounds.y+this.bounds.height/2 + font.height/2);
        }



    }
}
