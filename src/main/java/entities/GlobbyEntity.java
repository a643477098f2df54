/*
 * A Spine-animated flying actor enters from the right of the screen, flies to a target point and
 * plays a light animation that adds a light effect to the stage. It then either moves to a new
 * height for another drop or turns and flies back off past the right edge. act(delta, stage) runs
 * the state machine HIDDEN, SHOWING, DROPPING, then SHOWING again or LEAVING, then HIDDEN. It
 * advances on the inTarget flag that moveGlobby sets once the target is reached or passed.
 * moveGlobby also handles hover bobbing, turning animations and trail particles, which render
 * draws with fading alpha and removes when their time runs out. initialize must run first, since
 * it loads the skeleton, pool source and screen sizes the other methods use.
 */
package entities;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.effects.Spark;
import app.core.ui.fx.Particle;
import app.core.world.AnimatedActor;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.StageDefinition;

import java.util.LinkedList;

public class GlobbyEntity extends AnimatedActor {

	public static final int HIDDEN = -1; 
	public static final int SHOWING = 1;
	public static final int DROPPING = 2;
	public static final int LEAVING = 3;
	/**
	 * render draws the skeleton only when state is greater than HIDDEN, so any visible state needs
	 * a value above -1.
	 */
	public int state = HIDDEN;

	GameData stuffLoader;


	float allscale;

	private float targetX, targetY;

	public float scrollX;
	public float scrollY;
	float vx = 0;
	public boolean ingame=false;

	public Spark light;

	float dirX,dirY;
	/**
	 * Counted down in moveGlobby; movement toward the target starts only once it is zero or below.
	 */
	public float toStartWalking=0;
	/**
	 * Facing direction: it mirrors the skeleton in render and picks particle offsets; moveGlobby
	 * flips it when the rotateall animation finishes.
	 */
	public boolean right=true;
	/**
	 * When true, trail particles spawn at any x; otherwise only while 0 < x <= telaw.
	 */
	public boolean mapGlobby=false;
	float deploying=0;
	/**
	 * Set by moveGlobby when no axis has distance left to go, cleared by setTarget; act reads it
	 * to advance the state.
	 */
	boolean inTarget=false;


	float t;

	/**
	 * Drops since show: the first drop raises it to 1 if the globby stays, and when it is 1 the
	 * globby always leaves, so there are at most two drops.
	 */
	int numDrop=0;

	public boolean startMoving=true;	

	/**
	 * Vertical bob offset added only at draw time and to particle spawn points; it never changes
	 * y.
	 */
	float hoverY;
	float vHoverY;
	float hoverT;
	float animSpeed=1 ;
	float telaw;
	float telah;
	TextureRegion blank;

	private LinkedList<Particle> particles = new LinkedList<Particle>();
	boolean moving=false;

	/**
	 * Seconds until the next pair of trail particles is emitted.
	 */
	float toNext=0;

	public void act(float delta, StageRunner stage){
		t += delta;	
		// Reaching the target starts the light animation, played at double speed.
		if(state == SHOWING && inTarget){
			state = DROPPING;
			spine.playIfChanged("lighton", false, 0.1f);
			animSpeed = 2f;
		}

		if(state == LEAVING && inTarget){
			state = HIDDEN;
			if(light != null)
				light.visible=false;
		}

		if(state == DROPPING){
			if(spine.isPlaying(0, "lighton") && spine.isAnimationFinished("lighton")){
				// The light effect is lit up only on the second drop, and never on a boss stage.
				boolean lightUp = numDrop==1;
				StageDefinition stage2 = stage.waveSchedule.stage;
				if(stage2 != null && stage2.boss)
					lightUp = false;
				animSpeed = 1f;
				if(!stage.ended){
					// The effect sits at a fixed offset scaled by screen height, e.g. telah = 1000
					// gives (x + 44, y - 190).
					stage.addLightEffect(x +0.044f*telah,y -0.19f*telah, lightUp);
					stuffLoader.playSound("globby.mp3",1f);
				}
				spine.mixAnimation("lightoff", false, 0.1f);
			}
			if(spine.isAnimationFinished("lightoff")){
				boolean leaving = false;
				// && binds before ||: it leaves after this drop in a boss fight, or in a
				// non-challenge, non-boss stage outside phase 1, or always on the second drop.
				if((stage.isBossFight || !stage.isChallenge && stage.phase != 1 && !stage.waveSchedule.stage.boss) || numDrop==1)
					leaving = true;
				if(leaving){
					spine.setAnimation("rotateall", false);
					state = LEAVING;
					right=false;
					// The target lies past the right edge; rotateall plus right = false makes the
					// globby turn before it flies there.
					setTarget(telaw*1.1f, y);
				}else{
					// Keeps x and heads to 70% of screen height. If it is already there, both
					// direction signs are 0 and the next moveGlobby call marks it in target at
					// once.
					setTarget(x,0.70f*telah);
					state = SHOWING;
					numDrop++;
					inTarget=false;
				}
			}
		}
	}

