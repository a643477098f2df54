/*
 * A FadeTimer that plays the dying sound instead of the beep at its peak.
 */
package app.core.world;

public class DyingFadeTimer extends FadeTimer {

	public int variant;

	public int flag = 0;
}
