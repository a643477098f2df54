package app.lab.card;

/**
 * Opens the info popup for the slot it was created with.
 */
class PowerupClickListener extends c.d.a.g.a.b.e_2 {
	final PowerupSlot slot;
	final PowerupPanel list;

	PowerupClickListener(PowerupPanel list, PowerupSlot slot) {
		this.list = list;
		this.slot = slot;
	}

	@Override
	public void b(c.d.a.g.a.f_2 event, float x, float y) {
		list.showInfo(slot);
	}
}
