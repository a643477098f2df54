/*
 * Persisted record of an owned power-up: its type, id and quantity.
 */
package com.me.infection.dao;

public class SavedPowerup {
	/**
	 * Not final and not initialised, so it reads 0 until assigned.
	 */
	public static int TYPE_UPGRADE;
	public static int TYPE_EXPENDABLE=2;
	public int type;
	public int id;
	public int qty;
	
	public String toString() {
		return "type:"+type+"  expendableDefintion:"+id+"   level:"+qty;
	}
	
	
}
