/*
 * Logs under tag gsg that the request failed when its task fails; the exception is neither
 * inspected nor passed on.
 */
package com.syvorix.pom;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class AchieveFailureListener implements OnFailureListener {

final AndroidLauncher launcher;

AchieveFailureListener(AndroidLauncher launcher) {
this.launcher = launcher;
}

@Override
public void onFailure(Exception e) {
Log.i("gsg", "Achieve failed");
}
}
