/*
 * Click handler on a PowerupPanel slot that opens that slot's info card through showInfo.
 */
package app.lab.card;

class PowerupClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final PowerupSlot slot;
	final PowerupPanel list;

	PowerupClickListener(PowerupPanel list, PowerupSlot slot) {
		this.list = list;
		this.slot = slot;
	}

	@Override
	public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
		list.showInfo(slot);
	}
}
