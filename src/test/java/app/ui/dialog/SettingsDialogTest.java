/*
 * Opens the world map's settings dialog and works each control in turn: sound and music off, cloud
 * save toggled before and after sign-in, the version text tapped for a toast, and ten taps on a
 * hidden spot that clear tutorialComplete and set event -2. Closing with back must write all of it
 * to data/data.data, which saved() reads back with SaveManager. Starting stage 7 afterwards must
 * then clear event 2006 in memory and event -2 on disk.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.File;
import java.lang.reflect.Field;

import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.core.ui.WorldMapScreen;
import app.state.SaveManager;
import device.Device;
import device.Play;
import device.Runs;

/** The settings dialog of the world map (its top-left button). */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    /**
     * Relies on the settings button being the first overlay actor.
     */
    static SettingsDialog open(Device device, WorldMapScreen map) {
        Play.tap(device, map.overlayActors.get(0));
        return (SettingsDialog) map.currentPanel;
    }

    /** The options as saved in data/data.data, read back with the game's own reader. */
    static app.state.GameState saved() throws IOException {
        // Parses the file fresh on each call, so every assertion sees what is on disk at that
        // moment, not the in-memory profile.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/data.data");
        app.state.GameState data = new app.state.GameState();
        new SaveManager(null).readState(data, new DataInputStream(new FileInputStream(file)));
        return data;
    }

    /**
     * GameData.currentMusic is private; reflection failures are rethrown as IllegalStateException
     * so callers need no throws clause.
     */
    static Music music(GameState game) {
        try {
            Field f = GameData.class.getDeclaredField("currentMusic");
            f.setAccessible(true);
            return (Music) f.get(game.gameData);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void optionsCloudVersionAndHiddenResetAreSavedOnClose() throws IOException {
        Device device = Runs.boot();
        // stage 7's tutorial step has been shown
        WorldMapScreen map = Play.toMap(device, profile -> profile.data.getGameEvent(2006).count = 1);
        GameState game = Runs.game(device);
        SettingsDialog settings = open(device, map);
        assertEquals(2002, settings.state);

        Play.tap(device, settings.soundButton);
        Play.tap(device, settings.musicButton);
        assertFalse(game.gameData.soundEnabled);
        assertFalse(game.profile.isMusicOn());
        // With music off the volume must be exactly 0 (delta 0).
        assertEquals(0, music(game).getVolume(), 0);

        // signed out the cloud button does nothing; signed in it turns cloud save on and off
        Play.tap(device, settings.cloudButton);
        assertFalse(game.profile.data.isComplete());
        Play.tap(device, settings.signInButton);
        assertTrue(game.signedIn);
        Play.tap(device, settings.cloudButton);
        assertTrue(game.profile.data.isComplete());
        assertTrue(settings.syncButton.enabled);
        Play.tap(device, settings.cloudButton);
        assertFalse(game.profile.data.isComplete());
        // This is the third tap after sign-in (on, off, on), so cloud save is left on before
        // closing.
        Play.tap(device, settings.cloudButton);

        assertEquals(device.launcher.getVersionName(), settings.versionText);
        // Stage y grows upward and device y downward, hence Device.HEIGHT minus the text's y; the
        // tap lands 5 px right of the text's x.
        device.tap(settings.textX + 5, Device.HEIGHT - settings.textY);
        assertEquals("1.0 (1)", ShadowToast.getTextOfLatestToast());

        // ten taps on the hidden area next to the music button bring the tutorial back
        for (int i = 0; i < 10; i++)
            device.tap(settings.getX() + settings.tabLayout.getX() + 5, Device.HEIGHT - settings.getY() - settings.tabLayout.getY() - 5);
        assertFalse(game.tutorialComplete);
        assertEquals(1, game.profile.getGenericEvent(-2).count);

        device.back();
        device.frames(60);
        assertEquals(1999, settings.state);
        assertTrue(map.canInteract());
        app.state.GameState saved = saved();
        assertEquals("0 0 99", saved.flags[0] + " " + saved.flags[1] + " " + saved.flags[2]);
        assertEquals(1, saved.genericEvents.get(-2).count);
        // the next stage started takes the request: the steps' markers and the request are cleared
        game.setScreen(new StageScreen(7, 1, false, false));
        assertEquals(0, game.profile.data.getGameEvent(2006).count);
        assertEquals(0, saved().genericEvents.get(-2).count);
    }
}
