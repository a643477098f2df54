/*
 * Reacts to the install-referrer connection result. Code 0 asks the launcher to fetch the
 * referrer, codes 1 and 2 only print a message, and any other code or a disconnect does nothing.
 */
package com.syvorix.pom;

class ServiceStatusListener implements com.android.installreferrer.api.InstallReferrerStateListener {

final AndroidLauncher launcher;

ServiceStatusListener(AndroidLauncher launcher) {
this.launcher = launcher;
}

@Override
public void onInstallReferrerServiceDisconnected() {
}

@Override
public void onInstallReferrerSetupFinished(int responseCode) {
switch (responseCode) {
case 0:
//Connection established.
launcher.fetchInstallReferrer();
break;
case 2:
System.out.println("Feature not supported");
break;
case 1:
System.out.println("Service unavailable");
break;
}
}
}