	public float getTargetX() {
		return targetX;
	}

	public float getTargetY() {
		return targetY;
	}

	public boolean hasParticles(){
		return particles.size() > 0 ;
	}

	public void initialize(GameData d, BaseScreen scr,float telaw, float telah,float allscale){
		this.size = 0.00067f*telah*allscale;
		this.allscale=allscale;
		loadSpineclean("default", "globby", d);
		spine.playAnimation("front", true);
		stuffLoader = d;
		this.telaw=telaw;
		this.telah=telah;
		blank = scr.blankTexture;
	}

	public boolean isInTarget(){
		return inTarget;
	}

	public boolean moveGlobby(float delta){
		hoverT += 1.5f*delta;
		// Amplitude is size*telah*0.03 with size = 0.00067*telah*allscale; for telah = 1000 and
		// allscale = 1 that is about 20 units.
		hoverY =  size*MathUtil.sin(hoverT)*telah*0.03f ;
		if(!startMoving) return false;
		toStartWalking -= delta;

		moveParticles(delta);

		if(light != null){
			light.x = x;
			light.y = y;
		}
		/**Genera las particulas en la parte trasera, debe tener en cuenta la direcc
		 * general y el estado del globby*/

		if(mapGlobby) genParticle(delta);
		else if(x > 0 && x <= telaw)
			genParticle(delta);

		boolean walking=false;
		if(spine.isPlaying(0, "move") || spine.isPlaying(0, "anteMove")){
			moving=true;
			if(mapGlobby) genParticle(4f*delta);
			else if(x > 0 && x <= telaw)
				genParticle(4f*delta);

		}else moving=false;


		
		float vgmul = 0.7f;
		// Speed in units per second, e.g. telah = 720 and allscale = 1 give 504.
		float vg = vgmul*telah*allscale;
		//keep moving while the target has not been reached or passed
		if(toStartWalking <= 0 && (dirX > 0 && x < targetX 
				|| dirX < 0 && x > targetX
				|| dirY > 0 && y < targetY
				|| dirY < 0 && y > targetY
				)){
			inTarget = false;
			// The angle is recomputed every frame, so the path bends straight toward the target
			// even after one axis is done.
			double angle = (float)MathUtil.atan2((targetY-y), (targetX-x));
			float xmul = MathUtil.cos(angle);
			// Already facing the travel direction: from the idle front pose it plays anteMove,
			// then loops move.
			if((dirX > 0 && right) || (dirX<0 && !right) ){
				if(spine.isPlaying(0, "front")){
					walking=false;
					spine.mixAnimation("anteMove", false, 0.1f);
					animSpeed = 2;
				}else walking=true;

				if(spine.isAnimationFinished("anteMove")){
					spine.mixAnimation("move", true, 0.02f);
					animSpeed = 1;
				}
			}else{//has to rotate
				// Facing the wrong way: rotate, then rotateall, whose end flips right. No distance
				// is covered while either turn animation plays.
				if(spine.isPlaying(0, "anteMove") || spine.isPlaying(0, "move")){						
					spine.mixAnimation("rotate", false, 0.1f);
					animSpeed = 3;
					walking = spine.isPlaying(0, "move");
				}else walking=true;
				if(spine.isAnimationFinished("rotate") || spine.isPlaying(0, "front")){
					animSpeed=3;
					spine.mixAnimation("rotateall", false, 0.0f);
					walking=false;
				}
				if(spine.isAnimationFinished("rotateall")){
					right = !right;
					animSpeed=1;
					spine.mixAnimation("move", false, 0.0f);
				}
				if(spine.isPlaying(0, "rotateall") || spine.isPlaying(0, "rotate")){
					walking=false;
				}

			}	

			if(walking){
				x = x + xmul*vg*delta;
				y = y + vg*MathUtil.sin(angle)*delta;//Para calcular usar el angulo y Sin/cos con velocidad global
			}
		}
		else{
			// The idle front pose is restored only while SHOWING, so the light and leave
			// animations are left alone.
			if (state == SHOWING)spine.playIfChanged("front", true, 0.1f);
			inTarget = true;
		}
		// animSpeed scales animation playback only, not movement speed.
		this.animate(animSpeed*delta);
		return walking;

	}

