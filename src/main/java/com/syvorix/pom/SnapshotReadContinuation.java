/*
 * Second step of a cloud load: takes the opened snapshot and returns its full contents as bytes
 * for SnapshotReadListener.
 */
package com.syvorix.pom;

import android.util.Log;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

import app.core.ui.GameState;

class SnapshotReadContinuation implements Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]> {
    final CloudSaveManager manager;

    SnapshotReadContinuation (final CloudSaveManager manager) {
        this.manager = manager;
    }

    @Override
    public byte[] then(final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
        // If the open failed, getResult throws here, so the task from continueWith fails and the
        // read listener sees an unsuccessful task.
        final Snapshot snapshot = task.getResult().getData();
        byte result[] = null;

        try {
            Log.e("gsg", "ok while reading Snapshot.");
            result = snapshot.getSnapshotContents().readFully();
        } catch (final IOException e) {
            final GameState state = manager.state;
			if(state.cloudListener != null)
				state.cloudListener.setMessage(state.gameData.bundle.get("err_read"));
            Log.e("gsg", "Error while reading Snapshot.", e);
        }

        return result;
    }
}
