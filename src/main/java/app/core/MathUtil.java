package app.core;

/**
 * Math helpers for floats. Angles are in radians unless the name says otherwise; sin and cos
 * return float so callers can assign them without a cast.
 */
public final class MathUtil {

	private MathUtil() {
	}

	public static float sin(double radians) {
		return (float) Math.sin(radians);
	}

	public static float cos(double radians) {
		return (float) Math.cos(radians);
	}

	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}

	public static float toDegrees(double radians) {
		return (float) Math.toDegrees(radians);
	}

	public static float toRadians(double degrees) {
		return (float) Math.toRadians(degrees);
	}

	public static float abs(float f) {
		return Math.abs(f);
	}

	public static float sign(float f) {
		return Math.signum(f);
	}

	public static double sqrt(double d) {
		return Math.sqrt(d);
	}

	public static double ceil(double d) {
		return Math.ceil(d);
	}

	public static double random() {
		return Math.random();
	}
}
