// Stand-in for the Play Install Referrer library's InstallReferrerStateListener: told when the connection is set up
// (with an InstallReferrerResponse code) or lost.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
	void onInstallReferrerSetupFinished (int responseCode);

	void onInstallReferrerServiceDisconnected ();
}
