/*
 * Runs when opening the snapshot for a load fails: logs the error with its stack trace and, if a
 * cloud listener is set, shows the err_read message. The read continuation chained after the same
 * open still runs and fails in turn.
 */
package com.syvorix.pom;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import app.core.ui.GameState;

class SnapshotOpenFailureListener implements OnFailureListener {

    final CloudSaveManager manager;

    SnapshotOpenFailureListener (final CloudSaveManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(final Exception e) {
        Log.e("gsg", "Error while opening Snapshot.", e);
		final GameState state = manager.state;
		if(state.cloudListener != null)
			state.cloudListener.setMessage(state.gameData.bundle.get("err_read"));
    }
}
