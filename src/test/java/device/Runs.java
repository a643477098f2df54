package device;

import static org.junit.Assert.fail;

import android.content.Intent;

import app.core.ui.GameState;

/** Test helpers over the device stand-in: start the launcher as the start command does, run frames. */
public final class Runs {
    private Runs() {
    }

    public static Device boot() {
        return Device.boot((Intent) null);
    }

    /** Runs frames until the game shows a screen of the given class (at most maxFrames). */
    public static <T> T until(Device device, Class<T> screen, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (screen.isInstance(device.screen())) return screen.cast(device.screen());
            device.frame();
        }
        if (screen.isInstance(device.screen())) return screen.cast(device.screen());
        fail("no " + screen.getSimpleName() + " after " + maxFrames + " frames; screen is " + device.screen());
        return null;
    }

    public static GameState game(Device device) {
        return (GameState) device.launcher.getApplicationListener();
    }
}
