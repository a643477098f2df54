package com.me.infection.logic.enemies;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.StagePlay;
import app.core.ui.StageScreen;
import app.core.world.StageRunner;
import com.me.infection.dao.StageDefinition;
import entities.Infection;

/** Boss stages: the boss comes at the start, and the stage is won when it dies. */
@RunWith(RobolectricTestRunner.class)
public class MinibossTest {

    static Infection boss(StageRunner runner) {
        for (Infection infection : runner.infections)
            if (infection.objective) return infection;
        throw new AssertionError("no boss");
    }

    @Test
    public void stageTenIsWonWhenItsBossDiesAndTakesTheOthersWithIt() {
        StageScreen stage = StagePlay.fromMap(StagePlay.toMap(9, p -> {}), 10);
        StageRunner runner = stage.stageModel;
        assertTrue(runner.waveSchedule.stage.boss);
        Infection boss = boss(runner);
        assertTrue(boss instanceof Miniboss);
        StagePlay.start(stage);
        // lives to outlast the boss's spray, which the player here does not dodge
        runner.playerState.lastGreenIndex = 99;
        StagePlay.play(stage, true, 8000);
        assertTrue(stage.won);
        assertTrue(boss.hp <= 0);
        // only the shots of the others may be left in flight
        for (Infection infection : runner.infections) assertTrue(infection.shotType);
        assertEquals(1, hub().profile.data.getStageState(10).timesBeatenA);
    }

    @Test
    public void everyBossStageSetsItsBossUpAndRuns() {
        StagePlay.toMap(1, p -> {});
        int bosses = 0;
        for (StageDefinition def : hub().gameData.stages.values()) {
            if (!def.boss) continue;
            bosses++;
            hub().mode = 1;
            StageScreen stage = new StageScreen(def.stage, 1, false, false);
            hub().setScreen(stage);
            boss(stage.stageModel);
            // the cluster bosses' parts (hearts, shields, cores) are added once the stage is drawn
            device.frames(60);
            StagePlay.start(stage);
            for (int i = 0; i < 300; i++) StagePlay.step(stage, false);
            assertTrue(stage.getState() == 1000 || stage.getState() == 1002);
        }
        assertEquals(7, bosses);
    }
}
