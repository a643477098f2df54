/*
 * Freezes the stage for the item's duration: act ramps the shared StageRunner.timeScale down to
 * zero, holds it there, then ramps it back, while draining hp from ordinary infections. render
 * draws one of five shared ice animations over each infection. initialize must run first, since it
 * loads the animators, binds the stage model and reads the damage.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.dialog.SpineAnimator;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;

import com.me.infection.dao.ExpendableDefinition;

import entities.Infection;

public class TimefreezeExpendable extends ActiveExpendable {

	float elapsed, damage;
	StageRunner logic;
	float modelScale;
	private SpineAnimator [] spines = new SpineAnimator[5];
	Color tint = new Color(Color.WHITE);
	
	float limitAlp = 0.61f;
	
	@Override
	public void act(StageScreen gameTela, StageRunner logic, float dt) {
		
		this.elapsed+=dt;
		// slow time down during the first second, hold it frozen, then release it over the last second
		if(elapsed<1) {
			logic.timeScale = 1 - elapsed;
		} else if(elapsed >=1 && elapsed<expendableDefintion.getDuration(gameTela.game, gameTela.hub.profile)-1) {
			logic.timeScale = 0;
		} else if(remaining<1) {
			logic.timeScale = 1 - remaining;
			if(remaining<0.07f) logic.timeScale = 1;
			
		}
		
		for(int a=0; a<logic.infections.size(); a++) {
			Infection inf = logic.infections.get(a);
			if(!inf.shotType && !inf.boss && !inf.invulnerable) {
				// Example: externalRandom0_10 of 10, damage 2 and dt 0.016 remove 10*0.016*2*0.35
				// = 0.112 hp this frame.
				inf.hp-=inf.externalRandom0_10*dt*damage*0.35f;
				
			}
		}
		
		
	}

	@Override
	public void initialize(GameData root, StageScreen gameTela, ExpendableDefinition definition) {
		super.initialize(root,gameTela,definition);
		modelScale = 0.0041f;
		for(int a=0; a<spines.length; a++) {
			spines[a] = new SpineAnimator();
			spines[a].loadSpine(root, definition.spine, "default", size, 1, false);
			spines[a].play("freeze"+(a+1));
			
		}
		logic = gameTela.stageModel;
		root.playSound("ice.mp3", 1);
		
		damage = expendableDefintion.getDamage(root, gameTela.hub.profile);
	}

	@Override
	public void render(PlayScreen renderer, float dt) {
		for(int a=0; a<spines.length; a++) {
			// Alpha holds at 0.61 until remaining drops below it, then follows remaining down to
			// zero, so remaining 0.3 gives alpha 0.3.
			if(remaining<limitAlp && remaining>=0) {
				tint.set(1, 1, 1, remaining);
				spines[a].skeleton.setColor(tint);
				
			}
			else {
				tint.set(1, 1, 1, limitAlp);
				spines[a].skeleton.setColor(tint);
				
			}
		}
		for(int a=0; a<logic.infections.size(); a++) {
			Infection inf = logic.infections.get(a);
			if(inf.shotType && !inf.forceFreeze) continue;
			inf.externalPct+=dt;
			if(inf.externalPct>0.99f) inf.externalPct = 0.99f;
			// The five animators are shared, so track time and scale are set right before each
			// draw. externalRandom0_4 must stay within 0..4 to index the array.
			spines[inf.externalRandom0_4].setTrackTime(inf.externalPct);
			spines[inf.externalRandom0_4].setScale(inf.size*modelScale);
			renderer.drawSpineAt(spines[inf.externalRandom0_4], inf.x, inf.y, inf.externalRot);
		}
		pct = remaining/maxRemaining;
	}
	

}
