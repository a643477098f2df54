/*
 * Spawn layouts, each with an int code and a float diff; here every code equals the constant's
 * ordinal.
 */
package game.pattern;

public enum SpawnPattern {

	GROUP(0, 1f),
	HLINE(1, 0.93f),
	VLINE(2, 1.1f),
	SPREAD(3, 1.2f), 
	RANDOM(4, 1.23f), 
	FROM_OUTSIDE(5, 1.2f),
	SPREAD_GROUP(6, 1.1f),
	VERY_SPREAD(7, 1.1f),
	GROUP_SPLIT(8, 1.15f);

	public int code;
	public float diff;

	private SpawnPattern(int code, float diff) {
		this.code = code;
		this.diff = diff;
	}
}
