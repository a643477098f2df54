package app.core.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.function.Consumer;

import app.state.SaveManager;
import device.Device;
import device.Play;
import device.Runs;

/** Helpers of the shop tests: a saved profile that has the shop, the way to it from the title, taps. */
public final class Shops {
    private Shops() {
    }

    /** Green and pink shop items, tier 0 and 1, two of tier 2 and a yellow one (the loot box draws from each tier). */
    public static final int[] BLUEPRINTS = {101, 102, 103, 108, 109, 201, 205, 206, 301};

    /** Writes, through SaveManager, a profile past stage 6 with those blueprints, 1000 pills and 20 vitamins. */
    public static void save(Consumer<app.state.GameState> setup) {
        Play.save(6, p -> {
            for (int id : BLUEPRINTS) p.data.getBlueprint(id).state = 1;
            p.data.pills = 1000;
            p.data.vitamins = 20;
            setup.accept(p.data);
        });
    }

    /** The record as saved on disk now. */
    public static app.state.GameState saved() throws IOException {
        app.state.GameState data = new app.state.GameState();
        try (DataInputStream in = new DataInputStream(Gdx.files.local("data/data.data").read())) {
            new SaveManager(null).readState(data, in);
        }
        return data;
    }

    /** From the title through the map's shop button to the shop, faded in. */
    public static ShopScreen shop(Device device) {
        WorldMapScreen map = Play.map(device);
        device.tap(map.shopButton.bounds.x + map.shopButton.bounds.width / 2,
                Device.HEIGHT - (map.shopButton.bounds.y + map.shopButton.bounds.height / 2));
        return shown(device, Runs.until(device, ShopScreen.class, 100));
    }

    static ShopScreen shown(Device device, ShopScreen shop) {
        for (int i = 0; i < 100 && shop.getState() != 0; i++) device.frame();
        device.frames(60);
        return shop;
    }

    /** Taps the actor at the given fraction of its width and height. */
    public static void tap(Device device, Actor actor, float fx, float fy) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
        device.tap(v.x, Device.HEIGHT - v.y);
    }

    public static void tap(Device device, Actor actor) {
        tap(device, actor, 0.5f, 0.5f);
    }

    /** Taps a button and lets its press and release run. */
    public static void press(Device device, Actor button) {
        tap(device, button);
        device.frames(30);
    }

    /** Taps the footer's bundles tab and lets the list scroll there (-12, -13, loot box, packs). */
    public static void bundles(Device device, ShopScreen shop) {
        tap(device, shop.footer.getChildren().peek());
        device.frames(60);
    }

    /** The first card of the given class in the shop's list. */
    public static <T extends Actor> T card(ShopScreen shop, Class<T> type) {
        for (Actor a : shop.framePanel.getChildren()) if (type.isInstance(a)) return type.cast(a);
        return null;
    }
}
