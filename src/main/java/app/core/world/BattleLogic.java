/*
 * Runs one frame of a battle stage by advancing the white cells, infections, pills, expendable
 * lights and projectiles held in the StageRunner's lists, resolving collisions between them and
 * applying damage. Every list that can lose entries during an update is walked from its end, so
 * removing the current entry does not skip the next one. Dead cells and infections are moved into
 * level.globules so they can play their death effect. updateWhiteCells also judges the stage
 * outcome: it returns 2 for a loss or skip, 3 for a defeat found after the one-second end delay,
 * and 0 otherwise. updateInfections returns how many non-shotType infections it visited.
 */
package app.core.world;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.battle.board.PillHud;
import app.battle.board.SparkSprite;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Circle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;

import entities.Globule;
import entities.Hazard;
import entities.Infection;
import entities.PillEntity;
import entities.Projectile;
import entities.SawButton;
import entities.WhiteCell;

public class BattleLogic {
	/**
	 * Created lazily the first time an infection dies during phase 2, then reused for every later
	 * death in that phase.
	 */
	InfectionSpawner spawner;
	Circle circle = new Circle();
	/**
	 * Negative means no end-of-stage check is pending. It is set to 1 when the stage first looks
	 * complete and counts down by pelta, and isStageComplete requires it to be negative, so a
	 * running countdown is not restarted.
	 */
	private float stageEndTimer = -1.0f;
	/**
	 * Lowest height pills bounce at. It is taken from the last pink item in updatePills and keeps
	 * its previous value, 0 at first, when there are none.
	 */
	float floorY = 0;
	StageScreen game;
	StageRunner level;
	GameData assets;

	public BattleLogic(StageScreen game, StageRunner level, GameData assets) {
		this.game = game;
		this.level = level;
		this.assets = assets;
	}

