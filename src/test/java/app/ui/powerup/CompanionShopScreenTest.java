package app.ui.powerup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.LoadingScreen2;
import app.core.ui.WorldMapScreen;
import app.state.SaveManager;
import device.Device;
import device.Runs;

@RunWith(RobolectricTestRunner.class)
public class CompanionShopScreenTest {

    /** Writes a saved profile through SaveManager: stages 1-6 beaten, notices seen, Rover unlocked. */
    static void save(Consumer<SaveManager> setup) {
        Application app = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        SaveManager save = new SaveManager(null);
        save.data = new app.state.GameState();
        save.data.getGameEvent(0).count = 1;
        for (int s = 1; s <= 6; s++) save.data.recordBeaten(s, 1);
        save.data.multiplierA = 6;
        save.data.multiplierB = 3;
        save.data.getGameEvent(13).count = 1;
        save.data.getGameEvent(17).count = 1;
        save.getCompanionEvent(0).unlockCompanion();
        setup.accept(save);
        save.saveGame();
    }

    static void tap(Device device, Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(v.x, Device.HEIGHT - v.y);
    }

    static WorldMapScreen map(Device device) {
        WorldMapScreen map = Runs.until(device, WorldMapScreen.class, 300);
        for (int i = 0; i < 300 && !map.canInteract(); i++) device.frame();
        device.frames(20);
        return map;
    }

    /** Boots, taps the title, then the map's companions button. */
    static CompanionShopScreen open(Device device) throws ReflectiveOperationException {
        LoadingScreen2 title = Runs.until(device, LoadingScreen2.class, 500);
        for (int i = 0; i < 200 && title.getState2() != 0; i++) device.frame();
        device.frames(30);
        device.tap(640, 360);
        WorldMapScreen map = map(device);
        Field button = WorldMapScreen.class.getDeclaredField("companionButton");
        button.setAccessible(true);
        tap(device, (Actor) button.get(map));
        CompanionShopScreen shop = Runs.until(device, CompanionShopScreen.class, 100);
        device.frames(40);
        return shop;
    }

    @Test
    public void listShowsTheCompanionsAndItsBackButtonReturnsToTheMap() throws ReflectiveOperationException {
        save(s -> { });
        Device device = Runs.boot();
        CompanionShopScreen shop = open(device);
        assertEquals(6, shop.listPanel.items.size());
        CompanionCard rover = shop.listPanel.items.get(0), stomper = shop.listPanel.items.get(1);
        assertFalse(rover.locked);
        assertEquals("ROVER", rover.name);
        assertTrue(rover.installed);
        assertTrue(stomper.locked);
        assertEquals("???????", stomper.name);
        // A locked card opens nothing.
        tap(device, stomper);
        device.frames(30);
        assertNull(shop.detailPanel);
        tap(device, shop.backButton);
        map(device);
    }
}
