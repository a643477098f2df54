/*
 * Requests an interstitial ad through the launcher's shared interstitialAd, but only when none is
 * already loaded. Debug builds use a fixed unit id with a plain request, and other builds use a
 * request naming a test device.
 */
package com.syvorix.pom;

import com.google.android.gms.ads.AdRequest;

import app.core.ui.GameState;

class AdLoadRunnable implements Runnable {

    final AndroidLauncher launcher;

    AdLoadRunnable (final AndroidLauncher launcher){
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // Skipping the request while an ad is loaded keeps a ready ad from being requested again;
        // that case only logs.
        if(!launcher.interstitialAd.isLoaded()) {
            launcher.game.log("CLLOAD");
            if(GameState.debug)
                launcher.interstitialAd.loadAd("ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build());
            else{
                AdRequest.Builder adRequest = new AdRequest.Builder();
                adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
                launcher.interstitialAd.loadAd("YOUR_AD_UNIT_ID", adRequest.build());
            }
        }else
            launcher.game.log("Try to load already!");
    }
}