	/**
	 * pelta drives timers (mutation, fading, boost, shield damage, stage end), while delta drives
	 * movement, growth and attached-combat damage.
	 */
	public int updateWhiteCells(float pelta, float delta) {
		int steps = level.whiteCells.size();
		for (int i = steps - 1; i >= 0; i--) {
			WhiteCell d = (WhiteCell) level.whiteCells.get(i);
			circle.set(d.x, d.y, d.size / 2);
			hazards:
			for (int j = level.hazards.size() - 1; j >= 0; j--) {
				Hazard h = level.hazards.get(j);

				// Squared distances are compared to avoid a square root. For example, hazard and
				// cell sizes of 30 and 30 give a kill radius of 40, so a squared distance under
				// 1600 kills the cell.
				switch (h.type) {
					case 1:
					case 2:
						float distance = (h.size + d.size) / 1.5f;
						if ((h.x - d.x) * (h.x - d.x) + (h.y - d.y) * (h.y - d.y) < distance * distance) {
							d.hp = 0;

							assets.playSoundPitched("en_shield.mp3", 1, RandomUtils.randomRange(0.95f, 1.05f));
							// a destroyed cell checks no further hazards
							break hazards;
						}

						// While the hazard idles, a wider radius of (sizes)/1.3 plays its hit
						// animation; playIfChanged returns true only when the animation actually
						// switches, which keeps the sound from repeating every frame.
						if (h.spine.isPlaying(0, "idle2")) {
							float distance2 = (h.size + d.size) / 1.3f;
							if ((h.x - d.x) * (h.x - d.x) + (h.y - d.y) * (h.y - d.y) < distance2 * distance2) {
								h.animationSpeed = 1;
								if (h.spine.playIfChanged("hit", false, 0.1f))
									assets.playSound("hazard.mp3", 1);

							}
						}
						break;
					case 4:
						SawButton s = (SawButton)h;
						// A saw button reacts only while canTurnOn allows it; contact then
						// switches it on and kills the cell.
						if(s.canTurnOn()) {
							distance = (h.size + d.size) / 1.5f;
							if ((h.x - d.x) * (h.x - d.x) + (h.y - d.y) * (h.y - d.y) < distance * distance) {
								s.turnOn();
								d.hp = 0;

							}
                        }
						break;

				}
			}

			// coarse horizontal buckets used to skip distant collision checks
			d.spX[0] = (int) (d.x / (level.world.screenWidth / 6f));
			d.spX[1] = (int) (d.x / (level.world.screenWidth / 5f));

			if (d.light != null) {
				d.light.x = d.x;
				d.light.y = d.y;
			}
			// Once positive, mutating counts down but is held at a floor of 0.5.
			if (d.mutating > 0) {
				d.mutating -= pelta;
				if (d.mutating < 0.5f) {
					d.mutating = 0.5f;

				}
			}
			// When the fade timer crosses zero, the cell is dropped and its light is ended by
			// zeroing timeLeft.
			if (d.toDisappear > 0) {
				d.toDisappear -= pelta;
				if (d.toDisappear < 0) {
					if (d.light != null) {
						d.light.timeLeft = 0;
					}
					level.whiteCells.remove(i);
					continue;
				}
			}
			// Only the right, top and bottom edges remove a cell.
			if (d.x > level.screenWidth || d.y < 0 || d.y > level.screenHeight) {
				if (d.light != null) {
					d.light.timeLeft = 0;
				}
				level.whiteCells.remove(i);
				continue;
			}
			// A dead cell leaves whiteCells but joins globules with exploding set, so it keeps
			// drawing its explosion, and it frees one slot on any infection it was attached to.
			// Barrage cells never splash or spawn midas pills, so splashes cannot chain.
			if (d.hp <= 0) {
				level.whiteCells.remove(i);
				d.exploding = 1;
				d.explodeSpeed = RandomUtils.randomRange(12f, 16f);
				if (d.light != null) {
					d.light.timeLeft = 0;
				}
				level.globules.add(d);
				if (d.attached != null)
					d.attached.attachCount -= 1;
				if (level.splashMultiplier > 0 && !d.barrage && RandomUtils.randomChance(level.splashMultiplier)) {
					spawnBarrage(d);

				}
				if (level.midasMultiplier > 0 && !d.barrage) {

					PillEntity p = level.spawnPill(d, level.midasMultiplier);
					if (p != null) {
						p.midasPill = true;
						p.texture = assets.getAtlasRegion("stuff/spines/iconanim/iconanim.atlas", "icon_pill_yellow");

					}
				}

			}
			// The boost share is capped at 1. For example, boostRemaining 2.5 adds the full
			// sboostVx, while 0.4 adds 40% of it. d.vx itself is not changed.
			float tvx = d.vx;
			if (d.boostRemaining > 0 && d.attached == null) {
				d.boostRemaining -= pelta;
				float mod = d.boostRemaining;
				if (mod >= 1) {
					mod = 1;
				}
				tvx = d.vx + d.sboostVx * mod;
			}

			// Size grows by delta per second while growing counts down by the same delta, so the
			// total growth is roughly the starting value of growing.
			if (d.growing > 0) {
				d.growing -= delta;
				d.size += delta;
				d.spine.setScale(d.size);
			}

			// Attached cells follow the infection at the offset captured when they attached.
			if (!d.locked) {
				if (d.attached == null) {
					d.x += tvx * level.scale * delta;
					d.y += d.vy * level.scale * delta;
				} else {
					d.x = d.attached.x - d.atX;
					d.y = d.attached.y - d.atY;
				}
			}

			// Free cells test for contact; shielded player-generated cells also run this pass
			// while attached so the shield keeps dealing 18 damage per pelta-second within
			// (sizes)/1.2.
			if (d.attached == null || d.hasShield && d.playerGenerated) {
				for (int j = level.infections.size() - 1; j >= 0; j--) {

					Infection inf = level.infections.get(j);
					if (!inf.collideable) {
						continue;
					}

					if (inf.spX[0] == d.spX[0] || inf.spX[1] == d.spX[1]) {
						if (d.hasShield) {
							if ((inf.x - d.x) * (inf.x - d.x) + (inf.y - d.y) * (inf.y - d.y)
									< (inf.size + d.size) / 1.2f * (inf.size + d.size) / 1.2f) {
								inf.hp -= 18 * pelta;
								inf.beingDamaged = Globule.BDMG;
							}
						}
						// A locked cell can still hurt through its shield but never attaches.
						if (d.locked) {
							continue;
						}
						// Attaching needs centres within half the summed sizes. It cancels any
						// boost and raises the infection's attachCount, which is lowered again
						// when the cell dies.
						if (d.attached == null) {
							if ((inf.x - d.x) * (inf.x - d.x) + (inf.y - d.y) * (inf.y - d.y) < (inf.size + d.size) / 2 * (inf.size + d.size) / 2) {
								d.attached = inf;
								d.atX = inf.x - d.x;
								d.atY = inf.y - d.y;
								d.boostRemaining = 0;
								inf.attachCount += 1;
								continue;
							}
						}
					}
				}
			}
			// Both sides take damage each frame. For example, with attack 10 and delta 0.1 the
			// infection loses 1, plus 0.15 more under altered timeScale or freeze, while a shield
			// cuts the cell's incoming damage by 15%.
			if (d.attached != null) {
				d.beingDamaged = Globule.BDMG;
				d.attached.beingDamaged = Globule.BDMG;

				d.attached.hp -= d.attack * delta;
				d.attached.specialAttack(delta, level, d);

				if (level.timeScale != 1 || d.attached.frozen) {
					d.attached.hp -= d.attack * delta * 0.15f;
				}

				float multi = 1.0f;
				if (d.hasShield) {
					multi = 0.85f;
				}
				d.hp -= d.attached.attack * delta * multi;
				d.vx = d.attached.vx;
				d.vy = d.attached.vy;
				// When the infection dies, this cell is recorded as the killer, released, and
				// given back its original velocity.
				if (d.attached.hp <= 0) {
					d.attached.killer = d;
					d.attached = null;
					d.vx = d.origVx;
					d.vy = d.origVy;
				}
			}
		}

		// No win or loss is decided in phase 2. An exhausted green index or key code 32 pressed
		// this frame returns 2.
		if (level.phase != 2) {

			if (level.playerState.lastGreenIndex <= 0 || Gdx.input.isKeyJustPressed(32)) {
				return 2;
			}
			if (isStageComplete()) {
			    stageEndTimer = 1;
			}
            // When the countdown ends, completion is checked again: if it still holds and
            // checkDefeat agrees, the result is 3. If it no longer holds, the timer resets to -1.
            // If it holds without defeat, the negative leftover lets a new one-second wait begin.
            if(stageEndTimer > 0) {
                stageEndTimer -= pelta;
                if (stageEndTimer <= 0) {
                    if (isStageComplete()) {

                        if (checkDefeat()) {
                            return 3;
                        }
                    } else {
                        stageEndTimer = -1;
                    }
                }
            }
		}
		return 0;
	}

