/*
 * On task failure, prints the exception message and, if the game has a result listener, calls
 * error on it; PlayerSuccessListener calls success on the same listener.
 */
package com.syvorix.pom;

import com.google.android.gms.tasks.OnFailureListener;

class GameServicesErrorListener implements OnFailureListener {
	final AndroidLauncher launcher;

	GameServicesErrorListener (final AndroidLauncher launcher){
		this.launcher = launcher;
	}
	@Override
	public void onFailure(Exception e) {
		System.out.println("Failed " + e.getMessage());
		if(launcher.game.getResultListener() != null)
			launcher.game.getResultListener().error();
	}
}
