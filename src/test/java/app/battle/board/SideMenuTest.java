package app.battle.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.AnimatedDialog;
import app.ui.dialog.InfoDialog;
import device.Device;
import device.Play;
import device.Runs;

/** The world map's side menu opens the Play Games achievements, after a sign-in if needed. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** Opens the menu with its button (the card in the top-right corner) and taps the item. */
    static void choose(Device device, WorldMapScreen map, int actionId) {
        for (Actor a : map.overlayActors)
            if (a.getX() > Device.WIDTH / 2f)
                Play.tap(device, a);
        for (MenuItem item : map.hudPanel.eventPanel.items)
            if (item.actionId == actionId)
                Play.tap(device, item);
    }

    static Intent last(Device device) {
        return device.started.get(device.started.size() - 1);
    }

    @Test
    public void achievementsAskForSignInFirstThenOpenAndRecordProgress() {
        Device device = Runs.boot();
        WorldMapScreen map = Play.toMap(device, profile -> { });
        GameState game = Runs.game(device);
        // not signed in: progress goes nowhere, the menu asks to sign in
        game.progressAchievement(7, 1);
        choose(device, map, 3);
        AnimatedDialog ask = map.currentPanel;
        assertTrue(ask instanceof InfoDialog);
        for (Actor a : ask.getChildren())
            if (a != ask.closeButton)
                Play.tap(device, a);
        assertTrue(game.signedIn);

        choose(device, map, 3);
        assertEquals("gms.standin.ACHIEVEMENTS", last(device).getAction());
        // a bomb chain, as StageRunner reports it
        game.progressAchievement(7, 1);
        game.progressAchievement(7, 1);
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("gms", Context.MODE_PRIVATE).getInt("achievement.bomb_chain", 0));
        List<Intent> started = device.started;
        assertEquals("gms.standin.SIGN_IN", started.get(0).getAction());
        assertEquals(2, started.size());
    }
}
