/*
 * Boss attack that moves to a point on the right, charges, then sweeps a laser while circling.
 * beginAction resets the attack and sets the target. After the parent move reports inTarget, a 3 s
 * charge spawns orbiting ray particles and plays a charge sound. The firing phase then moves the
 * target along a half circle while shooting lasershot projectiles every 0.1 s. After a 1 s
 * cool-down, finishedAttack is set and the boss waits. Ray particles are animated at the end of
 * every move, whatever the state.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.fx.Particle;
import app.core.world.StageRunner;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

import java.util.LinkedList;

public class LaserTriboss extends ParentTriboss {

	private static final int MOVING = 1;
	private static final int LOAD_LASER = 2;
	private static final int FIRING_LASER = 3;
	private static final int COOL_LASER = 4;
	float laserT;
	float startx;
	int dir;

	private static final int WAITING = 0;
	int mState;
	float toNextShot = 0;
	float angleDir,centerX,centerY,cenAngle,distCenter;
	float totAngleDelta;
	float toParticle = 0;
	private LinkedList<LaserParticle> rays = new LinkedList<>();
	private Color pColor = new Color(1, .76f, .26f, 1);;
	Sound charge;

	/**
	 * Spawns a 250 hp lasershot at the given point with its spine scaled to its size, plus two
	 * coloured particles and a sound, and adds it through addInfectionAtStart.
	 */
	private void shootCannon(float x, float y, StageRunner level) {

		EnemyDefinition e = stuffLoader.getEnemy("lasershot");
		Infection foe = Infection.enemyInstance(e);
		stuffLoader.playSound("en_shot.mp3", 1.0f);
		foe.x = x;
		foe.y = y;
		foe.initializeAttributes(e, level, stuffLoader);
		foe.spine.setScale(foe.size);
		foe.hp = 250;
		for (int i = 0; i < 2; i++) {
			Particle p = foe.createShotParticle(level, pColor.r, pColor.g, pColor.b, 0);
			level.world.stageController.particles.add(p);
		}
		level.addInfectionAtStart(foe);
	}

	@Override
	public void beginAction(StageRunner stageRunner, int whatAttack) {
		finishedAttack = false;
		mState = MOVING;
		this.tgtx = this.startx = RandomUtils.randomRange(.65f, .74f) * stageRunner.screenWidth;
		this.dir = whatAttack;
		if (whatAttack > 0) {
			dir = -1;
			tgty = stageRunner.screenHeight * .2f;
		} else if (whatAttack < 0) {
			tgty = stageRunner.screenHeight * .8f;
			dir = 1;
		}
	}

	@Override
	public void initializeAttributes(EnemyDefinition monsterDef, StageRunner level, GameData s) {
		super.initializeAttributes(monsterDef, level, s);
	}

	@Override
	public void initializeMoveType(int width, int height, int upTo, int randomSpeedX, int n) {

	}

	@Override
	public void move(StageRunner level, GameData stuffLoader, float dt) {

		super.move(level, stuffLoader, dt);

		if (mState == MOVING) {

			// Charging starts only once the parent move has brought the boss to its target. The
			// sound is kept in a field so the firing phase can stop it.
			if (inTarget) {
				laserT = 3;
				mState = LOAD_LASER;
				this.spine.play("megaman");
				charge = stuffLoader.loadSound("boss_charge.mp3", .95f);
				level.world.hub.addSound(charge);
			}

		}

		if (mState == LOAD_LASER) {
			laserT -= dt;
			toParticle -= dt;

			// Every 0.3 s three rays are spawned 120 degrees apart, starting at 45 degrees, at a
			// random radius of 50 to 60 scale units.
			if (toParticle < 0) {
				toParticle = .3f;
				for (int i = 0; i < 3; i++) {
					LaserParticle p = new LaserParticle();
					p.vy = p.vx = 0;
					p.type = 6;
					p.t = 0;
					p.width = p.height = level.scale * 18;
					p.partColor = pColor;
					p.alpha = .95f;
					p.gravity = false;
					p.toDisappear = .4f;
					p.innerRot = 45 + i * 360f / 3f;
					p.innerDist = level.scale * RandomUtils.randomRange(50, 60);
					p.texture = this.circle.texture;
					p.circleX = x + RandomUtils.cosDegrees(p.innerRot) * (1 - t) * p.innerDist;
					p.circleY = y + RandomUtils.sinDegrees(p.innerRot) * (1 - t) * p.innerDist;
					level.world.stageController.particles.add(p);
					rays.add(p);
				}
			}

			if (laserT < 0) {
				mState = FIRING_LASER;
				this.animationSpeed = .8f;
				charge.stop();
				this.spine.mixAnimation("attack3", true,.1f);
				// The sweep circles a centre at the boss's x and mid-height, with a radius of 30%
				// of the screen height. Starting above mid-height gives cenAngle 90 turning
				// negative, otherwise -90 turning positive. Either way the target passes angle 0,
				// to the right of the centre, and ends on the opposite side.
				this.distCenter = level.screenHeight * .3f;
				if (y > level.screenHeight * .5f) {
					angleDir = -1;
					cenAngle = 90;
				} else {
					angleDir = 1;
					cenAngle = -90;
				}
				totAngleDelta = 0;
				centerX = x;
				centerY = level.screenHeight * .5f;
			}
			
		}

		if (mState == FIRING_LASER) {
			
			// At 60 degrees per second the 180-degree sweep lasts 3 s, giving about 30 shots at
			// 0.1 s spacing.
			float angToAdd = angleDir * dt * 60;
			cenAngle += angToAdd;
			
			totAngleDelta += MathUtil.abs(angToAdd);
			
			tgtx = centerX + RandomUtils.cosDegrees(cenAngle)*distCenter;
			tgty = centerY + RandomUtils.sinDegrees(cenAngle)*distCenter;
			
			if(totAngleDelta >= 180){
				mState = COOL_LASER;
				spine.mixAnimation("idle", true, .6f);
				t = 0;
			}

			toNextShot -= dt;
			if (toNextShot < 0) {
				this.shootCannon(x - size * .8f, y, level);
				toNextShot = .1f;
			}

		}

		if(mState == COOL_LASER){
			t += dt;
			if(t > 1){
				finishedAttack = true;
				mState = WAITING;
			}
		}
		

		// Rays shrink by 20 scale units per second and spin 450 degrees per second. They spiral
		// inward as (1 - p.t) shrinks the radius, sitting 0.7 size left of the boss, and leave
		// rays once p.t reaches 1.
		for (int i=rays.size()-1;i>=0;i--) {
			LaserParticle p = rays.get(i);
			p.width = p.height -= level.scale * dt*20;
			p.innerRot +=  dt*450;
			p.t += dt;
			if(p.t >= 1){
				rays.remove(i);
				continue;
			}
			p.x = x + RandomUtils.cosDegrees(p.innerRot) * (1 - p.t) * p.innerDist - size*.7f;
			p.y = y + RandomUtils.sinDegrees(p.innerRot) * (1 - p.t) * p.innerDist;
		}

	}

	@Override
	public void postInitialize(StageRunner level) {

	}

}
