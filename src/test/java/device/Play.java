package device;

import java.util.function.Consumer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.core.ui.GameState;
import app.core.ui.LoadingScreen2;
import app.core.ui.LogoScreen;
import app.core.ui.WorldMapScreen;
import app.state.SaveManager;

/** Test helpers that play as a player would: come back to the world map, tap what is drawn. */
public final class Play {
    private Play() {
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
        Runs.until(device, LoadingScreen2.class, 400);
        device.frames(30);
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        WorldMapScreen map = Runs.until(device, WorldMapScreen.class, 100);
        device.frames(60);
        return map;
    }

    /** A tap on the middle of the actor where it is drawn, then a second for it to react. */
    public static void tap(Device device, Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(at.x, Device.HEIGHT - at.y);
        device.frames(60);
    }
}
