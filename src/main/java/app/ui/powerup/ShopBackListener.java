/*
 * Click listener that forwards each click to the given PowerupButton's tryUse, ignoring the event
 * and position.
 */
package app.ui.powerup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ShopBackListener extends ClickListener {
	final	PowerupButton	button;

	ShopBackListener(PowerupButton button) {
		this.button = button;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		button.tryUse();
	}
}
