/*
 * Forwards every click to LoadoutScreen.returnItem, passing the ItemSlot that was fixed when this
 * listener was constructed.
 */
package app.core.ui.fx;

class ThirdTapListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener{
	final LoadoutScreen owner;
	final ItemSlot upgrade;
	ThirdTapListener(LoadoutScreen owner, ItemSlot upgrade){
		this.owner = owner;
		this.upgrade = upgrade;
	}

	@Override
	public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
		 owner.returnItem(upgrade);
	}
	
}
