/*
 * Places a mine that waits until an infection comes within its trigger radius, then bursts with a
 * damage circle that grows over 0.2 seconds and ends the expendable. act plays the throw, hide and
 * standby animations in turn and switches from DEPLOYED to BURSTING on the first infection in
 * range. During the burst it damages each infection inside the circle once. render stops drawing
 * the skeleton once the explosion shows.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;

import com.me.infection.dao.ExpendableDefinition;

import entities.Globule;
import entities.Infection;

public class MineExpendable extends ActiveExpendable {

	public static final int DEPLOYED = 0;
	public static final int BURSTING = 1;

	float dmgArea = 0;

	int state;

	float pct = 0;
	float time = 0;

	float triggerArea;

	float animSpeed = 1;

	boolean showingExplosion = false;

	@Override
	public void act(StageScreen stage, StageRunner stageRunner, float delta) {

		if (spine.isAnimationFinished("throw")) {
			spine.setAnimation("hide", false);
		}
		if (spine.isAnimationFinished("hide")) {
			spine.setAnimation("standby", true);
		}

		if (state == BURSTING) {
			time += delta;
			// pct rises linearly to 1 over 0.2 seconds; setting remaining to -1 then ends the
			// mine's life.
			pct = time / 0.2f;
			if (pct > 1f) {
				pct = 1;
				remaining = -1;
			}
		}

		// Radius of the damage circle; it stays zero while DEPLOYED because pct is still 0. With
		// area 1 and scale 100 it reaches 260 at pct 1, and 130 after 0.1 seconds.
		dmgArea = this.pct * area * 2.6f * stageRunner.scale;
		float dmgAreaSq = dmgArea * dmgArea;
		float triggerAreaSq = triggerArea * triggerArea;

		for (int j = 0; j < stageRunner.infections.size(); j++) {
			Infection infection = stageRunner.infections.get(j);

			if (infection.invulnerable || !infection.collideable) continue;

			if (state == DEPLOYED) {

				if (RandomUtils.distanceSquared(infection.x, infection.y, x, y) < triggerAreaSq) {
					state = BURSTING;
					showingExplosion = true;
					float expScale = (8.e-6f) * stage.screenHeight * area * 2.6f;
					stage.stageController.spawnExplosion(x, y, expScale, new Color(1, 0.32f, 0.32f, 1f));
					stage.game.playSound("it_mine.mp3", 1F);

					break;
				}

			} else {

				if (RandomUtils.distanceSquared(infection.x, infection.y, x, y) < dmgAreaSq) {
					// The effect marker limits each infection to one hit per burst, however many
					// frames it stays inside the circle.
					if (!infection.hasEffect(this)) {
						infection.hp -= damage;
						infection.beingDamaged = Globule.BDMG;
						infection.addEffect(this);
					}
				}

			}

		}

		spine.advance(delta, animSpeed);

	}

	@Override
	public void initialize(GameData game, StageScreen stage, ExpendableDefinition def) {
		super.initialize(game, stage, def);
		area = def.getArea(game, stage.hub.profile);
		damage = expendableDefintion.getDamage(game, stage.hub.profile);
		height = area * stage.stageModel.scale;
		width = height / 4f;
		// The trigger radius equals height, so an infection sets the mine off within area times
		// the stage scale.
		triggerArea = area * stage.stageModel.scale;
		size = 0.12f * stage.stageModel.scale;
		loadSpineclean("default", expendableDefintion.spine, game);
		spine.setAnimation("throw", false);
		game.playSound("mutator.mp3", 1F);
	}

	@Override
	public void render(PlayScreen screen, float delta) {
		if (!showingExplosion) {
			spine.animationState.apply(spine.skeleton);
			spine.skeleton.setPosition(x, y);
			spine.skeleton.updateWorldTransform();
			screen.skeletonRenderer.draw(screen.batch, spine.skeleton);
		}

	}

}