	/**
	 * Completion requires an ordinary non-boss, non-challenge stage with no pink index left, no
	 * white cells, no moving or finished lights, and globby present in state -1.
	 */
	private boolean isStageComplete() {
		return stageEndTimer < 0 && !level.isBossFight && !level.isChallenge &&(level.waveSchedule.stage != null && !level.waveSchedule.stage.boss && level.playerState.lastPinkIndex == 0 && level.whiteCells.size() == 0 &&
						level.lightEffects.size() == 0 && level.finishedLights.size() == 0)
				&& level.globby != null && level.globby.state == -1;
	}

	/**
	 * Counts living non-shotType infections. For example, 3 left with lastGreenIndex 3 is a defeat
	 * unless a powerup is active, a game-over save is held or a bomb is pending.
	 */
	private boolean checkDefeat() {
		int greensLeft = 0;
		for(Infection i : level.infections){
			if(i.hp > 0 && !i.shotType){
				greensLeft += 1;
			}
		}
		return greensLeft >= level.playerState.lastGreenIndex && !level.playerState.hasActivePowerups() && !hasGameoverSave() && !level.bombPending;
	}

	/**
	 * True when any active expendable's definition has saveFromGameover set.
	 */
	private boolean hasGameoverSave() {
		int autoLifes = 0;

		for (ActiveExpendable ae : level.activeExpendables) {
			if (ae.expendableDefintion.saveFromGameover) {
				autoLifes++;
			}
		}

		return autoLifes > 0;
	}

