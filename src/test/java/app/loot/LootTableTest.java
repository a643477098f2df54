/*
 * Checks the five LootTable rarities, ids -1 to 3, against the weights 21, 22, 26, 5 and 1 out of
 * 75, both as stated chances and as shares of 30000 rolls.
 */
package app.loot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

public class LootTableTest {

    /**
     * Indexed by rarity id + 1, so CHANCES[0] belongs to rarity -1.
     */
    static final float[] CHANCES = {21 / 75f, 22 / 75f, 26 / 75f, 5 / 75f, 1 / 75f};

    @Test
    public void chancesFollowTheWeightsOfTheFiveRarities() {
        LootTable table = new LootTable();
        float sum = 0;
        for (int rarity = -1; rarity <= 3; rarity++) {
            assertEquals(CHANCES[rarity + 1], table.getChance(rarity), 1e-6f);
            assertEquals(rarity, table.findEntry(rarity).rarityId);
            sum += table.getChance(rarity);
        }
        assertEquals(1f, sum, 1e-6f);
        assertNull(table.findEntry(4));
        assertEquals(0f, table.getChance(4), 0f);
        assertTrue(table.roll(0).isEmpty());
        assertTrue(table.roll(-2).isEmpty());
    }

    @Test
    public void rollsDrawEachRarityAtItsChance() {
        int n = 30000;
        LinkedList<LootEntry> rolls = new LootTable().roll(n);
        assertEquals(n, rolls.size());
        int[] counts = new int[5];
        for (LootEntry e : rolls) counts[e.rarityId + 1]++;
        for (int i = 0; i < 5; i++)
            assertEquals(CHANCES[i], counts[i] / (float) n, i == 4 ? 0.005f : 0.015f);
    }
}
