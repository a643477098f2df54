// Stand-in for Google Play services' SnapshotMetadata: what a committed saved game answers; it carries nothing here.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}
