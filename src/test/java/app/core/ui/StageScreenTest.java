/*
 * Plays stage 1 as a player would, through the StagePlay helpers: each test writes a save first
 * with Play.save or StagePlay.toMap, boots, taps through the title or the map, then steps frames
 * while shooting and picking up until the stage reaches a state. The save decides the path tested:
 * a win, a loss, a level-up, a video save, the pause dialog or the tutorial. Stage states are
 * polled as plain numbers: 1000 running, 1001 paused, 1002 a result, 1003 the video offer, 1005
 * the roulette, 12000 a tutorial line holding the stage. Checks read both the live StageRunner and
 * hub().profile.
 */
package app.core.ui;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.find;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.fx.StageClearPanel;
import app.dialog.CardActor;
import app.ui.dialog.PauseDialog;
import device.Device;
import device.Play;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import com.me.infection.logic.expendables.BombExpendable;
import app.ui.dialog.LevelUpDialog;
import app.ui.dialog.WatchAdSaveDialog;
import app.roulette.RewardDialog;
import app.roulette.RouletteActor;
import app.state.SaveManager;
import com.me.infection.dao.GameEvent;
import app.ui.dialog.GameOverScreen2;
import device.Runs;

/** Stage 1 from the title on a new profile, played as a player plays it. */
@RunWith(RobolectricTestRunner.class)
public class StageScreenTest {

    @Test
    public void theFirstStageIsWonToTheClearPanelThenTheRoulettePrizeAndTheMap() {
        // level 2 needs 100 xp, more than stage 1 gives: no level-up here
        Play.save(p -> p.data.level = 2);
        StageScreen stage = StagePlay.fromTitle();
        // This save is still treated as a first run, so the title leads straight into stage 1
        // rather than to the map.
        assertEquals(1, stage.stageModel.stageId);
        assertFalse(stage.stageModel.isBossFight);
        StagePlay.start(stage);
        // Up to 8000 moves with shooting; play stops early once state 1002 opens a result.
        StagePlay.play(stage, true, 8000);
        assertTrue(stage.won);
        StageClearPanel panel = find(StageClearPanel.class);
        SaveManager profile = hub().profile;
        // The xp gain is taken as spawnSpacing cast to int, and the profile's xp must equal it
        // exactly, both now and after the reload below.
        int xp = (int) stage.stageModel.spawnSpacing;
        assertTrue(xp > 0);
        assertEquals(xp, profile.data.xp);
        assertEquals(stage.stageModel.pillsCollected, profile.data.pills);
        assertEquals(1, profile.data.getGameEvent(0).count);
        // what the next start loads
        profile.loadGame();
        // After loadGame rereads the save, the beat count and xp still match, so the win reached
        // disk and was not only kept in memory.
        assertEquals(1, profile.data.getStageState(1).timesBeatenA);
        assertEquals(xp, profile.data.xp);

        // the first stage always ends with the roulette; its first prize is the Zapper
        for (int i = 0; i < 400 && panel.getChildren().size == 0; i++) device.frame();
        // The panel's children appear only after a wait, hence the poll above; its first child
        // leads to the roulette, state 1005.
        StagePlay.tap(panel.getChildren().get(0));
        StagePlay.until(stage, 1005, 200);
        find(RouletteActor.class);
        device.frames(120);
        // Spins the roulette with a downward drag at x 900: down at y 250, moves at 300, 350, 400,
        // 450 and 500 with one frame before each, then up at 500.
        device.touch(MotionEvent.ACTION_DOWN, 900, 250);
        for (int y = 300; y <= 500; y += 50) {
            device.frame();
            device.touch(MotionEvent.ACTION_MOVE, 900, y);
        }
        device.touch(MotionEvent.ACTION_UP, 900, 500);
        for (int i = 0; i < 600 && stage.itemPopup == null; i++) device.frame();
        RewardDialog prize = stage.itemPopup;
        assertNotNull(prize);
        device.frames(60);
        StagePlay.tap(prize.getChildren().get(0));
        Runs.until(device, WorldMapScreen.class, 300);
        // The prize dialog's first child closes it, and the map follows.
        assertEquals(1, hub().profile.data.getSavedPowerup(107).qty);
    }

