/*
 * Drives the stats screen end to end on a booted device. The profile is seeded with three
 * powerups, and the map's menu button is tapped by its coordinates. The test then taps the menu
 * item whose actionId is 0, waits for the UpgradeScreen, checks its star count and powerup slots,
 * and taps back to the map.
 */
package app.lab.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.board.MenuItem;
import app.core.ui.WorldMapScreen;
import device.Device;
import device.Play;
import device.Runs;

/** The stats screen, opened from the world map's side menu. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

    @Test
    public void statsScreenShowsTheProfileAndGoesBack() {
        Device device = LabScreenTest.boot(s -> {
            s.getOrCreatePowerup(301).qty = 2;
            s.getOrCreatePowerup(102).qty = 1;
            // getOrCreatePowerup(205) only creates the entry and sets no quantity, so the two-slot
            // assertion below expects it not to count as in stock.
            s.getOrCreatePowerup(205);
        });
        WorldMapScreen map = Play.map(device);
        // the menu button sits in the top right corner
        float size = Device.HEIGHT * 0.09f;
        // Stepping 0.86 of the button side in from the right edge and down from the top puts the
        // tap inside the square corner button.
        device.tap(Device.WIDTH - size * 0.86f, size * 0.86f);
        device.frames(60);
        for (Actor item : map.hudPanel.eventPanel.getChildren())
            if (item instanceof MenuItem && ((MenuItem) item).actionId == 0) {
                LabScreenTest.tap(device, item);
                break;
            }
        UpgradeScreen stats = Runs.until(device, UpgradeScreen.class, 200);
        device.frames(30);
        // stars of the six beaten stages; powerups in stock only
        assertEquals(6, stats.statsPanel.stars);
        assertEquals(2, stats.powerupsPanel.powerupPanel.slots.size());
        LabScreenTest.tap(device, stats.backButton);
        assertTrue(Runs.until(device, WorldMapScreen.class, 100).researchDone);
    }
}
