/*
 * Describes a purchasable bundle: its prices as display strings and its list of items.
 */
package com.me.infection.dao;

import java.util.LinkedList;

public class BundleDefinition {
	public int originalId;
	public int id;
	public String originalPrice;
	public String fakePrice;
	public String acquiredPrice;
	public LinkedList<BundleItem>items;
	public String skin;
	public String model="vitmoney";
	public String off;
	public static final int POTE_OFFER = 2006;
	/**
	 * True when any item with id -2 has a positive quantity.
	 */
	public boolean isVitamin() {
		for (BundleItem item :items) {
			if (item.id==-2) {
				if (item.qty>0) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Scans items in order and returns the first positive quantity whose id is -2 or -1, so
	 * [(-1,50),(-2,10)] gives 50; an empty list gives 0.
	 */
	public int getQuantity() {
		for (BundleItem item :items) {
			if (item.id==-2) {
				if (item.qty>0) {
					return item.qty;
				}
			}
			if (item.id==-1) {
				if (item.qty>0) {
					return item.qty;				
				}
			}
		}
		return 0;
	}
}