    @Test
    public void aLaterWinFillsTheRouletteMeterAndBringsTheRouletteBack() {
        // the first roulette is behind (event 5: one prize, 300 xp since); 388 xp bring the next
        WorldMapScreen map = StagePlay.toMap(1, p -> {
            p.data.level = 2;
            p.data.getGameEvent(5).count = 1;
            p.data.getGameEvent(5).what = 300;
        });
        StageScreen stage = StagePlay.fromMap(map, 1);
        StagePlay.start(stage);
        StagePlay.play(stage, true, 8000);
        assertTrue(stage.won);
        GameEvent meter = hub().profile.data.getGameEvent(5);
        // The meter grows by the stage's xp: 300 plus the gain cast to int, the same value that
        // was checked against profile xp in the first test.
        assertEquals(300 + (int) stage.stageModel.spawnSpacing, meter.what);
        StageClearPanel panel = find(StageClearPanel.class);
        for (int i = 0; i < 400 && panel.getChildren().size == 0; i++) device.frame();
        // the panel rolls on about one win in five: roll again until it has
        for (int i = 0; i < 100 && meter.count == 1; i++) panel.isDone();
        StagePlay.tap(panel.getChildren().get(0));
        StagePlay.until(stage, 1005, 200);
        // find throws an AssertionError when no RouletteActor is on the stage, so this line is the
        // assertion.
        find(RouletteActor.class);
    }

    @Test
    public void withoutShotsTheFirstStageIsLostToTheFailPanelWhoseHomeLeadsToTheMap() {
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        // Without shooting, step only waits or taps lights and pills, so the waves go unanswered
        // until the stage is lost.
        StagePlay.play(stage, false, 6000);
        assertTrue(stage.lost);
        assertEquals(0, stage.stageModel.playerState.lastGreenIndex);
        GameOverScreen2 panel = find(GameOverScreen2.class);
        // A loss leaves stage 1's beat count at 0.
        assertEquals(0, hub().profile.data.getStageState(1).timesBeatenA);
        // the panel's buttons come once the xp has been counted: home, then replay
        for (int i = 0; i < 400 && panel.getChildren().size < 2; i++) device.frame();
        StagePlay.tap(panel.getChildren().get(0));
        Runs.until(device, WorldMapScreen.class, 200);
    }

    @Test
    public void aWinThatFillsTheLevelShowsTheLevelUpBeforeTheRoulette() {
        // level 1 needs 70 xp
        Play.save(p -> p.data.xp = 65);
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        StagePlay.play(stage, true, 8000);
        assertTrue(stage.won);
        LevelUpDialog dialog = null;
        // This overload of find returns null instead of throwing, so it can be polled frame by
        // frame.
        for (int i = 0; i < 600 && (dialog = StagePlay.find(hub().stage.getRoot(), LevelUpDialog.class)) == null; i++) device.frame();
        assertNotNull(dialog);
        assertEquals(2, hub().profile.data.level);
        // The level's 70 xp are taken off and the rest carries over. For example, a gain of 20
        // gives 65 + 20 - 70 = 15 at level 2. The test therefore needs a gain of at least 5.
        assertEquals(65 + (int) stage.stageModel.spawnSpacing - 70, hub().profile.data.xp);
        // level 2's reward (type 7) is the first companion
        assertTrue(hub().companionUnlocked);
        for (int i = 0; i < 600 && dialog.getChildren().size < 2; i++) device.frame();
        // button matches the upper-cased bundle text of bt_ok against each CardActor's label2, and
        // throws if none matches.
        StagePlay.tap(StagePlay.button(dialog, "bt_ok"));
        // The roulette (1005) comes after the level-up dialog is closed.
        StagePlay.until(stage, 1005, 300);
    }

