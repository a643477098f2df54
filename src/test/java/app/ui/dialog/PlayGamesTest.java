package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.core.ui.WorldMapScreen;
import app.dialog.SpineActor;
import app.lab.card.LoadoutPanel;
import device.Device;
import device.Play;
import device.Runs;

/** Play Games through the game's settings and endless run: sign-in, sign-out, leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T> T onStage(GameState game, Class<T> kind) {
        for (Actor a : game.stage.getActors()) {
            if (kind.isInstance(a))
                return kind.cast(a);
            if (a instanceof com.badlogic.gdx.scenes.scene2d.Group)
                for (Actor c : ((com.badlogic.gdx.scenes.scene2d.Group) a).getChildren())
                    if (kind.isInstance(c))
                        return kind.cast(c);
        }
        return null;
    }

    /** The player signed in on an earlier run (the stand-in keeps the account). */
    static void signedInBefore() {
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
        for (Actor a : map.overlayActors)
            if (a.getX() < Device.WIDTH / 2f)
                Play.tap(device, a);
        SettingsDialog settings = (SettingsDialog) map.currentPanel;

        Play.tap(device, settings.signInButton);
        assertFalse(game.signedIn);
        assertNull(GoogleSignIn.getLastSignedInAccount(app()));

        game.profile.getGenericEvent(-1).count = 2;
        Play.tap(device, settings.signInButton);
        assertEquals("gms.standin.SIGN_IN", device.started.get(0).getAction());
        assertTrue(game.signedIn);
        // a sign-in resets the signed-out counter
        assertEquals(0, game.profile.getGenericEvent(-1).count);
    }

    @Test
    public void theEndlessRunShowsTheLeaderboardsAndSubmitsItsScore() {
        signedInBefore();
        Device device = Runs.boot();
        // stage 18 opens the endless mode; the rate notice is answered
        WorldMapScreen map = Play.toMap(device, profile -> {
            for (int s = 1; s <= 18; s++)
                profile.data.getStageState(s).timesBeatenA = 1;
            profile.data.getGameEvent(13).count = 10;
        });
        GameState game = Runs.game(device);
        assertTrue(game.signedIn);
        SpineActor mode = null;
        try {
            java.lang.reflect.Field f = WorldMapScreen.class.getDeclaredField("modeButton");
            f.setAccessible(true);
            mode = (SpineActor) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        device.tap(mode.bounds.x + mode.bounds.width / 2, Device.HEIGHT - (mode.bounds.y + mode.bounds.height / 2));
        StageScreen stage = Runs.until(device, StageScreen.class, 200);
        device.frames(120);
        Play.tap(device, onStage(game, LoadoutPanel.class).startButton);
        device.frames(120);
        RunScreen intro = onStage(game, RunScreen.class);
        Play.tap(device, intro.leaderButton);
        assertEquals("gms.standin.LEADERBOARDS", device.started.get(device.started.size() - 1).getAction());
        Play.tap(device, intro.resumeButton);

        // the run is lost: its score goes to the leaderboard, whose button then shows
        stage.stageModel.playerState.lastGreenIndex = 0;
        device.frames(200);
        EndlessGameOverDialog over = onStage(game, EndlessGameOverDialog.class);
        assertNotNull(over);
        assertTrue(over.getChildren().contains(over.leaderButton, true));
        assertTrue(app().getSharedPreferences("gms", Context.MODE_PRIVATE).contains("leaderboard.endless_score"));
    }
}
