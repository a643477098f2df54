/*
 * Checks the new-version notice on the world map by setting the launcher's build_version one above
 * its version code, then driving frames and taps. Either answer must leave the dialog at state
 * 1999 with the map interactive and no activity started. A second notice only comes after the
 * static GameState.lastUpdateCheck is pushed back more than a day, so that static is zeroed before
 * entering the map and again at the end.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import device.Device;
import device.Play;
import device.Runs;

/** The new-version notice: the map shows it at most once a day while the remote build_version is above the installed one. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionDialogTest {

    /**
     * Runs at most 300 frames until the current panel is a NewVersionDialog at state 2002, then 30
     * more frames before returning it.
     */
    static NewVersionDialog waitForNotice(Device device, WorldMapScreen map) {
        for (int i = 0; i < 300 && !(map.currentPanel instanceof NewVersionDialog && map.currentPanel.state == 2002); i++)
            device.frame();
        device.frames(30);
        return (NewVersionDialog) map.currentPanel;
    }

    @Test
    public void shownOnceADayAndEitherAnswerClosesIt() throws ReflectiveOperationException {
        Device device = Runs.boot();
        // settings is private on the launcher, so it is read by reflection; the remote version
        // written is getVersionCode() + 1.
        Field settings = device.launcher.getClass().getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(device.launcher)).setProperty("build_version", "" + (device.launcher.getVersionCode() + 1));
        GameState.lastUpdateCheck = 0;
        WorldMapScreen map = Play.toMap(device, profile -> { });

        NewVersionDialog notice = waitForNotice(device, map);
        Play.tap(device, notice.noButton);
        assertEquals(1999, notice.state);
        device.frames(120);
        assertSame(notice, map.currentPanel);
        assertTrue(map.canInteract());

        // a day later
        GameState.lastUpdateCheck -= 24 * 60 * 60 * 1000L + 1;
        // Moving the last check back one day plus 1 ms puts it just outside the day, so a new
        // dialog instance must appear.
        NewVersionDialog again = waitForNotice(device, map);
        assertTrue(again != notice);
        Play.tap(device, again.yesButton);
        device.frames(60);
        assertEquals(1999, again.state);
        assertTrue(map.canInteract());
        assertTrue(device.started.isEmpty());
        GameState.lastUpdateCheck = 0;
    }
}