	/**
	 * Spawns three smaller cells at random angles within ±110°. angcos holds the sine and drives
	 * vy, and angsin holds the cosine and drives vx. For example, at angle 0 the cell keeps 60% of
	 * its vx, has no vy, and starts 1.6 sizes to the right. The barrage flag stops these cells
	 * from splashing again.
	 */
	private void spawnBarrage(WhiteCell d) {
		ExpendableDefinition def = assets
				.getExpendable(ExpendableDefinition.SPLASH);
		for (int i = 0; i < 3; i++) {
			float angle = RandomUtils.randomRange(-110f, 110f);
			WhiteCell b = level
					.spawnWhiteCell(assets, d.x, d.y, 1);
			b.size *= 0.65f;
			b.loadSpine("default", "cell", assets);
			b.generateParticles = false;
			b.barrage = true;
			b.boostRemaining = 0;
			float angcos = RandomUtils.sinDegrees(angle);
			float angsin = RandomUtils.cosDegrees(angle);
			b.vy = angcos * b.vx * 0.6f;
			b.vx = angsin * b.vx * 0.6f;
			b.x += d.size * 0.6f + angsin * d.size;
			b.y += angcos * d.size;
			b.attack = def.getDamage(assets, level.world.hub.profile);
			b.hp = 300;
		}
	}

	/**
	 * The glow rises at 4*timer per second until it passes 1.3. The timer then turns negative so
	 * the glow falls back, and it is clamped to 1 and stopped once below 1.
	 */
	public void updateExpendables(float delta) {
		for (int i = level.lightEffects.size() - 1; i >= 0; i--) {
			ShiningExpendable e = level.lightEffects.get(i);
			e.glowRate += delta * 4 * e.timer;
			if (e.glowRate > 1.3f && e.timer > 0) {
				e.timer = -1;
			}
			if (e.timer < 0 && e.glowRate < 1) {
				e.glowRate = 1;
				e.timer = 0;
			}

			e.x += e.shineX * delta;
			e.y += e.shineY * delta;
			// Each bounce flips speed only when moving outward past 5% or 90% of the screen, so a
			// light already turning back is not flipped again.
			if (e.y > game.screenHeight * 0.9f && e.shineY > 0) {
				e.shineY = -e.shineY;
			}
			if (e.y < game.screenHeight * 0.05f && e.shineY < 0) {
				e.shineY = -e.shineY;
			}
			if (e.x < game.screenWidth * 0.05f && e.shineX < 0) {
				e.shineX = -e.shineX;
			}
			if (e.x > game.screenWidth * 0.9f && e.shineX > 0) {
				e.shineX = -e.shineX;
			}

		}
		// Finished lights fly off-screen, and on leaving they grant their reward by count: 3 adds
		// cell-expendable shots, 0 adds 15 cells, 2 adds refresher shots and health, and 5 either
		// adds the item to the controller (state 0) or returns one powerup to the profile (state
		// 1).
		for (int i = level.finishedLights.size() - 1; i >= 0; i--) {
			ShiningExpendable e = level.finishedLights.get(i);
			e.x += e.shineX * delta;
			e.y += e.shineY * delta;

			if (e.y > game.screenHeight || e.y < 0 || e.x > game.screenWidth
					|| e.x < 0) {
				level.finishedLights.remove(e);
				if (e.count == 3) {
					ExpendableDefinition def = assets.getExpendable(ExpendableDefinition.ID_CELLS);
					game.stageController.controller.controlPanel.pendingCells += def
							.getShots(assets, game.hub.profile);
				} else if (e.count == 0) {
					game.stageController.controller.controlPanel.pendingCells += 15;
				}else if (e.count == 2) {
					ExpendableDefinition def = assets.getExpendable(ExpendableDefinition.ID_REFRESHER);
					game.stageController.controller.controlPanel.pendingCells += def
							.getShots(assets, game.hub.profile);
					game.stageController.controller.controlPanel.pendingHealth += def
							.getDamage(assets, game.hub.profile);
				}
				if(e.count == 5){
					if(e.state == 0){
						game.stageController.controller
						.addItem(e.definition);
					}
					if(e.state == 1){
						game.hub.profile.addPowerupQty(e.definition.id, 1);
						game.onExpendableRemoved(e.definition);
					}
				}
			}
		}
	}

