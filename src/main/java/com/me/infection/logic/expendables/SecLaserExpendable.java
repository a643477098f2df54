/*
 * Sets out a row of vertical laser gates, one per shot from the definition. Each gate charges,
 * waits ready, fires once at the first live infection that crosses its column, then retracts and
 * is removed. act matches infections against ready gates and advances each gate's timers. render
 * draws the charge bars, the scanning ray and the beams, moves firing gates into the retract
 * state, and slides the paired top and bottom gun skeletons in and out. Each gate keeps its state
 * on Particle fields: state -1 is charging, 0 ready, 1 firing and 2 retracting, and remaining
 * becomes 0.1 once the last gate is removed.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.dialog.SpineAnimator;
import app.effects.PlayScreen;
import com.esotericsoftware.spine.Skeleton;
import com.me.infection.dao.ExpendableDefinition;
import entities.Infection;
import java.util.LinkedList;
import app.core.MathUtil;

public class SecLaserExpendable extends ActiveExpendable {
	float next = 0.09f;
	LinkedList<Particle> lasers = new LinkedList<Particle>();
	/**
	 * kt is how many seconds a fired beam takes to reach full length; render also uses it as the
	 * point where the beam's width starts to change.
	 */
	float lastSound = 0, kt = 0.075f;
	StageRunner logic;
	/**
	 * Right edge of the last gate's hit span, set in initialize; infections to its right cannot
	 * touch any gate, so act skips them early.
	 */
	float startXl = 0;
	/**
	 * collW is both the spacing between gates and the width of each gate's hit span, 2.5% of the
	 * screen width.
	 */
	float scale, collW, raysize = 0;
	
	@Override
	public void act(StageScreen ui, StageRunner logic, float dt) {
		next -= dt;
		
		for (int i = 0; i < logic.infections.size(); i++) {
			Infection infection = logic.infections.get(i);
			if (infection.x > startXl) {
				continue;
			}
			
			if (!infection.collideable) {
				continue;
			}
			
			if (infection.hp <= 0 || infection.invulnerable) {
				continue;
			}
			
			// Ok we have an infection. is it in the path of lasers?
			for (int j = lasers.size() - 1; j >= 0; j--) {
				Particle laser = (Particle)lasers.get(j);
				
				// only fully formed lasers
				if (laser.state != 0) {
					continue;
				}

				if (laser.x < infection.x && (laser.x + collW > infection.x)) {
					// The gate keeps the target's y so render can draw the beam up to that height;
					// a gate never returns to state 0, so it fires only once.
					laser.state = 1;
					laser.origY = infection.y;
					addParticles(ui, infection, ui.stageController, true);
					infection.hp -= damage;
					ui.game.playSoundPitched("laser.mp3", 0.75f, RandomUtils.randomRange(0.85f, 1.2f));
					break; // can kill only one
				}
			}
		}
		
		for (int i = lasers.size() - 1; i >= 0; i--) {
			Particle laser = (Particle)lasers.get(i);
			if (laser.state == -1) { // activate cycle
				// Charging rises at 3 per second from the staggered start set in initialize, so
				// gate i becomes ready after (1 + 0.2 i) / 3 seconds, e.g. 0.33 s for the first
				// gate and 0.47 s for the third.
				laser.t += dt * 3;
				if (laser.t >= 1) {
					laser.state = 0;
					laser.t = 0;
				}
			}
			
			// dying - toggle on
			if (laser.state == 1) {
				laser.t += dt;
				// totalTime is the beam's length fraction and reaches 1 after kt seconds; render,
				// not act, ends state 1.
				laser.totalTime = laser.t / kt;
				if (laser.totalTime > 1) {
					laser.totalTime = 1;
				}
			} else if (laser.state == 0) { // ready
				laser.toDisappear -= dt;
				if (laser.toDisappear < 0) {
					// Every 2 to 5 seconds a ready gate restarts its scanning ray from the bottom;
					// the ray climbs three screen heights per second and stops past the top.
					laser.toDisappear = RandomUtils.randomRange(2, 5);
					laser.rayVel = 0;
				}
				if (laser.rayVel < ui.screenHeight) {
					laser.rayVel += ui.screenHeight * dt * 3;
				}
			}
		}
	}

	@Override
	public void initialize(GameData logic, StageScreen ui, ExpendableDefinition u) {
		super.initialize(logic, ui, u);
		this.logic = ui.stageModel;
		this.scale = ui.stageModel.scale;
		this.size = this.scale * 0.15f;
		logic.playSound("it_seclaser.mp3", 1);
		raysize = ui.screenHeight * 0.03f;
		
		int count = (int)expendableDefintion.getShots(logic, ui.hub.profile);
		float w = ui.screenWidth;
		float sx = w * 0.04f; 
		collW = w * 0.025f;
		for (int i = 0; i < count; i++) {
			Particle laser = new Particle();
			laser.x = sx + collW + collW * i;
			laser.y = 0;
			laser.width = collW * 0.14f;
			laser.height = ui.screenHeight;
			laser.alive = true;
			laser.state = -1;
			// Negative start times stagger the charge: gate i spends 0.2 i / 3 seconds below zero
			// before its bar appears.
			laser.t = -0.2f * i;
			laser.toDisappear = RandomUtils.randomRange(1, 4);
			laser.rayVel = ui.screenHeight;
			// Guns start below their resting offset by 4 (2 + i) scaled units, so later gates
			// slide in from farther away; render moves this offset toward 0.
			laser.origX = -4 * (2 + i) * this.logic.scale;
			laser.spine = new SpineAnimator();
			laser.spine.loadSpine(logic, "laser", "default", 1f, ui.screenHeight * 0.00017f, true);
			// Overwritten on each pass, so it ends at the last gate's right edge.
			startXl = laser.x + collW;
			lasers.add(laser);
		}
		
		blank = logic.textureStore.getRegion("blank");
		damage = expendableDefintion.getDamage(logic, ui.hub.profile);
	}

	@Override
	public void render(PlayScreen ui, float dt) {

		for (int i = lasers.size() - 1; i >= 0; i--) {
			Particle laser = (Particle)lasers.get(i);
			float lyt = laser.y + scale * 16;
			float ww = scale * 1.6f;
			
			// Charges
			float tt;
			if (laser.state == -1) {
				tt = laser.t * ui.level.screenHeight;
				if (tt > 0) {
					ui.batch.setColor(1, 0, 0, 0.5f);
					ui.batch.draw(blank, laser.x + collW, lyt, laser.width, tt);
				}
			}
			// RAY
			if (laser.state == 0) {
				if (laser.rayVel < ui.level.screenHeight) {
					ui.batch.setColor(1, 1, 1, 0.3f);
					ui.batch.draw(blank, laser.x + collW, laser.rayVel, laser.width, raysize);
				}
				
				// Collision box
				ui.batch.setColor(1, 0, 0, 0.5f);
				ui.batch.draw(blank, laser.x + collW, lyt, laser.width, laser.height);
			} else if (laser.state == 1) { // firing
				ui.batch.setColor(1, 0.95f, 0.95f, 0.9f);
				tt = laser.totalTime * laser.origY;
				float width = laser.width * 2;
				float bbb = laser.t;
				// Beam width after firing is full for kt, then grows from 0 to full over 0.1 s,
				// then shrinks linearly to zero at 0.3 s past kt. For example, 0.2 s past kt gives
				// half width, and at zero the gate switches to retracting.
				if (bbb < kt) {
					ui.batch.draw(blank, laser.x + collW - width / 2 + ww, lyt,
							width, tt - scale * 6);
				} else {
					bbb -= kt;
					if (bbb < 0.1f) {
						width = width * bbb / 0.1f;
					} else {
						width = width * (0.3f - bbb) / (0.3f - 0.1f);
						if (width <= 0) {
							laser.state = 2;
						}
					}
					ui.batch.draw(blank, laser.x + collW - width / 2 + ww, lyt,
							width, tt - scale * 6);
				}
			}
		}
		
		Skeleton mine = null;
		
		// Laser guns
		for (int i = lasers.size() - 1; i >= 0; i--) {
			Particle laser = (Particle)lasers.get(i);
			float baseY = laser.y + logic.screenHeight * 0.97f;
			float gun = laser.y + scale * 13;
			
			// Retracting guns slide back 40 scaled units per second, and the gate is dropped past
			// -20 units; walking the list from its end keeps the removal from skipping gates.
			if (laser.state == 2) {
				laser.origX -= dt * logic.scale * 40;
				if (laser.origX < -20 * logic.scale) {
					lasers.remove(i);
					if (lasers.size() == 0) {
						remaining = 0.1f;
					}
				}
			} else {
				laser.origX += dt * 40 * scale;
			}
			// Guns that are not retracting slide in and stop at 0, their resting place.
			if (laser.origX > 0) {
				laser.origX = 0;
			}
			
			float dist = (laser.origX);
			
			SpineAnimator sp = laser.spine;
			mine = laser.spine.skeleton;
			
			sp.advance(dt, 1);
			// One skeleton is drawn twice: upright at the bottom, offset by dist, then flipped
			// near the top, offset by -dist. A negative dist therefore pushes the pair apart
			// toward the screen edges.
			mine.setPosition( laser.x + scale * 18.1f, gun + dist);
			// The flip from the previous draw stays on the skeleton, so the scale is forced
			// positive first.
			mine.setScaleY(Math.abs(mine.getScaleY()));		
			laser.spine.apply();
			ui.skeletonRenderer.draw(ui.batch, laser.spine.skeleton);
			
			mine.setScaleY(-mine.getScaleY());		
			mine.setPosition( laser.x + scale * 18.1f, baseY - dist);
			laser.spine.apply();
			ui.skeletonRenderer.draw(ui.batch, laser.spine.skeleton);
				
		}			
	}
}
