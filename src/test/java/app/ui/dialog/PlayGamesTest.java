/*
 * Checks sign-in as the game sees it. An account recorded before boot makes GameState.signedIn
 * true on the map, and the settings dialog's signInButton then switches it off and back on. The
 * sign-out is confirmed by GoogleSignIn.getLastSignedInAccount returning null, and the sign-in by
 * the intent the device records in started.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import device.Device;
import device.Play;
import device.Runs;

/** Play Games through the game's settings: sign-in, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The player signed in on an earlier run (the stand-in keeps the account). */
    static void signedInBefore() {
        // Both results are discarded; the calls only need to run before Runs.boot.
        GoogleSignIn.getLastSignedInAccount(app());
        GoogleSignIn.getSignedInAccountFromIntent(null);
    }

    @Test
    public void anEarlierSignInHoldsAtStartAndTheSettingsSignOutAndInAgain() {
        signedInBefore();
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> { });
        GameState game = Runs.game(device);
        // the silent sign-in at start
        assertTrue(game.signedIn);
        // Taps every overlay actor on the left half of the screen; the settings button is expected
        // among them, which leaves a SettingsDialog as the current panel.
        for (Actor a : map.overlayActors)
            if (a.getX() < Device.WIDTH / 2f)
                Play.tap(device, a);
        SettingsDialog settings = (SettingsDialog) map.currentPanel;

        Play.tap(device, settings.signInButton);
        assertFalse(game.signedIn);
        assertNull(GoogleSignIn.getLastSignedInAccount(app()));

        // Count 2 is set first so that the reset to 0 on sign-in can be seen.
        game.profile.getGenericEvent(-1).count = 2;
        Play.tap(device, settings.signInButton);
        assertEquals("gms.standin.SIGN_IN", device.started.get(0).getAction());
        assertTrue(game.signedIn);
        // a sign-in resets the signed-out counter
        assertEquals(0, game.profile.getGenericEvent(-1).count);
    }
}
