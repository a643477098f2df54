/*
 * Checks the shop's loot box: its price, the cards it grants and the card animation. The test
 * first shows that 5 vitamins cannot open a box. It then buys up to 20 boxes at 8 vitamins each
 * until one holds a pills card, and checks the save right after each purchase. Once the cards have
 * been picked, it checks the profile and the pills overlay again.
 */
package app.loot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.me.infection.dao.ExpendableDefinition;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.GameState;
import app.core.ui.ShopScreen;
import app.core.ui.Shops;
import device.Device;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class LootScreenTest {

    static LootBoxWindow openWindow(Device device, GameState game, LootBoxCard card) {
        Shops.tap(device, card);
        device.frames(60);
        // peek takes the actor added to the stage last, which the tap is expected to have added as
        // a group whose first child is the window; any other actor added after it makes the cast
        // fail.
        return (LootBoxWindow) ((Group) game.stage.getActors().peek()).getChildren().first();
    }

    @Test
    public void lootBoxCostsEightVitaminsAndGrantsItsCards() throws IOException {
        Shops.save(d -> d.vitamins = 5);
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        Shops.bundles(device, shop);
        LootBoxCard card = Shops.card(shop, LootBoxCard.class);

        // 5 vitamins: the box can't be opened, "more vitamins" is offered
        LootBoxWindow window = openWindow(device, game, card);
        assertFalse(window.openButton.enabled);
        assertSame(window, window.moreButton.getParent());
        Shops.press(device, window.closeButton);
        device.frames(60);

        // boxes until one holds a pills card: its 200 reach the counter as the card flies to it
        game.profile.data.vitamins = 160;
        // pills is the expected running total: the 1000 the test expects a fresh save to hold,
        // plus 200 for each pills card.
        int pills = 1000;
        boolean pillsCard = false;
        // With 160 vitamins at 8 a box, the twentieth box spends the last of them (160 - 8 * 20 =
        // 0), so the loop never buys a box it cannot pay for.
        for (int box = 1; box <= 20 && !pillsCard; box++) {
            window = openWindow(device, game, card);
            assertTrue(window.openButton.enabled);
            Map<Integer, Integer> owned = new HashMap<>();
            // Quantities before the box opens; each non-pills card adds one here, to be compared
            // with the profile after the cards are picked.
            for (ExpendableDefinition e : game.gameData.expendables.values()) owned.put(e.id, game.profile.getOrCreatePowerup(e.id).qty);
            Shops.press(device, window.openButton);
            LootScreen loot = shop.pendingPopup;

            // the box is paid and its cards (items_loot of them) are in the save at once
            assertEquals(160 - 8 * box, game.profile.data.vitamins);
            assertEquals(3, loot.lootItems.size());
            // shown keeps the total before this box: the save already holds the new pills, but the
            // overlay target must still show the old amount until the card reaches it.
            int shown = pills;
            for (PillParticle item : loot.lootItems) {
                int id = item.expendable.id;
                if (id == ExpendableDefinition.ID_PILLS) { pills += 200; pillsCard = true; }
                else owned.put(id, owned.get(id) + 1);
            }
            app.state.GameState saved = Shops.saved();
            assertEquals(160 - 8 * box, saved.vitamins);
            assertEquals(pills, saved.pills);
            assertEquals(shown, shop.getOverlay().targetPills);

            // the cards pop out; a tap on one shows it, OK sends it off, "pick all" the others
            for (int i = 0; i < 600 && loot.phase < 3; i++) device.frame();
            device.frames(60);
            FloatingSprite first = loot.flyingCards.getFirst();
            // The sprite's y counts up from the bottom while taps count down from the top, so its
            // centre is flipped with Device.HEIGHT; y 100 and height 40 tap at HEIGHT - 120.
            device.tap(first.x + first.width / 2, Device.HEIGHT - (first.y + first.height / 2));
            device.frames(60);
            assertTrue(loot.dragActor.isActive());
            Shops.press(device, loot.dragActor.getChildren().first());
            Shops.press(device, loot.pickAllButton);
            for (int i = 0; i < 600 && shop.pendingPopup != null; i++) device.frame();
            assertNull(shop.pendingPopup);
            assertFalse(loot.hasParent());

            // nothing was granted or counted twice on the way
            assertEquals(pills, game.profile.data.pills);
            assertEquals(pills, shop.getOverlay().targetPills);
            for (ExpendableDefinition e : game.gameData.expendables.values())
                assertEquals(e.name, (int) owned.get(e.id), game.profile.getOrCreatePowerup(e.id).qty);
        }
        assertTrue(pillsCard);
    }
}
