/*
 * Tests the companion detail panel reached from the shop. It covers feeding chips (vitamins and
 * parts) for points and levels, the cost info panel, unlocking a companion at level 4, maxing at
 * level 5, choosing a companion that a stage then spawns, and the ad bonus. Each test writes a
 * profile with CompanionShopScreenTest.save, boots, opens the shop and a detail panel, and acts
 * through taps and holds. It waits with settle until pendingXp drains before reading the profile.
 * Persistence is checked through a fresh SaveManager load.
 */
package app.ui.powerup;

import static app.ui.powerup.CompanionShopScreenTest.open;
import static app.ui.powerup.CompanionShopScreenTest.save;
import static app.ui.powerup.CompanionShopScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.ui.GameState;
import com.me.infection.dao.GameEvent;
import app.core.ui.StageScreen;
import app.core.ui.WorldMapScreen;
import app.dialog.DelayedPanel;
import app.lab.card.LoadoutPanel;
import app.state.SaveManager;
import app.weapons.StomperWeapon;
import device.Device;
import device.Play;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class CompanionPanelTest {

    /**
     * Taps the card at that list index and waits 40 frames; shop.detailPanel is whatever the tap
     * opened, or null for a locked card.
     */
    static CompanionPanel detail(Device device, CompanionShopScreen shop, int companion) {
        tap(device, shop.listPanel.items.get(companion));
        device.frames(40);
        return shop.detailPanel;
    }

    /**
     * Searches only the panel's direct children and returns null when no chip has that id.
     */
    static PowerupButton chip(CompanionPanel panel, int id) {
        for (Actor a : panel.getChildren())
            if (a instanceof PowerupButton && ((PowerupButton) a).powerupId == id) return (PowerupButton) a;
        return null;
    }

    /** Runs frames until every chip has landed and been counted. */
    static void settle(Device device, CompanionPanel panel) {
        // The first 40 frames let tapped chips fly and add to pendingXp. The loop then waits at
        // most 400 frames for pendingXp to drain to 0, and 20 more frames run after that.
        device.frames(40);
        for (int i = 0; i < 400 && panel.pendingXp > 0; i++) device.frame();
        device.frames(20);
    }

    static void hold(Device device, Actor actor, int frames) {
        // Uses the actor's centre in stage coordinates, with y flipped against Device.HEIGHT for
        // the touch events; the extra frame after ACTION_UP lets the release be handled.
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.touch(MotionEvent.ACTION_DOWN, v.x, Device.HEIGHT - v.y);
        device.frames(frames);
        device.touch(MotionEvent.ACTION_UP, v.x, Device.HEIGHT - v.y);
        device.frame();
    }

    static LoadoutPanel loadout(Group group) {
        // Depth-first search through nested groups for the first LoadoutPanel, returning null if
        // none is found.
        for (Actor a : group.getChildren()) {
            if (a instanceof LoadoutPanel) return (LoadoutPanel) a;
            if (a instanceof Group && loadout((Group) a) != null) return loadout((Group) a);
        }
        return null;
    }

    static SaveManager loaded(Device device) {
        // Builds a separate SaveManager over the running game's data that reads the save again, so
        // assertions see what was persisted, not the live profile.
        SaveManager load = new SaveManager(Runs.game(device).gameData);
        load.loadGame();
        return load;
    }

    @Test
    public void feedingLevelsUpPastTheLimitAndIsSavedOnClose() {
        // Two vitamins, plus a stock of 5 under secondary event 0 for the part chip to draw from.
        save(s -> { s.data.vitamins = 2; s.getSecondaryEvent(0).count = 5; });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        CompanionPanel panel = detail(device, shop, 0);
        SaveManager profile = Runs.game(device).profile;
        // A vitamin is worth 140 points, exactly the first limit: a count equal to the limit stays.
        tap(device, chip(panel, -2));
        settle(device, panel);
        assertEquals(0, profile.getCompanionEvent(0).what);
        assertEquals(140, profile.getCompanionEvent(0).count);
        tap(device, chip(panel, -2));
        settle(device, panel);
        // The second vitamin makes 140 + 140 = 280, which crosses the limit: the level becomes 1,
        // the count reads 140 again, and both vitamins are used up.
        assertEquals(1, profile.getCompanionEvent(0).what);
        assertEquals(140, profile.getCompanionEvent(0).count);
        assertEquals(0, profile.data.vitamins);
        // The level-up is also logged under the analytics tag as a comp_levelup message containing
        // level=1.
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(l -> l.msg.startsWith("comp_levelup") && l.msg.contains("level=1")));
        // Holding a part chip feeds one point per part taken from the stock.
        hold(device, chip(panel, 0), 20);
        settle(device, panel);
        // How many parts the 20-frame hold takes depends on timing, so only a positive count is
        // required, and the points must match it one for one.
        int used = 5 - profile.getSecondaryEventCount(0);
        assertTrue(used > 0);
        assertEquals(140 + used, profile.getCompanionEvent(0).count);
        tap(device, panel.closeButton);
        device.frames(60);
        // Closing the panel saves: a fresh load shows the same level and count.
        assertEquals(1, loaded(device).getCompanionEvent(0).what);
        assertEquals(140 + used, loaded(device).getCompanionEvent(0).count);
    }

    @Test
    public void costInfoOpensFromTheAlertButtonAndCloses() {
        save(s -> { });
        Device device = Runs.boot();
        CompanionPanel panel = detail(device, open(device), 0);
        tap(device, panel.alertButton);
        device.frames(60);
        // The newest stage actor is the DelayedPanel, which holds the info panel as its first
        // child.
        DelayedPanel shown = (DelayedPanel) Runs.game(device).stage.getActors().peek();
        CompanionInfoPanel info = (CompanionInfoPanel) shown.getChildren().first();
        assertEquals(Runs.game(device).gameData.bundle.format("n_cp", 140), info.cpValue140);
        tap(device, info.closeButton);
        device.frames(60);
        assertFalse(Runs.game(device).stage.getActors().contains(shown, true));
    }

    @Test
    public void reachingLevelFourUnlocksFrostyWithTheBanner() {
        // Level 3 with 590 points plus one vitamin gives 590 + 140 = 730, which must reach level 4
        // and unlock companion 3.
        save(s -> { s.getCompanionEvent(0).what = 3; s.getCompanionEvent(0).count = 590; s.data.vitamins = 1; });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        CompanionPanel panel = detail(device, shop, 0);
        tap(device, chip(panel, -2));
        settle(device, panel);
        assertEquals(4, Runs.game(device).profile.getCompanionEvent(0).what);
        assertNotNull(shop.unlockEffect);
        assertEquals("FROSTY", shop.unlockEffect.nameText);
        assertEquals(1, loaded(device).getCompanionEvent(3).getCompanionState());
        tap(device, panel.closeButton);
        device.frames(60);
        // After close, companion 3's list card is no longer locked.
        assertFalse(shop.listPanel.items.get(3).locked);
    }

    @Test
    public void theLastLevelMaxesTheCompanionAndGrantsTheAchievement() {
        // Level 4 with 780 points plus one vitamin must reach the last level; the 50 pills give a
        // value to compare after the hold.
        save(s -> { s.getCompanionEvent(0).what = 4; s.getCompanionEvent(0).count = 780; s.data.vitamins = 1; s.data.pills = 50; });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        GameState game = Runs.game(device);
        // Signs in first so that the maxed achievement is recorded; it is read back from the gms
        // shared preferences.
        game.services.signIn();
        CompanionPanel panel = detail(device, shop, 0);
        tap(device, chip(panel, -2));
        settle(device, panel);
        assertEquals(5, game.profile.getCompanionEvent(0).what);
        assertTrue(panel.maxed);
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("gms", 0).getInt("achievement.companion_maxed", 0));
        // A maxed companion's chips no longer follow the finger.
        hold(device, chip(panel, -1), 20);
        assertEquals(50, game.profile.data.pills);
    }

    @Test
    public void theChosenCompanionIsSavedAndTheStageSpawnsIt() {
        // Companion 1 is unlocked and event 2008 counted once before boot.
        save(s -> { s.getCompanionEvent(1).unlockCompanion(); s.data.getGameEvent(2008).count = 1; });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        CompanionPanel panel = detail(device, shop, 1);
        tap(device, panel.chooseButton);
        device.frames(60);
        // The choice is in the saved file right after the tap, and the list's installed mark moves
        // from card 0 to card 1.
        assertEquals(1, loaded(device).data.companionId);
        assertTrue(shop.listPanel.items.get(1).installed);
        assertFalse(shop.listPanel.items.get(0).installed);
        tap(device, shop.backButton);
        WorldMapScreen map = Play.idle(device);
        // Taps the centre of stage 6's cell on the map with y flipped, then taps the first child
        // of the panel that opens.
        Rectangle cell = map.getStageById(6).bounds;
        device.tap(cell.x + cell.width / 2, Device.HEIGHT - (cell.y + cell.height / 2));
        device.frames(60);
        tap(device, map.currentPanel.getChildren().get(0));
        StageScreen stage = Runs.until(device, StageScreen.class, 100);
        LoadoutPanel loadout = null;
        // Waits up to 200 frames for the loadout panel to appear anywhere under the stage root.
        for (int i = 0; i < 200 && loadout == null; i++) {
            device.frame();
            loadout = loadout(Runs.game(device).stage.getRoot());
        }
        device.frames(60);
        tap(device, loadout.startButton);
        // Waits up to 300 frames after start for the stage to spawn a companion; companion 1 must
        // come as a StomperWeapon.
        for (int i = 0; i < 300 && stage.stageModel.companion == null; i++) device.frame();
        assertTrue(stage.stageModel.companion instanceof StomperWeapon);
    }

    @Test
    public void theAdBonusAddsEightyPointsAndCountsTheAd() {
        save(s -> { });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        CompanionPanel panel = offered(device, shop, detail(device, shop, 0));
        tap(device, panel.adButton);
        settle(device, panel);
        // Starting from 0, the ad bonus alone gives 80 points, and event 6 counts the ad once.
        assertEquals(80, Runs.game(device).profile.getCompanionEvent(0).count);
        GameEvent ad = Runs.game(device).profile.data.getGameEvent(6);
        assertEquals(1, ad.count);
        assertFalse(panel.adButton.enabled);
        // No panel offers a video until the cooldown has passed; then one does again.
        assertFalse(offered(device, shop, panel).adButton.enabled);
        // Moving lastHappening back by whatB ends the cooldown, so a later panel may offer the ad
        // again.
        ad.lastHappening -= ad.whatB;
        assertTrue(offered(device, shop, panel).adButton.enabled);
    }

    /** The ad button is offered on half of the panels opened: closes and reopens until it is, 20 times at most. */
    static CompanionPanel offered(Device device, CompanionShopScreen shop, CompanionPanel panel) {
        // Each try closes the panel, waits 60 frames and opens companion 0 again. The last panel
        // is returned even if its ad button is still disabled, leaving the verdict to the caller's
        // asserts.
        for (int i = 0; i < 20 && !panel.adButton.enabled; i++) {
            tap(device, panel.closeButton);
            device.frames(60);
            panel = detail(device, shop, 0);
        }
        return panel;
    }
}
