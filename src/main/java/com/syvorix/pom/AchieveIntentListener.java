/*
 * When a task succeeds with an Intent, starts that activity from the launcher and then logs the
 * receipt under tag gsg.
 */
package com.syvorix.pom;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

class AchieveIntentListener implements OnSuccessListener<Intent> {

final AndroidLauncher launcher;

AchieveIntentListener(AndroidLauncher launcher) {
this.launcher = launcher;
}

@Override
public void onSuccess(Intent intent) {
// 9003 is the request code that comes back with this activity's result to the launcher.
launcher.startActivityForResult(intent, 9003);
Log.i("gsg", "Achieve received");
}
}
