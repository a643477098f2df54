/*
 * Reaches the lab from the map of a saved profile past stage 6 and checks its tabs, starting a
 * research, speeding it up and finishing it. Every test saves through boot before Runs.boot, so
 * the setup changes are in the save the game loads. Helpers tap actors at their stage centre,
 * flipping y against Device.HEIGHT for the device, then read results in three places: the live
 * profile, the data file read back through SaveManager, and the alarm time in shared preferences.
 */
package app.lab.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.me.infection.dao.GameEvent;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.CardActor;
import app.state.SaveManager;
import device.Device;
import device.Play;
import device.Runs;

/** The lab as a player reaches it: from the world map of a profile past stage 6. */
@RunWith(RobolectricTestRunner.class)
public class LabScreenTest {

    /** Saves a profile that has beaten stages 1-6 (the lab is open), then boots. */
    static Device boot(Consumer<SaveManager> setup) {
        Play.save(6, setup);
        return Runs.boot();
    }

    static LabScreen lab(Device device) {
        Rectangle r = Play.map(device).labSpineButton.bounds;
        // Map bounds measure y upward while device taps measure it downward, hence HEIGHT minus
        // the centre y.
        device.tap(r.x + r.width / 2, Device.HEIGHT - (r.y + r.height / 2));
        LabScreen lab = Runs.until(device, LabScreen.class, 200);
        device.frames(40);
        return lab;
    }

    static void tap(Device device, Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(v.x, Device.HEIGHT - v.y);
        // 30 frames let the tap take effect before anything is asserted.
        device.frames(30);
    }

    /** The tabs hang below the tree, mostly under the screen's bottom edge: a player taps their top. */
    static void tapTab(Device device, CardActor tab) {
        // Taps 10 px above the bottom edge, at the tab's x centre.
        device.tap(tab.getX() + tab.getWidth() / 2, Device.HEIGHT - 10);
        device.frames(20);
    }

    static int shownCards(LabScreen lab) {
        // Counts the children of the selected tab's actor group, one per card shown.
        return ((Group) lab.upgradeTree.selectedTab.getActor()).getChildren().size;
    }

    static UpgradeCard card(LabScreen lab, int id) {
        // Matches on the level field and returns null when no slot has the given value.
        for (UpgradeCard card : lab.upgradeTree.slots)
            if (card.level == id) return card;
        return null;
    }

