/*
 * Keeps a fixed list of five weighted loot entries. roll picks entries with probability
 * proportional to their weight, getChance returns an entry's share of the total weight, and
 * findEntry looks an entry up by rarity id. The total weight is recomputed on every call, so
 * changes to entries take effect at once.
 */
package app.loot;

import app.core.RandomUtils;

import java.util.LinkedList;

public class LootTable {

	public LinkedList<LootEntry> entries = new LinkedList<LootEntry>();

	public LootTable() {
		addDefaultEntries();
	}

	private void addDefaultEntries() {
		// The weights sum to 75, giving shares of 28%, 29.33%, 34.67%, 6.67% and 1.33%.
		entries.add(new LootEntry(-1, 21f, "lp_pills"));
		entries.add(new LootEntry(0, 22f, "common_item"));
		entries.add(new LootEntry(1, 26f, "uncommon_item"));
		entries.add(new LootEntry(2, 5f, "rare_item"));
		entries.add(new LootEntry(3, 1f, "eq_item"));
		
	}

	/**
	 * One independent pick for each iteration; an amt of 0 or less gives an empty list.
	 */
	public LinkedList<LootEntry> roll(int amt) {
		LinkedList<LootEntry> products = new LinkedList<LootEntry>();

		for (int i = 0; i < amt; i++) {

			float dice = RandomUtils.randomRange(0, 1);

			float total = getTotalWeight();
			float offset = 0;

			// weighted pick: walk the cumulative shares until they reach the roll
			for (int q = 0; q < entries.size(); q++) {
				LootEntry entry = entries.get(q);
				offset += entry.weight / total;
				// E.g. with dice 0.6, the cumulative shares run 0.28, 0.573, 0.92, so the uncommon
				// entry (rarity 1) is picked.
				if (dice <= offset) {
					products.add(entry);
					break;
				}
			}
		}

		return products;
	}

	/**
	 * Returns the first entry with this rarity id, or null when none matches.
	 */
	public LootEntry findEntry(int rarityId) {

		float total = getTotalWeight();

		for (int q = 0; q < entries.size(); q++) {
			LootEntry entry = entries.get(q);

			if (entry.rarityId == rarityId) {
				return entry;
			}
		}

		return null;

	}

	/**
	 * Returns the first matching entry's share of the total weight, from 0 to 1, or 0 for an
	 * unknown id.
	 */
	public float getChance(int rarityId) {

		float total = getTotalWeight();

		for (int q = 0; q < entries.size(); q++) {
			LootEntry entry = entries.get(q);

			if (entry.rarityId == rarityId) {
				return entry.weight / total;
			}
		}

		return 0;
	}
	
	private float getTotalWeight() {
		float total = 0f;
		for (LootEntry entry : entries) {
			total += entry.weight;
		}
		return total;
	}

}
