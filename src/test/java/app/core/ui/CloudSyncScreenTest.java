/*
 * Feeds cloud copies straight to the map's onCloudResult and checks the two outcomes by the
 * event-12 stamp. With a local stamp of 5000, a copy stamped 5001 opens no panel. The local save
 * is restamped with the current time and written byte for byte to the snapshot file. A copy
 * stamped two past the new local stamp opens a CloudSaveScreen whose stats panel shows that very
 * copy. copy builds a fresh state with only that stamp set.
 */
package app.core.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.CloudSaveScreen;
import app.ui.dialog.StatsPanel;
import device.Device;
import device.Play;
import device.Runs;

/** What the map's cloud check does with the copy it read (CloudSyncScreen.onCloudResult). */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncScreenTest {

    /**
     * Only event 12's lastHappening differs from a new state; that stamp is all the comparison
     * reads.
     */
    static app.state.GameState copy(long stamp) {
        app.state.GameState cloud = new app.state.GameState();
        cloud.getGameEvent(12).lastHappening = stamp;
        return cloud;
    }

    @Test
    public void aCopyMoreThanOneAheadIsOfferedAnyOtherIsOverwrittenByTheLocalSave() throws IOException {
        GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication());
        GoogleSignIn.getSignedInAccountFromIntent(null);
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> profile.data.getGameEvent(12).lastHappening = 5000);
        GameState game = Runs.game(device);
        long before = System.currentTimeMillis();

        // 5001 against the local 5000 is one ahead, so no choice is offered.
        map.hudPanel.onCloudResult(copy(5001));
        assertNull(map.currentPanel);
        long stamped = game.profile.data.getGameEvent(12).lastHappening;
        assertTrue(stamped >= before);
        // The snapshot lands under the app's data directory, beside its files directory, and must
        // equal the save bytes exactly.
        File snapshot = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "gms-snapshots/HCDATA");
        assertArrayEquals(game.profile.readSaveBytes(), Files.readAllBytes(snapshot.toPath()));

        // stamped + 2 is more than one ahead of the restamped local save, so this copy is offered.
        app.state.GameState newer = copy(stamped + 2);
        map.hudPanel.onCloudResult(newer);
        device.frames(60);
        CloudSaveScreen choice = (CloudSaveScreen) map.currentPanel;
        assertSame(choice, map.hudPanel.snapshotPanel);
        // The last child of the choice screen is the cloud copy's stats panel; assertSame checks
        // it holds the passed-in copy's own event object.
        StatsPanel cloudPanel = (StatsPanel) choice.getChildren().peek();
        assertSame(newer.getGameEvent(12), cloudPanel.getStats().getGameEvent(12));
    }
}
