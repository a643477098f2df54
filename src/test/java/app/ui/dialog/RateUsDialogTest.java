/*
 * Gives the saved profile a playTime of 1000, waits for the rate-us notice on the map, and checks
 * both answers through event 13 of the profile. Showing the notice counts it once. Closing saves
 * count 0 with lastHappening 4 to 6 days ahead. Agreeing opens a view intent on the store details
 * page and saves count 10.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import com.me.infection.dao.GameEvent;

import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import device.Device;
import device.Play;
import device.Runs;

/** The rate-us notice the map shows once the player has played 16 minutes (or beaten stage 6). */
@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

    /**
     * Same wait as the new-version test: up to 300 frames for state 2002, then 60 frames.
     */
    static RateUsDialog waitForNotice(Device device, WorldMapScreen map) {
        for (int i = 0; i < 300 && !(map.currentPanel instanceof RateUsDialog && map.currentPanel.state == 2002); i++)
            device.frame();
        device.frames(60);
        return (RateUsDialog) map.currentPanel;
    }

    @Test
    public void noPutsItOffForDaysAndSureOpensTheStorePage() throws IOException {
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> profile.data.playTime = 1000);
        GameState game = Runs.game(device);
        RateUsDialog notice = waitForNotice(device, map);
        GameEvent rate = game.profile.data.getGameEvent(13);
        assertEquals(1, rate.count);

        // Sampled before the tap so the saved lastHappening can be bounded from below: it must be
        // at least before + 4 days and at most now + 6 days.
        long before = System.currentTimeMillis();
        Play.tap(device, notice.closeButton);
        assertEquals(1999, notice.state);
        GameEvent saved = SettingsDialogTest.saved().getGameEvent(13);
        assertEquals(0, saved.count);
        long day = 24 * 60 * 60 * 1000L;
        assertTrue(saved.lastHappening >= before + 4 * day && saved.lastHappening <= System.currentTimeMillis() + 6 * day);
        device.frames(60);
        assertTrue(map.canInteract());

        // the days have passed
        rate.lastHappening = System.currentTimeMillis() - 1;
        notice = waitForNotice(device, map);
        Play.tap(device, notice.sureButton);
        // Takes the last started intent rather than the first, since the tap is the most recent
        // start.
        Intent store = device.started.get(device.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
        // Read back from the saved file, so the count was written at the tap.
        assertEquals(10, SettingsDialogTest.saved().getGameEvent(13).count);
        device.frames(60);
        assertEquals(1999, notice.state);
    }
}
