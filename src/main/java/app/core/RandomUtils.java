/*
 * Random draws, angle math and distance helpers for game logic, mostly built on MathUtil, with a
 * few draws taken from Math.random directly; angles are in degrees unless the name says otherwise.
 */
package app.core;

public class RandomUtils {

	public static float randomFloat(float max) {

		return (float) (MathUtil.random() * max);

	}
	
	public static float randomSign() {

		if (MathUtil.random() > 0.5)
			return -1.0f;
		else
			return 1.0f;

	}

	public static float turnDirection(float from, float to) {
		return turnDirectionWithDeadzone(from, to, 0f);
	}
	
	public static boolean randomChance(float chance) {
		return Math.random() <= chance;
	}

	public static float randomRange(float min, float max) {
		return min + (float) (MathUtil.random() * (max - min));
	}

	/**
	 * Draws an integer from min to max inclusive: diff = max - min + 1, so min 2 and max 5 give 2
	 * plus a draw over 4 values; the clamp keeps a draw that reaches diff from going past max.
	 */
	public static int randomIntRange(float min, float max) {
		float diff = 1.0f + max - min;
		int result;
		result = (int) min + (int) (MathUtil.random() * diff);

		if (result > max) {
			result = (int) max;
		}
		return result;
	}

	/**
	 * Picks the turn sign for the short way from one heading to the other: each angle is wrapped
	 * by 360 once, and the sign of to - from is flipped when the gap exceeds 180, so going from
	 * 350 to 10 gives 1. When deadzone is set, 0 is returned while the shortest gap is below it.
	 */
	public static float turnDirectionWithDeadzone(float from, float to, float deadzone) {

		if (to > 360)
			to -= 360;
		if (to < 0)
			to += 360;
		if (from > 360)
			from -= 360;
		if (from < 0)
			from += 360;

		float direction = MathUtil.sign((float) (to - from));
		if (to > from) {
			if (to - from > 180) {
				direction = -1;
			}
		} else if (to < from) {
			if (from - to > 180) {
				direction = 1;
			}
		}

		if (deadzone != 0f) {
			float worldTurnAngle = shortestAngle(from, to);
			if (worldTurnAngle < deadzone)
				return 0f;
		}

		return direction;
	}

	public static float atan2Degrees(float y, float x) {
		return MathUtil.toDegrees(MathUtil.atan2(y, x));

	}

	public static float randomSymmetric(float max) {

		return (float) ((Math.random() * max * 2) - max);

	}

	// The y part of a heading in degrees (0 along +x, 90 along +y): callers take y from it.
	public static float sinDegrees(float f) {
		return MathUtil.sin(Math.toRadians(f));
	}

	public static float shortestAngle(float start, float to) {
		// Wraps the difference into the range from -180 up to 180 before taking its size, e.g. 350
		// to 10 gives 20.
		float shortestAngle = (((((to - start + 180) % 360) + 360) % 360) - 180);
		return MathUtil.abs(shortestAngle);
	}

	/**
	 * Redraws until the result differs from toExclude, so the range must hold at least one other
	 * value or the loop never exits.
	 */
	public static int randomIntExcluding(float min, float max, int toExclude) {
		int result = (int) min;
		double r = MathUtil.random();

		boolean found = false;
		while (!found) {
			result = (int) min + (int) (r * (max + 0.5f - min));

			if (result == toExclude) {
				found = false;
				r = MathUtil.random();
			} else {
				found = true;
			}
		}
		return result;
	}
	
	public static float atan2(float y, float x) {

		return (float) (MathUtil.atan2(y, x));

	}

	// The x part of a heading in degrees (0 along +x, 90 along +y): callers take x from it.
	public static float cosDegrees(float f) {
		return MathUtil.cos(Math.toRadians(f));
	}

	public static float distance(float d, float e, float endX, float endY) {
		float dist = (float) MathUtil.sqrt((d - endX) * (d - endX) + (e - endY)
				* (e - endY));
		return dist;
	}

	/**
	 * Steps first toward second by step without overshooting, e.g. (0, 3, 5) gives 3 and (4, 3, 5)
	 * gives 5.
	 */
	public static float approach(float first, float step, float second) {

		if (second >= first) {
			first += step;
			if (first >= second) {
				return second;
			}
		}
		if (second < first) {
			first -= step;
			if (first <= second) {
				return second;
			}
		}

		return first;
	}

	public static float distanceSquared(float d, float e, float endX, float endY) {
		float dist = ((d - endX) * (d - endX) + (e - endY)
				* (e - endY));
		return dist;
	}
	


}
