package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Play;
import device.Runs;

/** The credits roll after the end notice that beating the globby-run stage (18) brings. */
@RunWith(RobolectricTestRunner.class)
public class CreditsScreenTest {

    @Test
    public void theEndNoticeRollsTheCreditsBackToTheMap() {
        Device device = Runs.boot();
        Play.toMap(device, profile -> {
            for (int s = 1; s <= 17; s++) profile.data.recordBeaten(s, 1);
            profile.data.multiplierA = 18;
            profile.data.getGameEvent(13).count = 10;
            profile.data.getGameEvent(1).count = 1;
        });
        GameState game = Runs.game(device);
        // stage 18 won: StageScreen records it and goes back to the map
        game.profile.grantPowerup(18, 1);
        game.setScreen(new WorldMapScreen());
        WorldMapScreen map = (WorldMapScreen) device.screen();
        for (int i = 0; i < 300 && (map.currentPanel == null || map.currentPanel.state != 2002); i++)
            device.frame();
        assertTrue(map.currentPanel instanceof app.dialog.RewardSlot);
        device.back();
        CreditsScreen credits = Runs.until(device, CreditsScreen.class, 400);
        String date = new SimpleDateFormat("MMMM dd, yyyy").format(new Date(game.services.getConfigValue("next_updt")));
        assertEquals(game.gameData.bundle.format("ending2", date), credits.endingDateText);
        assertEquals(1, credits.getState2());
        for (int page = 2; page <= 4; page++) {
            for (int i = 0; i < 900 && credits.getState2() < page; i++)
                device.frame();
            assertEquals(page, credits.getState2());
        }
        // a tap skips to the end of the page
        int frame = device.frame;
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        WorldMapScreen back = Runs.until(device, WorldMapScreen.class, 200);
        assertTrue(device.frame - frame < 120);
        assertTrue(back != map);
    }
}
