package app.core.ui.fx;

/**
 * Tapping the slot hands its item back to the loadout.
 */
class ThirdTapListener extends c.d.a.g.a.b.e_2{
	final LoadoutScreen owner;
	final ItemSlot upgrade;
	ThirdTapListener(LoadoutScreen owner, ItemSlot upgrade){
		this.owner = owner;
		this.upgrade = upgrade;
	}

	@Override
	public void b(c.d.a.g.a.f_2 event, float x, float y) {
		 owner.returnItem(upgrade);
	}
	
}
