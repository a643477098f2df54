/*
 * Logs under tag gsg why a snapshot commit failed. It is attached to the commitAndClose task in
 * SnapshotWriteContinuation and tells the game nothing.
 */
package com.syvorix.pom;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class SnapshotFailureLogger implements OnFailureListener
{
    final SnapshotWriteContinuation writer;

    SnapshotFailureLogger (final SnapshotWriteContinuation wc) {
        writer = wc;
    }

    @Override
    public void onFailure(final Exception e) {
        Log.i("gsg", "on fail "+e.toString());
    }
}
