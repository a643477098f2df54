/*
 * Plays a new player onto the first stage, swaps in a rewarded video that was never loaded, and
 * checks that the game then reports no video ready, declines the reward panel and, when asked to
 * show one, shows no overlay and calls no listener. It then feeds the launcher an open and a close
 * with no reward between them and expects one cancel, no collect, and a video ready again.
 */
package com.syvorix.pom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.reward.RewardedAdListener;
import app.core.ui.GameState;
import app.core.ui.LoadingScreen2;
import app.core.ui.StageScreen;
import device.Device;
import device.Runs;

/** Rewarded videos when none is loaded or one is cut short (a full one: StageScreenTest's save offer). */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    /**
     * Counts each callback so the test can tell none, a collect or a cancel apart.
     */
    static class Heard implements RewardedAdListener {
        int collected, cancelled;

        public void onCollect() {
            collected++;
        }

        public void onCancel() {
            cancelled++;
        }
    }

    @Test
    public void withNoVideoLoadedNoOfferIsMadeAndAVideoCutShortGivesNoReward() {
        Device device = Runs.boot();
        // a new player's first stage
        Runs.until(device, LoadingScreen2.class, 400);
        device.frames(30);
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        StageScreen stage = Runs.until(device, StageScreen.class, 100);
        device.frames(120);
        GameState game = Runs.game(device);
        AndroidLauncher launcher = device.launcher;
        // no ad came to the new video
        launcher.interstitialAd = new RewardedVideoAd();
        launcher.interstitialAd.setRewardedVideoAdListener(launcher);
        assertFalse(game.isVideoAdReady());
        assertFalse(stage.openRewardPanel());

        Heard heard = new Heard();
        game.setRewardedAdListener(heard);
        game.services.showRewardedAd();
        device.frames(2);
        assertFalse(launcher.overlayShowing);
        assertEquals(0, heard.collected + heard.cancelled);

        // a video closed before its end
        launcher.onRewardedVideoAdOpened();
        launcher.onRewardedVideoAdClosed();
        device.frames(2);
        assertEquals(1, heard.cancelled);
        assertEquals(0, heard.collected);
        assertTrue(game.isVideoAdReady());
    }
}