    @Test
    public void outOfShotsWithLivesLeftAVideoSavesTheStage() {
        StageScreen stage = StagePlay.lastShotOfTheLastWave();
        StageRunner runner = stage.stageModel;
        // The helper set lastPinkIndex to 1 before the final shot, and that shot brought it down
        // to 0.
        assertEquals(0, runner.playerState.lastPinkIndex);
        StagePlay.until(stage, 1003, 200);
        WatchAdSaveDialog offer = find(WatchAdSaveDialog.class);
        device.frames(60);
        StagePlay.tap(StagePlay.button(offer, "bt_yes"));
        // After yes, the stage runs again within 300 frames and the offer is removed from its
        // parent.
        StagePlay.until(stage, 1000, 300);
        assertFalse(offer.hasParent());
        device.frames(5);
        boolean bombs = false;
        // The saved stage goes on with a BombExpendable among the active expendables, five frames
        // after it resumes.
        for (ActiveExpendable e : runner.activeExpendables) bombs |= e instanceof BombExpendable;
        assertTrue(bombs);
        device.frames(120);
        // Two seconds of frames later the pink index is above 0 again.
        assertTrue(runner.playerState.lastPinkIndex > 0);
    }

    static PauseDialog pause(StageScreen stage) {
        CardActor icon = stage.stageController.controller.controlPanel.infectionIcon;
        // Taps the centre of the control panel's infectionIcon. The tap y is flipped with
        // Device.HEIGHT because stage y grows upward.
        device.tap(icon.getX() + icon.getWidth() / 2, Device.HEIGHT - icon.getY() - icon.getHeight() / 2);
        // Pausing must reach 1001 within 30 frames; the next 60 frames let the dialog settle
        // before its children are tapped.
        StagePlay.until(stage, 1001, 30);
        PauseDialog dialog = find(PauseDialog.class);
        device.frames(60);
        return dialog;
    }

    @Test
    public void thePauseDialogResumesReplaysAndLeavesForTheMap() {
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        // its buttons: home, replay, resume
        StagePlay.tap(pause(stage).getChildren().get(2));
        StagePlay.until(stage, 1000, 200);
        float time = stage.elapsedTime;
        // the icon settles from its press before it takes another
        device.frames(30);
        // The clock advancing over 30 frames shows that resume let the stage run again.
        assertTrue(stage.elapsedTime > time);

        StagePlay.tap(pause(stage).getChildren().get(1));
        // Replay installs a new StageScreen, so the loop waits for the device's screen to change,
        // and the cast assumes the new screen is a stage.
        for (int i = 0; i < 200 && device.screen() == stage; i++) device.frame();
        StageScreen replay = (StageScreen) device.screen();
        assertEquals(1, replay.stageModel.stageId);
        device.frames(60);
        StagePlay.start(replay);

        // home adds the stage's pills to the balance once, though a tap reaches the button twice
        replay.stageModel.pillsCollected = 7;
        int pills = hub().profile.data.pills;
        StagePlay.tap(pause(replay).getChildren().get(0));
        Runs.until(device, WorldMapScreen.class, 200);
        // Exactly +7: if the pills were added twice, the balance would rise by 14.
        assertEquals(pills + 7, hub().profile.data.pills);
    }

    @Test
    public void theTutorialWalksGlobbyInAndItsLinesMoveOnWithTaps() {
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        assertTrue(stage.board.started);
        // step 0 comes once the first wave has run for 3.1 s, and holds the stage
        StagePlay.until(stage, 12000, 600);
        assertNotNull(stage.board.globby);
        float time = stage.elapsedTime;
        device.frames(60);
        // A zero tolerance means the tutorial hold stops the clock entirely over 60 frames.
        assertEquals(time, stage.elapsedTime, 0);
        // three lines, then Globby leaves and the stage goes on
        for (int i = 0; i < 10 && stage.getState() == 12000; i++) {
            device.tap(1000, 360);
            device.frames(40);
        }
        StagePlay.until(stage, 1000, 300);
        // step 1, at the next wave, ends by letting the next tap shoot (CMD-blink)
        for (int i = 0; i < 3000 && stage.getState() != 12000; i++) StagePlay.step(stage, true);
        assertEquals(12000, stage.getState());
        for (int i = 0; i < 10 && stage.getState() == 12000; i++) {
            device.tap(1000, 360);
            device.frames(40);
        }
        // Once step 1's lines are done, dragActive is set: the next tap shoots.
        assertTrue(stage.stageController.controller.dragActive);
    }
}
