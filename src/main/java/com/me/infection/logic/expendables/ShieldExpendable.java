/*
 * Draws a shield animation on each white cell flagged hasShield, using one shared skeleton
 * re-posed for each cell. act computes a grow-in factor over the first second and a shrink-out
 * factor once remaining drops below 1. render scales each drawing by that factor and by the cell's
 * size.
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

public class ShieldExpendable extends ActiveExpendable {
	public float damage;
	float animSpeed = 1;
	float deploying = 0;
	StageRunner logic;
	float globSize;
	float shrinkage;
	
	@Override
	public void act(StageScreen screen, StageRunner logic, float dt) {
		shrinkage = 1;
		if (deploying < 1) {
			deploying += dt;
			if (deploying > 1) {
				deploying = 1;
			}
			shrinkage = deploying;
		}
		
		if (remaining < 1) {
			shrinkage = remaining/1;
		}
		
		
		pct = shots / maxShots;
	}

	@Override
	public void initialize(GameData logic, StageScreen ui, ExpendableDefinition u) {
		super.initialize(logic, ui, u);

		this.loadSpineclean("default", expendableDefintion.spine, logic);
		spine.playAnimation("animation", true);
		spine.setTrackTime(RandomUtils.randomFloat(1));
		spine.setScale(0);
		
		this.logic = ui.stageModel;
		globSize = this.logic.getCellSize();
		
		damage = u.getDamage(logic, ui.hub.profile);
		logic.playSound("it_flameshield.mp3", 1);
		
	}

	@Override
	public void render(PlayScreen ui, float dt) {
		// Needs logic, which initialize sets, so initialize must run before render.
		for (Globule glob : logic.whiteCells) {
			if (!glob.hasShield) {
				continue;
			}
			// Each cell keeps its own phase in externalPct, advanced by 1 per second and wrapped
			// into 0 to 1, so shielded cells animate out of step while sharing one skeleton.
			glob.externalPct += animSpeed * dt;
			if (glob.externalPct > 1) {
				glob.externalPct -= 1;
			}
			spine.setTrackTime(glob.externalPct);
			// A cell of size 18 at full shrinkage draws at scale 1.2, and the scale grows in
			// proportion to cell size.
			spine.setScale(shrinkage * glob.size / 18 * 1.2f);
			ui.drawEntitySpine(this, glob.x, glob.y);			
		}
		
	}
	
}
