// Stand-in for Google Play services' OnFailureListener: told the failure of a failed Task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
	void onFailure (Exception e);
}
