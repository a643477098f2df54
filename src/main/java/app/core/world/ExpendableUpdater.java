/*
 * Counts down every active expendable each frame, runs act on those still alive and removes the
 * expired ones.
 */
package app.core.world;

import app.core.ui.StageScreen;

public class ExpendableUpdater {

	public static void update(StageScreen game, StageRunner sc, float delta) {
		// Walking backwards stops remove(i) from shifting items not yet visited.
		for (int i = sc.activeExpendables.size() - 1; i >= 0; i--) {
			ActiveExpendable o = sc.activeExpendables.get(i);
			o.remaining -= delta;
			if (o.remaining > 0) {
				o.act(game, sc, delta);
				continue;
			}
			if (o.originalSlot != null)
				o.originalSlot.endDelay = 0.1f;
			sc.activeExpendables.remove(i);
			game.stageController.controller.controlPanel.cardParticles.remove(o);
		}
	}
}
