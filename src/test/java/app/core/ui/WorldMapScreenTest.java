/*
 * Drives the world map through a Robolectric device the way a player would. Each test first builds
 * a saved profile up to a stage with StagePlay.toMap, then taps, drags or presses back, and steps
 * frames until the expected panel, screen or profile change appears. The static helpers use the
 * shared StagePlay device and hub, so they only work after toMap has booted the game. open and
 * close poll a panel's state through waitFor, which steps at most 600 frames and then fails, so a
 * panel that never settles fails the test instead of hanging it. backFromStage rebuilds the map
 * from a profile marked as having won a stage, so the unlock notices and star flights that follow
 * can be checked.
 */
package app.core.ui;

import static app.core.ui.StagePlay.button;
import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static app.core.ui.StagePlay.tap;
import static app.core.ui.StagePlay.toMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.board.SideMenu;
import app.dialog.AnimatedDialog;
import app.dialog.RewardSlot;
import app.lab.card.LabScreen;
import app.lab.card.UpgradeDonePanel;
import app.lab.card.UpgradeScreen;
import app.map.MapCell;
import app.map.UnlockTracker;
import app.roulette.BlueprintDialog;
import app.ui.dialog.ChallengeSelectDialog;
import app.ui.dialog.GameOverScreen;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.SettingsDialog;
import app.ui.powerup.CompanionShopScreen;
import app.core.ui.fx.OfferWidget;
import device.Device;
import device.Runs;

/** The world map, reached as a player reaches it: a saved profile, the title, a tap. */
@RunWith(RobolectricTestRunner.class)
public class WorldMapScreenTest {

    /**
     * Waits up to 200 runs for the map screen, then until it accepts input, then steps 10 more
     * frames before returning it. A map that never becomes interactive fails inside waitFor.
     */
    static WorldMapScreen idle() {
        WorldMapScreen map = Runs.until(device, WorldMapScreen.class, 200);
        waitFor(map::canInteract);
        device.frames(10);
        return map;
    }

    static void waitFor(BooleanSupplier done) {
        // Checks the condition before each frame and stops as soon as it holds. If 600 frames
        // pass, the final assert fails the test with the condition still false.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) device.frame();
        assertTrue(done.getAsBoolean());
    }

    /** Back on the map after winning the stage started from it (mode 1), as StageScreen leaves. */
    static WorldMapScreen backFromStage(int stage) {
        // The profile is set before setScreen so the new map starts from a beaten stage. The cast
        // below relies on setScreen installing that map at once as the device's current screen.
        hub().mode = 1;
        hub().profile.data.recordBeaten(stage, 1);
        hub().profile.data.currentStageId = stage;
        hub().setScreen(new WorldMapScreen());
        return (WorldMapScreen) device.screen();
    }

