package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.battle.board.SideMenu;
import app.dialog.AnimatedDialog;
import app.dialog.CardActor;
import app.dialog.RewardSlot;
import app.lab.card.LabScreen;
import app.lab.card.UpgradeDonePanel;
import app.lab.card.UpgradeScreen;
import app.map.MapCell;
import app.map.UnlockTracker;
import app.roulette.BlueprintDialog;
import app.state.SaveManager;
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

    /** Writes a saved profile (not a first run) through SaveManager before the launcher starts. */
    static void save(Consumer<app.state.GameState> setup) {
        Application app = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        SaveManager save = new SaveManager(null);
        save.data = new app.state.GameState();
        save.data.getGameEvent(0).count = 1;
        // the rate-us question (event 13) was answered and the freebie (event 1) taken
        save.data.getGameEvent(13).count = 1;
        save.data.getGameEvent(1).count = 1;
        setup.accept(save.data);
        save.saveGame();
    }

    /** Stages 1..last beaten on easy, the last one played last. */
    static void beaten(app.state.GameState data, int last) {
        for (int s = 1; s <= last; s++) data.recordBeaten(s, 1);
        data.multiplierA = last;
    }

    static Device device;

    /** Boots, taps the title and waits until the map takes taps. */
    static WorldMapScreen boot() {
        device = Runs.boot();
        LoadingScreen2 title = Runs.until(device, LoadingScreen2.class, 500);
        for (int i = 0; i < 200 && title.getState2() != 0; i++) device.frame();
        device.frames(30);
        device.tap(640, 360);
        return idle();
    }

    static WorldMapScreen idle() {
        WorldMapScreen map = Runs.until(device, WorldMapScreen.class, 200);
        waitFor(map::canInteract);
        device.frames(10);
        return map;
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) device.frame();
        assertTrue(done.getAsBoolean());
    }

    static GameState hub() {
        return Runs.game(device);
    }

    /** Back on the map after winning the stage started from it (mode 1), as StageScreen leaves. */
    static WorldMapScreen backFromStage(int stage) {
        hub().mode = 1;
        hub().profile.data.recordBeaten(stage, 1);
        hub().profile.data.multiplierA = stage;
        hub().setScreen(new WorldMapScreen());
        return (WorldMapScreen) device.screen();
    }

    static void types(UnlockTracker tracker, int... types) {
        assertEquals(types.length, tracker.alerts.size());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], tracker.alerts.get(i).type);
    }

    static void tap(Rectangle r) {
        device.tap(r.x + r.width / 2, Device.HEIGHT - (r.y + r.height / 2));
    }

    static void tap(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(v.x, Device.HEIGHT - v.y);
    }

    /** The card button of a dialog that reads the given text. */
    static CardActor button(Group dialog, String key) {
        String text = hub().gameData.bundle.get(key).toUpperCase();
        for (Actor a : dialog.getChildren())
            if (a instanceof CardActor && text.equals(((CardActor) a).label2)) return (CardActor) a;
        throw new AssertionError("no button " + key + " in " + dialog);
    }

    static <T extends AnimatedDialog> T open(WorldMapScreen map, Class<T> type) {
        waitFor(() -> type.isInstance(map.currentPanel) && map.currentPanel.state == 2002);
        return type.cast(map.currentPanel);
    }

    static void close(WorldMapScreen map, String okKey) {
        AnimatedDialog panel = map.currentPanel;
        tap(button(panel, okKey));
        waitFor(() -> panel.state == 1999);
    }

    @Test
    public void anOpenStagePickedOnTheMapStartsAtTheChosenDifficulty() {
        save(d -> beaten(d, 5));
        WorldMapScreen map = boot();
        assertEquals(5, map.currentStage);
        tap(map.getStageById(6).bounds);
        ChallengeSelectDialog dialog = open(map, ChallengeSelectDialog.class);
        assertEquals(6, map.currentStage);
        // stage 6 was never beaten: only easy is open
        tap(dialog.getChildren().get(1));
        device.frames(30);
        assertEquals(0, map.getState2());
        tap(dialog.getChildren().get(0));
        Runs.until(device, StageScreen.class, 100);
        assertEquals(6, map.pendingStage);
        assertEquals(1, map.pendingStageType);
        assertEquals(1, hub().mode);
        assertEquals(6, hub().profile.data.multiplierA);
    }

    @Test
    public void stagesOpenOneAfterTheOtherAndADragBrowsesTheMap() {
        save(d -> beaten(d, 5));
        WorldMapScreen map = boot();
        for (int id = 1; id <= 6; id++) assertTrue(map.getStageById(id).locked);
        assertFalse(map.getStageById(7).locked);
        // chests open with the stage before them; the first two sparkle
        assertEquals(1, map.getStageById(-2).spawnCount);
        assertEquals(0, map.getStageById(-3).spawnCount);
        assertEquals(5, map.hudOverlay.stars);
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
        tap(seven.bounds);
        device.frames(120);
        assertEquals(5, map.currentStage);
        assertNull(map.currentPanel);
    }

    @Test
    public void theGateAfterAWorldBreaksWhenItsStageIsBeaten() {
        save(d -> beaten(d, 19));
        WorldMapScreen map = boot();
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
        save(d -> beaten(d, 20));
        WorldMapScreen map = boot();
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
        save(d -> beaten(d, 5));
        WorldMapScreen map = boot();
        MapCell chest = map.getStageById(-2);
        tap(chest.bounds);
        BlueprintDialog found = open(map, BlueprintDialog.class);
        // chest -2 holds the turret blueprint
        assertTrue(hub().profile.isBlueprintUnlocked(102));
        assertEquals(1, hub().profile.data.getStageState(-2).state);
        close(map, "ok");
        assertTrue(found.finished);
        waitFor(map::canInteract);
        tap(chest.bounds);
        device.frames(30);
        assertNull(map.rewardChestStage);
        assertSame(found, map.currentPanel);
    }

    @Test
    public void beatingStageSixUnlocksTheLabWhichLeadsBackToTheMap() {
        save(d -> beaten(d, 5));
        WorldMapScreen map = boot();
        assertFalse(map.labUnlocked);
        WorldMapScreen back = backFromStage(6);
        // the new star flies from the stage to the counter
        assertEquals(5, back.hudOverlay.stars);
        types(back.unlockTracker, 4);
        open(back, RewardSlot.class);
        close(back, "bt_ok");
        waitFor(() -> back.hudOverlay.stars == 6);
        assertTrue(back.labUnlocked);
        waitFor(back::canInteract);
        tap(back.labSpineButton.bounds);
        Runs.until(device, LabScreen.class, 100);
        device.frames(30);
        device.back();
        map = idle();
        assertTrue(map.researchDone);
    }

    @Test
    public void unlockNoticesQueueByStageAndShowOneAfterAnother() {
        save(d -> beaten(d, 14));
        WorldMapScreen map = boot();
        UnlockTracker tracker = map.unlockTracker;
        types(tracker);
        // stages started from the map: lab at 6, daily at 15, the end at 18, travel at 20
        hub().mode = 1;
        int[][] byStage = {{6, 4}, {15, 7}, {18, 1}, {20, 5}, {7}};
        for (int[] expect : byStage) {
            tracker.checkUnlocks(hub(), expect[0]);
            types(tracker, java.util.Arrays.copyOfRange(expect, 1, expect.length));
            tracker.alerts.clear();
        }
        // endless runs unlock nothing
        hub().mode = 2;
        tracker.checkUnlocks(hub(), 6);
        types(tracker);

        // with the freebie untaken and a companion owned, they come first, in this order
        hub().profile.data.getGameEvent(1).count = 0;
        hub().profile.data.getGameEvent(6000).unlockCompanion();
        WorldMapScreen back = backFromStage(15);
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
        save(d -> {
            beaten(d, 6);
            com.me.infection.dao.GameEvent research = d.getGameEvent(5000);
            research.count = 1;
            research.what = 0;
            research.lastHappening = 1;
        });
        WorldMapScreen map = boot();
        open(map, UpgradeDonePanel.class);
        assertEquals(1, hub().profile.getOrCreateUpgrade(0).level);
        assertEquals(-2, hub().profile.data.getGameEvent(5000).count);
        close(map, "bt_ok");
        assertTrue(map.researchPrompt);
    }

    @Test
    public void theEndNoticeRollsTheCreditsAndOpensTheEndlessMode() {
        save(d -> beaten(d, 17));
        WorldMapScreen map = boot();
        map = backFromStage(18);
        types(map.unlockTracker, 1);
        open(map, RewardSlot.class);
        close(map, "bt_ok");
        Runs.until(device, CreditsScreen.class, 100);
        for (int i = 0; i < 20 && !(device.screen() instanceof WorldMapScreen); i++) {
            device.tap(640, 360);
            device.frames(60);
        }
        // stage 18 opened the endless mode: its button starts an endless run
        map = idle();
        assertTrue(map.drawModeAnim);
        tap(map.modeButton.bounds);
        Runs.until(device, StageScreen.class, 100);
        assertEquals(2, hub().mode);
    }

    @Test
    public void theStarNoticeOpensTheSpecialOfferAndItsButtonReopensIt() {
        save(d -> {
            beaten(d, 8);
            // half an hour of play (the clock) and no offer yet
            d.currentStage = 2000;
        });
        WorldMapScreen map = boot();
        OfferWidget offer = open(map, OfferWidget.class);
        assertEquals(1, hub().profile.data.getGameEvent(20).count);
        device.frames(120);
        tap(offer.closeButton);
        waitFor(() -> offer.state == 1999);
        assertTrue(map.eventPopupPending);
        waitFor(() -> map.eventButton.moveX <= 0);
        tap(map.eventButton.bounds);
        assertNotNull(open(map, OfferWidget.class));
    }

    @Test
    public void theDailyQuestButtonStartsTheDailyStageOncePerDay() {
        save(d -> beaten(d, 15));
        WorldMapScreen map = boot();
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
        save(d -> beaten(d, 3));
        WorldMapScreen map = boot();
        SideMenu menu = map.hudPanel.eventPanel;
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
        map.currentPanel.onClosing();
        waitFor(map::canInteract);
        tap(map.hudPanel.menuButton);
        waitFor(() -> menu.state == 2002);
        device.frames(40);
        tap(menu.getChildren().get(0));
        Runs.until(device, UpgradeScreen.class, 100);
        device.frames(30);
        device.tap(56, 56);
        assertTrue(idle().researchDone);
    }

    @Test
    public void theShopOpensWithAGreenAndAPinkBlueprintAndLeadsBack() {
        save(d -> {
            beaten(d, 6);
            d.getBlueprint(102).state = 1;
        });
        WorldMapScreen map = boot();
        assertFalse(map.shopUnlocked);
        hub().profile.data.getBlueprint(205).state = 1;
        hub().setScreen(new WorldMapScreen());
        map = idle();
        assertTrue(map.shopUnlocked);
        tap(map.shopButton.bounds);
        Runs.until(device, ShopScreen.class, 100);
        device.frames(30);
        device.back();
        idle();
    }

    @Test
    public void companionsAndSettingsOpenAndCloseFromTheMap() {
        save(d -> {
            beaten(d, 6);
            d.getGameEvent(6000).unlockCompanion();
            d.getGameEvent(17).count = 1;
        });
        WorldMapScreen map = boot();
        tap(map.companionButton);
        Runs.until(device, CompanionShopScreen.class, 100);
        device.frames(30);
        device.back();
        map = idle();
        tap(map.hudPanel.configButton);
        open(map, SettingsDialog.class);
        device.back();
        WorldMapScreen back = map;
        waitFor(back::canInteract);
    }

    @Test
    public void theBackKeyAsksBeforeQuitting() {
        save(d -> beaten(d, 2));
        WorldMapScreen map = boot();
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
