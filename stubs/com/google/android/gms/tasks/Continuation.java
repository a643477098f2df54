// Stand-in for Google Play services' Continuation: turns a completed Task into the result of the next one.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
	TContinuationResult then (Task<TResult> task) throws Exception;
}
