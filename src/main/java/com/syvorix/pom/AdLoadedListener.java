/*
 * Sets the launcher's pendingShow flag once ad SDK initialization completes, without looking at
 * the reported status.
 */
package com.syvorix.pom;

class AdLoadedListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {

    final AndroidLauncher launcher;

    AdLoadedListener (final AndroidLauncher launcher){
        this.launcher = launcher;
    }

	@Override
	public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
		launcher.pendingShow = true;
	}

}
