// Stand-in for Google Play services' GoogleSignIn: signs in the local player of this machine (named by the
// "user.name" system property). The signed-in account is kept in the app's SharedPreferences "gms", so it
// answers after a sign-in, also in a later run, and no more after signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	private static final String ID = "signin.id", NAME = "signin.name";

	/** The app whose preferences keep the account; getSignedInAccountFromIntent has no context of its own. */
	private static Context app;

	private GoogleSignIn () {
	}

	public static GoogleSignInAccount getLastSignedInAccount (Context context) {
		app = context.getApplicationContext();
		SharedPreferences preferences = preferences();
		String id = preferences.getString(ID, null);
		return id == null ? null : new GoogleSignInAccount(id, preferences.getString(NAME, null));
	}

	public static GoogleSignInClient getClient (Activity activity, GoogleSignInOptions options) {
		app = activity.getApplicationContext();
		return new GoogleSignInClient(activity);
	}

	/** The sign-in screen always succeeds: the local player is signed in. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent (Intent data) {
		String name = System.getProperty("user.name");
		GoogleSignInAccount account = new GoogleSignInAccount("local:" + name, name);
		preferences().edit().putString(ID, account.getId()).putString(NAME, account.getDisplayName()).commit();
		return Tasks.forResult(account);
	}

	static void signOut () {
		preferences().edit().remove(ID).remove(NAME).commit();
	}

	private static SharedPreferences preferences () {
		return app.getSharedPreferences("gms", Context.MODE_PRIVATE);
	}
}
