package com.syvorix.pom;

class AdLoadedListener implements com.google.android.gms.ads.d.c_2 {

    final AndroidLauncher launcher;

    AdLoadedListener (final AndroidLauncher launcher){
        this.launcher = launcher;
    }

	@Override
	public void a(com.google.android.gms.ads.d.b_2 status) {
		// Any status sets pendingShow; the argument is never read.
		launcher.pendingShow = true;
	}

}
