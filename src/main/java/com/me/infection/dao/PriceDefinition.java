/*
 * One cost entry, an amount plus a code in cur; PILL and VITAMIN are negative code values.
 */
package com.me.infection.dao;

public class PriceDefinition {
	public static final int PILL = -1;
	public static final int VITAMIN = -2;

	public int amt;
	public int cur;
}
