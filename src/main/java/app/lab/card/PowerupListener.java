/*
 * Slot touch callbacks: a long press calls onSlotPress and a tap calls onSlotRelease.
 */
package app.lab.card;

public interface PowerupListener {
	void onSlotPress(PowerupSlot slot);

	void onSlotRelease(PowerupSlot slot);
}
