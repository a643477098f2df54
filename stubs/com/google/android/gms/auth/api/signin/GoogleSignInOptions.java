// Stand-in for Google Play services' GoogleSignInOptions: only the games sign-in options, which the local
// sign-in needs nothing from.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions () {
	}
}
