/*
 * Fires a laser that hops from infection to infection. It first plays a scan animation and then a
 * confirm animation at screen centre. After that, every 0.12 s it hits one new eligible infection,
 * first the leftmost and afterwards a random one, dealing damage at once and recording a beam from
 * the previous target. render draws and fades the beams and removes spent ones. Once no target is
 * left, act waits for that list to empty and then sets remaining to 0.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.dialog.SpineAnimator;
import app.effects.PlayScreen;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

import entities.Infection;

import java.util.LinkedList;

public class ChainLaserExpendable extends ActiveExpendable {
	
	/**
	 * Extends Rectangle to reuse width and height as the beam's drawn size. shotT runs from 1 down
	 * to 0 as the beam fades.
	 */
	class Shot extends Rectangle {
		Infection origin;
		Infection dest;
		float shotT;
	}
	
	private LinkedList<Shot> shots = new LinkedList<Shot>();
	
	TextureRegion spark;
	TextureRegion blank;
	float laserH;
	
	StageScreen gt;
	
	/**
	 * Reused each round and cleared after a hit, so it holds only that round's eligible
	 * infections.
	 */
	LinkedList<Infection> candidates = new LinkedList<Infection>();
	
	public static final int SCANNING = 0;
	public static final int SHOOTING = 1;
	
	int state = SCANNING;
	
	float toNext = 0;
	boolean finished = false;
	/**
	 * While true, the pick is the infection with the smallest x instead of a random one.
	 */
	boolean first = true;
	
	/**
	 * The last infection hit. The next beam starts from it, or from the left middle of the screen
	 * when it is null.
	 */
	Infection prev;
	
	Color laserColor = new Color(1,0.33f,0.33f,1);
	
	boolean rotating = false;
	
	@Override
	public void act (StageScreen game, StageRunner m, float d) {
		if (state == SCANNING) {
			this.spine.advance(d, 1.1f);
			if (spine.isPlaying(0, "scan") && spine.isAnimationFinished("scan"))
				spine.setAnimation("confirm", false);
			if (spine.isPlaying(0, "confirm") && spine.isAnimationFinished("confirm")) {
				state = SHOOTING;
			}
			this.spine.apply();
			return;
		}
		if (finished) {
			// Beams are removed in render, so the expendable lives until every beam has faded.
			if (this.shots.size() == 0)
				remaining = 0;
			return;
		}
		
		toNext -= d;
		if (toNext <= 0) {
			toNext = 0.12f;
			
			boolean hasCandidates = false;
			Infection min = null;
			
			for (int l = 0; l < m.infections.size(); l++) {
				Infection o = m.infections.get(l);
				// Eligible targets are collideable, not shot-type, not invulnerable, not bosses,
				// not beyond the right screen edge and not already hit by this laser.
				if (!o.collideable || o.shotType || o.invulnerable) continue;
				if (o.boss) continue;
				if (o.x > m.screenWidth) continue;
				if (o.hasEffect(this)) continue;
				
				if (!first)
					candidates.add (o);
				else {
					if (min == null || min.x > o.x) {
						min = o;
					}
				}
			}
			
			// If the first round finds nobody, candidates stays empty and the chain ends at once.
			if (first && min != null) {
				candidates.add(min);
				first = false;
			}
			
			hasCandidates = candidates.size() > 0;
			if (hasCandidates) {
				Infection o = candidates.get(RandomUtils.randomIntRange (0, candidates.size() - 1));
				// Marking the target excludes it from later rounds, so no infection is hit twice.
				o.addEffect(this);
				
				Shot shot = new Shot();
				
				o.hp -= damage;
				shot.shotT = 1.0f;
				shot.dest = o;
				shot.origin = prev;
				
				float originX = 0, originY = m.screenHeight / 2;
				if (prev != null) {
					originX = prev.x;
					originY = prev.y;
				}
				
				prev = o;
				
				shots.add(shot);
				game.hub.debugTexts.put(1, "shots " + shots.size());
				game.game.playSoundPitched ("laser.mp3", 0.71f, RandomUtils.randomRange(0.85f, 1.2f));
				
				float dx = (originY - o.y);
				float dy = (originX - o.x);
				// These arguments give the angle from the target back toward the beam's origin, so
				// the sparks below spray toward where the beam came from.
				float rotation = RandomUtils.atan2Degrees(dx, dy);
				
				for (int i = 0; i < 4; i++) {
					
					float particle_vel = game.stageModel.scale * 8.2f * RandomUtils.randomRange (0.85f, 1.1f);
					Particle p = game.stageController.spawnFreezeParticle(o.x + ((o.size * RandomUtils.cosDegrees (rotation)) / 2), o.y + ((o.size * RandomUtils.sinDegrees(rotation))), particle_vel);
	
					p.gravity = true;
					p.type = 2;
	
					p.totalTime = p.toDisappear = RandomUtils.randomRange (0.55f, 0.76f);
					
					// Each spark takes a random spread of up to 30 degrees either side of that
					// angle.
					float rot = RandomUtils.randomSymmetric(30f) + rotation;
					p.vx = 190f * RandomUtils.cosDegrees(rot) * game.stageModel.scale;
					p.vy = 160f * RandomUtils.sinDegrees(rot) * game.stageModel.scale;
						
					p.texture = game.game.textureStore.getRegion("sparkh");
					p.rotSpeed = 0.0f;
					
					p.gForce = 0.1f;
					p.partColor = new Color(0.84f,.83f,.99f, 1);
				}
				
				float spark_size = o.size * 3.5f;
				// A stationary flash 3.5 times the target's size, centred on it and lasting 0.31
				// s.
				Particle p = game.stageController.spawnFreezeParticle(o.x - (spark_size / 2), o.y - (spark_size / 2), spark_size);
				p.texture = spark;
				p.gravity = false;
				p.vx = 0;
				p.vy = 0;
				p.type = 1;
				p.toDisappear = 0.31f;
				p.totalTime = 0.31f;
				
				candidates.clear();
			}
			// A round with no eligible target ends the chain, and no later target is sought.
			if (!hasCandidates) {
				finished = true;
			}
		}
	}
	
	@Override
	public void initialize (GameData gs, StageScreen world, ExpendableDefinition def) {
		super.initialize (gs, world, def);
		size = world.stageModel.scale * 0.15f;
		laserH = world.stageModel.scale * 5;
		gt = world;
		spark = gs.textureStore.getRegion("spark");
		blank = gs.textureStore.getRegion("blank");
		damage = expendableDefintion.getDamage(gs, world.hub.profile);
		spine = new SpineAnimator ();
		spine.loadSpine (gs, "scan", "default", 1f, world.stageModel.scale * 0.8f, false);
		spine.setAnimation("scan", false);
		spine.skeleton.setPosition (world.screenWidth / 2, world.screenHeight / 2);
		gs.playSound("it_chainlaser.mp3", 1);
	}
	
	@Override
	public void render (PlayScreen renderer, float d) {
		if (state == SCANNING) {
			renderer.skeletonRenderer.draw(renderer.batch, spine.skeleton);
			return;
		}
		// Iterating backwards means remove(i) does not skip the next beam.
		for (int i = shots.size() - 1; i >= 0; i--) {
			Shot shot = shots.get(i);
			// At 1.8 per second, a beam lasts about 0.56 s.
			shot.shotT -= 1.8f * d; // animate
			if (shot.shotT > 0) {
				// Thickness falls with the square of shotT, so at shotT 0.5 it is a quarter of
				// laserH.
				shot.height = laserH * shot.shotT * shot.shotT;
				float originX = -1;
				float originY = gt.screenHeight / 2;
				
				if (shot.origin != null) {
					originX = shot.origin.x;
					originY = shot.origin.y;
					originX -= shot.height / 2;
					originY -= shot.height / 2;
				}
				
				float width = RandomUtils.distance(originX, originY, shot.dest.x, shot.dest.y);
				Color color = GameUtils.lerpColor(Color.WHITE, laserColor, shot.shotT);
				
				// In the last quarter of its life the beam shrinks back toward its origin and
				// fades. E.g. shotT 0.125 gives half length and alpha 0.5.
				if (shot.shotT < 0.25f) {
					width *= (shot.shotT / 0.25f);
					color.a = (shot.shotT / 0.25f);
				}
				
				shot.width = width;
	
				float rotation = RandomUtils.atan2Degrees (shot.dest.y - originY, shot.dest.x - originX);
				
				renderer.batch.setColor(color);
				
				renderer.batch.draw(blank, originX - shot.height / 2, originY - shot.height / 2, shot.height / 2, shot.height / 2, shot.width, shot.height, 1, 1, rotation);
				
				// The target's slowed value goes from 0 toward 1 as the beam fades. Motions scaled
				// by slowed, such as other enemies' wave sweeps, start frozen and then recover.
				shot.dest.slowed = 1 - shot.shotT;
			}
			else {
				shots.remove(i);
			}
		}
	}
}
