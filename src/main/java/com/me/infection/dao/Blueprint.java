/*
 * Pairs an id with a state (LOCKED or UNLOCKED) and a substate; toString prints them under other
 * labels.
 */
package com.me.infection.dao;

public class Blueprint {
	public int substate;
	public int state;
	public static final int LOCKED=0;
	public static final int UNLOCKED = 1;
	public int id;
	@Override
	public String toString() {
		return "type:"+substate+"  expendableDefintion:"+id+"   level:"+state;
	}
}
