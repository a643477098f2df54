/*
 * Runs an automatic turret that drops in, sweeps a narrow cone, and locks onto the nearest
 * eligible infection inside it. It fires one damaging beam per reload until its shots run out,
 * then plays its drop animation in reverse. act drives the DEPLOYING, SHOOTING and OUT states, the
 * targeting and the damage. render poses the skeleton at rotation, draws a fading beam to the last
 * shot target, and draws a trail of fading scan lines left while the turret turns. The two share
 * rotation, shotT, shotTarget and rotating, plus screen, which is set only once act has run.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.world.ActiveExpendable;
import app.core.world.AnimatedActor;
import app.core.world.StageRunner;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import entities.Infection;
import java.util.LinkedList;

public class SentinelExpendable extends ActiveExpendable {
	private Infection target;
	private float dirY;
	private float vy;
	public static final int DEPLOYING = 0, SHOOTING = 1, OUT = 2;
	private float radarAngle;
	private float reload = 0;
	/**
	 * Half-width of the aiming cone in degrees; a target stays valid only within plus or minus
	 * opening of rotation.
	 */
	private float opening = 9;
	private float toGo = 0;
	private float radarDir = 1;
	float shotT;
	private Infection shotTarget;
	TextureRegion blank;
	String curAnim = "";
	int state;
	float laserH;
	/**
	 * Scan range in unscaled units; act compares squared distances against (scanDist * scale)
	 * squared.
	 */
	float scanDist = 250;
	Color laserColor = new Color(0.35f, 0.49f, 0.76f, 1);
	private LinkedList<AnimatedActor> radars = new LinkedList();
	private StageScreen screen;
	boolean rotating = false;
	Rectangle shot = new Rectangle();
	
	@Override
	public void act (StageScreen ui, StageRunner mm, float dt) {
		vy = mm.scale * 2.1f;
		screen = ui;
					
		toGo -= dt;
		// toGo starts at 0, so a turret with no shots left goes OUT on its next frame, and
		// remaining 0.8 allows time for the reverse drop.
		if (state != OUT) {
			if (shots == 0 && toGo < 0) {
				state = OUT;
				remaining = 0.8f;
				spine.setAnimation("drop", false);
				spine.setTrackTime(0.99f);			
			}
		}
		if (state == OUT) {
			// The drop animation plays backwards from near its end and is held at 0.02 progress
			// once it gets there.
			if (spine.getProgress() > 0.02f) {
				animate(-dt);							
			} else {
				spine.setTrackTime(0.02f);
			}
		}
		if (state == DEPLOYING) {
			// Deploying plays at double speed, and shooting begins only when the drop animation
			// has finished.
			animate(dt * 2);
			if (spine.isAnimationFinished("drop")) {
				state = SHOOTING;
			}			
		} else if (state == SHOOTING) { 
			animate(dt);
			// Turn the radar
			if (target == null && reload < 0) {
				rotating = true;
				curAnim = "rotateup";
				spine.playIfChanged(curAnim, false, 0.2f);
				rotation += 100 * dt;
				if (rotation > 360) {
					rotation -= 360;
				}
			} else {
				rotating = false;
			}
			
			int closest = -1;
			
			float distAm = scanDist * mm.scale;
			distAm *= distAm;
			float minScan = 0;
			minScan *= mm.scale;
			minScan *= minScan;
			reload -= dt;
			if (target != null) {
				// A boss target is dropped with a one-in-three chance on each frame the turret is
				// reloaded.
				if (reload < 0 && target != null && target.boss && RandomUtils.randomChance(0.33f)) {
					target = null;
				} else {					
					if (target.hp <= 0) {
						target = null;					
					} else {	
						float distSq = RandomUtils.distanceSquared(target.x,
								target.y, x, y);
						float angle = MathUtil.toDegrees(MathUtil.atan2(
								target.y - y, target.x - x));
						float ds = RandomUtils.shortestAngle(angle, rotation);

						// shortestAngle gives the signed angular gap, so a target that leaves the
						// cone or the scan range loses the lock.
						if (ds > opening || ds < -opening) {
							target = null;
						} else if (distSq > distAm || distSq < minScan) {
							target = null;
						} else {
							// Each shot costs one of shots, waits 1 second to reload, snaps
							// rotation onto the target and starts the beam at shotT 1.
							if (reload < 0 && target.hp > 0 && shots > 0) {
								reload = 1;
								shots--;
								spine.mixAnimation("shot", false, 0.1f);
								shotTarget = target;
								shotT = 1;
								target.hp -= damage;
								rotation = angle;
								addParticles(this.screen, shotTarget, this.screen.stageController, true);
								spine.skeleton.updateWorldTransform();
								ui.game.playSoundPitched("laser.mp3", 0.75f, RandomUtils.randomRange(0.85f, 1.2f));
							}
						}
					}
				}								
			}
			
			// Scanning happens only when nothing is locked and the turret is reloaded. It skips
			// invulnerable, non-collideable, boss and non-slave shot-type infections, and the
			// closest one in range inside the cone wins.
			if (target == null && reload < 0) {
				// Must recompute this
				float miDist = 999999;		
				for (int i = 0; i < mm.infections.size(); i++) {
					Infection infection = mm.infections.get(i);
					if (infection.invulnerable || !infection.collideable || (infection.shotType && !infection.slave) || infection.boss) {
						continue;
					}				
					float angle = MathUtil.toDegrees(MathUtil.atan2(
							infection.y - y, infection.x - x));
					float ds = RandomUtils.shortestAngle(angle, rotation);
					if (ds > opening || ds < -opening) {
						continue;
					} 
					float distSq = RandomUtils.distanceSquared(infection.x,
							infection.y, x, y);
					if (distSq < distAm) {
						if (infection.boss) {
							distSq *= 2;
						}
						if (distSq < miDist) {
							miDist = distSq;
							closest = i;
						}
					}
				}
			}
			
			if (closest >= 0) {
				target = mm.infections.get(closest);
				System.out.println("Locked target " + target);			
			}
		}
		// The beam timer falls at 3 per second, so a beam lasts a third of a second after each
		// shot.
		shotT -= dt * 3;
	}

	@Override
	public void initialize(GameData logic, StageScreen ui, ExpendableDefinition u) {
		super.initialize(logic, ui, u);
		float sscale = ui.stageModel.scale;
		size = sscale * 0.15f;
		laserH = sscale * 8;
		
		this.loadSpineclean("default", expendableDefintion.spine, logic);
		this.spine.setAnimation("drop", false);
		dirY = -1;
		if (Math.random() > 0.5) {
			dirY = 1;
		}
		
		blank = logic.textureStore.getRegion("blank");
		damage = expendableDefintion.getDamage(logic, ui.hub.profile);
	}

	@Override
	public void render(PlayScreen ui, float dt) {
		spine.animationState.apply(spine.skeleton);
		spine.skeleton.setPosition(x, y);
		spine.skeleton.updateWorldTransform();
		
		// Laser
		if (shotT > 0) {
			shot.x = shotTarget.x;
			shot.y = shotTarget.y;
			// Thickness shrinks with the square of shotT: at shotT 0.5 it is a quarter of laserH.
			shot.height = laserH * shotT * shotT;
			float aax = x;
			float off = shot.height / 2;
			aax -= off;
			// Align with target
			float aay = y - off;
			// Length is the distance from the turret's offset point to the target, shortened by
			// size * 145.
			float width = RandomUtils.distance(aax, aay, shotTarget.x, shotTarget.y)
					- size * 145;
			Color win = GameUtils.lerpColor(laserColor, Color.WHITE,
					shotT);
			// Fade the beam out
			if (shotT < 0.25f) {
				width *= shotT / 0.25f;
				win.a = shotT / 0.25f;
			}
			shot.width = width;		
			// The beam is drawn from the target and rotated by the angle that points back toward
			// the turret.
			float sh = RandomUtils.atan2Degrees(aay - shotTarget.y, aax - shotTarget.x);
			ui.batch.setColor(win);			
			ui.batch.draw(blank, shot.x - shot.height / 2, shot.y
					- shot.height / 2, shot.height / 2, shot.height / 2, shot.width,
					shot.height, 1, 1, sh);
			
			shotTarget.slowed = 1 - shotT; // slowed while the beam lasts
		}
		
		// Scanning area
		if (screen != null) {
			radarAngle = 0;
			float hh = this.rotation + radarAngle;
			float hw = 23;
			float ww = scanDist * screen.stageModel.scale;
			float width = 1.5f * screen.stageModel.scale;
			AnimatedActor turn = null;
			// Scan lines fade at 2 per second; a fully faded line is reused for the new sweep, and
			// a new line is added only when none is free.
			for (int i = radars.size() - 1; i >= 0; i--) {
				AnimatedActor radar = (AnimatedActor)radars.get(i);
				radar.alpha -= dt * 2;
				if (radar.alpha < 0) {
					radar.alpha = 0;
					turn = radar;
				} 								
			}
			if (turn == null && rotating) {
				turn = new AnimatedActor();
				radars.add(turn);
			}
			
			if (rotating) {
				turn.x = this.x;
				turn.y = this.y;
				turn.alpha = 0.75f;
				turn.rotation = hh;	
			}
			
			for (int i = radars.size() - 1; i >= 0; i--) {
				AnimatedActor radar = (AnimatedActor)radars.get(i);
				if (radar.alpha > 0) {
					ui.batch.setColor(0.3f, 1, 0.3f, radar.alpha);
					// A line's start moves outward as it fades: at alpha 0.75 it begins 23 scaled
					// units from the turret, at 0.375 twice as far, and its length drops by 1.2
					// times that offset.
					float hD = hw * screen.stageModel.scale * (0.75f / radar.alpha);
					ui.batch.draw(blank, radar.x + RandomUtils.cosDegrees(radar.rotation)
							* hD, radar.y + RandomUtils.sinDegrees(radar.rotation)
							* hD, width / 2, width / 2, ww - hD * 1.2f, width, 1, 1,
							radar.rotation);
				}	
			}
		}
		
		spine.skeleton.getRootBone().setRotation(rotation);
		ui.skeletonRenderer.draw(ui.batch, spine.skeleton);
		// The bar shows the share of shots still left.
		renderPctBar(ui.batch, shots / maxShots, x, y - ui.level.scale * 32);		
	}
	
}
