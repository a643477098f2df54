package app.battle.board;

import static app.core.ui.StagePlay.device;
import static app.core.ui.StagePlay.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ui.StagePlay;
import app.core.ui.StageScreen;
import app.core.world.ShiningExpendable;
import app.core.world.StageRunner;
import com.me.infection.dao.ExpendableDefinition;
import device.Device;
import device.Play;

/** Items from the loadout used in battle: green ones dragged onto the field, pink ones tapped. */
@RunWith(RobolectricTestRunner.class)
public class ExpendableControllerTest {

    static void use(SparkSprite slot, boolean drag) {
        float x = slot.x + slot.getWidth() / 2, y = Device.HEIGHT - (slot.y + slot.getWidth() / 2);
        if (!drag) {
            device.tap(x, y);
            return;
        }
        device.touch(0, x, y);
        device.frame();
        for (int i = 1; i <= 10; i++) {
            device.touch(2, x + (640 - x) * i / 10, y + (360 - y) * i / 10);
            device.frame();
        }
        device.touch(1, 640, 360);
        device.frame();
    }

    @Test
    public void theLoadoutFillsTheSlotsFromTheSavedItemsWhichAreSpentInBattle() {
        Play.save(p -> {
            p.addPowerupQty(104, 2);
            p.addPowerupQty(204, 1);
            p.addPowerupQty(304, 1);
        });
        StageScreen stage = StagePlay.fromTitle();
        StagePlay.start(stage);
        StageRunner runner = stage.stageModel;
        assertEquals(104, runner.playerState.greenItems.get(0).cardRef.definition.id);
        assertEquals(204, runner.playerState.pinkItems.get(0).cardRef.definition.id);
        // a yellow item works from the start
        assertEquals(304, runner.playerState.yellowItems.get(0).cardRef.definition.id);
        assertNotNull(runner.getActiveExpendable(304));

        SparkSprite green = runner.playerState.greenItems.get(0);
        use(green, true);
        assertNotNull(runner.getActiveExpendable(104));
        use(runner.playerState.pinkItems.get(0), false);
        assertNotNull(runner.getActiveExpendable(204));
        // recharged, a plain tap on the green slot spends nothing
        green.cardRef.cooldown = green.cardRef.cooldownLeft;
        use(green, false);
        // spent from the save, and saved
        hub().profile.loadGame();
        assertEquals(1, hub().profile.data.getSavedPowerup(104).qty);
        assertNull(hub().profile.data.getSavedPowerup(204));
    }

    @Test
    public void everyItemClassTheDataNamesGoesIntoBattle() {
        StageScreen stage = StagePlay.fromMap(StagePlay.toMap(5, p -> {
            // level 20: three slots of each colour, and lives to last the stage
            p.data.level = 20;
            p.addPowerupQty(301, 1);
            p.addPowerupQty(304, 1);
            p.addPowerupQty(308, 1);
        }), 5);
        StagePlay.start(stage);
        StageRunner runner = stage.stageModel;
        ExpendableController controller = stage.stageController.controller;
        int classes = 0;
        // the yellow ones work from the start, until they are spent
        List<ExpendableDefinition> defs = new ArrayList<>(hub().gameData.expendables.values());
        defs.sort(Comparator.comparing(def -> def.color != ExpendableDefinition.COLOR_YELLOW));
        for (ExpendableDefinition def : defs) {
            if (def.clazz == null) continue;
            classes++;
            if (def.color != ExpendableDefinition.COLOR_YELLOW) {
                // as an item light taken in battle: into a free slot, then used from it
                for (int i = 0; i < 1500 && (controller.findPosition(def) == null || stage.getState() != 1000); i++)
                    StagePlay.step(stage, false);
                controller.useItem(def);
                use(controller.findSlot(def), def.color == ExpendableDefinition.COLOR_GREEN);
            }
            // the cells' and the refresher's lights fly from the slot straight to the top, 22% across
            for (ShiningExpendable light : runner.finishedLights)
                if (light.definition == def && (light.count == 3 || light.count == 2))
                    assertEquals(light.shineX * (720 - light.y), light.shineY * (1280 * 0.22f - light.x), 100);
            assertEquals(def.clazz, runner.getActiveExpendable(def.id).getClass().getName());
            device.frames(30);
        }
        assertEquals(21, classes);
        device.frames(300);
        assertEquals(1000, stage.getState());
    }
}
