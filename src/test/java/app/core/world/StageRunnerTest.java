/*
 * Plays real stages on the shared StagePlay device and checks the stage runner's rules from
 * outside: wave banners, the single video save, an enemy's heading, and the xp kept after a loss.
 * Each test reaches a StageScreen from the map or the title, starts it, then advances with frames
 * or StagePlay.step. It reads the StageRunner behind stage.stageModel and the profile in the hub.
 */
package app.core.world;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.StagePlay;
import app.core.ui.StageScreen;
import app.ui.dialog.WatchAdSaveDialog;
import com.me.infection.logic.enemies.Verdinho2;
import entities.Infection;

/** The rules a stage is played by: waves, the end of a stage, the save offer, the xp. */
@RunWith(RobolectricTestRunner.class)
public class StageRunnerTest {

    @Test
    public void wavesAreNumberedFromOneAndTheLastIsTheFinalWave() {
        StageScreen stage = StagePlay.fromMap(StagePlay.toMap(1, p -> {}), 2);
        StagePlay.start(stage);
        StageRunner runner = stage.stageModel;
        // The loop records a banner each time waveIndex changes and stops at state 1002 or after
        // two changes. That is why the first banner, the stage name, is checked on its own just
        // above.
        assertEquals(3, runner.waveSchedule.getWaveCount());
        // the first wave comes under the stage's name
        assertEquals(runner.waveSchedule.stage.getStageDisplayName().toUpperCase(), stage.messageBanner.text);
        List<String> banners = new ArrayList<>();
        int wave = 0;
        while (stage.getState() != 1002 && banners.size() < 2) {
            StagePlay.step(stage, true);
            if (runner.waveIndex != wave) {
                wave = runner.waveIndex;
                banners.add(stage.messageBanner.text + (stage.messageBanner.highlighted ? " (final)" : ""));
            }
        }
        // Wave 2 shows the numbered text in upper case. Wave 3, the last of three, shows the
        // final-wave text with the highlight set.
        assertEquals(Arrays.asList(hub().gameData.bundle.format("wave_x", 2).toUpperCase(), hub().gameData.bundle.get("final_wave") + " (final)"), banners);
    }

    @Test
    public void aStageIsSavedByAVideoOnlyOnce() {
        // Starts at the last shot of the last wave and waits up to 200 steps for state 1003.
        // Accepting the WatchAdSaveDialog there returns play to state 1000.
        StageScreen stage = StagePlay.lastShotOfTheLastWave();
        StageRunner runner = stage.stageModel;
        StagePlay.until(stage, 1003, 200);
        device.frames(60);
        StagePlay.tap(StagePlay.button(StagePlay.find(WatchAdSaveDialog.class), "bt_yes"));
        StagePlay.until(stage, 1000, 300);
        device.frames(60);
        // out of shots again: no second offer
        runner.playerState.lastPinkIndex = 1;
        // A lastPinkIndex of 1 is stepped down to 0, using up the shots a second time; 150 frames
        // then give any offer time to appear.
        for (int i = 0; i < 300 && runner.playerState.lastPinkIndex > 0; i++) StagePlay.step(stage, true);
        device.frames(150);
        // Either end state is accepted, but no save dialog may exist anywhere under the stage
        // root.
        assertTrue(stage.getState() == 1000 || stage.getState() == 1002);
        assertNull(StagePlay.find(hub().stage.getRoot(), WatchAdSaveDialog.class));
    }

    @Test
    public void anEnemyThatSweepsAboutHeading180CrossesTowardTheLeftEdge() {
        StageScreen stage = StagePlay.fromMap(StagePlay.toMap(1, p -> {}), 2);
        StagePlay.start(stage);
        StageRunner runner = stage.stageModel;
        Infection sweeper = null;
        // Steps up to 3000 frames for a Verdinho2 whose x has come inside the screen width. If
        // none appears, sweeper stays null and the next line fails.
        for (int i = 0; i < 3000 && sweeper == null; i++) {
            device.frame();
            for (Infection infection : runner.infections)
                if (infection instanceof Verdinho2 && infection.x < runner.screenWidth) sweeper = infection;
        }
        float x = sweeper.x;
        // 120 frames later, the sweeper must be further left and still strictly inside the
        // screen's height.
        device.frames(120);
        assertTrue(sweeper.x < x);
        assertTrue(sweeper.y > 0 && sweeper.y < runner.screenHeight);
    }

    @Test
    public void aLostStageGivesThreeQuartersOfItsXp() {
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        StageRunner runner = stage.stageModel;
        // After 400 frames of play, steps without shooting until state 1002. xp keeps the
        // spawnSpacing value last seen while no white cells remained, before the loss is applied.
        StagePlay.play(stage, true, 400);
        float xp = 0;
        // no more shots: the lives run out
        while (stage.getState() != 1002) {
            if (runner.whiteCells.isEmpty()) xp = runner.spawnSpacing;
            StagePlay.step(stage, false);
        }
        assertTrue(stage.lost);
        assertTrue(xp > 0);
        // A loss keeps three quarters: 200 would become 150. The saved profile xp is that value
        // cut to an int.
        assertEquals(xp * 0.75f, runner.spawnSpacing, 0.001f);
        assertEquals((int) runner.spawnSpacing, hub().profile.data.xp);
        assertFalse(stage.won);
    }
}
