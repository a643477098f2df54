/*
 * Handles the outcome of a Play Games sign-in task. Success sets signedIn, zeroes the count of
 * profile generic event -1, saves the profile and passes the account to launcher.onConnected;
 * failure only clears signedIn.
 */
package com.syvorix.pom;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignInListener implements OnCompleteListener<GoogleSignInAccount> {

final AndroidLauncher launcher;

SignInListener(final AndroidLauncher launcher) {
this.launcher = launcher;
}

@Override
public void onComplete(Task<GoogleSignInAccount> task) {
if (task.isSuccessful()) {
    System.out.println("Play Games sign in successfull");
	// signedIn is set before onConnected runs, so code called from there sees it as true.
	launcher.game.signedIn = true;
	launcher.game.profile.getGenericEvent(-1).count = 0;
	launcher.game.profile.saveGame();
    // getResult is read only on success, because on a failed task it would throw instead of
    // returning the account.
    launcher.onConnected(task.getResult());
} else {
    System.out.println("Play Games sign in failed");
	launcher.game.signedIn = false;
}
}
}
