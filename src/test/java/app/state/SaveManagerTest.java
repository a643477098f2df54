package app.state;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.me.infection.dao.GameEvent;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.GameData;
import device.Device;
import device.Runs;

/** Battle stats from level-ups and researched upgrade levels, and research that completes when its time has passed. */
@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {

    /** The started game on the title, with a new profile in its save manager. */
    static app.core.ui.GameState game() {
        Device device = Runs.boot();
        Runs.until(device, app.core.ui.LoadingScreen2.class, 500);
        app.core.ui.GameState game = Runs.game(device);
        game.profile.data = new GameState();
        return game;
    }

    /** Sum of the amounts of the level-ups of a type from level 0 to the given player level. */
    static int levelUps(GameData data, int type, int upTo) {
        int sum = 0;
        for (int level = 0; level <= upTo; level++)
            if (data.getLevelUp(level).type == type) sum += data.getLevelUp(level).d;
        return sum;
    }

    /** Sum of the prices' amounts of an upgrade for levels 1 to the given level. */
    static int upgrade(GameData data, int id, int levels) {
        int sum = 0;
        for (int level = 1; level <= levels; level++) sum += data.getUpgrade(id).getbyLevel(level).d;
        return sum;
    }

    @Test
    public void battleStatsAddLevelUpsAndResearchedLevels() {
        app.core.ui.GameState game = game();
        SaveManager save = game.profile;
        GameData data = game.gameData;
        // a new profile: player level 1, nothing researched
        assertEquals(60 + levelUps(data, 1, 1), save.getHealthBonus(0));
        assertEquals(3 + levelUps(data, 2, 1), save.getRangeBonus(0));
        assertEquals(20f, save.getArmorBonus(0), 0f);
        assertEquals(400f, save.getCapacity(0), 0f);
        assertEquals(22.5f, save.getSpeedPenalty(0), 0f);
        assertEquals(2, save.getTierLevel());
        assertEquals(1, save.getStepCount());

        save.data.level = 12;
        save.getOrCreateUpgrade(0).level = 2;
        save.getOrCreateUpgrade(1).level = 1;
        save.getOrCreateUpgrade(2).level = 3;
        save.getOrCreateUpgrade(3).level = 2;
        save.getOrCreateUpgrade(4).level = 1;
        assertEquals(60 + levelUps(data, 1, 12) + upgrade(data, 0, 2), save.getHealthBonus(0));
        // one level more than researched
        assertEquals(60 + levelUps(data, 1, 12) + upgrade(data, 0, 3), save.getHealthBonus(1));
        assertEquals(3 + levelUps(data, 2, 12) + upgrade(data, 1, 1), save.getRangeBonus(0));
        assertEquals(20 + upgrade(data, 2, 3), save.getArmorBonus(0), 0f);
        assertEquals(400 + upgrade(data, 4, 1), save.getCapacity(0), 0f);
        // the speed penalty goes down by the researched amounts
        assertEquals(22.5f - upgrade(data, 3, 2), save.getSpeedPenalty(0), 0f);
        // explicit levels: the first level of upgrade 0, whatever is saved
        assertEquals(upgrade(data, 0, 1), save.calcUpgradeCost(0, 1, 0));

        // tiers and steps open with the player level
        save.data.level = 3;
        assertEquals(2, save.getTierLevel());
        assertEquals(1, save.getStepCount());
        save.data.level = 8;
        assertEquals(3, save.getTierLevel());
        assertEquals(2, save.getStepCount());
        save.data.level = 12;
        assertEquals(3, save.getStepCount());
    }

    @Test
    public void researchCompletesOnceItsTimeHasPassedAndNotBefore() throws IOException {
        app.core.ui.GameState game = game();
        SaveManager save = game.profile;
        // research of upgrade 3 going on, ending in a minute
        GameEvent research = save.data.getGameEvent(5000);
        research.count = 1;
        research.what = 3;
        research.whatB = 1;
        research.lastHappening = System.currentTimeMillis() + 60000;
        save.checkUpgradeReady(game);
        assertEquals(1, research.count);
        assertEquals(0, save.getOrCreateUpgrade(3).level);

        research.lastHappening = System.currentTimeMillis() - 1;
        save.checkUpgradeReady(game);
        assertEquals(-1, research.count);
        assertEquals(1, save.getOrCreateUpgrade(3).level);
        // not granted twice
        save.checkUpgradeReady(game);
        assertEquals(1, save.getOrCreateUpgrade(3).level);

        // and saved
        GameState saved = new GameState();
        try (DataInputStream in = new DataInputStream(Gdx.files.local("data/data.data").read())) {
            save.readState(saved, in);
        }
        assertEquals(1, saved.getSavedUpgrade(3).level);
        assertEquals(-1, saved.getGameEvent(5000).count);
    }
}
