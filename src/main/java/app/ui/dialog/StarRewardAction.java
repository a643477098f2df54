/*
 * Counts clicks on SettingsDialog's hidden tap area; only the tenth click plays a sound, clears
 * tutorialComplete, sets generic event -2 to 1 and saves.
 */
package app.ui.dialog;

class StarRewardAction extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final SettingsDialog outer;

	StarRewardAction(SettingsDialog settingsDialog) {
		outer = settingsDialog;
	}

	@Override
	public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
		outer.clickCount++;
		if(outer.clickCount == 10){
			outer.game.playSound("map_gainstar.mp3",1.0f);
			outer.dialogDef.hub.tutorialComplete = false;
			outer.dialogDef.hub.profile.getGenericEvent(-2).count = 1;
			outer.dialogDef.hub.profile.saveGame();
		}
	}
}
