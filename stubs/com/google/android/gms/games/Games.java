// Stand-in for Google Play services' Games: hands out the games clients for the local player that GoogleSignIn
// signed in.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
	private Games () {
	}

	public static SnapshotsClient getSnapshotsClient (Context context, GoogleSignInAccount account) {
		return new SnapshotsClient(context);
	}

	public static PlayersClient getPlayersClient (Context context, GoogleSignInAccount account) {
		return new PlayersClient(account);
	}

	public static AchievementsClient getAchievementsClient (Context context, GoogleSignInAccount account) {
		return new AchievementsClient(context);
	}

	public static LeaderboardsClient getLeaderboardsClient (Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient(context);
	}
}