    /**
     * delta2 drives wind and spin, while delta drives movement and light animation.
     */
    public void updatePills(float delta, float delta2, StageRunner r) {
        for(SparkSprite s : r.playerState.pinkItems){
            floorY = s.y+s.height*1.3f;
        }
        for (int i = r.pills.size() - 1; i >= 0; i--) {
            PillEntity p = r.pills.get(i);
            p.toLight -= delta;
            // The light effect starts only after toLight runs out; animPct wraps to stay within 0
            // to 1.
            if(p.toLight < 0 && p.light) {
                if (p.lightScale < 1) {
                    p.lightScale += 0.6f * delta;
                }
                p.lightRot += 30 * delta;
                p.animPct += delta * 0.33f;
                if (p.animPct > 1) {
                    p.animPct -= 1;
                }
            }
            // Wind accelerates the pill by delta2/2 per frame, capped at maxVx.
            if(p.wind){
                p.vx += delta2/2;
            }
            if(p.vx > p.maxVx){
                p.vx = p.maxVx;
            }
            p.rotation+= p.angVelocity*delta2;
            if(p.rotation > 360){
                p.rotation -=360;
            }
            if(p.rotation < 0){
                p.rotation +=360;
            }
            // Pills bounce between 89% of the window height and floorY, flipping only when heading
            // past a bound. Below the floor, the extra double step moves a pill up at three times
            // its speed until it clears the floor.
            if (p.y > Gdx.graphics.getHeight() * 0.89f && p.vy > 0) {
                p.vy = -p.vy;
            }
            if (p.y < floorY && p.vy < 0) {
                p.vy = -p.vy;
            }
            if (p.x > Gdx.graphics.getWidth() * 1.1f) {
                r.pills.remove(i);
                p.gone = true;
                continue;
            }
            p.x += p.vx * delta;
            p.y += p.vy * delta;

            if (p.y < floorY) {
                p.y += p.vy * delta * 2;
            }
        }
        for (int i = r.collectedPills.size() - 1; i >= 0; i--) {
            PillEntity p = r.collectedPills.get(i);
            p.x += p.vx * delta;
            p.y += p.vy * delta;

            // Each collected pill is counted once, when it passes the top of the window or its
            // renderDy reaches the screen height. Type 1 counts as a vitamin on both the HUD and
            // the profile; anything else counts as a pill.
            if (!p.counted && (p.y > Gdx.graphics.getHeight() || p.renderDy >= game.screenHeight)) {


                p.counted = true;
                if(p.type == 1){
                    PillHud pHud = game.stageController.overlayEffect;
                    pHud.targetVits++;
                    pHud.vitTimer = 0.6f;
                    game.hub.profile.data.vitamins++;
                }else{
                    game.stageController.overlayEffect.targetPills++;
                }

            }
            if (p.y > Gdx.graphics.getHeight() * 1.1) {
                r.collectedPills.remove(i);
            }
        }

    }

