/*
 * Moves value back and forth between min and max at speed per unit of delta, reversing only once
 * value passes a bound.
 */
package app.core;

public class Oscillator {
	public float direction = 1;
	public float value;
	public float max=1.0f;
	public float min=0.0f;
	public float speed=1;
	
	public void update(float delta) {
		value += direction * delta * speed;
		if (direction > 0) {
			if (value > max) {
				direction = -1;
			}
		}
		if (direction < 0) {
			if (value < min) {
				direction = 1;
			}
		}
	}
	
}
