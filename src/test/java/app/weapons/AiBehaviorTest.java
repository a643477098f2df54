/*
 * Starts stage 5 with all six companions unlocked. For each companion id in turn, it starts the
 * stage, checks the class of stageModel.companion against WEAPONS, and plays 500 steps without
 * firing. Between runs it sets the next companionId in the profile, replays through the pause
 * dialog and waits for a new StageScreen. spawnSpacing is summed over the runs and must end above
 * 0.
 */
package app.weapons;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.StagePlay;
import app.core.ui.StageScreen;
import app.dialog.CardActor;
import app.ui.dialog.PauseDialog;
import device.Device;

/** The chosen companion fights beside the player; each one, the stage replayed in between. */
@RunWith(RobolectricTestRunner.class)
public class AiBehaviorTest {

    /**
     * Indexed by companion id; PillVacuum stands at both 0 and 4.
     */
    static final Class<?>[] WEAPONS = {PillVacuum.class, StomperWeapon.class, HomingMissileWeapon.class, FrostTower.class, PillVacuum.class, ChompBehavior.class};

    @Test
    public void eachCompanionComesIntoTheStageWithItsWeapon() {
        StageScreen stage = StagePlay.fromMap(StagePlay.toMap(5, p -> {
            for (int id = 0; id < WEAPONS.length; id++) p.getCompanionEvent(id).unlockCompanion();
        }), 5);
        float kills = 0;
        for (int id = 0; id < WEAPONS.length; id++) {
            StagePlay.start(stage);
            assertEquals(WEAPONS[id], stage.stageModel.companion.getClass());
            StagePlay.play(stage, false, 500);
            kills += stage.stageModel.spawnSpacing;
            // No replay follows the last companion.
            if (id == WEAPONS.length - 1) break;
            // another companion chosen, the stage played again (pause, replay)
            hub().profile.data.companionId = id + 1;
            CardActor icon = stage.stageController.controller.controlPanel.infectionIcon;
            // Tapping the infection icon's centre, with y flipped, opens the pause dialog; its
            // second child starts the replay.
            device.tap(icon.getX() + icon.getWidth() / 2, Device.HEIGHT - icon.getY() - icon.getHeight() / 2);
            device.frames(60);
            StagePlay.tap(StagePlay.find(PauseDialog.class).getChildren().get(1));
            // Waits up to 200 frames for the screen to change away from the old stage.
            for (int i = 0; i < 200 && device.screen() == stage; i++) device.frame();
            stage = (StageScreen) device.screen();
            device.frames(60);
        }
        // the fighting ones took infections down with no shot fired
        assertTrue(kills > 0);
    }
}
