/*
 * Places a spike trap that grows in, damages and slows each vulnerable, collideable infection
 * inside its radius every frame, and shrinks out when its contact time or lifetime runs low. Here
 * shots counts seconds of contact: it drains by dt only on frames with a hit. When it reaches
 * zero, remaining is cut to 0.5 to start the half-second shrink.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.effects.PlayScreen;
import com.me.infection.dao.ExpendableDefinition;
import entities.Globule;
import entities.Infection;

public class SpikeTrap extends ActiveExpendable {
	float deploying = 0;
	float spineSize;
	
	boolean playedOut = false;
	@Override
	public void act(StageScreen screen, StageRunner logic, float dt) {
		float scale = 1;
		if (deploying < 1) {
			// The trap reaches full size after 0.25 s.
			deploying += dt * 4;
			if (deploying > 1) {
				deploying = 1;
			}
			
			scale = deploying;
		}
		
		if (remaining < 0.5f) {
			if (!playedOut) {
				screen.game.playSound("it_spike.mp3", 1);
				playedOut = true;
			}
			// The trap shrinks over the last half second of remaining, so remaining 0.25 gives
			// half size, and the exit sound plays only once.
			scale = remaining / 0.5f;
		}
		
		spine.skeleton.setScaleX(size * scale * spineSize);
		spine.skeleton.setScaleY(scale * size * spineSize);
		
		animate(dt);
		boolean win = false;
		for (int i = 0; i < logic.infections.size(); i++) {
			Infection infection = logic.infections.get(i);
			if (infection.invulnerable) continue;
			if (!infection.collideable) continue;
			float dist = RandomUtils.distanceSquared(infection.x, infection.y, this.x, this.y);
			float target = this.area * logic.scale;
			if (dist < target * target) {
				dist = (float)Math.sqrt(dist);
				// Damage per second falls off only slightly with distance: the factor is 1 at the
				// centre and 0.9 at the edge, because the falloff divides by ten times the radius.
				float dam = this.damage * dt * (1 - (dist / (target * 10)));
				infection.hp -= dam * RandomUtils.randomRange(0.95f, 1.05f);
				infection.beingDamaged = Globule.BDMG;
				// slowed drops by 0.25 on every frame the infection stays inside.
				infection.slowed -= 0.25f;
				win = true;
			}
			
		}
		if (win) {
			spine.playIfChanged("attack", true, 0.3f);
			shots -= dt;
			if (shots <= 0) {
				if (remaining > 0.5f) {
					remaining = 0.5f;
				}
			}
		} else {
			spine.playIfChanged("watch", true, 0.3f);
		}
	}

	@Override
	public void initialize(GameData logic, StageScreen ui, ExpendableDefinition u) {
		super.initialize(logic, ui, u);
		expendableDefintion = u;
		this.loadSpineclean("default", expendableDefintion.spine, logic);
		spine.playAnimation("watch", true);
		
		damage = u.getDamage(logic, ui.hub.profile);
		area = u.getArea(logic, ui.hub.profile);
		// Skeleton scale is measured against an area of 120, so area 60 draws at half size;
		// starting at scale 0 keeps the trap hidden until act runs.
		spineSize = area / 120;
		
		spine.skeleton.setScale(0, 0);
		logic.playSound("it_spike.mp3", 1);
	}

	@Override
	public void render(PlayScreen ui, float dt) {
		ui.drawEntitySpine(this, x, y);
		if (shots > 0) {
			// The bar sits below the trap, further down the larger the trap is drawn.
			renderPctBar(ui.batch, shots / maxShots, x, y - size * spineSize * 100);			
		}
	}
	
}
