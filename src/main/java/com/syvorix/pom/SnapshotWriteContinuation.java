/*
 * Second step of a cloud save: once the snapshot opens, writes the saved bytes into it, attaches a
 * cover image and a description, and commits. SnapshotFailureLogger logs a failed commit.
 * SnapshotSaveContinuation then tells the cloud listener that the save finished, and
 * SnapshotSaveFailureListener reports err_save if that step fails. data and client come from
 * CloudSaveManager.saveSnapshot, and client is the one that opened the snapshot.
 */
package com.syvorix.pom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

class SnapshotWriteContinuation implements Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Void> {
    final CloudSaveManager manager;
    final byte[] data;
    final SnapshotsClient client;

    SnapshotWriteContinuation(final CloudSaveManager manager, final byte[] data, final SnapshotsClient client) {
        this.manager = manager;this.data = data;this.client = client;
    }

    @Override
    public Void then(final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
        // If the open failed, getResult throws and nothing is written; the exception then only
        // fails the task returned by continueWith in saveSnapshot.
        final Snapshot snapshot = task.getResult().getData();
        Log.i("gsg", "got snapshottt");
        // writeBytes replaces the snapshot's whole contents with data rather than appending to
        // them.
        snapshot.getSnapshotContents().writeBytes(data);

        final Bitmap image = BitmapFactory.decodeResource(manager.launcher.getResources(), R.drawable.ic_hdf);

        final SnapshotMetadataChange.Builder metadataChange = new SnapshotMetadataChange.Builder();
        metadataChange.setCoverImage(image);
        metadataChange.setDescription("Hyper cell defense save data");

        final SnapshotMetadataChange snapshotMetadata = metadataChange.build();

        // commitAndClose stores the contents and metadata and closes the snapshot, so the snapshot
        // is not touched after this call.
        final Task<SnapshotMetadata> task2 = client.commitAndClose(snapshot, snapshotMetadata);
        task2.addOnFailureListener(new SnapshotFailureLogger(this));
        // The failure listener sits on the continuation's task, which fails when the commit does
        // because SnapshotSaveContinuation reads the commit result.
        task2.continueWith(new SnapshotSaveContinuation(this)).addOnFailureListener(new SnapshotSaveFailureListener(this));
        return null;
    }
}
