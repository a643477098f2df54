/*
 * Places floating mines at a random spot between 5 and 50 percent of the screen width and between
 * 11 and 90 percent of its height. It sets the position and shot count before the parent's
 * initialize builds the mines from them.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;

import com.me.infection.dao.ExpendableDefinition;

public class PreempMineArtifact  extends FloatingMineExpendable {

	@Override
	public void initialize(GameData game, StageScreen stage, ExpendableDefinition def) {
		x = RandomUtils.randomRange(stage.screenWidth * 0.05f, stage.screenWidth * 0.50f);
		y = RandomUtils.randomRange(stage.screenHeight * 0.11f, stage.screenHeight * 0.9f);
		overrideShots = (int) def.getShots(game, stage.hub.profile);
		super.initialize(game, stage, def);
	}
}