    static app.state.GameState saved() {
        app.state.GameState state = new app.state.GameState();
        // Reads data/data.data from local storage, as a new start of the game would; a read error
        // fails the test.
        try (java.io.DataInputStream in = new java.io.DataInputStream(Gdx.files.local("data/data.data").read())) {
            new SaveManager(null).readState(state, in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return state;
    }

    static long alarmTime() {
        // Returns the when1 long from the alarm preferences, or 0 when none is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("alarm", Context.MODE_PRIVATE).getLong("when1", 0);
    }

    @Test
    public void labOpensFromTheMapShowsEachTabAndGoesBack() {
        Device device = boot(s -> {
            s.unlockBlueprint(102);
            s.unlockBlueprint(205);
        });
        LabScreen lab = lab(device);
        // base attributes 0-4
        assertEquals(5, shownCards(lab));
        // Green and pink each show one card, yellow none. The tabs set mode 1, 2 and 3, and base
        // returns it to 0.
        tapTab(device, lab.greenButton);
        assertEquals(1, lab.upgradeTree.mode);
        assertEquals(1, shownCards(lab));
        tapTab(device, lab.pinkButton);
        assertEquals(2, lab.upgradeTree.mode);
        assertEquals(1, shownCards(lab));
        tapTab(device, lab.yellowButton);
        assertEquals(3, lab.upgradeTree.mode);
        assertEquals(0, shownCards(lab));
        tapTab(device, lab.baseButton);
        assertEquals(0, lab.upgradeTree.mode);
        // The back button returns to a map whose researchDone flag is set.
        tap(device, lab.backButton);
        assertTrue(Runs.until(device, WorldMapScreen.class, 100).researchDone);
    }

    @Test
    public void startingAResearchPaysTheNextLevelAndSchedulesItsNotification() {
        Device device = boot(s -> {
            s.data.vitamins = 1000;
            s.getOrCreateUpgrade(0).level = 1;
        });
        LabScreen lab = lab(device);
        GameState game = Runs.game(device);
        // Tapping upgrade 0's card opens the detail panel. before is taken ahead of the start tap
        // so the end time can be bounded on both sides.
        tap(device, card(lab, 0));
        assertTrue(lab.detailPanel.isActive());
        long before = System.currentTimeMillis();
        tap(device, lab.detailPanel.startButton);
        // level 2 of upgrade 0: 400 vitamins, 10 minutes
        GameEvent research = game.profile.data.getGameEvent(5000);
        assertEquals(1, research.count);
        assertEquals(0, research.what);
        assertEquals(2, research.whatB);
        // 1000 vitamins less 400 leaves 600. The end time must lie between before and now, each
        // plus 600000 ms, and the alarm and the progress panel hold the same value.
        assertEquals(600, game.profile.data.vitamins);
        assertTrue(research.lastHappening >= before + 10 * 60000 && research.lastHappening <= System.currentTimeMillis() + 10 * 60000);
        assertEquals(research.lastHappening, alarmTime());
        assertEquals(research.lastHappening, lab.progressPanel.endTime);
        // saved: a new start of the game reads the research back
        app.state.GameState saved = saved();
        assertEquals(research.lastHappening, saved.getGameEvent(5000).lastHappening);
        assertEquals(600, saved.vitamins);
        // The save has the new end time and balance, while the saved upgrade stays at level 1
        // during the research.
        assertEquals(1, saved.getSavedUpgrade(0).level);
    }

    /** Event 5000 as ResearchPanel leaves it: upgrade 0 level 1 running, ending in the given time. */
    static void running(app.state.GameState d, long endsIn) {
        GameEvent e = d.getGameEvent(5000);
        e.count = 1;
        e.what = 0;
        e.whatB = 1;
        e.lastHappening = System.currentTimeMillis() + endsIn;
    }

    @Test
    public void pillsVitaminsAndAVideoSpeedUpTheResearch() {
        Device device = boot(s -> {
            running(s.data, 300 * 60000);
            s.data.pills = 100;
            s.data.vitamins = 3;
        });
        LabScreen lab = lab(device);
        GameState game = Runs.game(device);
        ResearchCard card = lab.progressPanel;
        GameEvent research = game.profile.data.getGameEvent(5000);
        long end = research.lastHappening;
        // 100 pills do not pay the 150 a speed-up costs
        tap(device, card.pillButton);
        assertEquals(end, research.lastHappening);
        assertEquals(100, game.profile.data.pills);
        // one vitamin: hours_vit (3) hours off
        tap(device, card.vitButton);
        // 3 hours is 180 minutes off, and the alarm moves to the new end.
        assertEquals(end - 180 * 60000, research.lastHappening);
        assertEquals(2, game.profile.data.vitamins);
        assertEquals(research.lastHappening, alarmTime());
        // With 200 pills the speed-up costs 150 and takes 30 more minutes: 180 plus 30 is 210 off,
        // leaving 50 pills.
        game.profile.data.pills = 200;
        tap(device, card.pillButton);
        assertEquals(end - 210 * 60000, research.lastHappening);
        assertEquals(50, game.profile.data.pills);
        // the video is offered on a coin flip; a watched video takes 30 minutes off a second later
        card.adOffered = true;
        device.frames(2);
        tap(device, card.adButton);
        // 70 frames cover the second's delay. 210 plus 30 is 240 minutes off in all, and the
        // card's endTime and the save hold that end with 50 pills and 2 vitamins.
        device.frames(70);
        assertEquals(end - 240 * 60000, research.lastHappening);
        assertEquals(research.lastHappening, card.endTime);
        app.state.GameState saved = saved();
        assertEquals(research.lastHappening, saved.getGameEvent(5000).lastHappening);
        assertEquals(50, saved.pills);
        assertEquals(2, saved.vitamins);
    }

    @Test
    public void aFinishedResearchLevelsUpAndShowsTheDonePanel() {
        Device device = boot(s -> {
            // 20 minutes remain and exactly 150 pills pay for one speed-up.
            running(s.data, 20 * 60000);
            s.data.pills = 150;
        });
        LabScreen lab = lab(device);
        GameState game = Runs.game(device);
        // not before the end time has passed
        device.frames(70);
        assertEquals(0, game.profile.getOrCreateUpgrade(0).level);
        assertNull(lab.eventPanel.getParent());
        // 30 minutes off for pills: it ends now, and the lab sees it within a second
        tap(device, lab.progressPanel.pillButton);
        device.frames(70);
        assertEquals(1, game.profile.getOrCreateUpgrade(0).level);
        assertNotNull(lab.eventPanel.getParent());
        // The done panel shows level 1 of upgrade 0.
        assertEquals(game.gameData.getUpgrade(0).getbyLevel(1), lab.eventPanel.level);
        UpgradeTree before = lab.upgradeTree;
        tap(device, lab.eventPanel.okButton);
        device.frames(30);
        assertNull(lab.eventPanel.getParent());
        // OK clears event 5000's count to 0 and rebuilds the tree, so upgrade 0's card now prices
        // level 2 while the save holds level 1.
        assertEquals(0, game.profile.data.getGameEvent(5000).count);
        // the rebuilt tree offers level 2 next
        assertTrue(lab.upgradeTree != before);
        assertSame(game.gameData.getUpgrade(0).getbyLevel(2), card(lab, 0).nextPrice);
        assertEquals(1, saved().getSavedUpgrade(0).level);
    }
}
