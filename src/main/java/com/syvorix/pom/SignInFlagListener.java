/*
 * Sets the game's signedIn flag from a completed task that has no result: success clears the flag,
 * and failure leaves the game marked as signed in.
 */
package com.syvorix.pom;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignInFlagListener implements OnCompleteListener<Void> {
	final AndroidLauncher launcher;

	SignInFlagListener(final AndroidLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public void onComplete(Task<Void> task) {
		if(task.isSuccessful())
			launcher.game.signedIn = false;
		else
			launcher.game.signedIn = true;
	}
}
