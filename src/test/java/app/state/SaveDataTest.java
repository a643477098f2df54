/*
 * Round-trips the save data through SaveManager on Robolectric's file system. everyField gives
 * every scalar, each flag and one entry of each list and map its own value. After saveGame and a
 * loadGame on a new manager, a skipped or swapped field therefore breaks one of the string
 * comparisons. Further tests check the writer's text dump and that loading applies the sound and
 * music flags.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.me.infection.dao.Blueprint;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.GenericEvent;
import com.me.infection.dao.GenericStringEvt;
import com.me.infection.dao.SavedPowerup;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.StageState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.GameData;

/** The save file data/data.data: every field SaveManager writes comes back, and the options it holds take effect. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    @Before
    public void files() {
        Application app = RuntimeEnvironment.getApplication();
        // Gdx.files must be set to an Android file backend before SaveManager reads or writes the
        // save, since no libGDX application sets it in these tests.
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
    }

    static GameState everyField() {
        GameState d = new GameState();
        d.pills = 11; d.currentStageId = 12; d.mood = 113; d.xp = 14; d.playTime = 15; d.level = 16; d.companionId = 17; d.vitamins = 18;
        // Flags get 30, 31, 32 and so on, apart from the scalar values.
        for (int i = 0; i < d.flags.length; i++) d.flags[i] = 30 + i;
        SavedPowerup p = new SavedPowerup(); p.id = 101; p.type = 2; p.qty = 5; d.powerups.add(p);
        SavedUpgrade u = new SavedUpgrade(); u.id = 3; u.type = 1; u.level = 4; d.upgrades.add(u);
        SavedPowerup a = new SavedPowerup(); a.id = 201; a.type = 0; a.qty = 1; d.activePowerups.add(a);
        // getStageState, getGameEvent and getBlueprint register the entry for the id; the size
        // check after loading expects exactly one of each.
        StageState s = d.getStageState(7); s.state = 1; s.timesBeatenA = 2; s.timesBeatenB = 3; s.timesBeatenC = 4;
        GameEvent e = d.getGameEvent(12); e.count = 5; e.lastHappening = 1234567890123L; e.what = 6; e.whatB = 7;
        Blueprint b = d.getBlueprint(205); b.state = 1; b.substate = 3;
        // A negative id checks that map keys keep their sign through the file.
        GenericEvent g = new GenericEvent(); g.id = -2; g.count = 8; g.what = 9; d.genericEvents.put(g.id, g);
        GenericEvent q = new GenericEvent(); q.id = 4; q.count = 10; q.what = 11; d.pendingEvents.put(q.id, q);
        GenericStringEvt t = new GenericStringEvt(); t.id = 1000; t.count = 1; t.when = 987654321L; t.text = "sku.pills"; t.text2 = "order 1"; d.stringEvents.put(t.id, t);
        GenericStringEvt n = new GenericStringEvt(); n.id = 1001; n.text = null; n.text2 = null; d.stringEvents.put(n.id, n);
        return d;
    }

    @Test
    public void everyFieldComesBackFromTheSaveFile() {
        // A second SaveManager loads what the first wrote, so every value checked really comes
        // from the file.
        SaveManager save = new SaveManager(new GameData());
        save.data = everyField();
        save.saveGame();

        SaveManager load = new SaveManager(new GameData());
        load.loadGame();
        GameState d = load.data;
        assertEquals("11 12 113 14 15 16 17 18", d.pills + " " + d.currentStageId + " " + d.mood + " " + d.xp + " " + d.playTime + " " + d.level + " " + d.companionId + " " + d.vitamins);
        for (int i = 0; i < d.flags.length; i++) assertEquals(30 + i, d.flags[i]);
        // toString labels the quantity as level, so qty 5 shows as level:5.
        assertEquals("type:2  expendableDefintion:101   level:5", d.powerups.get(0).toString());
        assertEquals("type:1  expendableDefintion:3   level:4", d.upgrades.get(0).toString());
        assertEquals("type:0  expendableDefintion:201   level:1", d.activePowerups.get(0).toString());
        StageState s = d.stages.get(0);
        assertEquals("7 1 2 3 4", s.stage + " " + s.state + " " + s.timesBeatenA + " " + s.timesBeatenB + " " + s.timesBeatenC);
        GameEvent e = d.gameEvents.get(12);
        assertEquals("12 5 1234567890123 6 7", e.id + " " + e.count + " " + e.lastHappening + " " + e.what + " " + e.whatB);
        Blueprint b = d.blueprints.get(0);
        assertEquals("205 1 3", b.id + " " + b.state + " " + b.substate);
        GenericEvent g = d.genericEvents.get(-2), q = d.pendingEvents.get(4);
        assertEquals("-2 8 9 / 4 10 11", g.id + " " + g.count + " " + g.what + " / " + q.id + " " + q.count + " " + q.what);
        GenericStringEvt t = d.stringEvents.get(1000), n = d.stringEvents.get(1001);
        assertEquals("1000 1 987654321 sku.pills order 1", t.id + " " + t.count + " " + t.when + " " + t.text + " " + t.text2);
        // null texts are written as empty strings
        assertEquals("", n.text);
        assertEquals("", n.text2);
        // One entry in each collection and two string events: loading adds no duplicates to the
        // lists or maps.
        assertEquals("1 1 1 1 1 1 1 1 2", d.powerups.size() + " " + d.upgrades.size() + " " + d.activePowerups.size() + " " + d.stages.size() + " " + d.gameEvents.size() + " " + d.blueprints.size() + " " + d.genericEvents.size() + " " + d.pendingEvents.size() + " " + d.stringEvents.size());
    }

    @Test
    public void dumpListsTheWrittenValuesAfterTheMarker() {
        SaveManager save = new SaveManager(new GameData());
        save.data = new GameState();
        save.saveGame();
        String dump = save.writer.dump();
        // The marker is the dump's second line and the values follow on the third, separated by
        // single spaces.
        String[] lines = dump.split(System.lineSeparator());
        assertEquals("*****Dont change after this line*****", lines[1]);
        // version, then the record's first scalars: pills 0, map stage 1, mood 100, xp 0, clock 0, level 1
        assertTrue(lines[2], lines[2].startsWith(SaveManager.saveVersion + " 0 1 100 0 0 1 "));
        // The count of space-separated values must match the writer's recorded values, so each
        // written value appears once in the dump.
        assertEquals(save.writer.written.size(), lines[2].split(" ").length);
    }

    @Test
    public void loadingAppliesTheSavedSoundOption() {
        SaveManager save = new SaveManager(new GameData());
        save.data = new GameState();
        // With flags[0] at 0, sound is off after loading, while music keeps the new profile's
        // default and stays on.
        save.data.flags[0] = 0;
        save.saveGame();
        GameData game = new GameData();
        SaveManager load = new SaveManager(game);
        load.loadGame();
        assertFalse(game.soundEnabled);
        assertTrue(load.isMusicOn());
        load.data.flags[0] = 1;
        load.data.flags[1] = 0;
        // Saving and loading again on the same manager applies the changed flags to the same
        // GameData.
        load.saveGame();
        load.loadGame();
        assertTrue(game.soundEnabled);
        assertFalse(load.isMusicOn());
    }
}
