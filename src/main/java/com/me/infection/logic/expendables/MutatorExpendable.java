/*
 * Deploys a mutator field that boosts white cells passing through a fixed rectangle around its
 * position, using one shot per cell. act mutates each eligible cell, and once the shots run out it
 * shortens the remaining time so the off animation plays and the expendable ends. render draws the
 * skeleton and a bar of the shots left.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;

import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

import entities.WhiteCell;

public class MutatorExpendable extends ActiveExpendable {

	float animSpeed = 2;

	private Rectangle mutateRect = new Rectangle();

	@Override
	public void act(StageScreen stage, StageRunner stageRunner, float delta) {

		if (shots > 0) {

			for (int j = 0; j < stageRunner.whiteCells.size(); j++) {
				WhiteCell cell = stageRunner.whiteCells.get(j);
				if (cell.barrage) continue;

				// Cells that already carry this effect are skipped, so a cell lingering in the
				// rectangle uses only one shot.
				if (mutateRect.contains(cell.x, cell.y) && !cell.hasEffect(this)) {
					cell.addEffect(this);
					cell.mutating = 1;
					shots--;
					stage.game.playSoundPitched("mutator.mp3", 1F, 1.1f);
					// With no shots left the field lives 1.2 more seconds, long enough for the off
					// animation that starts below 0.4.
					if (shots <= 0) remaining = 1.2f;
					cell.growing = cell.size * 0.7f;
					// Attack is multiplied by damage plus one, so a damage of 1 doubles it.
					cell.attack *= damage + 1;
				}

			}

		}

		spine.advance(delta, animSpeed);

		if (spine.isAnimationFinished("turnon")) {
			spine.setAnimation("on", true);
			animSpeed = 1;
		}

		if (remaining < 0.4f) {
			animSpeed = 2f;
			if (spine.playAnimation("off", false)) stage.game.playSound("mutator.mp3", 1F);

		}

	}

	@Override
	public void initialize(GameData game, StageScreen stage, ExpendableDefinition expendableDefinition) {
		super.initialize(game, stage, expendableDefinition);
		area = expendableDefinition.getArea(game, stage.hub.profile);
		damage = expendableDefinition.getDamage(game, stage.hub.profile);
		height = area * stage.stageModel.scale;
		width = height / 3f;
		size = 0.33f * stage.stageModel.scale;
		// The rectangle is fixed here, centred on x and y as they stand after super.initialize,
		// and is not moved afterwards.
		mutateRect.set(x - width / 2f, y - height / 2f, width, height);
		loadSpineclean("default", expendableDefintion.spine, game);

		spine.setAnimation("turnon", false);

		game.playSound("mutator.mp3", 1F);
	}

	@Override
	public void render(PlayScreen screen, float delta) {
		spine.animationState.apply(spine.skeleton);
		spine.skeleton.setPosition(x, y);
		spine.skeleton.updateWorldTransform();
		screen.skeletonRenderer.draw(screen.batch, spine.skeleton);

		if (shots > 0) {
			renderPctBar(screen.batch, shots / maxShots, x, y - height / 2f);
		}

	}

}
