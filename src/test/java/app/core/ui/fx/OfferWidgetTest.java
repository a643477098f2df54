/*
 * Checks the timed special offer end to end. A profile with 2000 play time is saved and booted,
 * and a recording purchase manager replaces the game's before the map is reached, so the map opens
 * with an OfferWidget. A tap on the offer must ask the recorder for pote_offer. The request then
 * ends as cancelled, leaving pills at 1000 and no purchase or secondary event counted.
 */
package app.core.ui.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.GameState;
import app.core.ui.Shops;
import app.core.ui.StoreScreenTest;
import app.core.ui.WorldMapScreen;
import app.ui.dialog.MessageDialog2;
import device.Device;
import device.Play;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class OfferWidgetTest {

    @Test
    public void specialOfferOpensOnTheMapAndItsCancelledPurchaseGrantsNothing() throws IOException {
        // over half an hour played: the map starts the timed special offer
        Shops.save(d -> d.playTime = 2000);
        Device device = Runs.boot();
        StoreScreenTest.Recording store = new StoreScreenTest.Recording();
        // The recorder is installed before Play.map so the offer's purchase request is captured by
        // it.
        Runs.game(device).purchaseManager = store;
        WorldMapScreen map = Play.map(device);
        GameState game = Runs.game(device);
        assertTrue(map.currentPanel instanceof OfferWidget);

        device.frames(90);
        // After 90 frames, a tap at 0.5 of the width and 0.4 of the height of the panel buys. The
        // loop then gives the request up to 300 frames to arrive.
        Shops.tap(device, map.currentPanel, 0.5f, 0.4f);
        for (int i = 0; i < 300 && store.asked.isEmpty(); i++) device.frame();
        assertEquals(Arrays.asList("pote_offer"), store.asked);
        device.frames(2);
        // Two frames later, a MessageDialog2 is the first child of the stage's top group. The
        // map's dialog then gets up to 300 frames to finish before the balances are checked.
        assertTrue(((Group) game.stage.getActors().peek()).getChildren().first() instanceof MessageDialog2);
        for (int i = 0; i < 300 && !map.dialog.isFinished(); i++) device.frame();
        assertEquals(1000, game.profile.data.pills);
        assertEquals(0, game.profile.getSecondaryEventCount(0));
        assertEquals(0, game.profile.purchaseCount());
    }
}
