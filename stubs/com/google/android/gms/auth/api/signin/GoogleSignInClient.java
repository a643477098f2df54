// Stand-in for Google Play services' GoogleSignInClient: silent sign-in answers the account signed in before or
// fails; the sign-in intent is a plain Intent whose result GoogleSignIn.getSignedInAccountFromIntent signs in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	private final Activity activity;

	GoogleSignInClient (Activity activity) {
		this.activity = activity;
	}

	public Task<GoogleSignInAccount> silentSignIn () {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		if (account == null) return Tasks.forException(new Exception("4: SIGN_IN_REQUIRED"));
		return Tasks.forResult(account);
	}

	public Intent getSignInIntent () {
		return new Intent("gms.standin.SIGN_IN");
	}

	public Task<Void> signOut () {
		GoogleSignIn.signOut();
		return Tasks.forResult(null);
	}
}
