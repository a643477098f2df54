/*
 * Checks how a WaveScheduler is built from stage data, from recorded path text in
 * GameState.trackData, and for the daily boss fight reached from the map. trackData is a static
 * field, so the @After hook clears it after every test; otherwise paths set by one test would
 * carry into the next. Stage tests run on the shared StagePlay device, while the interval test
 * boots its own device and builds waves straight from GameData.
 */
package app.core.world;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.LoadingScreen2;
import app.core.ui.StagePlay;
import app.core.ui.StageScreen;
import app.core.ui.WorldMapScreen;
import app.ui.dialog.GameOverScreen2;
import app.ui.dialog.RunScreen;
import com.me.infection.dao.StageDefinition;
import device.Device;
import device.Runs;
import entities.BacGroup;
import entities.Infection;

/** Where waves come from: a stage's data, the daily boss fight, recorded paths. */
@RunWith(RobolectricTestRunner.class)
public class WaveSchedulerTest {

    @After
    public void noTrack() {
        GameState.trackData = null;
    }

    @Test
    public void theDailyQuestIsABossFightFailedAsADailyAndRetriedAsOne() {
        WorldMapScreen map = StagePlay.toMap(15, p -> {});
        // Gives the daily button up to 300 frames to slide in before the tap.
        for (int i = 0; i < 300 && map.dailyQuestButton.moveX > 0; i++) device.frame();
        StagePlay.tap(map.dailyQuestButton.bounds);
        StageScreen stage = Runs.until(device, StageScreen.class, 300);
        assertEquals(3, hub().mode);
        assertTrue(stage.stageModel.isBossFight);
        device.frames(60);
        StagePlay.start(stage);
        // the daily explains itself first
        StagePlay.until(stage, 1006, 60);
        device.frames(60);
        // Tapping the RunScreen's first child dismisses the explanation, and play returns to state
        // 1000.
        StagePlay.tap(StagePlay.find(RunScreen.class).getChildren().get(0));
        StagePlay.until(stage, 1000, 200);
        // 8000 steps without shooting lose the stage. The game over panel gets up to 400 frames to
        // show a second child, and tapping that child must open a new StageScreen that is again a
        // boss fight.
        StagePlay.play(stage, false, 8000);
        assertTrue(stage.lost);
        GameOverScreen2 panel = StagePlay.find(GameOverScreen2.class);
        for (int i = 0; i < 400 && panel.getChildren().size < 2; i++) device.frame();
        StagePlay.tap(panel.getChildren().get(1));
        for (int i = 0; i < 200 && device.screen() == stage; i++) device.frame();
        assertTrue(((StageScreen) device.screen()).stageModel.isBossFight);
    }

    @Test
    public void deadlyBringsEveryGroupCloserThanItsRolledInterval() {
        Device boot = Runs.boot();
        Runs.until(boot, LoadingScreen2.class, 400);
        GameData data = Runs.game(boot).gameData;
        // intervals pinned at 2 s (plus up to 0.5 s), too long to be spaced out: 0.55 s less on DEADLY
        StageDefinition stage = data.stages.get(2);
        stage.minInterval = stage.maxInterval = 2;
        // The same interval band must hold with arguments 1f and 3 for every group of every wave.
        // Each interval is 2 s plus up to 0.5, less 0.55, which gives 1.45 to 1.95, the band that
        // 1.7 with a tolerance of 0.25 checks.
        for (LinkedList<BacGroup> wave : WaveScheduler.createWaveSet(data, 2, 1f, 3).getWaves())
            for (BacGroup g : wave) assertEquals(1.7f, g.when, 0.25f);
    }

    @Test
    public void recordedPathsPlaceTheirGroupsOnTheRecordedPoints() {
        StageScreen stage = StagePlay.fromTitle();
        // two paths of the first wave, one of the second: duration ms, kind, start y, group size, -, points
        GameState.trackData = "s,500,0,1000,2,0,2200x1000;2300x1200 s,900,0,600,1,0,2100x600 s,400,1,300,1,0,2100x300";
        // The three paths form two waves: the first two entries share wave one and the third is
        // its own.
        WaveScheduler paths = WaveScheduler.createFromStage(hub().gameData, 1);
        assertEquals(2, paths.getWaveCount());
        LinkedList<BacGroup> first = paths.getWaves().get(0);
        assertEquals(2, first.size());
        // The first group has 2 members and starts at 500 ms, read as 0.5 s. Its start y of 1000
        // comes out as forceY 360, so y is multiplied by 0.36.
        assertEquals(2, first.get(0).size);
        assertEquals(0.5f, first.get(0).when, 0.001f);
        assertEquals(360, first.get(0).forceY, 0.01f);
        assertEquals(1, paths.getWaves().get(1).size());

        // played by the stage: each member starts on its point
        stage.stageModel.waveSchedule = paths;
        StagePlay.start(stage);
        for (int i = 0; i < 600 && stage.stageModel.spawnedTotal == 0; i++) device.frame();
        Infection a = stage.stageModel.infections.get(0), b = stage.stageModel.infections.get(1);
        // Waits up to 600 frames for the first spawn. The larger x and y of the two members must
        // be within 40 of 1472 and 432, which are the point 2300x1200 times 0.64 and 0.36.
        assertEquals(1472, Math.max(a.x, b.x), 40);
        assertEquals(432, Math.max(a.y, b.y), 40);
    }
}
