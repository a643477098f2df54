package app.core.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.function.Consumer;

import app.core.world.StageRunner;
import app.dialog.CardActor;
import app.core.world.ShiningExpendable;
import app.lab.card.LoadoutPanel;
import app.state.SaveManager;
import app.ui.dialog.ChallengeSelectDialog;
import device.Device;
import device.Play;
import device.Runs;
import entities.Infection;
import entities.PillEntity;

/** Test helper: reaches a stage and plays it as a player does, through the device stand-in. */
public final class StagePlay {
    private StagePlay() {
    }

    public static Device device;

    /** Boots and taps the title: a first run goes straight into stage 1, the loadout open. */
    public static StageScreen fromTitle() {
        device = Runs.boot();
        Play.title(device);
        StageScreen stage = Runs.until(device, StageScreen.class, 100);
        device.frames(60);
        return stage;
    }

    /**
     * Stage 1 after five minutes of play in all, the offer's condition: plays until the last wave
     * is out and fires the last shot, which ends the stage unless a video saves it.
     */
    public static StageScreen lastShotOfTheLastWave() {
        Play.save(p -> p.data.playTime = 400);
        StageScreen stage = fromTitle();
        start(stage);
        StageRunner runner = stage.stageModel;
        for (int i = 0; i < 6000 && !(runner.waveSchedule.isWaveComplete(runner) && target(runner) != null); i++)
            step(stage, true);
        runner.playerState.lastPinkIndex = 1;
        // tough enough that the cell's hits in the offer's delay leave them standing
        for (Infection infection : runner.infections) infection.hp *= 50;
        play(stage, true, 100);
        return stage;
    }

    /** The loadout's start button; the stage runs (1000) once the loadout has slid away. */
    public static void start(StageScreen stage) {
        tap(find(LoadoutPanel.class).startButton);
        for (int i = 0; i < 120 && stage.getState() == 0; i++) device.frame();
        device.frame();
    }

    /** A returning player's save (stages 1..last beaten) and the map the title leads to. */
    public static WorldMapScreen toMap(int last, Consumer<SaveManager> setup) {
        Play.save(last, p -> {
            // the freebie is taken
            p.data.getGameEvent(1).count = 1;
            setup.accept(p);
        });
        device = Runs.boot();
        return Play.map(device);
    }

    /** A stage picked on the map, played on easy (the first choice of its dialog). */
    public static StageScreen fromMap(WorldMapScreen map, int stageId) {
        tap(map.getStageById(stageId).bounds);
        for (int i = 0; i < 300 && !(map.currentPanel instanceof ChallengeSelectDialog && map.currentPanel.state == 2002); i++) device.frame();
        tap(map.currentPanel.getChildren().get(0));
        StageScreen stage = Runs.until(device, StageScreen.class, 300);
        device.frames(60);
        return stage;
    }

    /** The map's endless-mode button. */
    public static Rectangle modeButton(WorldMapScreen map) {
        return map.modeButton.bounds;
    }

    /** The map's companions button. */
    public static Actor companionButton(WorldMapScreen map) {
        return map.companionButton;
    }

    public static void tap(Rectangle r) {
        device.tap(r.x + r.width / 2, Device.HEIGHT - (r.y + r.height / 2));
    }

    public static GameState hub() {
        return Runs.game(device);
    }

    public static void tap(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(v.x, Device.HEIGHT - v.y);
    }

    /** The card button of a dialog that reads the given text. */
    public static CardActor button(Group dialog, String key) {
        String text = hub().gameData.bundle.get(key).toUpperCase();
        for (Actor a : dialog.getChildren())
            if (a instanceof CardActor && text.equals(((CardActor) a).label2)) return (CardActor) a;
        throw new AssertionError("no button " + key + " in " + dialog);
    }

    /** Runs frames until the stage is in that state. */
    public static void until(StageScreen stage, int state, int maxFrames) {
        for (int i = 0; i < maxFrames && stage.getState() != state; i++) device.frame();
        assertEquals(state, stage.getState());
    }

    /** The first actor of that type on the shared stage, searched depth first. */
    public static <T> T find(Class<T> type) {
        T found = find(hub().stage.getRoot(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName() + " on the stage");
        return found;
    }

    public static <T> T find(Actor actor, Class<T> type) {
        if (type.isInstance(actor)) return type.cast(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Plays until a result opens (state 1002): moves the tutorial on with taps, shoots at the
     * leftmost infection on screen when a shot is ready (taps on the left edge at its height),
     * and between shots taps the lights and pills to take them.
     */
    public static void play(StageScreen stage, boolean shoot, int maxFrames) {
        for (int i = 0; i < maxFrames && stage.getState() != 1002; i++) step(stage, shoot);
    }

    /** One move of play (one to eleven frames). */
    public static void step(StageScreen stage, boolean shoot) {
        StageRunner runner = stage.stageModel;
        if (stage.getState() == 12000) {
            device.tap(1000, 360);
            device.frames(10);
        } else if (stage.getState() != 1000) {
            device.frame();
        } else if (shoot && runner.shotEnergy < 0 && target(runner) != null) {
            device.tap(150, Device.HEIGHT - target(runner).y);
        } else if (runner.shotEnergy >= 0 && pickup(runner) != null) {
            Vector2 at = pickup(runner);
            device.tap(at.x, Device.HEIGHT - at.y);
        } else {
            device.frame();
        }
    }

    /**
     * The leftmost infection once one is near the left edge; before that, the one whose row holds
     * the most (a cell goes through a row).
     */
    public static Infection target(StageRunner runner) {
        Infection best = null;
        int bestRow = 0;
        for (Infection infection : runner.infections)
            if (onScreen(runner, infection) && (best == null || infection.x < best.x)) best = infection;
        if (best == null || best.x < runner.screenWidth * 0.45f || runner.infections.size() > 200) return best;
        for (Infection infection : runner.infections) {
            if (!onScreen(runner, infection)) continue;
            int row = 0;
            for (Infection other : runner.infections)
                if (onScreen(runner, other) && Math.abs(other.y - infection.y) < 30) row++;
            if (row > bestRow || row == bestRow && infection.x < best.x) {
                best = infection;
                bestRow = row;
            }
        }
        return best;
    }

    // a tap reaches only what is inside the screen; some groups stay above or below it
    static boolean onScreen(StageRunner runner, Infection infection) {
        return infection.collideable && infection.hp > 0 && infection.x > 0 && infection.x < runner.screenWidth
                && infection.y > 0 && infection.y < runner.screenHeight;
    }

    public static Vector2 pickup(StageRunner runner) {
        for (ShiningExpendable light : runner.lightEffects)
            if (onField(light.x, light.y)) return new Vector2(light.x, light.y);
        for (PillEntity pill : runner.pills)
            if (onField(pill.x, pill.y)) return new Vector2(pill.x, pill.y);
        return null;
    }

    // away from the pause icon (top right) and off-screen spots
    public static boolean onField(float x, float y) {
        return x > 0 && x < Device.WIDTH && y > 0 && y < Device.HEIGHT * 0.85f;
    }
}
