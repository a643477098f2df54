/*
 * Scatters a cluster of mines from the expendable's position and detonates each one on the first
 * infection it touches. initialize builds the mines, each with a random outward direction and
 * distance. act counts down each mine's start delay, moves it outward with a shrinking step,
 * advances its animation and tests it against the stage's infections. A hit takes damage from the
 * infection, spawns a green explosion, plays a sound and removes the mine from the list, so render
 * no longer draws it.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;

import entities.Infection;

import java.util.LinkedList;

public class FloatingMineExpendable extends ActiveExpendable {
	/**
	 * State of one mine: vx and vy hold a unit direction, and radius is the distance the mine
	 * drifts along it.
	 */
	class Mine {
		public float size;
		public float x, y, radius;
		public float vx, vy;
		public float deltaPos = 1.0f;
		boolean alive = true;
		boolean triggered = false;
		// delay before the mine starts drifting
		public float t;
		public SpineAnimator spine;
		Infection target;

		public float rotation;
		public float targetX;
		public float targetY;
	}

	private LinkedList<Mine> mines = new LinkedList<>();

	public int overrideShots = 0;

	float shrinkage;

	TextureRegion blank;

	@Override
	public void act(StageScreen stage, StageRunner stageRunner, float delta) {
		// Fraction of the expendable's lifetime still left.
		pct = remaining / maxRemaining;

		// Iterates from the end so that removing the current mine after a hit does not shift the
		// mines still to be visited.
		for (int i = mines.size() - 1; i >= 0; i--) {
			Mine mine = mines.get(i);

			if (mine.triggered) {
				if (mine.spine.isAnimationFinished("explosion"))
					stage.stageController.spawnExplosion(mine.x, mine.y, mine.size * 0.005f, new Color(0.28f, 1f, 0.53f, 1f));
			}

			if (mine.alive) {
				mine.t -= delta;
				if (mine.t > 0) continue;

				// Each step takes 1.5 per second of what remains of deltaPos, so deltaPos decays
				// towards zero and the steps sum to at most radius. At delta 0.016 the first step
				// is 0.024, which moves the mine 0.024 of radius and leaves deltaPos at 0.976.
				float last = 1.5f * mine.deltaPos * delta;
				mine.deltaPos -= last;
				if (mine.deltaPos > 0) {
					mine.x += mine.vx * last * mine.radius;
					mine.y += mine.vy * last * mine.radius;
				}
				if (mine.triggered) {
					mine.spine.advance(delta, 7.5f);
				} else {
					mine.spine.advance(delta, 0.5f);
				}

			}

			// alvo minas
			if (!mine.triggered) for (int j = 0; j < stageRunner.infections.size(); j++) {
				Infection infection = stageRunner.infections.get(j);
				if (infection.invulnerable || !infection.collideable) continue;
				// Only infections whose x lies within width of the centre are tested; initialize
				// doubles width, so this band reaches twice size on each side.
				if (infection.x > x + width) continue;
				if (infection.x < x - width) continue;
				if (infection.hp <= 0) continue;
				float area = RandomUtils.distanceSquared(infection.x, infection.y, mine.x, mine.y);
				// Compares the squared distance with the sum of the squared sizes: a mine of size
				// 10 against an infection of size 20 fires when closer than about 22.4.
				if (area < mine.size * mine.size + infection.size * infection.size) {
					mine.target = infection;
					mine.alive = false;
					mine.target.hp -= damage;
					stage.stageController.spawnExplosion(mine.x, mine.y, mine.size * 0.014f, new Color(0.28f, 1f, 0.53f, 1f));
					mines.remove(mine);
					mine.triggered = true;
					stage.game.playSound("it_floatmine.mp3", 1F);
					mine.spine.setAnimation("explosion", false);

					break;
				}
			}

		}
	}

	@Override
	public void initialize(GameData game, StageScreen stage, ExpendableDefinition def) {
		super.initialize(game, stage, def);
		blank = game.textureStore.getRegion("blank");
		area = def.getArea(game, stage.hub.profile);
		damage = expendableDefintion.getDamage(game, stage.hub.profile);
		height = area * stage.stageModel.scale;
		width = height;
		game.playSound("mutator.mp3", 1f);
		size = height;

		float mn = def.getShots(game, stage.hub.profile);

		if (overrideShots != 0) mn = overrideShots;

		float rate = stage.stageModel.scale * 10f;
		for (int i = 0; i < mn; i++) {
			Mine m = new Mine();
			// 4π spans two full turns, which gives the same spread of directions as one turn.
			float ang = RandomUtils.randomFloat(12.566371f);
			m.x = x;
			m.y = y;
			m.radius = RandomUtils.randomRange(0.2f, 1.0f) * size;
			m.targetX = MathUtil.cos(ang) * m.radius;
			m.targetY = MathUtil.sin(ang) * m.radius;
			// atan2 of the target offset gives back ang, so vx and vy form a unit vector in the
			// direction the mine drifts.
			m.vx = MathUtil.cos(MathUtil.atan2(m.targetY, m.targetX));
			m.vy = MathUtil.sin(MathUtil.atan2(m.targetY, m.targetX));

			m.size = rate;
			m.rotation = RandomUtils.randomRange(-10f, 10f);
			m.spine = new SpineAnimator();
			m.spine.loadSpine(game, expendableDefintion.spine, "mine1", 1.0f, 1.0f, false);
			m.spine.setAnimation("idle", true);
			m.spine.setTrackTime(RandomUtils.randomFloat(1f));
			m.t = 0.7f;
			m.spine.setScale(0.008f * m.size);
			mines.add(m);

		}
		width *= 2;
		height *= 2;
	}

	@Override
	public void render(PlayScreen screen, float delta) {
		for (Mine mine : mines) {
			if (!mine.alive) continue;

			mine.spine.skeleton.setPosition(mine.x, mine.y);
			mine.spine.animationState.apply(mine.spine.skeleton);
			mine.spine.skeleton.getRootBone().setRotation(mine.rotation);
			mine.spine.skeleton.updateWorldTransform();
			screen.skeletonRenderer.draw(screen.batch, mine.spine.skeleton);
		}

	}

}
