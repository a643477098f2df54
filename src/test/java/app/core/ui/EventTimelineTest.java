package app.core.ui;

import static app.core.ui.StagePlay.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recorded touches (GameState.replayData) played back where the stage reads its touches. */
@RunWith(RobolectricTestRunner.class)
public class EventTimelineTest {

    @After
    public void noReplay() {
        GameState.timelineActive = false;
        GameState.replayData = "";
    }

    @Test
    public void aReplayedTouchOnTheLeftEdgeFiresACell() {
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        int shots = stage.stageModel.playerState.lastPinkIndex;
        // past the first reload
        device.frames(30);
        // a touch 0.1 s in at x 150, y 360 (2000-unit space, y from the bottom), lasting 100 ms
        GameState.timelineActive = true;
        GameState.replayData = "t,100,234,1000,0 d,200,234,1000,0";
        EventTimeline.loadTimeline();
        device.frames(4);
        assertFalse(EventTimeline.isActive(0));
        device.frames(4);
        assertTrue(EventTimeline.isActive(0));
        assertEquals(150, EventTimeline.getTriggerXFor(0), 1);
        device.frames(10);
        assertEquals(shots - 1, stage.stageModel.playerState.lastPinkIndex);
        assertEquals(1, stage.stageModel.whiteCells.size());
        assertEquals(360, stage.stageModel.whiteCells.get(0).y, 2);
    }
}
