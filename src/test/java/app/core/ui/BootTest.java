/*
 * Robolectric tests of start-up and the save file. A boot must pass the logo screen and reach the
 * title screen with enemies, stages, text and profile loaded, and must write a save whose leading
 * int is SaveManager.saveVersion. Leaving the title must drop exactly one reference to its
 * background art. A save that cannot be read must give a fresh game and a rewritten file. saveFile
 * and savedVersion read the file directly from the app's files directory.
 */
package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.SaveManager;
import device.Device;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    /**
     * The save sits under the Robolectric app's files directory, at data/data.data.
     */
    static File saveFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/data.data");
    }

    static int savedVersion() throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(saveFile()))) {
            // The first four bytes, read big-endian by DataInputStream, are the save version.
            return in.readInt();
        }
    }

    @Test
    public void launcherBootsToTheTitleWithDataAndProfileLoaded() throws IOException {
        Device device = Runs.boot();
        // The logo screen comes first, then the title screen, each within its frame limit.
        Runs.until(device, LogoScreen.class, 60);
        Runs.until(device, LoadingScreen2.class, 400);
        GameState game = Runs.game(device);
        assertFalse(game.gameData.enemies.isEmpty());
        assertFalse(game.gameData.stages.isEmpty());
        assertNotNull(game.gameData.bundle.get("touch_start"));
        assertNotNull(game.profile.data);
        // A first start writes a new save.
        assertTrue(saveFile().isFile());
        assertEquals(SaveManager.saveVersion, savedVersion());
    }

    @Test
    public void leavingTheTitleLetsGoOfItsArt() {
        Device device = Runs.boot();
        LoadingScreen2 title = Runs.until(device, LoadingScreen2.class, 400);
        // held twice when the logo screen's queued load had not finished before the title took it
        AssetManager assets = Runs.game(device).gameData.assetManager;
        String art = "stuff/imgs/bg_loading.png";
        // This count is taken while the title still holds the art, since the count can be two
        // rather than one.
        int held = assets.getReferenceCount(art);
        // Waits, for at most 200 frames, until the title reaches state 0 and can be left.
        for (int i = 0; i < 200 && title.getState() != 0; i++) device.frame();
        device.frames(30);
        // A tap in the screen's centre leaves the title for a stage.
        device.tap(640, 360);
        Runs.until(device, StageScreen.class, 100);
        // If the art was unloaded it counts as 0, which passes only when the title held a single
        // reference.
        assertEquals(held - 1, assets.isLoaded(art) ? assets.getReferenceCount(art) : 0);
    }

    @Test
    public void corruptSaveStartsANewGameAndRewritesTheFile() throws IOException {
        saveFile().getParentFile().mkdirs();
        // Five bytes: a big-endian int reading 2, then one stray byte with no body after it.
        Files.write(saveFile().toPath(), new byte[] {0, 0, 0, 2, 7});
        Device device = Runs.boot();
        Runs.until(device, LoadingScreen2.class, 500);
        GameState game = Runs.game(device);
        // An event-0 count of 0 shows that a new game state replaced the broken one.
        assertEquals(0, game.profile.data.getGameEvent(0).count);
        assertEquals(SaveManager.saveVersion, savedVersion());
        // The rewritten save must be longer than the five bytes planted above.
        assertTrue(saveFile().length() > 5);
    }
}
