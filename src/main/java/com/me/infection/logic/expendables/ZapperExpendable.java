/*
 * Deploys a zapper that drains hp from one nearby infection at a time until its charge runs out.
 * act runs a DEPLOYING, SHOOTING, OUT state machine: after the drop animation it locks the closest
 * eligible infection within 165*scale, then damages and slows it while it stays alive, collideable
 * and in range. render draws the skeleton and spark particles and counts down toNextShock. shock,
 * which needs a TwoColorPolygonBatch, uses that timer to decide when to rebuild and draw the
 * jittered bolt.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.battle.board.Bounds;
import app.core.ui.fx.Particle;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

import entities.Globule;
import entities.Infection;

public class ZapperExpendable extends ActiveExpendable {

	public static final int DEPLOYING = 0, SHOOTING = 1, OUT = 2;
	int state;
	private Infection target; 
	private StageScreen gameTela;
	private float reload = 0, toGo = 0;
	public Bounds [] vectors = new Bounds[20];
	
	
	public float [] curvePoints = new float[vectors.length*25]; //x,y,color,w,h
	/**
	 * 18 triangles laid out as a strip: triangle i uses vertices i, i+1 and i+2, so indices stay
	 * within the 20 vectors.
	 */
	public short [] vtx = new short[(vectors.length-2)*3];
	GameData sound;
	

	Vector2 boneCoords = new Vector2();
	
	
	 
	@Override
	public void act(StageScreen gameTela, StageRunner logic, float dt) {
		this.gameTela = gameTela;
		toGo-=dt;
		// toGo starts at 0 and only counts down here, so shutdown follows as soon as the charge is
		// spent. The off animation then plays through animate in the OUT branch.
		if(state!=OUT && shots<=0 && toGo<0) {
			this.state=OUT; 
			remaining=0.8f;
			sound.stopSound("zapper.mp3");
			target = null;
			spine.mixAnimation("off", false, 0f);
		}
		
		if(state==OUT) {
			target=null;
			this.animate(dt);
		}
		if(state==DEPLOYING) { 
			animate(dt*2);
			if(spine.isAnimationFinished("drop")) state=SHOOTING;
		} 
		else if (state==SHOOTING) {
			if(reload>0) this.animate(dt);
			// Squared range: scale 1 gives 165*165 = 27225, compared against squared distances.
			float range = logic.scale*165; range*=range;
			reload-=dt;
			if(target != null) {
				float dist = RandomUtils.distanceSquared(target.x, target.y, x, y);
				
				if(dist> range ) target=null;
				else
				if (target.hp<=0|| !target.collideable) target=null;
				else if(shots>0) {
					// Reload keeps the skeleton animating for 3.7 s after the last zap frame.
					// Damage is dt*damage, so damage 10 at dt 0.02 removes 0.2 hp, and slowed
					// drops by 0.40 on every frame the target is held.
					reload = 3.7f;
					spine.playIfChanged("attack", true, 0.2f);
					// charge is drained continuously while zapping
					shots-=dt;
					target.hp-=dt*damage;
					target.beingDamaged=Globule.BDMG;
					target.slowed-=0.40f;
					
					spine.skeleton.updateWorldTransform();
					
				} 
				else target=null;
			
				
			}
			int best=-1;
			float bestDist=999999;
			// A new target is searched only when none is held, and no cone or facing check
			// applies.
			if(shots>0 && this.target==null) for(int a=0; a<logic.infections.size(); a++) {
				Infection f = logic.infections.get(a); 
				
				if(!f.invulnerable && f.collideable && ( (!f.shotType || f.slave)) && !f.boss) {
					float dist = RandomUtils.distanceSquared(f.x, f.y, x, y);
					if(dist<range && dist<bestDist) {
						bestDist=dist;
						best=a;
					}
					
				}
			}
			if(best>=0) target = logic.infections.get(best);
			if(target==null) spine.playIfChanged("idle", true, 0.2f);
			
		}
		
	}
	
	@Override
	public void initialize(GameData root, StageScreen gameTela, ExpendableDefinition definition) {
		super.initialize(root,gameTela,definition);
		size = gameTela.stageModel.scale*0.160f;
		this.sound = root;
		damage = definition.getDamage(root, gameTela.hub.profile);
		loadSpineclean("default", expendableDefintion.spine, root);
		spine.setAnimation("drop", false);
		for(int a=0; a<vectors.length; a++) vectors[a] = new Bounds();
		
	}

	@Override
	public void render(PlayScreen renderer, float dt) {
		spine.animationState.apply(spine.skeleton);
		spine.skeleton.setPosition(x, y-(renderer.level.scale*12));
		spine.skeleton.updateWorldTransform();
		
		// toNextShock counts down here, in render, and shock rebuilds the bolt when it reaches
		// zero.
		toNextShock-=dt;
		renderer.skeletonRenderer.draw(renderer.batch, spine.skeleton);
		
		toNextSpark-=dt;
		// A spark appears on the target every 0.13–0.26 s, sized from the target and given its
		// velocity so it moves with it.
		if(toNextSpark<0 && target!=null) {
			toNextSpark=RandomUtils.randomRange(0.13f, 0.26f);
			float size =gameTela.stageModel.scale*target.size*1.4f*RandomUtils.randomRange(0.85f, 1.10f);
			Particle part = renderer.spawnFreezeParticle(target.x-size*0.6f + RandomUtils.randomSymmetric(target.size/6f), target.y-size/2 + RandomUtils.randomSymmetric(target.size/6f), size);
			part.texture = gameTela.game.textureStore.getRegion("spark");
			part.gravity=false;
			part.vx=target.vx;
			part.vy=target.vy;
			part.type=1;
			part.toDisappear=0.12f;
			part.totalTime=0.12f;
			
		}
		toNextTesla-=dt;
		if(toNextTesla<=0 && target!=null) {
			toNextTesla = RandomUtils.randomRange(0.09f, 0.15f);
			
			float size =gameTela.stageModel.scale*46f;
			Particle part = renderer.spawnFreezeParticle(this.x-size/2 + RandomUtils.randomSymmetric(size/20f), y-size/2 + this.gameTela.stageModel.scale*3 + RandomUtils.randomSymmetric(size/20f), size);
			part.texture = gameTela.game.textureStore.getRegion("spark");
			part.gravity=false;
			part.vx=0;
			part.vy=0;
			part.type=1;
			part.toDisappear=0.12f;
			part.totalTime = part.toDisappear;
			part.partColor = new Color(0.58f, 0.88f, 0.99f, 1);				
		}
		
		
		toHorSpark-=dt;
		// Orange sparks are thrown up from the target every 0.08–0.16 s, with vy of 75–85*scale
		// and gravity force 1.2.
		if(toHorSpark<=0 && target!=null) {
			toHorSpark = RandomUtils.randomRange(0.08f, 0.16f);
			float size =gameTela.stageModel.scale*6.2f*RandomUtils.randomRange(0.85f, 1.10f);
			Particle part = renderer.spawnFreezeParticle(target.x-size/2 + RandomUtils.randomSymmetric(target.size/6f), target.y-size/2 + RandomUtils.randomSymmetric(target.size/6f), size);
			part.gravity=true;
			part.type=2;
			part.totalTime=part.toDisappear=RandomUtils.randomRange(0.24f,0.36f);
			part.vx=target.vx + RandomUtils.randomSymmetric(120)*gameTela.stageModel.scale;
			part.vy=RandomUtils.randomRange(75f, 85f)*gameTela.stageModel.scale;
			part.texture = gameTela.game.textureStore.getRegion("sparkh");
			part.rotSpeed=0;
			part.gForce=1.2f;
			part.partColor = new Color(0.94f, 0.63f, 0.43f, 1);
			
			
		}
		
		renderPctBar(renderer.batch, (shots/maxShots), x, y-(renderer.level.scale*43));
	}
	
	/**
	 * Countdown timers in seconds. Each effect fires when its timer reaches zero, and most are
	 * re-armed with a random delay; toNextShock resets to 0.02.
	 */
	float toNextShock, toNextSpark, toNextTesla, toHorSpark;
	int triCount=0;
	public void shock(Batch batch) {
		// Without a target, the zap sound is stopped and nothing is drawn.
		if(target==null) { 
			sound.stopSound("zapper.mp3");
			return;
		}
		if(toNextShock<=0) { 
			sound.playSoundThrottled("zapper.mp3", 1f, 1, 6*74f);
			
			float x1=x, y1=y, x2 = target.x, y2=target.y, lineWidth=gameTela.stageModel.scale*2.6f;
			float color = Color.toFloatBits(0.5f, 0.7f, 1f, 1);
			// piece is distance/(20-3) = distance/17. The loop writes steps a and a+1 for a = 0,
			// 4, 8, 12, 16, so the last pair sits at step 17, on the target before jitter, and the
			// strip triangles bridge the gaps.
			float piece = RandomUtils.distance(x1, y1, target.x, target.y)/(vectors.length-3);
			double angle = MathUtil.atan2(y2-y1, x2-x1);
			float dirX = MathUtil.cos(angle);
			float dirY = MathUtil.sin(angle);
			// build the jittered bolt as a strip of quads, tapered at both ends
			for(int a=0; a<vectors.length; a+=4) {
				float ourWidth=lineWidth;
				// Taper by the fraction a/20: a=0 gives width 0, a=4 gives 0.8 of lineWidth, a=8
				// and a=12 give full width, and a=16 gives 0.2/0.75 ≈ 0.27.
				if(a/(float)vectors.length>0.75f) ourWidth=ourWidth*(1-a/(float)vectors.length)/0.75f;
				if(a/(float)vectors.length<0.25f) ourWidth=ourWidth*(a/(float)vectors.length)/0.25f;
				// Each pair of points is displaced by up to 11*scale, weighted by the direction
				// components, to make the bolt jagged.
				float o1 = RandomUtils.randomRange(-11,11)*gameTela.stageModel.scale,
				  o2 = RandomUtils.randomRange(-11,11)*gameTela.stageModel.scale,
				  o3 = RandomUtils.randomRange(-11,11)*gameTela.stageModel.scale,
				  o4= RandomUtils.randomRange(-11,11)*gameTela.stageModel.scale;
				
				// Each block writes a centre-line vertex and one shifted by ourWidth across the
				// beam, at two consecutive steps.
				vectors[a].x = x1+piece*a*dirX + (dirY*o1);
				vectors[a].y = y1+piece*a*dirY + (dirX*o2);
				
				vectors[a+1].x = x1+piece*a*dirX-ourWidth*dirY + (dirY*o1);
				vectors[a+1].y = y1+piece*a*dirY+ourWidth*dirX + (dirX*o2);
				
				vectors[a+2].x = x1+piece*(a+1)*dirX + (dirY*o3);
				vectors[a+2].y = y1+piece*(a+1)*dirY + (dirX*o4);
				
				vectors[a+3].x = x1+piece*(a+1)*dirX-ourWidth*dirY + (dirY*o3);
				vectors[a+3].y = y1+piece*(a+1)*dirY+ourWidth*dirX + (dirX*o4);
				
				
			}
			triCount=0; 
			for(int a=0; a<vtx.length; a+=3) {
				vtx[a] = (short)triCount;
				vtx[a+1] = (short)(triCount+1);
				vtx[a+2] = (short)(triCount+2);
				if(triCount+2 >= vectors.length) System.out.println("pem");
				triCount++;
			}
			for(int a=0; a<vectors.length; a++) {
				curvePoints[a*5] = vectors[a].x;
				curvePoints[a*5+1] = vectors[a].y;
				curvePoints[a*5+2] = color;
				curvePoints[a*5+3] = vectors[a].width;
				curvePoints[a*5+4] = vectors[a].height;
				
			}
			
			// Between rebuilds the previous bolt geometry is drawn again.
			toNextShock=0.02f;
		}
		
		// Ending and restarting the batch flushes pending draws before the bolt, and the second
		// pair commits the bolt before later draws.
		batch.end();
		batch.begin();
		
		
		// The caller must pass a TwoColorPolygonBatch, or this cast throws ClassCastException.
		TwoColorPolygonBatch polygonBatch = (TwoColorPolygonBatch)batch;
		polygonBatch.draw(gameTela.blankTexture.getTexture(), curvePoints, 0, vtx.length*3, vtx, 0, vtx.length);
		batch.end();
		batch.begin();
		
		
	}
	

}
