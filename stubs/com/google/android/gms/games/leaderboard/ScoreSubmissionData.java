// Stand-in for Google Play services' ScoreSubmissionData: the answer to a submitted score; it carries nothing.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
}
