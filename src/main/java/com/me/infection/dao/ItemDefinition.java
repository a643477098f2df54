/*
 * Plain data record for a shop item, holding its prices, effect values and purchase flags, ordered
 * by its numeric id.
 */
package com.me.infection.dao;

public class ItemDefinition implements Comparable<ItemDefinition> {
	public int id;
	public boolean iap = false;
	public boolean offer = false;
	public String name;
	public String texture;
	public int type;
	public int[] effect;
	public String sku;
	public String key;
	public int priceP;
	public int priceV;
	public final static int ID_PILLFORVITS = -13;
	public final static int ID_SUPERPOTE = -12;
	public final static int ID_COMPANION = -11;
	/**
	 * Orders ascending by id using comparisons rather than subtraction, so ids of opposite sign
	 * cannot overflow.
	 */
	@Override
	public int compareTo(ItemDefinition itemDefinition) {
		if (id > itemDefinition.id)
			return 1;
		if (id < itemDefinition.id)
			return -1;
		return 0;
	}
}
