/*
 * Saved progress for one stage, with separate win counts for normal, hard and deadly difficulty.
 */
package com.me.infection.dao;

public class StageState {
	
	public static final int DIFF_NORMAL = 1;
	public static final int DIFF_HARD = 2;
	public static final int DIFF_DEADLY = 3;
	public int stage;
	public int state;
	public int timesBeatenA;
	public int timesBeatenB;
	public int timesBeatenC;
	
	/**
	 * One star per difficulty won at least once, so 0 to 3.
	 */
	public int getStars() {
		int stars=0;
		if(timesBeatenA>0)
			stars++;
		if(timesBeatenB>0)
			stars++;
		if(timesBeatenC>0)
			stars++;
		return stars;
	}

	public int getTimesBeaten(int difficulty) {
		// Any value other than normal or hard, including unknown ones, returns the deadly count.
		if(difficulty==DIFF_NORMAL)
		return timesBeatenA;
		if(difficulty==DIFF_HARD)
			return timesBeatenB;
			else
				return timesBeatenC;
		
	}
	
	public String toString() {
		
	return ":: "+stage+" "+state;	
	}
}