	/**
	 * Positions and timers advance here, but expired particles are removed only in render.
	 */
	public void moveParticles(float delta) {
		for(Particle p : particles){
			p.toDisappear -= delta;
			p.x +=  p.vx * delta;
			p.y +=  p.vy * delta;
			p.impulse -= delta;

			// After the impulse time, a downward velocity decays by 300 units/s² until it reaches
			// zero or above.
			if(p.impulse <0 && p.vy < 0)
				p.vy += 300f*delta;
		}

	}

	/**
	 * Each emission adds two particles every 0.03 to 0.09 s. Callers pass 4*delta while moving, so
	 * emission is about four times as frequent.
	 */
	private void genParticle(float delta){
		toNext -= delta;
		//Up to here only the timing is calculated.
		if(toNext  < 0){
			toNext = RandomUtils.randomRange(0.03f, 0.09f);

			for(int k = 0 ; k < 2 ; k++){
				// Particles come from stuffLoader; render marks them not alive when it drops them.
				Particle p = stuffLoader.obtainEntity();
				p.texture = blank;
				//Based on the general scale.
				p.width = p.height = 0.0065f*telah*allscale;
				positionParticle(p,k==0);

				//The opacity only starts fading once less than 1 second of lifetime is left.
				p.toDisappear = RandomUtils.randomRange(0.7f, 1.2f); 
				p.color = RandomUtils.randomRange(0.7f, 0.9f);
				p.impulse = RandomUtils.randomRange(0.3f,0.4f);
				particles.add(p);
			}
		}
	}

	/**
	 * aim1 picks the first or second emitter point. Offsets differ by facing, and velocity differs
	 * by whether the globby is in target, moving or idle.
	 */
	private void positionParticle(Particle p, boolean aim1) {
		// Negative vertical speed between 0.11 and 0.16 of telah*allscale, used only for moving
		// particles.
		float yb = -telah*RandomUtils.randomRange(0.11f, 0.16f)*allscale;		

		if(inTarget){
			if(aim1){
				if(right){
					p.x = x-0.078f*telah*allscale;
					p.y = y+hoverY-0.029f*telah*allscale; 
				}else{
					p.x = x-0.069f*telah*allscale;
					p.y = y+hoverY-0.033f*telah*allscale;
				}
			}else{
				if(right){
					p.x = x+0.063f*telah*allscale;
					p.y = y+hoverY-0.035f*telah*allscale; 
				}else{
					p.x = x+0.068f*telah*allscale;
					p.y = y+hoverY-0.031f*telah*allscale;
				}

			}
			//random velocity direction
			p.vx = RandomUtils.randomSymmetric(0.03f)*telah*allscale;
			//random velocity power
			p.vy = -RandomUtils.randomRange(0.07f, 0.13f)*telah*allscale;
			return;
		}

		if(aim1){
			if(right){
				if(moving){					
					p.x = x-0.069f*telah*allscale;
					p.y = y+hoverY-0.0045f*telah*allscale; 
					p.vx = -RandomUtils.randomRange(0.12f, 0.19f)*telah*allscale;
					p.vy = yb;
				}else{
					p.x = x-0.060f*telah*allscale;
					p.y = y+hoverY-0.01f*telah*allscale; 
					p.vx = -RandomUtils.randomRange(0.01f, 0.06f)*telah*allscale;
					p.vy = -RandomUtils.randomRange(0.07f, 0.13f)*telah*allscale;
				}
			}else{
				if(moving){
					p.x = x+0.059f*telah*allscale;
					p.y = y+hoverY-0.0045f*telah*allscale; 
					p.vx = RandomUtils.randomRange(0.04f, 0.11f)*telah*allscale;
					p.vy = yb;
				}else{
					p.x = x+0.050f*telah*allscale;
					p.y = y+hoverY-0.01f*telah*allscale; 
					p.vx = RandomUtils.randomRange(0.01f, 0.06f)*telah*allscale;
					p.vy = -RandomUtils.randomRange(0.07f, 0.13f)*telah*allscale;
				}
			}
		}else{
			if(!right){
				if(moving){
					p.x = x-0.042f*telah*allscale;
					p.y = y+hoverY-0.0375f*telah*allscale; 
					p.vx = RandomUtils.randomRange(0.04f, 0.11f)*telah*allscale;
					p.vy = yb;
				}else{
					p.x = x-0.052f*telah*allscale;
					p.y = y+hoverY-0.035f*telah*allscale; 
					p.vx = RandomUtils.randomRange(0.01f, 0.06f)*telah*allscale;
					p.vy = -RandomUtils.randomRange(0.07f, 0.13f)*telah*allscale;
				}
			}else{
				if(moving){
					p.x = x+0.032f*telah*allscale;
					p.y = y+hoverY-0.0375f*telah*allscale; 
					p.vx = -RandomUtils.randomRange(0.04f, 0.11f)*telah*allscale;
					p.vy = yb;
				}else{
					p.x = x+0.045f*telah*allscale;
					p.y = y+hoverY-0.035f*telah*allscale; 
					p.vx = -RandomUtils.randomRange(0.01f, 0.06f)*telah*allscale;
					p.vy = -RandomUtils.randomRange(0.07f, 0.13f)*telah*allscale;
				}
			}
		}

	}