    static void types(UnlockTracker tracker, int... types) {
        // Compares the queued alert types exactly: the count first, then each type in order.
        // Called with no codes, it asserts that the queue is empty.
        assertEquals(types.length, tracker.alerts.size());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], tracker.alerts.get(i).type);
    }

    static <T extends AnimatedDialog> T open(WorldMapScreen map, Class<T> type) {
        // The instance check matters because a different panel may still be current. The helper
        // waits until the requested class is current with state 2002, then returns it already
        // cast.
        waitFor(() -> type.isInstance(map.currentPanel) && map.currentPanel.state == 2002);
        return type.cast(map.currentPanel);
    }

    static void close(WorldMapScreen map, String okKey) {
        // The panel is captured before the tap because currentPanel can move on while it closes,
        // and the wait must watch this panel's own state.
        AnimatedDialog panel = map.currentPanel;
        tap(button(panel, okKey));
        waitFor(() -> panel.state == 1999);
    }

    @Test
    public void anOpenStagePickedOnTheMapStartsAtTheChosenDifficulty() {
        // With the profile past stage 5, the map focuses stage 5. A tap on stage 6 moves focus
        // there and opens the difficulty picker.
        WorldMapScreen map = toMap(5, p -> { });
        assertEquals(5, map.currentStage);
        tap(map.getStageById(6).bounds);
        ChallengeSelectDialog dialog = open(map, ChallengeSelectDialog.class);
        assertEquals(6, map.currentStage);
        // stage 6 was never beaten: only easy is open
        tap(dialog.getChildren().get(1));
        device.frames(30);
        // Tapping the second, closed difficulty leaves the map in state 0 and starts nothing.
        assertEquals(0, map.getState());
        // The first child (easy) starts the stage. The map records stage 6 with type 1 as pending,
        // and the hub switches to mode 1 with stage 6 as the current stage.
        tap(dialog.getChildren().get(0));
        Runs.until(device, StageScreen.class, 100);
        assertEquals(6, map.pendingStage);
        assertEquals(1, map.pendingStageType);
        assertEquals(1, hub().mode);
        assertEquals(6, hub().profile.data.currentStageId);
    }

    @Test
    public void stagesOpenOneAfterTheOtherAndADragBrowsesTheMap() {
        WorldMapScreen map = toMap(5, p -> { });
        // Here locked is true for stages 1 to 6 and false for 7, the stage that the tap further
        // down shows to be closed.
        for (int id = 1; id <= 6; id++) assertTrue(map.getStageById(id).locked);
        assertFalse(map.getStageById(7).locked);
        // chests open with the stage before them; the first two sparkle
        assertEquals(1, map.getStageById(-2).spawnCount);
        assertEquals(0, map.getStageById(-3).spawnCount);
        assertEquals(5, map.hudOverlay.stars);
        // A drag from x 900 to 500 is 400 px, so scrollX must grow by 400 within 1 px. The UP
        // event and two frames end the gesture before the check.
        float scroll = map.scrollX;
        device.touch(android.view.MotionEvent.ACTION_DOWN, 900, 200);
        device.frame();
        device.touch(android.view.MotionEvent.ACTION_MOVE, 500, 200);
        device.frame();
        device.touch(android.view.MotionEvent.ACTION_UP, 500, 200);
        device.frames(2);
        assertEquals(scroll + 400, map.scrollX, 1);
        // a closed stage takes no tap
        MapCell seven = map.getStageById(7);
        // After a tap on closed stage 7 and 120 frames, focus stays on 5 and no panel opens.
        tap(seven.bounds);
        device.frames(120);
        assertEquals(5, map.currentStage);
        assertNull(map.currentPanel);
    }

    @Test
    public void theGateAfterAWorldBreaksWhenItsStageIsBeaten() {
        // At stage 19 no gate hover is shown. Winning stage 20 focuses a kind-2 cell for stage 20
        // that plays "broken" on track 0.
        WorldMapScreen map = toMap(19, p -> { });
        assertNull(map.focusedStageHover);
        WorldMapScreen back = backFromStage(20);
        MapCell gate = back.focusedStageHover;
        assertEquals(2, gate.kind);
        assertEquals(20, gate.stageIndex);
        assertTrue(gate.animator.isPlaying(0, "broken"));
        // it breaks, fades and is gone
        waitFor(() -> back.focusedStageHover == null);
    }

    @Test
    public void fastTravelMovesGlobbyToTheChosenWorld() {
        WorldMapScreen map = toMap(20, p -> { });
        // While the travel panel is open, the map takes no input. Picking the first world (index
        // 1) closes the panel, focuses stage 1 and puts globby at its target x within 0.01.
        tap(map.travelButton);
        waitFor(() -> map.travelPanel.openness == 1);
        assertFalse(map.canInteract());
        LevelButton first = (LevelButton) map.travelPanel.travelList.getChildren().get(0);
        assertEquals(1, first.index);
        tap(first);
        device.frames(30);
        assertFalse(map.travelPanel.isOpen());
        assertEquals(1, map.currentStage);
        assertSame(map.getStageById(1), map.focusedStage);
        assertEquals(map.globby.getTargetX(), map.globby.x, 0.01f);
    }

    @Test
    public void aChestGivesItsBlueprintOnce() {
        WorldMapScreen map = toMap(5, p -> { });
        MapCell chest = map.getStageById(-2);
        tap(chest.bounds);
        BlueprintDialog found = open(map, BlueprintDialog.class);
        // chest -2 holds the turret blueprint
        assertTrue(hub().profile.isBlueprintUnlocked(102));
        // Once the dialog is open, the chest's saved stage state is already 1.
        assertEquals(1, hub().profile.data.getStageState(-2).state);
        close(map, "ok");
        assertTrue(found.finished);
        waitFor(map::canInteract);
        // A second tap on the same chest sets no reward chest stage and opens nothing new, so
        // currentPanel is still the finished dialog instance.
        tap(chest.bounds);
        device.frames(30);
        assertNull(map.rewardChestStage);
        assertSame(found, map.currentPanel);
    }

    @Test
    public void beatingStageSixUnlocksTheLabWhichLeadsBackToTheMap() {
        WorldMapScreen map = toMap(5, p -> { });
        assertFalse(map.labUnlocked);
        // Winning stage 6 queues exactly one alert, of type 4. The counter stays at 5 until the
        // reward slot is closed, then reaches 6 and the lab opens.
        WorldMapScreen back = backFromStage(6);
        // the new star flies from the stage to the counter
        assertEquals(5, back.hudOverlay.stars);
        types(back.unlockTracker, 4);
        open(back, RewardSlot.class);
        close(back, "bt_ok");
        waitFor(() -> back.hudOverlay.stars == 6);
        assertTrue(back.labUnlocked);
        waitFor(back::canInteract);
        // The lab button leads to LabScreen. Back then returns to a fresh map whose researchDone
        // flag is set.
        tap(back.labSpineButton.bounds);
        Runs.until(device, LabScreen.class, 100);
        device.frames(30);
        device.back();
        map = idle();
        assertTrue(map.researchDone);
    }

    @Test
    public void unlockNoticesQueueByStageAndShowOneAfterAnother() {
        WorldMapScreen map = toMap(14, p -> { });
        UnlockTracker tracker = map.unlockTracker;
        types(tracker);
        // stages started from the map: lab at 6, daily at 15, the end at 18, travel at 20
        hub().mode = 1;
        // Each row is a stage followed by the alert types it must queue, and {7} expects none. The
        // queue is cleared after each row so every stage is checked alone.
        int[][] byStage = {{6, 4}, {15, 7}, {18, 1}, {20, 5}, {7}};
        for (int[] expect : byStage) {
            tracker.checkUnlocks(hub(), expect[0]);
            types(tracker, java.util.Arrays.copyOfRange(expect, 1, expect.length));
            tracker.alerts.clear();
        }
        // endless runs unlock nothing
        hub().mode = 2;
        // In mode 2, the same stage 6 that queued type 4 in mode 1 queues nothing.
        tracker.checkUnlocks(hub(), 6);
        types(tracker);

        // with the freebie untaken and a companion owned, they come first, in this order
        hub().profile.data.getGameEvent(1).count = 0;
        hub().profile.data.getGameEvent(6000).unlockCompanion();
        WorldMapScreen back = backFromStage(15);
        // Stage 15 now queues types 2, 6 and 7 in that order. Each is shown as its own reward slot
        // and closed before the next opens; afterwards the queue is empty and event 17 has count
        // 1.
        types(back.unlockTracker, 2, 6, 7);
        for (int i = 0; i < 3; i++) {
            open(back, RewardSlot.class);
            close(back, "bt_ok");
        }
        waitFor(back::canInteract);
        types(back.unlockTracker);
        assertEquals(1, hub().profile.data.getGameEvent(17).count);
    }

    @Test
    public void aFinishedResearchIsShownOnTheMap() {
        WorldMapScreen map = toMap(6, p -> {
            // The research is set up as already over: count 1 on upgrade 0, with an end time 1 ms
            // after the epoch.
            com.me.infection.dao.GameEvent research = p.data.getGameEvent(5000);
            research.count = 1;
            research.what = 0;
            research.lastHappening = 1;
        });
        open(map, UpgradeDonePanel.class);
        // Merely reaching the map levels upgrade 0 to 1 and leaves event 5000 with count -2.
        assertEquals(1, hub().profile.getOrCreateUpgrade(0).level);
        assertEquals(-2, hub().profile.data.getGameEvent(5000).count);
        close(map, "bt_ok");
        assertTrue(map.researchPrompt);
    }

    @Test
    public void theEndNoticeRollsTheCreditsAndOpensTheEndlessMode() {
        // toMap(17) boots a profile past stage 17, then backFromStage(18) adds the win of stage
        // 18, which queues a single type-1 alert.
        toMap(17, p -> { });
        WorldMapScreen map = backFromStage(18);
        types(map.unlockTracker, 1);
        open(map, RewardSlot.class);
        close(map, "bt_ok");
        CreditsScreen credits = Runs.until(device, CreditsScreen.class, 100);
        // The expected ending text formats the next_updt config value as epoch millis: full month
        // name, two-digit day and four-digit year.
        String date = new SimpleDateFormat("MMMM dd, yyyy").format(new Date(hub().services.getConfigValue("next_updt")));
        assertEquals(hub().gameData.bundle.format("ending2", date), credits.endingDateText);
        assertEquals(1, credits.getState());
        // The credits start in state 1 and must pass through 2, 3 and 4, each page getting up to
        // 900 frames to advance.
        for (int page = 2; page <= 4; page++) {
            for (int i = 0; i < 900 && credits.getState() < page; i++) device.frame();
            assertEquals(page, credits.getState());
        }
        // a tap skips to the end of the page, and the credits end on a new map
        int frame = device.frame;
        // One tap at the screen centre must end the credits in under 120 frames on a map that is a
        // new instance.
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        assertTrue(Runs.until(device, WorldMapScreen.class, 200) != map);
        assertTrue(device.frame - frame < 120);
        // stage 18 opened the endless mode: its button starts an endless run
        map = idle();
        // The new map plays its mode animation, and its mode button starts a run in mode 2.
        assertTrue(map.drawModeAnim);
        tap(map.modeButton.bounds);
        Runs.until(device, StageScreen.class, 100);
        assertEquals(2, hub().mode);
    }

    @Test
    public void theStarNoticeOpensTheSpecialOfferAndItsButtonReopensIt() {
        // half an hour of play (the clock) and no offer yet
        WorldMapScreen map = toMap(8, p -> p.data.playTime = 2000);
        OfferWidget offer = open(map, OfferWidget.class);
        // Opening the offer sets event 20's count to 1.
        assertEquals(1, hub().profile.data.getGameEvent(20).count);
        device.frames(120);
        // After 120 frames the offer is closed. The map then holds an event popup as pending, and
        // once its event button has slid in to moveX 0 or less, that button reopens an
        // OfferWidget.
        tap(offer.closeButton);
        waitFor(() -> offer.state == 1999);
        assertTrue(map.eventPopupPending);
        waitFor(() -> map.eventButton.moveX <= 0);
        tap(map.eventButton.bounds);
        assertNotNull(open(map, OfferWidget.class));
    }

    @Test
    public void theDailyQuestButtonStartsTheDailyStageOncePerDay() {
        // Past stage 15 the daily button is unlocked. Once slid in, it starts a StageScreen in
        // mode 3 and sets event 18 to 1, and a rebuilt map no longer shows it as unlocked.
        WorldMapScreen map = toMap(15, p -> { });
        assertTrue(map.dailyQuestUnlocked);
        waitFor(() -> map.dailyQuestButton.moveX <= 0);
        tap(map.dailyQuestButton.bounds);
        StageScreen stage = Runs.until(device, StageScreen.class, 100);
        assertEquals(3, hub().mode);
        assertEquals(1, hub().profile.data.getGameEvent(18).count);
        hub().setScreen(new WorldMapScreen());
        assertFalse(idle().dailyQuestUnlocked);
    }

    @Test
    public void theSideMenuReachesTheStatsAndThePhonesServices() {
        WorldMapScreen map = toMap(3, p -> { });
        SideMenu menu = map.hudPanel.eventPanel;
        // Items 4, 3, 2 and 1 are tapped in that order, each time reopening the menu and stepping
        // 40 frames after it opens. The three started intents below follow the same order.
        int[] items = {4, 3, 2, 1};
        for (int item : items) {
            tap(map.hudPanel.menuButton);
            waitFor(() -> menu.state == 2002);
            device.frames(40);
            tap(menu.getChildren().get(item));
            waitFor(() -> menu.state == 1999);
        }
        // share, feedback and rate leave the game; achievements ask to sign in first
        assertEquals(Intent.ACTION_CHOOSER, device.started.get(0).getAction());
        assertEquals(Intent.ACTION_SENDTO, device.started.get(1).getAction());
        assertEquals(Intent.ACTION_VIEW, device.started.get(2).getAction());
        assertTrue(map.currentPanel instanceof InfoDialog);
        // The sign-in notice is closed by calling onClosing directly rather than by a tap.
        map.currentPanel.onClosing();
        waitFor(map::canInteract);
        tap(map.hudPanel.menuButton);
        waitFor(() -> menu.state == 2002);
        device.frames(40);
        // Item 0 opens UpgradeScreen. A tap at device point (56, 56) leaves it for a map that
        // reaches idle with researchDone set.
        tap(menu.getChildren().get(0));
        Runs.until(device, UpgradeScreen.class, 100);
        device.frames(30);
        device.tap(56, 56);
        assertTrue(idle().researchDone);
    }

    @Test
    public void theShopOpensWithAGreenAndAPinkBlueprintAndLeadsBack() {
        // Blueprint 102 alone leaves the shop locked. Marking 205 too and rebuilding the map
        // unlocks it.
        WorldMapScreen map = toMap(6, p -> p.data.getBlueprint(102).state = 1);
        assertFalse(map.shopUnlocked);
        hub().profile.data.getBlueprint(205).state = 1;
        hub().setScreen(new WorldMapScreen());
        map = idle();
        assertTrue(map.shopUnlocked);
        tap(map.shopButton.bounds);
        Runs.until(device, ShopScreen.class, 100);
        device.frames(30);
        // Back from the shop must return to a map that reaches idle.
        device.back();
        idle();
    }

    @Test
    public void companionsAndSettingsOpenAndCloseFromTheMap() {
        WorldMapScreen map = toMap(6, p -> {
            // The setup runs before the save is loaded: it unlocks companion event 6000 and sets
            // event 17's count to 1.
            p.data.getGameEvent(6000).unlockCompanion();
            p.data.getGameEvent(17).count = 1;
        });
        tap(map.companionButton);
        Runs.until(device, CompanionShopScreen.class, 100);
        device.frames(30);
        device.back();
        map = idle();
        tap(map.hudPanel.configButton);
        open(map, SettingsDialog.class);
        // Back closes the settings dialog, and the map must accept input again.
        device.back();
        WorldMapScreen back = map;
        waitFor(back::canInteract);
    }

    @Test
    public void theBackKeyAsksBeforeQuitting() {
        WorldMapScreen map = toMap(2, p -> { });
        // Back on the map asks with a GameOverScreen. bt_no closes it and the activity keeps
        // running. bt_yes on a second one makes the launcher finish within two frames.
        device.back();
        GameOverScreen quit = open(map, GameOverScreen.class);
        tap(button(quit, "bt_no"));
        waitFor(() -> map.currentPanel == null);
        assertFalse(device.launcher.isFinishing());
        device.back();
        tap(button(open(map, GameOverScreen.class), "bt_yes"));
        device.frames(2);
        assertTrue(device.launcher.isFinishing());
    }
}
