package device;

import java.util.function.Consumer;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.RuntimeEnvironment;

import app.core.ui.GameState;
import app.core.ui.LoadingScreen2;
import app.core.ui.LogoScreen;
import app.core.ui.WorldMapScreen;
import app.state.SaveManager;

/** Test helpers that play as a player would: a saved profile, the way to the world map, taps. */
public final class Play {
    private Play() {
    }

    /** Writes, through SaveManager, the save the launcher will load; event 0 left at 0 keeps it a first run. */
    public static void save(Consumer<SaveManager> setup) {
        Application app = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        SaveManager save = new SaveManager(null);
        save.data = new app.state.GameState();
        setup.accept(save);
        save.saveGame();
    }

    /** A returning player's save: stages 1..last beaten on easy, the last played last, the rate-us question (event 13) answered. */
    public static void save(int last, Consumer<SaveManager> setup) {
        save(p -> {
            p.data.getGameEvent(0).count = 1;
            p.data.getGameEvent(13).count = 1;
            for (int s = 1; s <= last; s++) p.data.recordBeaten(s, 1);
            p.data.currentStageId = last;
            setup.accept(p);
        });
    }

    /** Waits until the title takes a tap, and taps it. */
    public static void title(Device device) {
        LoadingScreen2 title = Runs.until(device, LoadingScreen2.class, 500);
        for (int i = 0; i < 200 && title.getState() != 0; i++) device.frame();
        device.frames(30);
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
    }

    /** Taps the title and waits until the map takes taps. */
    public static WorldMapScreen map(Device device) {
        title(device);
        return idle(device);
    }

    /** Waits until the map is shown and takes taps. */
    public static WorldMapScreen idle(Device device) {
        WorldMapScreen map = Runs.until(device, WorldMapScreen.class, 200);
        for (int i = 0; i < 600 && !map.canInteract(); i++) device.frame();
        device.frames(20);
        return map;
    }

    /**
     * Starts the launcher with a returning player's profile (stage 1 played; setup may change
     * more once the save is loaded), taps the title and waits on the world map.
     */
    public static WorldMapScreen toMap(Device device, Consumer<SaveManager> setup) {
        Runs.until(device, LogoScreen.class, 60);
        GameState game = Runs.game(device);
        game.profile.data.getGameEvent(0).count = 1;
        setup.accept(game.profile);
        return map(device);
    }

    /** A tap on the middle of the actor where it is drawn, then a second for it to react. */
    public static void tap(Device device, Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(at.x, Device.HEIGHT - at.y);
        device.frames(60);
    }
}
