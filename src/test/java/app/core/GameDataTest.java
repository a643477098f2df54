/*
 * Checks that the game's definition data loads for every language in GameData.languages and that
 * everything it names exists. Each load must give a bundle in the right locale and items that all
 * have names. namedInCode scans the main sources with a regex and collects the quoted word
 * literals inside each match. These literals, plus the text keys and enemy names gathered from the
 * language-0 data, are checked against the loaded data and against every properties file under
 * stuff/lang. Runs.boot runs before any GameData is built.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.EnemyDefinition;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ExtraWave;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.LanguageDefinition;
import com.me.infection.dao.SpawnDefinition;
import com.me.infection.dao.StageDefinition;
import com.me.infection.dao.TutorialEvent;
import com.me.infection.dao.TutorialInstance;
import com.me.infection.dao.UpgradeDefinition;
import com.me.infection.dao.WaveDefinition;

import app.core.world.ActiveExpendable;
import device.Runs;
import entities.GlobCluster;
import entities.Infection;

/** The definition files load for every language the game offers and name only what exists. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    /** The string literals inside the matches of the pattern in the main sources. */
    static Set<String> namedInCode(String pattern) throws IOException {
        // A TreeSet keeps the collected names sorted and collapses duplicates, so a key named in
        // many files is checked once.
        Set<String> names = new TreeSet<>();
        Pattern p = Pattern.compile(pattern);
        // The path is relative, so it resolves against the working directory, which must be the
        // project root; try-with-resources closes the directory stream that Files.walk keeps open.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Casting the stream's iterator method to Iterable lets a plain for-each walk the
            // filtered stream; only .java files are read.
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
                // The whole file is read as UTF-8 into one string, so a match may span several
                // lines.
                Matcher m = p.matcher(new String(Files.readAllBytes(f), "UTF-8"));
                while (m.find()) {
                    // Only literals made of word characters count: a match of
                    // bundle.get("touch_start") yields touch_start, while a literal holding a
                    // space or a dot is not collected.
                    Matcher lit = Pattern.compile("\"(\\w+)\"").matcher(m.group());
                    while (lit.find()) names.add(lit.group(1));
                }
            }
        }
        return names;
    }

    /**
     * The TextureStore is wired to this GameData's own assetManager before loadAll runs.
     */
    static GameData load(int language) {
        GameData data = new GameData();
        data.textureStore = new TextureStore(data.assetManager);
        data.loadAll(language);
        return data;
    }

    @Test
    public void everyLanguageLoadsAndNamesOnlyWhatExists() throws Exception {
        Runs.boot();
        // Only calls whose first argument is a literal match, and the match ends at that literal.
        // bundle.format("x", n) yields x; a call that passes a variable first adds nothing.
        Set<String> keys = namedInCode("(?:bundle\\s*\\.\\s*(?:get|format)|getLocalized)\\s*\\(\\s*(\"\\w+\")");
        // The greedy [^;]* runs to the last closing parenthesis before the semicolon, so every
        // word literal among the LootEntry arguments becomes a key.
        keys.addAll(namedInCode("new LootEntry\\(([^;]*)\\)"));
        for (int language : GameData.languages.keySet()) {
            GameData data = load(language);
            // Language 0 is not checked against a locale tag; every other language's bundle must
            // report the language code its definition names.
            if (language != 0)
                assertEquals(GameData.languages.get(language).lang, data.bundle.getLocale().getLanguage());
            // loadItems swallows a missing "<key>_name", leaving the items loaded so far
            assertTrue(data.items.size() > 0);
            for (ItemDefinition item : data.items.values())
                assertNotNull("name of item " + item.id, item.name);
        }
        // The remaining checks use only the language-0 data.
        GameData data = load(0);

        // enemies named by the stages and by the code; each clazz is made and cast as the code does
        Set<String> enemies = namedInCode("(?:getEnemy|iniEnemy)\\s*\\(([^;]*)\\)|String enemies\\[\\]\\s*=\\s*\\{([^}]*)\\}");
        // Enemy names come from each wave's spawns, its optional extra waves and the stage's
        // optional immediate spawns; a stage objective is treated as a text key.
        for (StageDefinition stage : data.stages.values()) {
            for (WaveDefinition wave : stage.waves) {
                for (SpawnDefinition spawn : wave.enemies) enemies.add(spawn.name);
                if (wave.extraWaves != null) for (ExtraWave extra : wave.extraWaves) enemies.add(extra.enemy);
            }
            if (stage.immediate != null) for (SpawnDefinition spawn : stage.immediate.enemies) enemies.add(spawn.name);
            if (stage.objective != null) keys.add(stage.objective);
        }
        // Every name collected from the code or from the stages must resolve through getEnemy.
        for (String name : enemies) assertNotNull("enemy " + name, data.getEnemy(name));
        for (EnemyDefinition enemy : data.enemies.values()) {
            // Enemies without a class are skipped; group enemies must instantiate as GlobCluster,
            // others as Infection. newInstance needs a no-argument constructor, and if that throws
            // the test errors instead of failing the assert.
            if (enemy.clazz == null) continue;
            Class<?> base = enemy.group ? GlobCluster.class : Infection.class;
            assertTrue(enemy.name + ": " + enemy.clazz, base.isInstance(Class.forName(enemy.clazz).newInstance()));
        }
        for (ExpendableDefinition expendable : data.expendables.values()) {
            // Any expendable that names a class must build, through its no-argument constructor,
            // an ActiveExpendable.
            if (expendable.clazz != null)
                assertTrue(expendable.clazz, Class.forName(expendable.clazz).newInstance() instanceof ActiveExpendable);
            // the loadout cards show the lab level of every item (ids above 0)
            if (expendable.id > 0) {
                // The upgrade is looked up by the expendable's own id. Each level from 1 to
                // prices.size() must resolve, so three prices means levels 1, 2 and 3.
                UpgradeDefinition upgrade = data.getUpgrade(expendable.id);
                assertNotNull("upgrade " + expendable.id, upgrade);
                for (int level = 1; level <= upgrade.prices.size(); level++) assertNotNull(upgrade.getbyLevel(level));
            }
            // The description key is required for every expendable, including those with ids of 0
            // or below.
            keys.add(expendable.key + "_des");
        }

        // text keys the data builds
        for (UpgradeDefinition u : data.upgradeList) {
            // Null key fields are skipped; each non-null one is a required key.
            for (String k : new String[] {u.key, u.dUnitKey, u.dmgKey, u.dmgUnitKey, u.shotsKey, u.shotsUnit, u.tgtAreaKey, u.tgtArUnit})
                if (k != null) keys.add(k);
            // Only upgrades with ids below 100 also need a description key.
            if (u.id < 100) keys.add(u.key + "_des");
        }
        for (CompanionDefinition c : data.companions.values())
            // an empty cdKey: no cooldown row
            for (String k : new String[] {c.desc, c.unlock, c.cdKey, c.cdUnit, c.dmgKey})
                if (k != null && !k.isEmpty()) keys.add(k);
        // Event keys starting with CMD are left out of the required keys.
        for (TutorialInstance t : data.tutorials.values())
            for (TutorialEvent e : t.events)
                if (!e.key.startsWith("CMD")) keys.add(e.key);
        // Each item needs its name key in every bundle file.
        for (ItemDefinition item : data.items.values()) keys.add(item.key + "_name");
        // Each language's own key is required too.
        for (LanguageDefinition l : GameData.languages.values()) keys.add(l.key);

        // every bundle file holds every key itself (a locale file must not fall back to English)
        for (FileHandle file : Gdx.files.internal("stuff/lang").list()) {
            // Properties are read through a UTF-8 Reader, so non-ASCII text is read as written
            // rather than as Latin-1. Each file is loaded alone, with no parent bundle behind it.
            Properties bundle = new Properties();
            try (Reader in = file.reader("UTF-8")) {
                bundle.load(in);
            }
            // The failure message names the file and the missing key.
            for (String key : keys) assertTrue(file.name() + ": " + key, bundle.containsKey(key));
        }
    }
}
