/*
 * When the player lookup succeeds, prints the player's display name and, if the game has a result
 * listener, calls success on it; GameServicesErrorListener reports error to that same listener.
 */
package com.syvorix.pom;

import com.google.android.gms.tasks.OnSuccessListener;

class PlayerSuccessListener implements OnSuccessListener<com.google.android.gms.games.Player> {

    final AndroidLauncher launcher;

    PlayerSuccessListener(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSuccess(com.google.android.gms.games.Player player) {
        System.out.println("Success " + player.getDisplayName());
		if(launcher.game.getResultListener() != null)
			launcher.game.getResultListener().success();
    }
}
