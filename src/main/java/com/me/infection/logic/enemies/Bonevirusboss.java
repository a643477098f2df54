/*
 * Drives a boss enemy as a per-frame state machine in move, with a separate heart Infection that
 * follows the boss position and can only be hit during part of the attack3 animation. After a
 * fade-in presentation, which is skipped when the hub has already shown the intro, it loops
 * through these steps: think for a random time, spin along a diagonal while bouncing off limits,
 * slow to a stop at rotation 0, charge with coloured bursts, then run one of three randomly chosen
 * shot attacks before thinking again. The transient S_PREPARE_* states only set up the next attack
 * and hand over within a frame. The branches share the state, the timers t and toShot, the target
 * velocity nextVx/nextVy with its ramp velPct, and the volley flags at1Prjs/at1times, and each
 * branch reads state after earlier branches may have changed it. Difficulty values are recomputed
 * from the heart's health every frame, and preDraw tints the skeleton from cRGB and alpha.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import game.pattern.MovePattern;
import app.core.world.StageRunner;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.EnemyDefinition;

import entities.Globule;
import entities.Infection;
import entities.WhiteCell;

public class Bonevirusboss extends BoundableInfection {

	/**
	 * ST_ states persist across frames, and so does S_SHOOT_CANNON; S_PREPARE_ATTACK lasts for the
	 * charge, while S_PREPARE_CANNON, S_PREPARE_GIRADA and S_PREPARE_BOUNCE are one-frame setup
	 * states.
	 */
	public static final int ST_SPIN = 10;
	public static final int ST_THINK = 20;
	public static final int ST_OPEN = 30;
	public static final int ST_PRE_ATTACK = 39;
	public static final int ST_ATTACK1 = 40;
	public static final int ST_ATTACKBOUNCE = 41;

	public static final int S_PREPARE_ATTACK = 42;
	public static final int S_SHOOT_CANNON = 43;
	public static final int S_PREPARE_CANNON = 50;
	public static final int S_PREPARE_GIRADA = 51;
	public static final int S_PREPARE_BOUNCE = 52;

	public static final int ST_DIE = 99;
	/**
	 * Starts at 0, which matches no branch, so nothing but the presentation runs until the intro
	 * ends or is skipped.
	 */
	public int state;
	float diffAnimIdle;
	float diffAnimCannon;

	/**
	 * Grey level of the skeleton tint: 0 draws it black and 1 at full colour; the presentation
	 * ramps it up and the death sequence fades it.
	 */
	float cRGB = 0.f;

	boolean skipIntro = true;
	float rotAccel = 180;
	private float bvelocity = 0;

	float tDeath = 5;

	public Infection heart;

	private static final int TYPE_GREEN = 0;
	private static final int TYPE_YELLOW = 1;
	private static final int TYPE_BLUE = 2;
	/**
	 * at1Prjs[i] marks whether volley i of the current attack has fired, and at1times[i] is the
	 * animation progress after which it fires; each attack setup rewrites both.
	 */
	boolean[] at1Prjs = new boolean[4];
	float[] at1times = new float[4];

	float maxRotSpeed = 220;
	float velPct;
	boolean startDeaccel = false;
	int shots = 10;
	boolean dying = false;

	/**
	 * toRay counts down to the next charge burst, toShot to the next cannon volley, and toShow is
	 * the delay before the presentation fade starts.
	 */
	float toRay = 0, toShot = 0, toShow = 1.3f;

	float minThink = 1, maxThink = 2.4f;

	/**
	 * Actual vx/vy are these targets times velPct, so movement ramps in and out; bouncet is how
	 * long the spin lasts before it may begin to slow.
	 */
	float nextVx, nextVy;
	float bouncet;

	/**
	 * Index into rayColor that matches the shot colour of the chosen attack: 0 green cannon, 1
	 * yellow girada, 2 blue bounce.
	 */
	int nextColor = 0;
	Color[] rayColor = { new Color(0, 1, 0, 1),
			new Color(1, 1, 0, 1), new Color(0.48f, 0.89f, 1.0f, 1) };

	boolean presenting = true;
	Sound roletaSound;
	boolean chargeSound = false;
	Color skColor = new Color(Color.WHITE);
	float soundt;
	public int nextState;
	boolean playedOpen = false;

	/**
	 * Picks one of three tiers from the heart's remaining health fraction. Example: hp 50 of maxHp
	 * 100 gives 0.5, the middle tier, with speed 230 and think time 0.75 to 1.9 s. The top tier
	 * only sets animation speeds, so bvelocity and the think range keep the values from
	 * postInitialize, the field initializers or an earlier tier.
	 */
	private void adjustDiff() {
		if (heart.hp / heart.maxHp < 0.3f) {
			bvelocity = 250;

			diffAnimCannon = 0.78f;
			diffAnimIdle = 0.86f;
			minThink = 0.5f;
			maxThink = 1.5f;
		} else if (heart.hp / heart.maxHp < 0.6f) {// attacks faster
			bvelocity = 230;
			diffAnimCannon = 0.69f;
			diffAnimIdle = 0.81f;
			minThink = 0.75f;
			maxThink = 1.9f;
		} else {
			diffAnimCannon = 0.61f;
			diffAnimIdle = 0.73f;
		}

	}

	/**
	 * Between 15% and 81% of attack3 the body stops colliding and the heart collides with attack
	 * 19; at all other times only the body collides and the heart's attack is 999999.
	 */
	private void checkOpeness() {
		// the heart is exposed in the middle of the attack3 animation
		if (spine.isPlaying(0, "attack3")
				&& (spine.getProgress() > 0.15f && spine.getProgress() < 0.81f)) {
			collideable = false;
			heart.collideable = true;
			heart.attack = 19;
		} else {
			collideable = true;
			heart.attack = 999999;
			heart.collideable = false;
		}
	}

	/**
	 * dir is in degrees. The x offset and vx use its cosine and the y offset and vy its sine. Only
	 * vx is scaled by game.velocityScale, so game speed changes affect horizontal shot speed only.
	 */
	private void spawnShot(final float dir, final float yoffset,
			final StageRunner game, final GameData data,
			final float distance, float vscale, int type) {
		EnemyDefinition bonevirus = data.getEnemy("boneshot");
		Infection p = Infection.enemyInstance(bonevirus);
		p.movePattern = MovePattern.STRAY_ORBIT.code;
		p.initializeAttributes(bonevirus, game, data);
		p.rotation = RandomUtils.randomFloat(360);
		p.rotSpeed = RandomUtils.randomRange(50, 90);

		// With dir 180 the shot appears distance to the left of centre; the paired calls with
		// ±0.09*size yoffset make two parallel rows.
		p.x = x + distance * RandomUtils.cosDegrees(dir);
		p.y = y + distance * RandomUtils.sinDegrees(dir) + yoffset;

		data.playSound("corals1.mp3",1);
		p.overrideSkelColor = true;
		// Green keeps the default animation; blue and yellow switch to idle3 and idle2.
		if (type == TYPE_BLUE)
			p.spine.play("idle3");
		if (type == TYPE_YELLOW)
			p.spine.play("idle2");
		p.vx = p.velocity * RandomUtils.cosDegrees(dir) * vscale;
		p.vy = p.velocity * RandomUtils.sinDegrees(dir) * vscale;

		p.vx *= game.velocityScale;
		game.insertInfectionByType(p);
	}

	@Override
	public void postInitialize(StageRunner game) {
		overrideSkelColor = true;// PULSING
		bvelocity = 210;

		diffAnimCannon = 0.45f;
		diffAnimIdle = 0.8f;

		explode = false;

	}

	@Override
	public void postLogic(StageRunner game) {
		game.world.stageController.bossController.text = game.world.game.bundle.get("tr_sph");
		game.bossMinCooldown = 18.5f;
		game.bossMaxCooldown = 21.5f;
	}

	@Override
	public void specialAttack(float t, StageRunner game, WhiteCell wc) {
		// The shield sound plays only for a cell that is still alive, so a cell already set to -1
		// by an earlier contact stays silent.
		if(wc.hp>0)game.world.game.playSoundPitched("en_shield.mp3",1,
				RandomUtils.randomRange(0.95f,1.05f));
		// any white cell touching the boss dies
		wc.hp = -1;
	}

	/**
	 * Left empty: the ratios are ignored and move sets all velocity itself.
	 */
	@Override
	public void initializeMoveType(int upRatio, int downRatio, int diagRatio,
			int backRatio, int stayRatio) {

	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner game,
			GameData data) {

		super.initializeAttributes(def, game, data);
		// The intro is skipped when the hub already showed it, and the flag is then set so later
		// instances skip it too.
		skipIntro = game.world.hub.introShown;
		game.world.hub.introShown = true;
	}

	@Override
	public void move(StageRunner game, GameData data, float t) {

		adjustDiff();
		checkOpeness();
		this.t -= t;
		toShow -= t;
		game.world.hub.debugTexts.put(1, "pct:" + bouncet);
		game.world.hub.debugTexts.put(2, "xxx:" + x / game.screenWidth);

		// The charge sound is stopped whenever lastGreenIndex is not positive, and
		// S_PREPARE_ATTACK only loads it when the value is positive.
		if (game.playerState.lastGreenIndex <= 0) {
			if (roletaSound!=null)
				roletaSound.stop();
		}

		if (heart.hp > 0)
			beingDamaged = heart.beingDamaged;
		else
			beingDamaged = 0;
		// Intro skipped: goes straight to thinking with t at 0, so the first spin starts on the
		// next frame once t turns negative.
		if (skipIntro) {
			game.world.stageController.bossController.state = -1;//boss
			cRGB = 1;
			data.playSound("scream.mp3",1);
			skipIntro = false;
			state = ST_THINK;
			this.t = 0;

		}
		// presentation
		if (toShow < 0 && cRGB < 1 && !dying) {
			cRGB += t * 1;
			if (cRGB > 1) {
				cRGB = 1;
				game.world.stageController.bossController.state = 1;//boss
				spine.mixAnimation("showattack", false, 0.1f);
				data.playSound("scream.mp3",1);
				state = ST_THINK;
				this.t = 2.5f;
			}
		}

		// presenting makes this run once: after showattack ends, the idle loop and the boss music
		// start.
		if (spine.isAnimationFinished("showattack") && presenting) {
			presenting = false;
			spine.mixAnimation("idle", true, 0.1f);
			data.playMusic("boss.mp3", true,game.world.hub,true);
		}

		// prepare attack, state machine next
		if (state == S_PREPARE_ATTACK) {
			// Loaded once per charge; chargeSound is reset when ST_PRE_ATTACK picks an attack.
			if (!chargeSound&&game.playerState.lastGreenIndex>0) {
				roletaSound = data.loadSound("boss_charge.mp3", 1);
				game.world.hub.addSound(roletaSound);
				chargeSound = true;
			}

			animationSpeed = diffAnimCannon;
			toRay -= t;
			// Emits a burst in the chosen attack's colour every 0.04 to 0.05 s.
			if (toRay < 0) {
				toRay = RandomUtils.randomRange(0.04f, 0.05f);
				game.world.stageController.effects.spawnBurst(x, y, data,
						game.world, 15, rayColor[nextColor], 0.7f);
			}
			// Halfway through attack3 the chosen setup state takes over while attack3 keeps
			// playing at speed 1.6, and that is the window that exposes the heart. shots and the
			// 0.7*bvelocity vertical drift are only used by the cannon; the bounce and girada
			// setups set vy back to 0.
			if (spine.getProgress() > 0.5f) {
				state = nextState;

				playedOpen = false;
				if (roletaSound != null)
					roletaSound.stop();
				animationSpeed = 1.6f;
				shots = RandomUtils.randomIntRange(9, 12);
				vy = vx = 0;
				nextVx = 0;
				toShot = 0.34f;
				vy = nextVy = 0.7f * bvelocity * RandomUtils.randomSign();
			}

		}

		if (state == S_SHOOT_CANNON) {
			spine.isPlaying(0, "attack3");
			if (!playedOpen && spine.getProgress() > 0.66f) {
				data.playSound("boss_smash.mp3",1);
				playedOpen = true;
			}

			if (spine.isAnimationFinished("attack3")) {
				spine.play("idle");
				animationSpeed = 1;
			}
			// Limits are screen-height fractions derived from half the size: height 800 and size
			// 200 give 0.875 and 0.125. Crossing one reverses the drift.
			if (passLimitY(game, (game.screenHeight - size / 2)
					/ game.screenHeight, size / 2 / game.screenHeight))
				vy *= -1;
			toShot -= t;
			if (toShot < 0) {
				toShot = 0.27f;
				// Every 0.27 s two green shots fly left at 180 degrees, 0.18*size apart
				// vertically.
				spawnShot(180, 0.09f * size, game, data, 0.59f * size, 1, TYPE_GREEN);
				spawnShot(180, -0.09f * size, game, data, 0.59f * size, 1,TYPE_GREEN);
				shots--;
				// The attack ends only when shots goes below 0, so it fires shots+1 volleys; for
				// example 10 gives 11.
				if (shots < 0) {
					this.t = RandomUtils.randomRange(minThink, maxThink);
					state = ST_THINK;
					vy = 0;
					nextVy = 0;
				}
			}
		}

		// Over tDeath (5 s) the boss first shows full pulsingDmg damage flashing for 3.3 s. The
		// last 1.7 s fade cRGB and alpha linearly (tDeath 0.85 gives 50%), and at 0 hp becomes -1.
		if (state == ST_DIE) {
			dying = true;
			tDeath -= t;
			if (roletaSound!=null)roletaSound.stop();
			if (spine.isAnimationFinished("attack3")) {
				spine.mixAnimation("showattack", false, 0.2f);
				data.playSound("static.mp3",1);
			}

			if (tDeath < 1.7f) {
				float pc = (tDeath / 1.7f);
				if (tDeath <= 0) {
					hp = -1;
				} else {
					cRGB = pulsingDmg * pc;
					alpha = pc;
				}
			} else {
				cRGB = pulsingDmg;
				beingDamaged = Globule.BDMG;
			}

		}

		// Starts a spin: nextAngle is 90*k+45, a diagonal heading such as 135 or 225. The ramp,
		// spin speed and volley flags are reset. soundt at 40 delays the first spin sound until 30
		// more degrees have turned.
		if (this.t < 0 && state == ST_THINK) {
			state = ST_SPIN;
			playedOpen = false;
			nextAngle = 90 * RandomUtils.randomIntRange(1, 4);
			nextAngle += 45;
			for (int i = 0; i < at1Prjs.length; i++)
				at1Prjs[i] = false;

			at1times[0] = 0.22f;
			at1times[1] = 0.73f;
			at1times[2] = 1.46f;
			at1times[3] = 1.96f;

			velPct = 0;
			rotSpeed = 0;
			startDeaccel = false;

			nextVx = bvelocity * RandomUtils.cosDegrees(nextAngle);
			nextVy = bvelocity * RandomUtils.sinDegrees(nextAngle);
			bouncet = RandomUtils.randomRange(1.7f, maxThink + 0.3f);
			soundt = 40;
		}

		// The cannon begins on the next frame, because the S_SHOOT_CANNON branch was already
		// passed in this one.
		if (state == S_PREPARE_CANNON) {
			state = S_SHOOT_CANNON;

		}
		// Starts attack2 at 0.35 s and sets a full-speed vertical sweep, up or down. Blue volleys
		// fire at progress 0.5, 0.61, 0.72 and 0.84. ST_ATTACKBOUNCE runs later in this same
		// frame.
		if (state == S_PREPARE_BOUNCE) {
			vx = 0;
			nextVx = 0;
			spine.mixAnimation("attack2", false, 0.1f);
			spine.setTrackTime(0.35f);

			nextVy = bvelocity * RandomUtils.randomSign();
			vx = vy = 0;
			velPct = 0f;

			at1times[0] = 0.5f;
			at1times[1] = 0.61f;
			at1times[2] = 0.72f;
			at1times[3] = 0.84f;
			data.playSound("boss_smash.mp3",1);
			state = ST_ATTACKBOUNCE;
		}
		// Resets the root bone to its setup pose before attack1 and sets yellow volleys at
		// progress 0.05, 0.25, 0.46 and 0.67; ST_ATTACK1 runs later in this same frame.
		if (state == S_PREPARE_GIRADA) {
			spine.skeleton.getRootBone().setToSetupPose();
			vy = 0;
			vx = 0;
			spine.mixAnimation("attack1", false, 0.1f);
			at1times[0] = 0.05f;
			at1times[1] = 0.25f;
			at1times[2] = 0.46f;
			at1times[3] = 0.67f;
			data.playSound("boss_smash.mp3",1);
			state= ST_ATTACK1;
		}

		// Picks one of three attacks along with its colour and setup state, then replays attack3
		// slowly at speed 0.6 for the charge.
		if (this.t < 0 && state == ST_PRE_ATTACK) {
			spine.playAnimation("idle", true);
			for (int i = 0; i < at1Prjs.length; i++)
				at1Prjs[i] = false;
			int atk = RandomUtils.randomIntRange(0, 2);
			state = S_PREPARE_ATTACK;
			if (atk == 0) {
				nextState = S_PREPARE_CANNON;
				nextColor = 0;
			} else if (atk == 1) {
				nextColor = 1;
				nextState = S_PREPARE_GIRADA;

			} else {
				nextState = S_PREPARE_BOUNCE;
				nextColor = 2;
			}
			animationSpeed = 0.6f;
			chargeSound = false;
			spine.mixAnimation("attack3", false, 0.01f);
			this.t = 1;

		}

		if (state == ST_ATTACKBOUNCE) {
			animationSpeed = 1;
			game.world.hub.debugTexts.put(1, "pct:" + spine.getProgress());
			if (spine.isAnimationFinished("attack2")) {
				this.t = RandomUtils.randomRange(minThink, maxThink);
				state = ST_THINK;
				vy = 0;
				nextVy = 0;
				spine.setAnimation("idle", true);
			} else {
				// velPct rises by 2 per second, reaching full in 0.5 s. After 80% progress the
				// later subtraction of 4 per second gives a net fall of 2 per second, which slows
				// the sweep before attack2 ends.
				velPct += t * 2;
				if (velPct > 1)
					velPct = 1;
				if (passLimitY(game, (game.screenHeight - size / 2)
						/ game.screenHeight, size / 2 / game.screenHeight)) {
					nextVy *= -1;
				}
				vy = nextVy * velPct;
				float pc = spine.getProgress();
				if (pc > 0.80f) {
					velPct -= t * 4;
					if (velPct < 0)
						velPct = 0;
				}
				// Each threshold fires once: a six-shot fan with two rows at 180 plus shots at ±43
				// and ±70 degrees from straight left.
				for (int i = 0; i < at1Prjs.length; i++) {
					if (!at1Prjs[i]) {
						if (pc > at1times[i]) {
							at1Prjs[i] = true;
							spawnShot(180, 0.09f * size, game, data, 0.63f * size, 1,TYPE_BLUE);
							spawnShot(180, -0.09f * size, game, data, 0.63f * size,1,TYPE_BLUE);

							spawnShot(137, 0, game, data, 0.63f * size, 1,TYPE_BLUE);
							spawnShot(223, 0, game, data, 0.63f * size, 1,TYPE_BLUE);
							spawnShot(110, 0, game, data, 0.63f * size, 1,TYPE_BLUE);
							spawnShot(250, 0, game, data, 0.63f * size, 1,TYPE_BLUE);
						}

					}
				}
			}
		}
		if (state == ST_ATTACK1) {
			animationSpeed = 1;
			if (spine.isAnimationFinished("attack1")) {
				this.t = RandomUtils.randomRange(minThink, maxThink);
				state = ST_THINK;
				spine.setAnimation("idle", true);

			} else {
				float pc = spine.getProgress();
				for (int i = 0; i < at1Prjs.length; i++) {
					if (!at1Prjs[i]) {
						if (pc > at1times[i]) {
							at1Prjs[i] = true;
							// Even volleys fire the six-shot fan and odd ones a five-shot fan at
							// 180, ±23 and ±52.5 degrees, so the gaps alternate.
							if (i % 2 == 0) {
								spawnShot(180, 0.09f * size, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(180, -0.09f * size, game, data,0.59f * size, 1,TYPE_YELLOW);

								spawnShot(137, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(223, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(110, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(250, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
							} else {
								spawnShot(180, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);

								spawnShot(157, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(203, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(127.5f, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);
								spawnShot(232.5f, 0, game, data, 0.59f * size, 1,TYPE_YELLOW);

							}

						}

					}
				}
			}

		}

		if (state == ST_SPIN) {
			// soundt adds up the degrees turned, and a spin sound plays every 70 degrees.
			soundt += rotSpeed * t;
			if (soundt > 70) {
				data.playSoundPitched("boss_spin.mp3",1,0.7f);
				soundt = 0;
			}
			// Accelerates at 270 degrees per second squared up to 220, so full spin takes about
			// 0.8 s.
			if (bouncet > 0) {// now make it rotate
				rotSpeed += rotAccel * t * 1.5f;
				if (rotSpeed > maxRotSpeed)
					rotSpeed = maxRotSpeed;
			}
			rotation += rotSpeed * t;
			if (rotation > 360) {
				rotation = rotation - 360;
			}
			velPct += t * 2;
			if (velPct > 1)
				velPct = 1;
			vx = nextVx * velPct;
			vy = nextVy * velPct;

			// Horizontal limits are 0.54 of the width and the right edge less half the size.
			// Crossing one reverses the target, and the ramp carries the change into vx.
			if (passLimitX(game, 0.54f, (game.screenWidth - size / 2)
					/ game.screenWidth))
				nextVx *= -1;
			if (passLimitY(game, (game.screenHeight - size / 2)
					/ game.screenHeight, size / 2 / game.screenHeight)) {
				nextVy *= -1;

			}
			bouncet -= t;
			// Once bouncet runs out, slowing begins only when rotation is within 13 degrees of
			// 250.
			if (bouncet < 0 && !startDeaccel) {
				if (MathUtil.abs(rotation - 250) < 13) {
					startDeaccel = true;
				}
			}

			// Slows at 360 degrees per second squared down to a floor of maxRotSpeed/3 (about 73),
			// with velPct following rotSpeed/maxRotSpeed so movement slows with the spin. Below
			// 110 the spin ends when rotation is within 1 degree of 0 or 360, followed by a 0.5 s
			// pre-attack pause.
			if (bouncet < 0 && startDeaccel) {
				rotSpeed -= rotAccel * t * 2;
				if (rotSpeed < maxRotSpeed / 3)
					rotSpeed = maxRotSpeed / 3;
				velPct = rotSpeed / maxRotSpeed;
				if (rotSpeed < maxRotSpeed / 2)
					if (MathUtil.abs(rotation) < 1
							|| MathUtil.abs(rotation - 360) < 1) {
						rotation = 0;
						state = ST_PRE_ATTACK;
						this.t = 0.5f;
						vy = 0;
						vx = 0;
					}

			}
		}

		// Plays at diffAnimIdle until 55% progress and at 1.6 after that; when attack3 ends, a
		// pre-attack pause of 0.7 to 1.4 s follows.
		if (state == ST_OPEN) {
			animationSpeed = diffAnimIdle;

			if (this.spine.getProgress() > 0.55f) {
				animationSpeed = 1.6f;
			}

			if (spine.isAnimationFinished("attack3")) {
				this.state = ST_PRE_ATTACK;
				this.t = RandomUtils.randomRange(0.7f, 1.4f);
			}
		}

		// Velocity is scaled by game.scale, and the heart is then placed at the boss centre.
		x += vx * game.scale * t;
		y += vy * game.scale * t;

		heart.x = x;
		heart.y = y;

	}

	@Override
	public void preDraw(Batch batch, SkeletonRenderer renderer) {
		// cRGB 0 draws the skeleton black; alpha comes from the death fade.
		skColor.set(cRGB, cRGB, cRGB, alpha);
		spine.skeleton.setColor(skColor);

	}
}
