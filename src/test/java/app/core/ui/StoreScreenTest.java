/*
 * Tests the shop's real-money purchases against UnpaidPurchaseManager subclasses put into the
 * game's purchaseManager right after boot, before the map and shop open. Each test writes the
 * Shops profile (1000 pills, 20 vitamins), walks to the shop, and checks memory, the shown dialog,
 * and the save read back from disk with Shops.saved. Recording counts installs and requests and
 * prices each offered product; Paid answers every request at once with a transaction.
 */
package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.ItemDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.loot.ItemCard;
import app.ui.dialog.MessageDialog2;
import device.Device;
import device.Runs;
import device.UnpaidPurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest {

    /** The billing stand-in (every purchase unpaid) noting what it is asked, with a price of its own per product. */
    public static class Recording extends UnpaidPurchaseManager {
        /**
         * Identifiers in request order; the cancelled test expects exactly one entry.
         */
        public final List<String> asked = new ArrayList<>();
        int installs;
        /**
         * The config from the latest install, kept so a test can read each offer's type.
         */
        PurchaseManagerConfig offers;

        @Override
        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
            installs++;
            offers = config;
            super.install(observer, config, autoFetchInformation);
        }

        @Override
        public void purchase(String identifier) {
            asked.add(identifier);
            super.purchase(identifier);
        }

        @Override
        public Information getInformation(String identifier) {
            // Products the installed config does not offer get null. Every other product is priced
            // "P" plus its identifier, for example pills_500 is priced "Ppills_500", which is what
            // the price test compares with each bundle's acquiredPrice.
            if (config.getOffer(identifier) == null) return null;
            return Information.newBuilder().localName(identifier).localPricing("P" + identifier).build();
        }
    }

    /** The stand-in answering paid, as the store does once the player has paid. */
    static class Paid extends UnpaidPurchaseManager {
        @Override
        public void purchase(String identifier) {
            // Builds a transaction with the requested identifier and a fixed order id, and hands
            // it to the observer within the same call, with no wait.
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setOrderId("order-1");
            observer.handlePurchase(transaction);
        }
    }

    @Test
    public void cancelledPurchaseShowsItsMessageAndGrantsNothing() throws IOException {
        Shops.save(d -> { });
        Device device = Runs.boot();
        Recording store = new Recording();
        Runs.game(device).purchaseManager = store;
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        Shops.bundles(device, shop);
        // Taps the first ItemCard at 30% of its width and height, once the bundles tab has
        // scrolled the list.
        Shops.tap(device, Shops.card(shop, ItemCard.class), 0.3f, 0.3f);
        // the drops hover, then the request goes to the store, which answers cancelled
        for (int i = 0; i < 300 && store.asked.isEmpty(); i++) device.frame();
        // The first card of the bundles list sells pills_500.
        assertEquals(Arrays.asList("pills_500"), store.asked);
        assertEquals(game.gameData.bundle.get("purch_canceled"), shop.nextScreen);
        device.frame();
        // The message dialog is the first child of the last group added to the stage.
        Actor top = ((Group) game.stage.getActors().peek()).getChildren().first();
        assertTrue(top instanceof MessageDialog2);
        for (int i = 0; i < 300 && shop.dialog.isShowing(); i++) device.frame();
        assertEquals(1000, game.profile.data.pills);
        assertEquals(20, game.profile.data.vitamins);
        assertEquals(0, game.profile.purchaseCount());
        // Nothing is granted on cancel: the balances, purchase count and saved pills stay at the
        // profile's values.
        assertEquals(1000, Shops.saved().pills);
    }

    @Test
    public void paidPurchaseGrantsTheBundleAndRecordsIt() throws IOException {
        Shops.save(d -> { });
        Device device = Runs.boot();
        Runs.game(device).purchaseManager = new Paid();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        Shops.bundles(device, shop);
        Shops.tap(device, Shops.card(shop, ItemCard.class), 0.3f, 0.3f);
        for (int i = 0; i < 300 && game.profile.purchaseCount() == 0; i++) device.frame();
        // The 500-pill bundle takes the balance from 1000 to 1500, and the overlay counts toward
        // the same target.
        assertEquals(1500, game.profile.data.pills);
        assertEquals(1500, shop.getOverlay().targetPills);
        assertEquals(20, game.profile.data.vitamins);
        app.state.GameState saved = Shops.saved();
        assertEquals(1500, saved.pills);
        // String event 1000 keeps the sku in text and the store's order id in text2, both on disk.
        assertEquals("pills_500", saved.stringEvents.get(1000).text);
        assertEquals("order-1", saved.stringEvents.get(1000).text2);
        assertNull(shop.pendingPurchase);
        // the purchase companion is still locked: the shop notes its unlock text
        assertEquals(game.gameData.bundle.get("un_prch"), shop.pendingText);
    }

    @Test
    public void storePricesAreReadOnceAtInstall() {
        Shops.save(d -> { });
        Device device = Runs.boot();
        Recording store = new Recording();
        Runs.game(device).purchaseManager = store;
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        // every store item is offered as a consumable under its sku
        for (ItemDefinition item : game.gameData.items.values()) {
            // Each item marked iap must have been offered to the store as a consumable under its
            // sku.
            if (item.iap) assertEquals(OfferType.CONSUMABLE, store.offers.getOffer(item.sku).getType());
        }
        for (BundleDefinition bundle : game.gameData.bundles.values())
            assertEquals("P" + game.gameData.getItem(bundle.id).sku, bundle.acquiredPrice);
        assertTrue(game.storeReady);
        // the map installed the store; the shop and the map after it only take over the observer
        assertSame(shop, game.purchaseObserver.listener);
        Shops.press(device, shop.backButton);
        WorldMapScreen map = Runs.until(device, WorldMapScreen.class, 100);
        // Going back hands the observer's listener to the new map, while installs stays at 1.
        assertSame(map, game.purchaseObserver.listener);
        assertEquals(1, store.installs);
    }
}