	/**
	 * Particles are drawn even when HIDDEN, so a trail keeps fading after the globby is gone.
	 */
	public void render(SkeletonRenderer renderer, Batch batch){
		if( GameState.skipRendering ) return;
		//Paint the globby
		if(state > HIDDEN){
			// Only the sign of scaleX changes, keeping its size while mirroring for the facing.
			if(!right) spine.skeleton.setScaleX(-Math.abs(spine.skeleton.getScaleX()));
			else spine.skeleton.setScaleX(Math.abs(spine.skeleton.getScaleX()));			
			spine.skeleton.setPosition(getSpineX() - scrollX, getSpineY()-scrollY+hoverY);
			spine.animationState.apply(spine.skeleton);
			spine.skeleton.updateWorldTransform();
			batch.setColor(Color.WHITE);		
			renderer.draw(batch, spine.skeleton);
		}
		
		// Backward iteration lets remove(i) drop items without skipping the next one. Alpha is the
		// remaining lifetime capped at 1, so a particle fades during its last second.
		for(int i = particles.size()-1 ; i >= 0 ; i--){
			Particle p = particles.get(i);
			float alpha = p.toDisappear;
			if(alpha > 1) alpha = 1;
			if(alpha < 0){
				particles.remove(i);
				p.alive = false;
			}else{
				batch.setColor(p.color,p.color,p.color,alpha);
				batch.draw(blank,p.x-scrollX,p.y-scrollY,p.width,p.height);
			}
		}
	}

	/**
	 * Direction signs are fixed here from the current position and used by moveGlobby to detect
	 * reaching or passing the target. Returns the straight-line distance.
	 */
	public float setTarget(float xt, float yt) {
		this.targetX = xt;
		this.targetY = yt;
		inTarget=false;
		dirX = Math.signum(targetX-x);
		dirY = Math.signum(targetY-y);
		return RandomUtils.distance(x, y, xt,yt);
	}

	public void show(StageScreen main) {
		// Starts 1.4 screen widths to the right, then targets 70% of telaw. It flies at 70% height
		// on regular stages and at mid-height otherwise.
		x = 1.4f*main.screenWidth;
		StageRunner stage2 = main.stageModel;
		if(!stage2.isBossFight && !stage2.isChallenge && stage2.phase != 1 && !stage2.waveSchedule.stage.boss)
			y = 0.7f*main.screenHeight;
		else
			y = 0.5f*main.screenHeight;
		setTarget(0.7f*telaw,y);
		state = SHOWING;
		startMoving=true;
		inTarget=false;
		numDrop=0;
		if(light != null)				
			light.visible=true;
	}
}
