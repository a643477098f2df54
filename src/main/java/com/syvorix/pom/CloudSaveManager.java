/*
 * Starts the cloud load and the cloud save of one Play Games snapshot named HCDATA. Each call
 * needs both a last signed-in account and state.signedIn; without them the cloud listener, if set,
 * gets the err_read message, even on a save. A load chains an open-failure listener, a read
 * continuation and a parse listener. A save hands the bytes and the client to a write continuation
 * that commits them.
 */
package com.syvorix.pom;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;

import app.core.ui.GameState;

public class CloudSaveManager {
	GameState state;
	AndroidLauncher launcher;
	final String snapshotName = "HCDATA";
	public CloudSaveManager(final GameState gamestate, AndroidLauncher launcher) {
		this.state = gamestate;
		this.launcher = launcher;
	}

	public void loadSnapshot() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(launcher);
		if (account == null || !state.signedIn) {
			final GameState state = this.state;
			if (state.cloudListener != null)
				state.cloudListener.setMessage(state.gameData.bundle.get("err_read"));
		} else {
			// Passing true creates the snapshot when it does not exist yet; if the open fails, the
			// read continuation's getResult throws, so the final task fails and the read listener
			// only logs.
			Games.getSnapshotsClient(launcher, account).open(snapshotName, true, 3).addOnFailureListener(new SnapshotOpenFailureListener(this)).continueWith(new SnapshotReadContinuation(this)).addOnCompleteListener(new SnapshotReadListener(this));
		}
	}
	public Snapshot saveSnapshot(final byte[] data) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(launcher);
		if (account == null || !state.signedIn) {
			final GameState state = this.state;
			if (state.cloudListener != null)
				state.cloudListener.setMessage(state.gameData.bundle.get("err_read"));
		} else {
			final SnapshotsClient client = Games.getSnapshotsClient(launcher, account);
			client.open(snapshotName, true, 3).continueWith(new SnapshotWriteContinuation(this, data, client));
		}
		// Returns null in every case; the outcome reaches the game only through cloudListener.
		return null;
	}
}
