/*
 * Restores health at a fixed interval for the expendable's lifetime, after calling consume on its
 * original slot. Every nextMax seconds, taken from the definition's shot count, act adds one
 * pending health point and restarts the slot with a two-second end delay. With a shot count of 5,
 * the first point comes after 5 seconds. Nothing is drawn.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;

import com.me.infection.dao.ExpendableDefinition;

public class RegenExpendable extends ActiveExpendable {

	float toNext = 0;
	float nextMax;

	@Override
	public void act(StageScreen stage, StageRunner stageRunner, float delta) {

		pct = remaining / maxRemaining;

		toNext -= delta;
		if (toNext < 0) {
			toNext = nextMax;
			stage.stageController.controller.controlPanel.pendingHealth++;
			originalSlot.start(stage.game, stage);
			originalSlot.endDelay = 2f;
		}
	}

	@Override
	public void initialize(GameData game, StageScreen stage, ExpendableDefinition expendableDefinition) {
		super.initialize(game, stage, expendableDefinition);
		nextMax = expendableDefinition.getShots(game, stage.hub.profile);
		toNext = nextMax;
		originalSlot.consume();
	}

	@Override
	public void render(PlayScreen screen, float delta) {

	}

}
