/*
 * libGDX Android application that, in immersive mode, queues one delayed frame draw when paused,
 * runs it on its own single background thread and stops that thread when destroyed.
 */
package com.syvorix.pom;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RenderOnPauseApplication extends AndroidApplication {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Runnable renderRunnable = new RenderDelayRunnable(this);

	@Override
	protected void onPause() {
		// submit returns at once, so super.onPause proceeds here while the draw waits on the
		// executor thread.
		if(useImmersiveMode)
			executor.submit(renderRunnable);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// shutdown lets a queued draw finish but refuses new ones; a later submit would throw
		// RejectedExecutionException.
		executor.shutdown();
		super.onDestroy();
	}

	AndroidGraphics getAndroidGraphics() {
		return graphics;
	}

}
