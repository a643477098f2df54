package app.ui.dialog;

class StarRewardAction extends c.d.a.g.a.b.e_2 {
	final SettingsDialog outer;

	StarRewardAction(SettingsDialog settingsDialog) {
		outer = settingsDialog;
	}

	@Override
	public void b(c.d.a.g.a.f_2 event, float x, float y) {
		outer.clickCount++;
		// Fires only on exactly the tenth click; later clicks still count but do nothing more.
		if(outer.clickCount == 10){
			outer.game.playSound("map_gainstar.mp3",1.0f);
			outer.dialogDef.gameState.tutorialComplete = false;
			outer.dialogDef.gameState.progress.getEvent(-2).count = 1;
			outer.dialogDef.gameState.progress.save();
		}
	}
}
