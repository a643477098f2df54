package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lab.card.LoadoutPanel;
import device.Device;
import device.Play;
import device.Runs;

/** Stages whose data and art go furthest (a boss, every hazard type, a dark stage) open and run. */
@RunWith(RobolectricTestRunner.class)
public class StageAssetsTest {

    static LoadoutPanel findLoadout(Group group) {
        for (Actor a : group.getChildren()) {
            if (a instanceof LoadoutPanel) return (LoadoutPanel) a;
            if (a instanceof Group && findLoadout((Group) a) != null) return findLoadout((Group) a);
        }
        return null;
    }

    /** Starts the stage as the map does, taps the loadout's start and plays 600 frames. */
    static StageScreen play(Device device, int stageId) {
        GameState game = Runs.game(device);
        game.mode = 1;
        game.setScreen(new StageScreen(stageId, 1, false, false));
        StageScreen stage = (StageScreen) device.screen();
        LoadoutPanel loadout = null;
        for (int i = 0; i < 120 && (loadout == null || !GameState.ready); i++) {
            device.frame();
            loadout = findLoadout(game.stage.getRoot());
        }
        assertNotNull(loadout);
        device.frames(60);
        Vector2 start = loadout.startButton.localToStageCoordinates(new Vector2(loadout.startButton.getWidth() / 2, loadout.startButton.getHeight() / 2));
        device.tap(start.x, Device.HEIGHT - start.y);
        device.frames(600);
        assertSame(stage, device.screen());
        assertEquals(1000, stage.getState());
        assertTrue(stage.stageModel.spawnedTotal > 0);
        return stage;
    }

    @Test
    public void bossHazardAndDarkStagesRun() {
        // a saved profile past its first stage, with the lab tutorial seen, so no tutorial stops the stages
        Play.save(p -> {
            p.data.getGameEvent(0).count = 1;
            p.data.getGameEvent(2008).count = 1;
        });
        Device device = Runs.boot();
        Runs.until(device, LoadingScreen2.class, 500);

        play(device, 60);
        assertEquals(4, play(device, 65).stageModel.hazards.size());
        assertTrue(play(device, 45).stageModel.waveSchedule.stage.dark);
    }
}
