/*
 * A generic saved event with an id, a what value and a count; the two negative id constants mark
 * signed-out and disabled-analytics states.
 */
package com.me.infection.dao;

public class GenericEvent {
	public static final int CHEST = 1000;
	public static final int ACHIEVEMENTS = 4000;
	public static final int VIEWED_FREE_ITEM_AD = 2;
	public static final int TAP_TO_CELL = 1;
	/** Not signed in google play*/
	public static final int SIGNED_OUT_OF_GP = -1;
	public static final int DISABLED_ANALYTICS = -2;
	public int id,what,count;
	
}
