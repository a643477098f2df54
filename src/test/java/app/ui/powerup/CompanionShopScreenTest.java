/*
 * Holds the helpers shared by the companion tests (save, tap, open) and checks the shop's list. It
 * expects six cards, Rover unlocked and installed, the next card locked with a masked name, a
 * locked card opening no detail panel, and the back button returning to the idle map.
 */
package app.ui.powerup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.StagePlay;
import app.state.SaveManager;
import device.Device;
import device.Play;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class CompanionShopScreenTest {

    /** Writes a saved profile: stages 1-6 beaten, notices seen, Rover unlocked. */
    static void save(Consumer<SaveManager> setup) {
        // Builds the base profile through Play.save with 6. setup runs last, so a test can
        // override any default set here.
        Play.save(6, s -> {
            s.data.level = 3;
            s.data.getGameEvent(17).count = 1;
            s.getCompanionEvent(0).unlockCompanion();
            setup.accept(s);
        });
    }

    static void tap(Device device, Actor actor) {
        // Taps the actor's centre, found with localToStageCoordinates, with y flipped against
        // Device.HEIGHT for the device.
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(v.x, Device.HEIGHT - v.y);
    }

    /** Taps the title, then the map's companions button. */
    static CompanionShopScreen open(Device device) {
        tap(device, StagePlay.companionButton(Play.map(device)));
        // Waits up to 100 frames for the screen to switch, then 40 more before returning it.
        CompanionShopScreen shop = Runs.until(device, CompanionShopScreen.class, 100);
        device.frames(40);
        return shop;
    }

    @Test
    public void listShowsTheCompanionsAndItsBackButtonReturnsToTheMap() {
        save(s -> { });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        assertEquals(6, shop.listPanel.items.size());
        CompanionCard rover = shop.listPanel.items.get(0), stomper = shop.listPanel.items.get(1);
        assertFalse(rover.locked);
        assertEquals("ROVER", rover.name);
        assertTrue(rover.installed);
        assertTrue(stomper.locked);
        assertEquals("???????", stomper.name);
        // A locked card opens nothing.
        tap(device, stomper);
        device.frames(30);
        assertNull(shop.detailPanel);
        tap(device, shop.backButton);
        Play.idle(device);
    }
}
