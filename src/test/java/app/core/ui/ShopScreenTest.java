/*
 * Robolectric tests of the shop screen through the Shops helpers. Each test seeds the save with
 * Shops.save before Runs.boot. It then checks the in-memory profile against Shops.saved(), which
 * reads the file back, so every change must also be written to disk. The tests cover the back
 * navigation for shops opened from the map or a stage, buying in pills and vitamins, refusing
 * short balances, restocking, and the daily freebie with its cooldown, next prize, notification
 * alarm and eighth-day companion.
 */
package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.me.infection.dao.GameEvent;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.CardActor;
import app.loot.FreebieButton;
import app.loot.PowerupScreen;
import device.Device;
import device.Play;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {

    /**
     * One hour in milliseconds, matching System.currentTimeMillis.
     */
    static final long HOUR = 3600000L;

    /** The dialog a DelayedPanel holds on top of the stage. */
    static Actor topDialog(GameState game) {
        // Assumes the stage's last actor is a Group; if it is not, the cast throws and the test
        // errors.
        return ((Group) game.stage.getActors().peek()).getChildren().first();
    }

    @Test
    public void opensFromTheMapAndGoesBackToTheMapOrTheStage() {
        Shops.save(d -> { });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        // A shop reached from the map opens in mode 2.
        assertEquals(2, shop.mode);
        Shops.press(device, shop.backButton);
        Play.idle(device);

        // a shop opened from a stage (mode 1) goes back to the stage
        Runs.game(device).setScreen(new ShopScreen(1));
        // Shops.shown is handed the screen the device now shows, the new mode-1 shop.
        Shops.shown(device, (ShopScreen) device.screen());
        device.back();
        Runs.until(device, StageScreen.class, 100);
    }

    @Test
    public void buysAnItemWithPillsOrVitamins() throws IOException {
        Shops.save(d -> { });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);

        // green cards are priced in pills
        Shops.tap(device, shop.firstGreen);
        // Sixty frames give the popup time to open before it is checked.
        device.frames(60);
        assertTrue(shop.itemPopup.isActive());
        // The popup's last child is its buy button.
        Shops.press(device, shop.itemPopup.getChildren().peek());
        // 1000 - 150 means the default seeded save starts at 1000 pills and the first green card
        // costs 150.
        assertEquals(1000 - 150, game.profile.data.pills);
        assertEquals(1, game.profile.getOrCreatePowerup(101).qty);
        // The saved file shows the purchase already, with no explicit save step.
        assertEquals(850, Shops.saved().pills);
        device.back();
        device.frames(60);
        assertFalse(shop.itemPopup.isActive());

        // yellow cards are priced in vitamins, sold once, and close their popup
        Shops.tap(device, shop.footer.getChildren().get(3));
        device.frames(60);
        Shops.tap(device, shop.firstYellow);
        device.frames(60);
        Shops.press(device, shop.itemPopup.getChildren().peek());
        // 20 - 5: the seeded 20 vitamins less the yellow card's price.
        assertEquals(20 - 5, game.profile.data.vitamins);
        assertEquals(1, game.profile.getOrCreatePowerup(301).qty);
        assertEquals(15, Shops.saved().vitamins);
        // Once bought, the yellow card is marked sold out.
        assertTrue(shop.firstYellow.soldOut);
        device.frames(60);
        assertFalse(shop.itemPopup.isActive());
    }

    @Test
    public void tooLittleCurrencyIsRefused() throws IOException {
        // The balances sit below both prices: 100 pills against 150, and 2 vitamins against 5 and
        // 3.
        Shops.save(d -> { d.pills = 100; d.vitamins = 2; });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);

        // 150 pills needed: the buy button is greyed out and does nothing, "more pills" is offered
        Shops.tap(device, shop.firstGreen);
        device.frames(60);
        CardActor buy = (CardActor) shop.itemPopup.getChildren().peek();
        assertFalse(buy.enabled);
        // Pressing a disabled buy button changes neither the balance nor the stock.
        Shops.press(device, buy);
        assertEquals(100, game.profile.data.pills);
        assertEquals(0, game.profile.getOrCreatePowerup(101).qty);
        // "more" closes the popup and scrolls to the bundles
        Shops.press(device, shop.itemPopup.getChildren().get(1));
        device.frames(60);
        assertFalse(shop.itemPopup.isActive());
        // The scroll must sit at the first bundle's x, within one unit.
        assertEquals(shop.firstBundle.getX(), shop.shopScroll.getScrollX(), 1);

        // the shop's buy calls refuse too: a yellow item for 5 vitamins, 500 pills for 3 vitamins
        shop.buyItem(game.gameData.getItem(301), shop.firstYellow, false);
        shop.buyPills(game.gameData.getItem(-13), null, 500);
        // Neither refused call changes the balances or the item count, in memory or on disk.
        assertEquals(2, game.profile.data.vitamins);
        assertEquals(100, game.profile.data.pills);
        assertEquals(0, game.profile.getOrCreatePowerup(301).qty);
        assertEquals(100, Shops.saved().pills);
        assertEquals(2, Shops.saved().vitamins);
    }

    @Test
    public void restocksTheIngredients() throws IOException {
        Shops.save(d -> { });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        // Scrolls the shop to its bundles before the first one is tapped.
        Shops.bundles(device, shop);
        Shops.tap(device, shop.firstBundle);
        device.frames(60);
        // The restock dialog sits on top of the stage and is reached through topDialog.
        PowerupScreen restock = (PowerupScreen) topDialog(game);
        Shops.press(device, restock.getChildren().peek());
        // The restock costs 3 of the seeded 20 vitamins.
        assertEquals(20 - 3, game.profile.data.vitamins);
        app.state.GameState saved = Shops.saved();
        assertEquals(17, saved.vitamins);
        // Each of the five parts, 0 to 4, must read 200 both in the profile and in the saved
        // pendingEvents.
        for (int part = 0; part < 5; part++) {
            assertEquals(200, game.profile.getSecondaryEventCount(part));
            assertEquals(200, saved.pendingEvents.get(part).count);
        }
    }

    @Test
    public void dailyFreebieGrantsItsItemAndSetsTheNextOne() throws IOException {
        Shops.save(d -> { });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        // the first freebie is the barrage
        FreebieButton freebie = (FreebieButton) shop.activeItem;
        Shops.tap(device, freebie);
        // The claim time is taken right after the tap, so the checks below allow 5 seconds either
        // way.
        long claimed = System.currentTimeMillis();
        // Waits, for at most 200 frames, until the reward animation exists.
        for (int i = 0; i < 200 && shop.pendingAnimation == null; i++) device.frame();
        assertEquals(1, game.profile.getOrCreatePowerup(203).qty);
        // Event 1 records the freebie: the count of claims, what was just granted, and whatB as
        // the next prize. whatB must differ from what was granted and be unlocked.
        GameEvent daily = Shops.saved().getGameEvent(1);
        assertEquals(1, daily.count);
        assertEquals(203, daily.what);
        assertNotEquals(203, daily.whatB);
        assertTrue(game.profile.isBlueprintUnlocked(daily.whatB));
        assertTrue(Math.abs(daily.lastHappening - claimed) < 5000);
        // notification type 2 in a day
        SharedPreferences alarms = RuntimeEnvironment.getApplication().getSharedPreferences("alarm", 0);
        // The type-2 alarm is set 24 hours after the claim, and its parameter reads 24.
        assertTrue(Math.abs(alarms.getLong("when2", 0) - claimed - 24 * HOUR) < 5000);
        assertEquals(24, alarms.getInt("param2", 0));
        // the reward dialog shows the item; OK closes it
        device.frames(60);
        // The reward panel's first child is its OK button.
        Shops.press(device, shop.pendingAnimation.getChildren().first());
        device.frames(60);
        assertTrue(shop.pendingAnimation.consumed);
        assertFalse(shop.isBusy());
    }

    @Test
    public void freebieWaitsOutItsCooldownAndTheEighthIsACompanion() {
        long now = System.currentTimeMillis();
        Shops.save(d -> {
            GameEvent daily = d.getGameEvent(1);
            daily.count = 1;
            daily.what = 203;
            daily.whatB = 205;
            // The last claim is set so that one hour of the cooldown remains.
            daily.lastHappening = now - GameEvent.TO_FREEBIE + HOUR;
        });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        // an hour short of 23: no freebie in the list, an offer in its place
        for (Actor a : shop.framePanel.getChildren()) assertFalse(a instanceof FreebieButton);
        assertFalse(shop.activeItem instanceof FreebieButton);
        assertEquals(1, game.profile.data.getGameEvent(1).count);
        // its notification stays a day after that claim, 22 h ago
        assertEquals(now + 2 * HOUR, RuntimeEnvironment.getApplication().getSharedPreferences("alarm", 0).getLong("when2", 0));

        // 23 hours on: the prize set last time (205)
        game.profile.data.getGameEvent(1).lastHappening = now - GameEvent.TO_FREEBIE - 60000;
        // A new ShopScreen is built so the list reflects the changed claim time.
        game.setScreen(new ShopScreen(2));
        shop = Shops.shown(device, (ShopScreen) device.screen());
        Shops.tap(device, shop.activeItem);
        for (int i = 0; i < 200 && shop.pendingAnimation == null; i++) device.frame();
        // The prize stored as whatB (205) is what this claim grants.
        assertEquals(1, game.profile.getOrCreatePowerup(205).qty);

        // the eighth freebie is the daily companion
        game.profile.data.getGameEvent(1).lastHappening = now - GameEvent.TO_FREEBIE - 60000;
        // A count of 8 makes this claim the eighth; afterwards the count reads 9.
        game.profile.data.getGameEvent(1).count = 8;
        game.setScreen(new ShopScreen(2));
        shop = Shops.shown(device, (ShopScreen) device.screen());
        Shops.tap(device, shop.activeItem);
        // Loops for at most 300 frames, stopping once dailyPanel exists and is no longer active.
        for (int i = 0; i < 300 && (shop.dailyPanel == null || shop.dailyPanel.isActive()); i++) device.frame();
        assertNotNull(shop.dailyPanel);
        // The companion unlocked by un_daily has its event's whatB set to 1.
        assertEquals(1, game.profile.getCompanionEvent(game.gameData.getCompanionByUnlock("un_daily").id).whatB);
        assertEquals(-11, game.profile.data.getGameEvent(1).what);
        assertEquals(9, game.profile.data.getGameEvent(1).count);
        // The companion claim leaves no item reward animation behind.
        assertNull(shop.pendingAnimation);
    }
}
