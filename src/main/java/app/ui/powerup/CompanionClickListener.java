/*
 * Click handler put on unlocked companion cards; a click opens that card's companion in the shop
 * screen's detail panel.
 */
package app.ui.powerup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CompanionClickListener extends ClickListener {
	final CompanionCard	card;

	CompanionClickListener(CompanionCard card) {
		this.card = card;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		card.shopScreen.showDetail(card.c);
	}
}
