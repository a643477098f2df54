/*
 * One weighted LootTable row: rarity id, selection weight and bundle text key.
 */
package app.loot;

public class LootEntry {

	int rarityId;
	java.lang.String key;
	float weight;
	
	public LootEntry(int rarityId, float weight, java.lang.String key) {
		this.rarityId = rarityId;
		this.key = key;
		this.weight = weight;
	}

}
