/*
 * Starts the Intent delivered by a successful task as an activity for result; request code 1337
 * comes back with that result to the launcher.
 */
package com.syvorix.pom;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

class SignInIntentListener implements OnSuccessListener<Intent> {

final AndroidLauncher launcher;

SignInIntentListener(final AndroidLauncher launcher) {
this.launcher = launcher;
}

@Override
public void onSuccess(Intent intent) {
launcher.startActivityForResult(intent, 1337);
}
}
