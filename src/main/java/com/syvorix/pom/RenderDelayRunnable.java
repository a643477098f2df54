/*
 * Waits 100 ms, then draws one frame through the application's AndroidGraphics; an interrupt only
 * cuts the wait short.
 */
package com.syvorix.pom;

class RenderDelayRunnable implements Runnable {
	final RenderOnPauseApplication app;

	RenderDelayRunnable (final RenderOnPauseApplication application){
		this.app = application;
	}

	@Override
	public void run() {
		try {	Thread.sleep(100); } catch (InterruptedException e) {}
		app.getAndroidGraphics().onDrawFrame(null);
	}
}
