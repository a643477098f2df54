/*
 * A saved event carrying two text fields, a count and a long timestamp.
 */
package com.me.infection.dao;

public class GenericStringEvt {
	public static final int PURCHASES = 1000;
	public String text="";
	public String text2="";
	public int id,count;
	public long when;
}
