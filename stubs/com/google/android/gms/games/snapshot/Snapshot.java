// Stand-in for Google Play services' Snapshot: an opened saved game.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
	SnapshotContents getSnapshotContents ();
}
