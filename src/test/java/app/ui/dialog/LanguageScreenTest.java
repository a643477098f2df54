/*
 * Covers language switching. Picking Portuguese in the picker, reached from settings, must replace
 * the map screen, load Portuguese texts and save choice 2 in game event 19. reloadLocalized is
 * also called directly, to check that item names follow the bundle. It also checks that language 0
 * follows the default locale, with an unsupported one falling back to the base texts.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.GameData;
import com.me.infection.dao.ItemDefinition;
import app.core.ui.GameState;
import app.core.ui.LoadingScreen2;
import app.core.ui.WorldMapScreen;
import device.Device;
import device.Play;
import device.Runs;

/** The language picker, opened from the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class LanguageScreenTest {

    @Test
    public void aPickedLanguageReloadsTheTextsAndIsSaved() throws IOException {
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> { });
        GameState game = Runs.game(device);
        SettingsDialog settings = SettingsDialogTest.open(device, map);
        Play.tap(device, settings.languageButton);
        LanguageScreen picker = null;
        // The picker is looked for among the children of each group on the stage, since it is
        // added inside a group rather than as a top-level actor.
        for (Actor a : game.stage.getActors())
            if (a instanceof Group)
                for (Actor b : ((Group) a).getChildren())
                    if (b instanceof LanguageScreen)
                        picker = (LanguageScreen) b;
        assertEquals(2002, picker.state);
        // the Japanese button stands in the dialog with the others
        assertSame(picker, picker.japaneseButton.getParent());

        Play.tap(device, picker.portugueseButton);
        WorldMapScreen reloaded = Runs.until(device, WorldMapScreen.class, 300);
        // Runs.until can return the old map while the reload is pending, so frames run, up to 300,
        // until the current screen is another WorldMapScreen.
        for (int i = 0; i < 300 && reloaded == map; i++) {
            device.frame();
            reloaded = (WorldMapScreen) device.screen();
        }
        assertNotSame(map, reloaded);
        assertEquals("pt", game.gameData.bundle.getLocale().getLanguage());
        // The pick is saved as count 2, the same number the second test passes to reloadLocalized.
        assertEquals(2, SettingsDialogTest.saved().getGameEvent(19).count);
    }

    /** A reload renames the items; language 0 follows the phone, whose unknown languages get the base texts. */
    @Test
    public void reloadRenamesItemsAndThePhonesUnknownLanguageFallsBack() {
        Device device = Runs.boot();
        Runs.until(device, LoadingScreen2.class, 400);
        GameData data = Runs.game(device).gameData;
        data.reloadLocalized(2);
        for (ItemDefinition item : data.items.values())
            assertEquals(data.bundle.get(item.key + "_name"), item.name);
        // The default locale is shared by the whole process, so finally restores it for the tests
        // that follow.
        Locale phone = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("es", "MX"));
            data.reloadLocalized(0);
            assertEquals("es", data.bundle.getLocale().getLanguage());
            Locale.setDefault(Locale.GERMANY);
            data.reloadLocalized(0);
            // An empty language means the base bundle was loaded, which holds the English
            // lan_default text.
            assertEquals("", data.bundle.getLocale().getLanguage());
            assertEquals("Device language", data.bundle.get("lan_default"));
        } finally {
            Locale.setDefault(phone);
        }
    }
}
