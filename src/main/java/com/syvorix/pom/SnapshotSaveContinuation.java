package com.syvorix.pom;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.state.GameState;

class SnapshotSaveContinuation implements Continuation<SnapshotMetadata, Object>
{
    final SnapshotWriteContinuation writer;

    SnapshotSaveContinuation (final SnapshotWriteContinuation wc) {
        writer = wc;
    }

    @Override
    public Object then(final Task<SnapshotMetadata> task) throws Exception {
        // getResult rethrows a failed commit, which passes it on to SnapshotSaveFailureListener.
        if(task.getResult() != null){
			// The cast names the save data type, GameState. Null tells the listener that a save
			// finished, whereas a load passes the data it read.
			if(writer.manager.state.cloudListener != null)
				writer.manager.state.cloudListener.onCloudResult((GameState) null);
        }

        return null;
    }
}
