/*
 * Deploys a turret that fires projectiles at infections ahead of it, within a ±30° cone and
 * 300*scale range, until its shots run out. act steps a DEPLOYING, SHOOTING, OUT state machine and
 * re-picks the closest eligible infection every frame. render points the skeleton's aim bone at
 * the current target. spawnProjectile consumes one shot and, on the last one, starts a 0.5 s
 * countdown before shutdown.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

import entities.Infection;
import entities.Projectile;

public class TurretExpendable extends ActiveExpendable {

	public static final int DEPLOYING = 0, SHOOTING = 1, OUT = 2;
	int state;
	private Infection target; 
	private StageScreen gameTela;
	private float reload = 0, opening = 30, toGo = 0;

	Vector2 boneCoords = new Vector2();
	
	private Projectile spawnProjectile() {
		Projectile proj = new Projectile();
		proj.parent = this;
		shots--;
		
		// The last shot arms toGo, so act switches to OUT half a second later.
		if(shots==0) toGo=0.5f;
		proj.width = proj.height =  (23*gameTela.stageModel.scale);
		proj.x = this.x;
		proj.y = this.y + 6*gameTela.stageModel.scale - proj.height/2;  
		// Velocity is 600 units/s along the line to the target. The start y is nudged by half the
		// projectile height times the sine of that angle.
		float ang = (float)Math.atan2(target.y - proj.y, target.x - proj.x); 
		proj.y += proj.height*0.5f * MathUtil.sin(ang);
		float s = 600;
		proj.vx = s*MathUtil.cos(ang);
		proj.vy = s*MathUtil.sin(ang);
		proj.damage = expendableDefintion.getDamage(gameTela.game, gameTela.hub.profile);
		proj.generateParticles=false;
		proj.size =(int)(12*gameTela.stageModel.scale);
		proj.texture = gameTela.game.textureStore.getRegion("fireball"); 
		return proj; 

	}

	@Override
	public void act(StageScreen gameTela, StageRunner logic, float dt) {
		this.gameTela = gameTela;
		toGo-=dt;
		// Shutdown sets remaining to 0.8 and jumps the standby animation to its end, so the OUT
		// branch can rewind it.
		if(state!=OUT && shots==0 && toGo<0) {
			this.state=OUT; 
			remaining=0.8f;
			spine.setAnimation("standyBy", false);
			spine.setTrackTime(0.99f);
			gameTela.game.playSound("it_turretoff.mp3", 1);
		}
		if(state==OUT) {
			// play the deploy animation backwards to fold the turret away
			if(spine.getProgress()>0.02f) this.animate(-dt);
			else spine.setTrackTime(0.02f);
			
		}
		if(state==DEPLOYING) { 
			animate(dt*2);
			if(spine.isAnimationFinished("standyBy")) state=SHOOTING;
		} 
		else if (state==SHOOTING) {
			// The skeleton only advances while reloading, so the shoot animation plays out after
			// each shot.
			if(reload>0) this.animate(dt);
			// Squared range, compared against squared distances: scale 1 gives 300*300 = 90000.
			float range = logic.scale*300; range*=range;
			reload-=dt;
			if(target != null) {
				// The held target is dropped once it is behind the turret (smaller x), outside the
				// cone or out of range. Otherwise it is fired on every 0.25 s while it has hp and
				// shots remain.
				if(target.x < x) {target=null; }
				else { 
					float dist = RandomUtils.distanceSquared(target.x, target.y, x, y);
					float ang = MathUtil.toDegrees(MathUtil.atan2(target.y-y, target.x-x));
					if(ang>opening || ang<-opening) {
						target=null; 
						
					} else
					if(dist> range) target=null;
					else if(reload<0 && target.hp>0 && shots>0) {
						reload = 0.25f;
						spine.play("shoot");
						Projectile proj = spawnProjectile(); 
						logic.projectiles.add(proj);
						spine.skeleton.updateWorldTransform();
						gameTela.game.playSoundPitched("it_turret.mp3", 1, RandomUtils.randomRange(0.85f, 1.20f));
					
					}
				}
				
			}
			int best=-1;
			float bestDist=999999;

			// pick the closest target in range within the firing cone
			for(int a=0; a<logic.infections.size(); a++) {
				Infection f = logic.infections.get(a); 
				
				// Eligible means vulnerable, not behind, collideable, not a boss, and either not
				// shot-type or a slave. Any best found here replaces the held target.
				if(!f.invulnerable && !(f.x<x) && f.collideable && ( (!f.shotType || f.slave)) && !f.boss) {
					float ang = MathUtil.toDegrees(MathUtil.atan2(f.y-y, f.x-x));
					if(ang>opening || ang<-opening) continue;
					float dist = RandomUtils.distanceSquared(f.x, f.y, x, y);
					if(dist<range && dist<bestDist) {
						bestDist=dist;
						best=a;
					}
					
				}
			}
			if(best>=0) target = logic.infections.get(best);

		}
		
	}
	
	@Override
	public void initialize(GameData root, StageScreen gameTela, ExpendableDefinition definition) {
		super.initialize(root,gameTela,definition);
		size = gameTela.stageModel.scale*0.8f;
		
		loadSpineclean("default", expendableDefintion.spine, root);
		spine.setAnimation("standyBy", false);
		root.playSound("it_turreton.mp3", 1);
		
	}

	@Override
	public void render(PlayScreen renderer, float dt) {
		spine.animationState.apply(spine.skeleton);
		spine.skeleton.setPosition(x, y-(renderer.level.scale*12));
		if(target !=null && state==SHOOTING) {
			// point the aim bone at the target
			com.esotericsoftware.spine.Bone bone = spine.skeleton.findBone("aim");
			
			boneCoords.set(target.x, target.y);
			bone.getParent().worldToLocal(boneCoords);
			bone.setPosition(boneCoords.x, boneCoords.y); 
			// Marks the bone's applied transform stale, so updateWorldTransform below uses the
			// local position converted from the target's world coordinates.
			bone.setAppliedValid(false);
		}
		spine.skeleton.updateWorldTransform();
		renderer.skeletonRenderer.draw(renderer.batch, spine.skeleton);
		renderPctBar(renderer.batch, (shots/maxShots), x, y - 28*(renderer.level.scale));
	}


}
