/*
 * Sends a nanobot that swims in from the left edge, homes on the nearest eligible infection,
 * clings to it and drains its health over time. act steers it towards the closest infection that
 * is not invulnerable, non-colliding, a boss or of shot type. While attached it follows the
 * target, deals damage times delta, spends shots as seconds and spawns sparks. When shots fall
 * below zero, remaining is cut to 0.07; after that the bot stops and grows its texture scale.
 * render needs the StageScreen stored by act, so nothing is drawn before the first act.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;

import com.me.infection.dao.ExpendableDefinition;

import entities.Globule;
import entities.Infection;

public class NanobotExpendable extends ActiveExpendable {

	float nextSpark, lastsound;

	float velocity = 3;
	float vx;
	float vy;
	private float reload = 0;

	float attachX;
	float attachY;

	float spinAngle = RandomUtils.randomFloat(180F);
	float initializing = 1.5f;

	private Infection target, attached;
	private StageScreen gameTela;
	Color partColor = new Color(0.66f, 0.66f, 0.99f, 1f);

	float lastRipple = 0;

	@Override
	public void act(StageScreen gameTela, StageRunner stageRunner, float delta) {
		this.gameTela = gameTela;
		initializing -= delta;
		reload -= delta;
		// End phase: movement and targets are cleared, and textureScale grows by 16 per second
		// until remaining runs out.
		if (remaining <= 0.07f) {
			vx = 0;
			vy = 0;
			attached = null;
			target = null;
			textureScale += delta * 16f;
			return;
		}

		// Targets that become invulnerable, stop colliding or are bosses are dropped. Target
		// selection below also skips bosses.
		if (target != null) if (target.invulnerable || !target.collideable || target.boss) {
			target = null;
			attached = null;
		}

		if (target != null && reload < 0) {
			if (target.hp <= 0) {
				target = null;
				attached = null;
				reload = 0;
			}
			else {
				// Negating atan2 of the flipped y difference gives the heading from the bot to the
				// target; the heading is refreshed at most every 0.2 seconds.
				double d = (float) -MathUtil.atan2(y - target.y, target.x - x);
				rotation = MathUtil.toDegrees(d);
				vx = MathUtil.cos(d) * velocity;
				vy = MathUtil.sin(d) * velocity;
				reload = 0.2f;
			}

		}

		if (target != null) {
			lastsound -= delta;
			float dist = RandomUtils.distanceSquared(x, y, target.x, target.y);

			// Compares the squared distance with the product of the two sizes: with size 20.8 at
			// scale 1 and a target of size 30, the bot attaches inside about 25.
			if (dist < target.size * size) {
				attached = target;
				animationSpeed = 2.3f;
				spine.playIfChanged("activate", true, 0.1f);
				double a = (float) MathUtil.atan2(target.y - y, target.x - x);
				// Runs each frame while within attach distance: the offset is pushed out by 0.32
				// of the target's size until the bot is at that distance, then held, so the bot
				// rides on the target's rim.
				attachX = (x - target.x) - MathUtil.cos(a) * target.size * 0.32f;
				attachY = (y - target.y) - MathUtil.sin(a) * target.size * 0.32f;
			}

		}

		else if (target == null) {
			// Until initializing runs out, the bot keeps the rightward velocity set in initialize;
			// afterwards it circles at half speed, turning 60 degrees per second.
			if (initializing < 0) {
				spinAngle += delta * 60;
				rotation = spinAngle;
				double a = MathUtil.toRadians(spinAngle);

				vx = MathUtil.cos(a) * velocity / 2;
				vy = MathUtil.sin(a) * velocity / 2;

				reload = 0.05f;
			}

		}

		if (attached != null) {
			if (lastsound < 0) {
				lastsound = 0.5f;
				gameTela.game.playSoundPitched("it_nanobot.mp3", 0.6f, RandomUtils.randomRange(0.9F, 1.1f));
			}
			vx = 0;
			vy = 0;
			// shots counts seconds of attachment, which is also what the bar in render shows.
			shots -= delta;
			if (shots < 0) {
				remaining = 0.07f;
			}
			x = target.x + attachX;
			y = target.y + attachY;
			attached.hp -= damage * delta;
			attached.beingDamaged = Globule.BDMG;
			nextSpark -= delta;
			if (nextSpark < 0) {

				nextSpark = RandomUtils.randomRange(0.03F, 0.06f);
				float angle = RandomUtils.atan2Degrees(target.y - y, target.x - x);
				float wd = gameTela.screenHeight * 0.02f;
				// Sparks start on the target's rim on the side facing the bot and fly back out
				// within 30 degrees of that direction.
				Particle part = gameTela.stageController.spawnFreezeParticle(target.x - target.size * RandomUtils.cosDegrees(angle), target.y - target.size
						* RandomUtils.sinDegrees(angle), wd);
				part.gravity = true;
				part.type = 2;
				part.toDisappear = RandomUtils.randomRange(0.34F, 0.55f);
				part.totalTime = part.toDisappear;
				angle += RandomUtils.randomSymmetric(30F);
				part.vx = -RandomUtils.cosDegrees(angle) * 150f * gameTela.stageModel.scale;
				part.vy = -RandomUtils.sinDegrees(angle) * 150f * gameTela.stageModel.scale;
				part.texture = gameTela.game.textureStore.getRegion("sparkh");
				part.rotSpeed = 0;
				part.gForce = 0.1f;
				part.partColor = partColor;

			}
		}

		// Velocities are in units per frame at 60 frames per second, scaled by the stage scale.
		this.x += vx * delta * stageRunner.scale * 60;
		y += vy * delta * stageRunner.scale * 60;

		if (attached == null) {
			animationSpeed = 1f;
			spine.playIfChanged("swimon", true, 0.1f);

		}

		if (target == null) {
			float smallest = 999999;
			int index = -1;
			for (int j = 0; j < stageRunner.infections.size(); j++) {
				Infection infection = stageRunner.infections.get(j);
				if (infection.invulnerable || !infection.collideable || infection.boss) continue;
				if (infection.shotType) continue;
				float dist = RandomUtils.distanceSquared(infection.x, infection.y, x, y);
				if (dist < smallest) {
					index = j;
					smallest = dist;
				}
			}
			if (index >= 0) {
				System.out.println("found target");
				target = stageRunner.infections.get(index);
			}

		}

	}

	@Override
	public void initialize(GameData game, StageScreen stage, ExpendableDefinition expendableDefinition) {
		super.initialize(game, stage, expendableDefinition);
		damage = expendableDefintion.getDamage(game, stage.hub.profile);
		// The bot starts two widths left of the screen edge at mid height, heading right.
		x = 0 - getWidth() * 2f;

		y = stage.screenHeight / 2;

		this.vx = velocity;
		super.initialize(game, stage, expendableDefinition);

		size = 0.8f * stage.stageModel.scale;
		loadSpineclean("default", expendableDefintion.spine, game);

		spine.setAnimation("swimon", true);
		// This last size is the one act uses for the attach distance and render uses for ripples
		// and the bar.
		size = 20.8f * stage.stageModel.scale;
		stage.game.playSound("it_nanobot.mp3", 0.9F);

	}

	@Override
	public void render(PlayScreen screen, float delta) {

		if (gameTela != null) {
			lastRipple -= delta;
			if (lastRipple <= 0) {
				lastRipple = 0.075f;
				// Ripples are spaced 0.075 seconds apart while swimming and 0.3 seconds apart
				// while attached.
				if (attached != null) lastRipple = 0.3F;
				screen.background.addRipple(x, y, size / 28f, 0);
			}
			animate(delta);

			spine.skeleton.setPosition(x, y);
			spine.skeleton.getRootBone().setRotation(rotation - 90f);
			spine.apply();
			screen.skeletonRenderer.draw(screen.batch, spine.skeleton);

			renderPctBar(screen.batch, shots / maxShots, x, y - size * 0.8f, size);
		}
	}
}
