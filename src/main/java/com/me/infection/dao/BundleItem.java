/*
 * One bundle entry: an item id, its quantity and a price string.
 */
package com.me.infection.dao;

public class BundleItem {
	public int id;
	public int qty;
	public String price;
}
