/*
 * Closes the given travel panel whenever the actor it listens on is clicked.
 */
package app.core.ui;

class TravelClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	TravelPanel p;
	TravelClickListener(TravelPanel travelPanel) {
		p = travelPanel;
	}
	
	@Override
	public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent ev, float x, float y) {
		p.close();
	}
}
