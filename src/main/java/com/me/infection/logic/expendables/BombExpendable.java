/*
 * Runs a bomb in stages. Once delay counts down, it plays the explosion animation. When that ends,
 * it spawns a white explosion, plays a sound with a ripple, and grows a damage circle from zero to
 * area times scale over 0.2 s before setting remaining to -1. Each infection inside the circle is
 * hit at most once, tracked through its effect list. Any infection left at or below zero hp is
 * collected in victims.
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

import java.util.LinkedList;

public class BombExpendable extends ActiveExpendable {
	
	public LinkedList<Infection> victims = new LinkedList<Infection>();
	float expsize; float dmgArea = 0; float pct = 0; float time = 0;
	public float delay = 0;
	
	float scale = 0;
	
	boolean showingExplosion = false;
	
	@Override
	public void act (StageScreen game, StageRunner m, float d) {
		delay -= d;
		if (delay > 0) return;
		
		animate (d);
		
		if (!spine.isAnimationFinished("explosion")) return;
		
		if (!showingExplosion) {
			game.stageController.spawnWhiteExplosion(x, y, expsize);
			showingExplosion = true;
		}
		
		if (!playedSound) {
			game.game.playSound("it_bomb.mp3", 1);
			game.stageController.background.addRipple(x, y, area / 25f * m.scale, 0);
			playedSound = true;
		}
		time += d;
		
		
		// E.g. after 0.1 s pct is 0.5, so the radius is half the full area. After 0.2 s it clamps
		// at 1 and the bomb expires.
		pct = time / 0.2f;
		if (pct > 1) {
			pct = 1;
			remaining = -1;
		}
		
		dmgArea = pct * area * m.scale;
		
		// Comparing squared distances avoids a square root per infection.
		float dmgAreaSquared = dmgArea * dmgArea;
		
		for (int l = 0; l < m.infections.size(); l++) {
			Infection o = m.infections.get(l);
			if (!o.collideable || o.invulnerable) continue;
			
			if (RandomUtils.distanceSquared(o.x, o.y, x, y) < dmgAreaSquared && !o.hasEffect(this)) {
				o.hp -= damage * RandomUtils.randomRange (1f, 1.1f);
				o.beingDamaged = Globule.BDMG;
				o.addEffect(this);
				if (o.hp <= 0) {
					victims.add(o);
				}
			}
		}
	}
	
	public void advanceAnim (float d) {
		this.spine.setTrackTime(d);
	}
	
	@Override
	public void initialize (GameData gs, StageScreen world, ExpendableDefinition def) {
		super.initialize (gs, world, def);
		this.expendableDefintion = def;
		size = world.screenHeight * 0.00022f;
		this.loadSpineclean("default", expendableDefintion.spine, gs);
		spine.playAnimation("explosion", false);
		area = def.getArea(gs, world.hub.profile);
		damage = def.getDamage (gs, world.hub.profile);
		expsize = world.screenHeight * 0.000008f * area;
	}
	
	@Override
	public void render (PlayScreen renderer, float d) {
		if (delay > 0) return;
		// Once the white explosion has been spawned, the bomb sprite is no longer drawn.
		if (!showingExplosion)
			renderer.drawEntitySpine(this, x, y);
	}
}