	/**
	 * d drives pulses, motion logic and timers, while pelta scales positional movement.
	 */
	public int updateInfections(float d, float pelta){

		int size = level.infections.size();
		int greens = 0;
		for (int j = size - 1; j >= 0; j--) {

			Infection m = level.infections.get(j);

			m.pulseDamage(d);

			if(!m.shotType){
				greens += 1;
			}
			if(!m.slave) {
				m.move(level, assets, d);
			}
			// Crossing the left edge costs offensive infections one green index; items activate
			// while the index stays above 0, and the index is clamped at 0. These infections are
			// removed and counted as seen without drops, sounds or globules.
			if (m.x < -m.size / 2) {
				if(!m.definition.innofensive) {
					level.playerState.lastGreenIndex -= 1;
					if(level.playerState.lastGreenIndex > 0) {
						level.playerState.activateItems(assets, game);
					}
					if (level.playerState.lastGreenIndex >= 0) {
						assets.playSound("stomp.mp3", 1);
						game.idleTimer = 0.35f;
					}
					if (level.playerState.lastGreenIndex < 0) {
						level.playerState.lastGreenIndex = 0;
					}
					game.stageController.background.playStomp(assets);

					m.hp = 0;
					level.bombTarget = m;
				}
				level.seenCount += 1;
				level.infections.remove(j);
			} else {
				// A fading infection goes as soon as its timer ends or it has fully left the top
				// or bottom in its direction of travel.
				if (m.toDisappear > 0) {
					m.toDisappear -= d;
					if (m.toDisappear <= 0 || m.vy > 0 && m.y - m.size > level.screenHeight || m.vy < 0 && m.y + m.size < 0) {
						level.infections.remove(j);
						continue;
					}
				}
				m.spX[0] = (int) (m.x / (level.world.screenWidth / 6f));
				m.spX[1] = (int) (m.x / (level.world.screenWidth / 5f));

				// -1 or below means no scheduled death; otherwise expiry kills the infection this
				// same frame.
				if (m.toDie > -1) {
					m.toDie -= d;
					if (m.toDie < 0) {
						m.hp = 0;
					}
				}
				if (m.light != null) {
					m.light.x = m.x;
					m.light.y = m.y;
				}

				if (m.hp <= 0) {
					level.infections.remove(j);
					level.bombTarget = m;
					level.seenCount += 1;
					level.spawnSpacing += m.definition.xp * level.hardnessA;
					float chance = m.definition.pills;

					// In the first two waves, while fewer than 3 pills are on screen and fewer
					// than 3 have been collected, a drop is almost certain.
					if (level.waveIndex <= 1 && game.board.started && level.pills.size() < 3 && level.pillsCollected < 3){
						chance = 0.99f;
					}
					if (level.phase ==2) {
						if(spawner == null) {
							spawner = new InfectionSpawner(level, game);
						}
						spawner.spawn(m);
					}else {

						PillEntity p = level.spawnPill(m, chance);
						if (p != null) {
							// After playTime passes 19*60 and the stored event time has come, the
							// pill becomes a vitamin, and the next chance is pushed 19 to 29 times
							// 60 ahead.
							if (game.hub.profile.data.playTime > 19 * 60) {
								GameEvent vitamins = game.hub.profile.data.getGameEvent(14);
								if (game.hub.profile.data.playTime > vitamins.lastHappening) {
									p.type = 1;
									p.texture = assets.textureStore.getRegion("iconvit");
									p.light = true;
									p.wind = false;
									p.toLight = 0.1f;
									p.height = p.width = p.height * 1.2f;
									vitamins.lastHappening = game.hub.profile.data.playTime + RandomUtils.randomIntRange(19f, 29f) * 60;
								}
							}
						}
					}


					// The definition's sound replaces the default, "none" silences the death, and
					// freezing swaps in the ice-break sound.
					String death = "bacdie.mp3";
					if (m.definition.dieSound != null) {
						death = m.definition.dieSound;
					}

					if (m.light != null) {
						m.light.timeLeft = 0;
						m.light.paused = false;
						m.light.fallSpeed = 450;
					}

					if (!death.equals("none")) {

						if (level
								.hasExpendable(ExpendableDefinition.ID_FREEZE) || m.frozen) {
							death = "icebreak.mp3";
						}
						assets.playSoundPitched(death, 1,
								RandomUtils.randomRange(0.9f, 1.1f));
					}

					if(m.leader){
						m.cluster.leaderDied(level);
					}

					if(m.slave && m.cluster != null){
						m.cluster.slaveDied(level, m);
					}

					// Infections without a die animation fall back to the explode effect instead.
					if(m.definition.dieAnimation != null) {
						m.spine.setAnimation(m.definition.dieAnimation, false);
						m.animationSpeed = m.definition.dieAnimSpeed;
					}else {
                        m.exploding = 0.5f;
                        m.explodeSpeed = 8;
                    }
					m.died(level);
					// Skip-render infections get no globule but still count for part drops.
					if(!m.skipRender){
						level.globules.add(m);

					}
					level.recordPartDrop(m);

					if (level
							.hasExpendable(ExpendableDefinition.ID_FREEZE) || m.frozen) {
						for (int i = 0; i < 4; i++) {

							game.stageController
									.spawnFreezeParticle(
											m.x,
											m.y,
											game.screenHeight * 0.019f);
						}
					}

				} else {
					// Slaves and waiting infections are not moved here. The slowed factor is
					// clamped at 0, used for one frame and then reset to 1, so slowing effects
					// must be applied again every frame. speedModifier affects only horizontal
					// motion.
					if (!m.slave && !m.waiting){
						if(m.slowed < 0){
							m.slowed = 0;
						}
						m.x += m.vx * level.scale * pelta * level.timeScale*m.slowed*level.speedModifier;
						m.y += m.vy * level.scale * pelta * level.timeScale*m.slowed;

					}
					m.slowed = 1.0f;
				}
			}


		}



		return greens;
	}

