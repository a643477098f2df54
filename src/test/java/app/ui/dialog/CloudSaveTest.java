/*
 * Covers cloud save through the map's settings sync dialog, with Google sign-in and a snapshot
 * file under the app's data directory. The first test uploads the local save, changes it locally,
 * then loads the cloud copy back and expects a new map. The second plants a copy with a later save
 * time and expects the map to open the sync dialog by itself. The third covers a corrupt copy, a
 * copy that cannot be read and a signed-out player.
 */
package app.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.GameState;
import app.core.ui.LogoScreen;
import app.core.ui.WorldMapScreen;
import device.Device;
import device.Play;
import device.Runs;

/** Cloud save through the settings' sync dialog and the map's own check, with the error paths. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    /** The cloud copy as the Play Games stand-in keeps it. */
    static File snapshot() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "gms-snapshots/HCDATA");
    }

    static void signedInBefore() {
        GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication());
        GoogleSignIn.getSignedInAccountFromIntent(null);
    }

    static CloudSaveScreen openSync(Device device, WorldMapScreen map) {
        // Taps each overlay actor in the left half of the screen; the settings dialog must be
        // current afterwards for the cast below.
        for (Actor a : map.overlayActors)
            if (a.getX() < Device.WIDTH / 2f)
                Play.tap(device, a);
        Play.tap(device, ((SettingsDialog) map.currentPanel).syncButton);
        return (CloudSaveScreen) map.currentPanel;
    }

    /** A button of the sync dialog, then yes in the confirmation it opens. */
    static void confirm(Device device, WorldMapScreen map, Actor button) {
        Play.tap(device, button);
        Play.tap(device, ((MessageDialog) map.currentPanel).yesButton);
    }

    @Test
    public void saveToTheCloudAndLoadItBack() throws IOException {
        signedInBefore();
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> profile.data.markComplete());
        GameState game = Runs.game(device);

        CloudSaveScreen sync = openSync(device, map);
        // With no snapshot file yet, the dialog reports that no cloud copy exists.
        assertEquals(game.gameData.bundle.get("no_cloud_found"), sync.message);
        game.profile.data.pills = 321;
        // loadButton here uploads: once confirmed, the snapshot holds exactly the local save bytes
        // and game event 12 holds a save time.
        confirm(device, map, sync.loadButton);
        assertArrayEquals(game.profile.readSaveBytes(), Files.readAllBytes(snapshot().toPath()));
        assertTrue(game.profile.data.getGameEvent(12).lastHappening > 0);

        game.profile.data.pills = 5;
        sync = openSync(device, map);
        // state3 1 marks a cloud copy found, and it still holds the 321 from before the local
        // value was set to 5.
        assertEquals(1, sync.state3);
        assertEquals(321, game.cloudSave.pills);
        confirm(device, map, sync.syncButton);
        assertEquals(321, game.profile.data.pills);
        // the map starts again with the loaded save
        device.frames(60);
        // A different WorldMapScreen instance shows the map was rebuilt from the loaded save.
        assertTrue(device.screen() != map && device.screen() instanceof WorldMapScreen);
    }

    @Test
    public void theMapOffersACloudCopyNewerThanTheLocalSave() throws IOException {
        signedInBefore();
        Device device = Runs.boot();
        Runs.until(device, LogoScreen.class, 60);
        GameState game = Runs.game(device);
        // another phone saved to the cloud an hour from now
        game.profile.data.getGameEvent(12).lastHappening = System.currentTimeMillis() + 3600000L;
        game.profile.data.markComplete();
        game.profile.saveGame();
        // mkdirs because the snapshot directory only exists after a first upload.
        snapshot().getParentFile().mkdirs();
        Files.write(snapshot().toPath(), game.profile.readSaveBytes());
        game.profile.data.getGameEvent(12).lastHappening = 0;

        WorldMapScreen map = Play.toMap(device, profile -> { });
        assertTrue(map.currentPanel instanceof CloudSaveScreen);
        assertEquals(1, ((CloudSaveScreen) map.currentPanel).state3);
    }

    @Test
    public void aCorruptCopyAFailedOpenAndNoSignInShowTheirMessages() throws IOException {
        signedInBefore();
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> { });
        GameState game = Runs.game(device);

        snapshot().getParentFile().mkdirs();
        // Five bytes that do not form a valid save: the dialog must show the corrupt message and
        // leave cloudSave null.
        Files.write(snapshot().toPath(), new byte[] {0, 0, 0, 2, 7});
        map.hudPanel.showCloudSnapshot(null);
        device.frames(30);
        assertEquals(game.gameData.bundle.get("err_corrupt"), ((CloudSaveScreen) map.currentPanel).message);
        assertNull(game.cloudSave);

        // the copy cannot be opened
        snapshot().delete();
        // A directory in place of the file makes the read fail, which gives the read error rather
        // than the corrupt one.
        snapshot().mkdir();
        map.hudPanel.showCloudSnapshot(null);
        device.frames(30);
        assertEquals(game.gameData.bundle.get("err_read"), ((CloudSaveScreen) map.currentPanel).message);

        // Signed out and with no copy, both showing the dialog and saving report the read error,
        // and saveProgress writes no snapshot.
        game.signOut();
        snapshot().delete();
        map.hudPanel.showCloudSnapshot(null);
        device.frames(30);
        CloudSaveScreen sync = (CloudSaveScreen) map.currentPanel;
        assertEquals(game.gameData.bundle.get("err_read"), sync.message);
        sync.message = "";
        sync.saveProgress();
        assertEquals(game.gameData.bundle.get("err_read"), sync.message);
        assertTrue(!snapshot().exists());
    }
}
