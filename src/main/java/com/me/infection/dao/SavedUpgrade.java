/*
 * Persisted record of an upgrade's type, id and current level.
 */
package com.me.infection.dao;

public class SavedUpgrade {
	public int type;
	public int id;
	public int level;
	
	public String toString() {
		return "type:"+type+"  expendableDefintion:"+id+"   level:"+level;
	}
	
}
