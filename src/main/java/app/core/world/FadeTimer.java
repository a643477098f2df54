/*
 * A short pulse: scale rises from 1 to about 2 over duration, a sound plays at the peak, then
 * scale falls back to 1 and update returns false from then on.
 */
package app.core.world;

import app.core.GameData;

public class FadeTimer {

	public static int STATE_IDLE = -1;
	public static int STATE_START = 0;
	public static int STATE_FADING_OUT = 1;
	public static int STATE_DONE = 2;
	public int state = STATE_IDLE;
	public final float duration = 0.15f; // means in and one will be 0.30 together

	
	
	public float scale = 1;
	public float elapsed = 0;
	public boolean update(float delta, GameData assets){
		if (state == STATE_DONE)
			return false;

		if ((state == STATE_START) || (state == STATE_IDLE)) {
			elapsed += delta;
			scale = 1 + elapsed / duration;
			// Both phases can run in one call: with delta 0.1 the second call reaches elapsed 0.2,
			// switches state, and drops straight back to 0.1.
			if (elapsed > duration){
				state = STATE_FADING_OUT;
				
				if(this instanceof DyingFadeTimer)
					assets.playSound(	"bacdie.mp3", 1);
				else
					assets.playSound(	"beep.mp3", 1);
			}
		}

		if (state == STATE_FADING_OUT) {
			elapsed -= delta;
			scale = 1 + elapsed / duration;
			if (elapsed < 0) {
				elapsed = 0;
				scale = 1;
				state = STATE_DONE;
			}
		}
		
		return true;
	}
}
