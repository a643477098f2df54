package app.ui.dialog;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.StagePlay;
import app.core.ui.StageScreen;
import app.core.ui.WorldMapScreen;
import device.Runs;

/** Endless mode from the map's button, to its game over and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class EndlessGameOverDialogTest {

    @Test
    public void endlessRunsUntilTheLivesAreGoneAndItsScoreGoesToTheLeaderboard() {
        // the mode opens with stage 18 beaten; its Globby drops blueprinted items
        WorldMapScreen map = StagePlay.toMap(18, p -> {
            p.unlockBlueprint(101);
            p.unlockBlueprint(107);
            p.unlockBlueprint(201);
        });
        StagePlay.tap(StagePlay.modeButton(map));
        StageScreen stage = Runs.until(device, StageScreen.class, 200);
        assertEquals(2, hub().mode);
        assertTrue(stage.stageModel.isChallenge);
        device.frames(60);
        StagePlay.start(stage);
        StagePlay.until(stage, 1006, 60);
        // the intro signs in to Play Games, then goes on (resume)
        RunScreen intro = StagePlay.find(RunScreen.class);
        device.frames(60);
        StagePlay.tap(intro.getChildren().get(1));
        device.frames(10);
        assertTrue(hub().signedIn);
        // signed in, the intro shows the leaderboards button in its place
        StagePlay.tap(intro.leaderButton);
        device.frames(10);
        assertEquals("gms.standin.LEADERBOARDS", device.started.get(device.started.size() - 1).getAction());
        StagePlay.tap(intro.getChildren().get(0));
        StagePlay.until(stage, 1000, 200);

        StagePlay.play(stage, true, 1200);
        StagePlay.play(stage, false, 8000);
        assertTrue(stage.lost);
        EndlessGameOverDialog dialog = StagePlay.find(EndlessGameOverDialog.class);
        int score = (int) stage.stageModel.spawnSpacing;
        assertTrue(score > 0);
        device.frames(5);
        long submitted = RuntimeEnvironment.getApplication().getSharedPreferences("gms", Context.MODE_PRIVATE).getLong("leaderboard.endless_score", -1);
        assertEquals(score, submitted);
        assertEquals(stage.stageModel.waveIndex, hub().profile.data.getGameEvent(16).count);
        assertTrue(dialog.getChildren().contains(dialog.leaderButton, true));

        // replay: another endless run
        device.frames(60);
        StagePlay.tap(dialog.getChildren().get(1));
        for (int i = 0; i < 200 && device.screen() == stage; i++) device.frame();
        assertTrue(((StageScreen) device.screen()).stageModel.isChallenge);
        // the game over's score listener went with its screen
        assertNull(hub().getResultListener());
    }
}
