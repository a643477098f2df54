// Stand-in for Google Play services' Task: a result or a failure that is complete from the start. Listeners and
// continuations run at once on the calling thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	Task (TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful () {
		return exception == null;
	}

	/** Throws a RuntimeExecutionException wrapping the failure when the task failed. */
	public TResult getResult () {
		if (exception != null) throw new RuntimeExecutionException(exception);
		return result;
	}

	public Task<TResult> addOnSuccessListener (OnSuccessListener<? super TResult> listener) {
		if (exception == null) listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnFailureListener (OnFailureListener listener) {
		if (exception != null) listener.onFailure(exception);
		return this;
	}

	public Task<TResult> addOnCompleteListener (OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	/** A continuation that throws gives a failed task; a RuntimeExecutionException gives the failure it wraps. */
	public <TContinuationResult> Task<TContinuationResult> continueWith (Continuation<TResult, TContinuationResult> continuation) {
		try {
			return Tasks.forResult(continuation.then(this));
		} catch (RuntimeExecutionException e) {
			return Tasks.forException((Exception)e.getCause());
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}
}
