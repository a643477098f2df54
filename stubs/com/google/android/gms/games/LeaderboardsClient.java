// Stand-in for Google Play services' LeaderboardsClient: each submitted score is kept in the app's
// SharedPreferences "gms" (key "leaderboard.<id>"); the leaderboards screen is a plain Intent.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
	private final SharedPreferences preferences;

	LeaderboardsClient (Context context) {
		preferences = context.getSharedPreferences("gms", Context.MODE_PRIVATE);
	}

	public Task<ScoreSubmissionData> submitScoreImmediate (String leaderboardId, long score) {
		preferences.edit().putLong("leaderboard." + leaderboardId, score).commit();
		return Tasks.forResult(new ScoreSubmissionData());
	}

	public Task<Intent> getAllLeaderboardsIntent () {
		return Tasks.forResult(new Intent("gms.standin.LEADERBOARDS"));
	}
}
