/*
 * Opens the shop from a fresh save, switches to bundles and taps the bonus sticker on the pack
 * card. It expects a BonusDialog as the first child of the stage's top group, with shop.dialog
 * left null. Pressing that dialog's OK button must then detach the whole group within 60 frames.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.GameState;
import app.core.ui.ShopScreen;
import app.core.ui.Shops;
import app.loot.ItemCard;
import device.Device;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class BonusDialogTest {

    @Test
    public void firstPurchaseBonusOpensFromThePackSticker() {
        Shops.save(d -> { });
        Device device = Runs.boot();
        ShopScreen shop = Shops.shop(device);
        GameState game = Runs.game(device);
        Shops.bundles(device, shop);
        // no companion yet: the pack card wears the bonus sticker (0.25 card heights, at 0.65 w, 0.62 h)
        ItemCard pack = Shops.card(shop, ItemCard.class);
        // x aims at the sticker's centre. The sticker starts at 0.65 of the width and is 0.25 card
        // heights wide, so half of it, 0.125 heights, is turned into a width fraction by height
        // over width. y is 0.62 plus 0.125, which gives 0.745.
        Shops.tap(device, pack, 0.65f + 0.125f * pack.getHeight() / pack.getWidth(), 0.745f);
        device.frames(60);
        Group panel = (Group) game.stage.getActors().peek();
        Actor top = panel.getChildren().first();
        assertTrue(top instanceof BonusDialog);
        assertNull(shop.dialog);
        // OK closes it
        Shops.press(device, ((BonusDialog) top).okButton);
        device.frames(60);
        assertFalse(panel.hasParent());
    }
}
