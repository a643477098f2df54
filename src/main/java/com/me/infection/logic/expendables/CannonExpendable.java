/*
 * Drives a deployable turret through three states. DEPLOYING plays the drop animation at double
 * speed. SHOOTING picks the nearest infection to its right within a ring of 70 to 270 stage-scaled
 * units and fires a homing projectile every 1.5 s. OUT plays the drop animation backwards once
 * shots run out. act stores gameTela each frame before it calls spawnShot, which reads it.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.effects.PlayScreen;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

import entities.Infection;
import entities.Projectile;

public class CannonExpendable extends ActiveExpendable {
	
	public static final int DEPLOYING = 0;
	public static final int SHOOTING = 1;
	public static final int OUT = 2;
	
	int state;
	
	private Infection target;
	
	private float reload = 0;
	private float toGo = 0;
	
	Vector2 boneCoords = new Vector2();
	
	private StageScreen gameTela;
	

	private Projectile spawnShot (Infection to, GameData gs) {
		Projectile shot = new Projectile();
		shot.x = x;
		shot.y = y + gameTela.stageModel.scale * 4;
		shots--;
		// After the last shot, toGo adds a 0.5 s wait before the cannon packs up.
		if (shots == 0) toGo = 0.5f;
		shot.target = to;
		shot.updateTarget (gameTela.stageModel);
		shot.generateParticles = false;
		shot.width = shot.height = (int) (gameTela.stageModel.scale * 19);
		shot.texture = gs.textureStore.getRegion("hazard");
		return shot;
	}

	@Override
	public void act (StageScreen game, StageRunner m, float d) {
		gameTela = game;
		
		toGo -= d;
		
		if (state != OUT && shots == 0 && toGo < 0) {
			state = OUT;
			remaining = .8f;
			spine.setAnimation("drop", false);
			// Starting near the end lets the reversed animate calls below play the drop backwards,
			// holding at 0.02 instead of rewinding past the start.
			spine.setTrackTime(.99f);
		}
		
		if (state == OUT) {
			if (spine.getProgress() > .02f) {
				animate (-d);
			}
			else {
				spine.setTrackTime(.02f);
			}
		}
		
		if (state == DEPLOYING) {
			animate(d * 2);
			if (spine.isAnimationFinished("drop"))
				state = SHOOTING;
		} 
		else if (state == SHOOTING) {	
			// The animation only advances while reloading, so the attack animation plays after a
			// shot and holds otherwise.
			if (reload > 0) {
				animate(d);
			}
			float s = 270f;
			float r = m.scale * s;
			float squareRange = r * r;
			
			// Targets closer than this are neither fired at nor chosen.
			float closeGuardRange = 70 * m.scale;
			closeGuardRange *= closeGuardRange;
			// reload starts at 0, so the first shot fires as soon as a target is held.
			reload -= d;
			
			if (target != null) {
				float rr = RandomUtils.distanceSquared(target.x, target.y, x, y);
				if (rr > squareRange || target.hp <= 0) {
					target = null;
				}
				else {
					if (reload < 0 && shots > 0 && rr > closeGuardRange) {
						reload = 1.5f;
						spine.setAnimation("attack", false);
						
						Projectile s1 = spawnShot (target, gameTela.game);
						s1.initialize (game.game, game, expendableDefintion);
						m.projectiles.add(s1);
						spine.skeleton.updateWorldTransform();
						game.game.playSoundPitched ("whoos.mp3", 1.0f, RandomUtils.randomRange(0.85f, 1.2f));
					}
				}
			}
			
			// This scan runs every frame after any firing and replaces the target with the nearest
			// eligible one, so a new choice is fired at from the next frame on.
			int tgt_idx = -1;
			float dist = 999999;
			for (int i = 0; i < m.infections.size(); i++) {
				Infection t = m.infections.get(i);
				
				// Only infections at or to the right of the cannon count.
				if (t.x < x) continue;
				if (!t.collideable || t.shotType) continue;
				
				float theta = MathUtil.toDegrees(MathUtil.atan2 (t.y - y, t.x - x));
				float rr = RandomUtils.distanceSquared(t.x, t.y, x, y);
				if (rr < squareRange && rr > closeGuardRange) {
					if (rr < dist) {
						dist = rr;
						tgt_idx = i;
					}
				}
			}
			
			if (tgt_idx >= 0) {
				target = m.infections.get(tgt_idx);
			}
		}
	}
	
	@Override
	public void initialize (GameData gs, StageScreen world, ExpendableDefinition def) {
		super.initialize (gs, world, def);
		size = world.stageModel.scale * 0.15f;
		this.loadSpineclean("default", expendableDefintion.spine, gs);
		spine.setAnimation("drop", false);
	}
	
	@Override
	public void render (PlayScreen renderer, float d) {
		spine.animationState.apply(spine.skeleton);
		
		// The skeleton is drawn 12 scaled units below the entity, and the ammo bar 28 below.
		spine.skeleton.setPosition (x, y - (renderer.level.scale * 12));
		spine.skeleton.updateWorldTransform();

		renderer.skeletonRenderer.draw (renderer.batch, spine.skeleton);
		renderPctBar (renderer.batch, shots / maxShots, x, y - (renderer.level.scale * 28));
	}
}
