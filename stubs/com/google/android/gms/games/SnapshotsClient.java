// Stand-in for Google Play services' SnapshotsClient: saved games are files on this machine, one per snapshot name,
// in the folder named by the system property "gms.snapshots.dir" (default: "gms-snapshots" beside the app's files
// folder). open reads the file (a missing one opens empty when it may be created), commitAndClose writes it.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotsClient {
	private final File folder;

	SnapshotsClient (Context context) {
		String dir = System.getProperty("gms.snapshots.dir");
		folder = dir != null ? new File(dir) : new File(context.getFilesDir().getParentFile(), "gms-snapshots");
	}

	/** Files on one machine never conflict, so conflictPolicy has nothing to resolve. */
	public Task<DataOrConflict<Snapshot>> open (String name, boolean createIfNotFound, int conflictPolicy) {
		File file = new File(folder, name);
		if (!file.exists() && !createIfNotFound) return Tasks.forException(new IOException("No snapshot " + name));
		try {
			byte[] content = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
			return Tasks.forResult(new DataOrConflict<Snapshot>(new FileSnapshot(file, content)));
		} catch (IOException e) {
			return Tasks.forException(e);
		}
	}

	public Task<SnapshotMetadata> commitAndClose (Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		FileSnapshot fileSnapshot = (FileSnapshot)snapshot;
		try {
			folder.mkdirs();
			Files.write(fileSnapshot.file.toPath(), fileSnapshot.content);
			return Tasks.<SnapshotMetadata>forResult(new SnapshotMetadata() {
			});
		} catch (IOException e) {
			return Tasks.forException(e);
		}
	}

	public static class DataOrConflict<T> {
		private final T data;

		DataOrConflict (T data) {
			this.data = data;
		}

		public T getData () {
			return data;
		}
	}

	/** An opened snapshot: its file and the bytes to be committed to it. */
	private static class FileSnapshot implements Snapshot, SnapshotContents {
		final File file;
		byte[] content;

		FileSnapshot (File file, byte[] content) {
			this.file = file;
			this.content = content;
		}

		public SnapshotContents getSnapshotContents () {
			return this;
		}

		public byte[] readFully () {
			return content.clone();
		}

		public boolean writeBytes (byte[] content) {
			this.content = content.clone();
			return true;
		}
	}
}