	public void updateProjectiles(float delta) {
		for (int i = level.projectiles.size() - 1; i >= 0; i--) {
			Projectile p = level.projectiles.get(i);
			p.t += delta;
			p.nextParticle -= delta;
			// An exploding projectile lingers 0.05 s before removal.
			if (p.exploding){
				if (p.t > 0.05f){
					level.projectiles.remove(i);
				}
			} else {
				// A motionless trail particle using the projectile's texture is emitted every 0.08
				// s.
				if (p.nextParticle <= 0) {
					p.nextParticle = 0.08f;
					Particle pt = game.stageController.spawnFreezeParticle(p.x, p.y, p.width);
					pt.texture = p.texture;
					pt.type = 3;
					pt.toDisappear = 0.23f;
					pt.gravity = false;
					pt.vy = 0;
					pt.vx = 0;
				}

				p.x += p.vx * delta * level.scale;
				p.y += p.vy * delta * level.scale;

				for (int j = level.infections.size() - 1; j >= 0; j--) {
					Infection inf = level.infections.get(j);
					if (!inf.collideable) {
						continue;
					}

					// The hit point is half a size below the infection's centre with radius size,
					// and only the first infection hit takes damage.
					if (RandomUtils.distanceSquared(p.x, p.y, inf.x, inf.y - inf.size * 0.5f) < (inf.size * inf.size)) {

						if (p.parent != null) {
							p.parent.addParticles(game, inf, game.stageController, false);
						}
						inf.hp -= p.damage;
						p.exploding = true;
						p.t = 0;
						break;
					}
				}
				if (p.x > game.screenWidth * 1.1f || p.y < -100 || p.y > game.screenHeight * 1.1f) {
					level.projectiles.remove(i);
				}
			}
		}

	}
}
