// Stand-in for Google Play services' AchievementsClient: increments are added up in the app's SharedPreferences
// "gms" (key "achievement.<id>"); the achievements screen is a plain Intent.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
	private final SharedPreferences preferences;

	AchievementsClient (Context context) {
		preferences = context.getSharedPreferences("gms", Context.MODE_PRIVATE);
	}

	public void increment (String id, int numSteps) {
		String key = "achievement." + id;
		preferences.edit().putInt(key, preferences.getInt(key, 0) + numSteps).commit();
	}

	public Task<Intent> getAchievementsIntent () {
		return Tasks.forResult(new Intent("gms.standin.ACHIEVEMENTS"));
	}
}
