/*
 * Device stand-in: plays the phone's part for the program under Robolectric. It builds
 * AndroidLauncher as Android would (create, start, resume), gives libGDX the renderer stand-in,
 * drives libGDX's surface callbacks (onSurfaceChanged once, onDrawFrame once a frame at 60 frames
 * a second of game time; Robolectric's clock moves on with them, and the start command's run keeps
 * to that pace, so the host's clock that the game reads does too), turns the lines of a taps file
 * into MotionEvents on the game's view, and prints the game's log and the class of each screen it
 * shows. Activities the game starts (store page, mail, share sheet, Play Games screens) are printed
 * and kept in `started`; the Play Games screens
 * (sign-in, achievements, leaderboards) answer at once with RESULT_OK, as when the player finishes
 * them (the sign-in signs in the local player). The app's local files are kept in a
 * folder between runs (target/device), so a second run goes on with the profile the first one saved;
 * PROFILE=<folder> run.sh ... starts instead from the app files in that folder (left unchanged).
 *
 * Start: run.sh [taps-file] [frames]. Taps file, one event a line ("#" starts a comment):
 *   <frame> tap <x> <y>     finger down at that frame, up at the next
 *   <frame> down|move|up <x> <y>
 *   <frame> back            the Android back key
 * x and y are pixels of the 1280x720 (landscape) screen, from its top left corner.
 */
package device;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.syvorix.pom.AndroidLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Device {
    public static final int WIDTH = 1280, HEIGHT = 720;
    static final long FRAME_NANOS = 1000000000L / 60;

    public ActivityController<AndroidLauncher> controller;
    public AndroidLauncher launcher;
    public AndroidGraphics graphics;
    public int frame;
    /** System.nanoTime when the start command's run began its frames (0 elsewhere): that run keeps to 60 frames a second. */
    long paceFrom;
    /** Activities the game started, in order. */
    public final List<Intent> started = new ArrayList<>();
    Screen shown;
    final NullGL gl = new NullGL();
    final GL10 gl10 = NullGL.gl10();

    /** Starts the launcher as Android starts it, with the given launch intent (null: the plain launcher intent). */
    public static Device boot(Intent intent) {
        Device device = new Device();
        device.start(intent);
        return device;
    }

    void start(Intent intent) {
        Gdx.app = null; Gdx.graphics = null; Gdx.input = null; Gdx.files = null; Gdx.audio = null; Gdx.gl = null; Gdx.gl20 = null; Gdx.gl30 = null;
        // Media files play as an hour of sound whatever their source: longer than a run, as Robolectric's
        // player doubles its queued events each time a looped track starts over.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = intent == null ? Robolectric.buildActivity(AndroidLauncher.class) : Robolectric.buildActivity(AndroidLauncher.class, intent);
        launcher = controller.create().start().resume().visible().get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(gl);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        report();
    }

    /** Draws one frame, 1/60 s of game time after the last one; the device's clock moves on as much (60 frames a second). */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((frame + 1) * 1000L / 60 - frame * 1000L / 60));
        // The game reads the host's clock (System.currentTimeMillis): a paced run waits for the frame's time.
        for (long wait; paceFrom != 0 && (wait = paceFrom + frame * FRAME_NANOS - System.nanoTime()) > 0; ) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            last.setAccessible(true);
            last.setLong(graphics, System.nanoTime() - FRAME_NANOS);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl10);
        idle();
        frame++;
        report();
        answerActivities();
    }

    void answerActivities() {
        ShadowActivity activity = shadowOf(launcher);
        for (Intent intent; (intent = activity.getNextStartedActivity()) != null; ) {
            started.add(intent);
            System.out.println("[device] frame " + frame + ": activity " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
        for (ShadowActivity.IntentForResult request; (request = activity.getNextStartedActivityForResult()) != null; ) {
            if (request.intent.getAction() != null && request.intent.getAction().startsWith("gms.standin."))
                activity.callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
        }
        idle();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: down now, one frame, up. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The screen the game shows now (null before the first). */
    public Screen screen() {
        ApplicationListener listener = launcher.getApplicationListener();
        return listener instanceof Game ? ((Game) listener).getScreen() : null;
    }

    void report() {
        Screen now = screen();
        if (now != shown) {
            shown = now;
            System.out.println("[device] frame " + frame + ": screen " + (now == null ? "none" : now.getClass().getName()));
        }
    }

    /** Plays a taps file for the given number of frames. */
    public void play(List<String[]> events, int frames) {
        int next = 0;
        List<float[]> ups = new ArrayList<>();
        while (frame < frames) {
            for (float[] up : new ArrayList<>(ups)) {
                if (up[0] <= frame) {
                    touch(MotionEvent.ACTION_UP, up[1], up[2]);
                    ups.remove(up);
                }
            }
            while (next < events.size() && Integer.parseInt(events.get(next)[0]) <= frame) {
                String[] e = events.get(next++);
                System.out.println("[device] frame " + frame + ": " + String.join(" ", e));
                switch (e[1]) {
                    case "back": back(); break;
                    case "tap":
                        touch(MotionEvent.ACTION_DOWN, Float.parseFloat(e[2]), Float.parseFloat(e[3]));
                        ups.add(new float[] {frame + 1, Float.parseFloat(e[2]), Float.parseFloat(e[3])});
                        break;
                    case "down": touch(MotionEvent.ACTION_DOWN, Float.parseFloat(e[2]), Float.parseFloat(e[3])); break;
                    case "move": touch(MotionEvent.ACTION_MOVE, Float.parseFloat(e[2]), Float.parseFloat(e[3])); break;
                    case "up": touch(MotionEvent.ACTION_UP, Float.parseFloat(e[2]), Float.parseFloat(e[3])); break;
                    default: throw new IllegalArgumentException("unknown event: " + String.join(" ", e));
                }
            }
            frame();
        }
    }

    static List<String[]> readTaps(String path) throws IOException {
        List<String[]> events = new ArrayList<>();
        if (path == null || path.isEmpty()) return events;
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                int hash = line.indexOf('#');
                if (hash >= 0) line = line.substring(0, hash);
                line = line.trim();
                if (!line.isEmpty()) events.add(line.split("\\s+"));
            }
        }
        events.sort((a, b) -> Integer.parseInt(a[0]) - Integer.parseInt(b[0]));
        return events;
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The start command's run: the app's files come from and go back to device.data. */
    @Test
    public void run() throws IOException {
        ShadowLog.stream = System.out;
        List<String[]> events = readTaps(System.getProperty("device.taps"));
        int frames = Integer.getInteger("device.frames", events.isEmpty() ? 600 : Integer.parseInt(events.get(events.size() - 1)[0]) + 300);
        Path data = new File(System.getProperty("device.data", "target/device")).toPath();
        String profile = System.getProperty("device.profile", "");
        Path files = RuntimeEnvironment.getApplication().getFilesDir().toPath();
        copyTree(profile.isEmpty() ? data : new File(profile).toPath(), files);
        Device device = new Device();
        device.start(null);
        device.paceFrom = System.nanoTime();
        try {
            device.play(events, frames);
        } finally {
            copyTree(files, data);
            System.out.println("[device] " + device.frame + " frames; app files kept in " + data.toAbsolutePath());
        }
    }

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("device.taps", args[0]);
        if (args.length > 1) System.setProperty("device.frames", args[1]);
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
