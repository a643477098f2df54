/*
 * Shows the launcher's interstitial ad if it has loaded; otherwise logs and clears overlayShowing,
 * since nothing will be displayed.
 */
package com.syvorix.pom;

class AdShowRunnable implements Runnable {

    final AndroidLauncher launcher;

    AdShowRunnable (final AndroidLauncher launcher){
        this.launcher = launcher;
    }

    @Override
    public void run() {
        if(launcher.interstitialAd.isLoaded()) {
            launcher.game.log("CSHOW");
            launcher.interstitialAd.show();
        }else {
            launcher.game.log("TRYTSNLO");
            launcher.overlayShowing = false;
        }
    }
}
