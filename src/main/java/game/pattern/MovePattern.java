/*
 * Movement patterns, each with an int code and a float diff; the codes skip 1, so they differ from
 * ordinal().
 */
package game.pattern;

public enum MovePattern {
	
	STRAIGTH(0, 1f),
	UP_DOWN(2, 1.2f),
	STEPS(3, 1.2f), 
	RANDOM(4, 1.23f), 
	WAVY(5, 1.05f),
	STRAY_ORBIT(6, 1f), 
	L_PATTERN(7, 1f),
	STRAIGTH_GRAV(8, 1f);
	
	public int code;
	public float diff;
	
	private MovePattern(int code, float diff){
		this.code = code;
		this.diff = diff;
	}
}
