/*
 * Reports err_save to the cloud listener when the continuation chained after commitAndClose fails;
 * that continuation reads the commit task's result, so a failed commit also reaches here.
 */
package com.syvorix.pom;

import com.google.android.gms.tasks.OnFailureListener;

import app.core.ui.GameState;

class SnapshotSaveFailureListener implements OnFailureListener
{
    final SnapshotWriteContinuation writer;

    SnapshotSaveFailureListener (final SnapshotWriteContinuation wc) {
        writer = wc;
    }

    @Override
    public void onFailure(final Exception e) {
		final GameState state = writer.manager.state;
		if(state.cloudListener != null)
			state.cloudListener.setMessage(state.gameData.bundle.get("err_save"));
    }
}
