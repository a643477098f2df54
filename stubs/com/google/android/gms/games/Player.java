// Stand-in for Google Play services' Player: the signed-in local player.
package com.google.android.gms.games;

public interface Player {
	String getDisplayName ();
}
