/*
 * Animates a reward box that travels from a given point to the upper middle of the screen, plays
 * its open animation, hands out the reward and then fades away, throwing star particles. open
 * resets position, progress and the sound flag, then sets state 1. update, called once per frame,
 * moves the box through state 1 (travelling and opening), state 2 (waiting for the open animation
 * to end while fading) and back to 0, and steps the particles. draw paints a dark overlay, the
 * skeleton and the stars. The owning ShopScreen supplies the assets and receives the reward.
 */
package app.core.ui;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.battle.board.GlowEffect;
import app.core.ui.fx.Particle;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.me.infection.dao.ItemDefinition;

import java.util.LinkedList;

public class FreebieBox {
	ShopScreen screen;
	float scale;
	SpineAnimator boxAnimation;
	com.badlogic.gdx.graphics.g2d.TextureRegion blankTexture;
	GlowEffect sparkEffect;
	
	GameData assets;
	float height;
	float timer;
	
	public LinkedList<Particle> particles = new LinkedList<Particle>();
	public FreebieBox(ShopScreen shopScreen) {
		screen = shopScreen;
		assets = screen.game;
		blankTexture = screen.game.textureStore.getRegion("blank");
		boxAnimation = new SpineAnimator();
		// The skeleton scale is proportional to the screen height, so the box keeps the same
		// relative size on any display.
		boxAnimation.loadSpine(screen.game, "freebiebox", "default", 1f, Gdx.graphics.getHeight()*0.00073f, false );
		boxAnimation.play("idle");
	}

	public void open(float xx, float yy, ItemDefinition freeItem) {
		item = freeItem;
		openProgress = 0;
		soundPlayed = false;
		height = Gdx.graphics.getHeight();
		x = xx;
		xStart = xx;
		y = yy;
		yStart = yy;
		xTarget = Gdx.graphics.getWidth()/2;
		yTarget = Gdx.graphics.getHeight()*0.55f;
		itemScale = 1.8f;
		scale = 1f;
		
		sparkEffect = new GlowEffect();
		sparkEffect.init(assets, 3, 1.5f, height);
		
		boxAnimation.play("idle");
		start();
	}
	
	/**
	 * 0 = idle, 1 = travelling and opening, 2 = opened and fading out.
	 */
	int state =0;
	
	public boolean isActive() {
		return state!=0;
	}

	
	public boolean canCollect() {
		// In state 2 the box can be collected only after the screen's daily box has landed.
		return state == 1 || (state == 2 && screen.dailyBox.landed ) ;
	}
	
	public void start() {
		state=1;
	}

	SkeletonRenderer flashEffect = new SkeletonRenderer();
	float glowTime;
	float delta;
	public void update(float deltax) {
		
		delta= deltax;
		boxAnimation.advance(deltax, 0.9f );
		boxAnimation.skeleton.setPosition(x, y);
		// The box opacity follows scale, so the shrinking scale in state 2 also fades the skeleton
		// out.
		tint.a=scale;
		boxAnimation.skeleton.setColor(tint);
		boxAnimation.apply();
		
		
		if(state == 1){
			// glowTime is the alpha of the dark overlay in draw; it rises quickly toward about
			// 0.6.
			if(glowTime<0.6f) glowTime += deltax*5;
			
			// Travel speeds up because itemScale grows by 1.7 per second from 1.8. For example, a
			// first 0.05 s frame adds 0.09 to openProgress.
			openProgress += deltax*itemScale;
			itemScale +=  1.7f*deltax;
			
			if(openProgress>=1){
				openProgress=1;
				boxAnimation.playIfChanged("open", false, 0.1f);
				
				if(boxAnimation.getProgress()>0.21f && !soundPlayed){ 
					soundPlayed = true;
					assets.playSound("ui_freebie.mp3", 1);
				}
				
				// spawnStar resets timer to 0, so after 31% of the animation three stars spawn on
				// every frame while the state is still 1.
				timer-=delta;
				if(boxAnimation.getProgress()>0.31f && timer<=0){
					for(int i=0;i<3;i++){
						spawnStar(deltax, boxAnimation.skeleton.getX(), boxAnimation.skeleton.getY());
					}
				}
				
				
				// The reward is granted exactly once, because the state leaves 1 here. An item id
				// of -11 routes to the daily reward instead of grantItem.
				if(boxAnimation.getProgress()>0.71f){
					state=2;
					if(item.id == -11)
						screen.openDailyReward();
					else
						screen.grantItem(item);
				}
			}
			// Linear interpolation from the start point to the target. Because openProgress is
			// clamped to 1, the box stops exactly on the target.
			x = xStart + (xTarget-xStart) * openProgress;
			y = yStart + (yTarget-yStart) * openProgress;
		}
		
		if(state == 2){
			// After the open animation ends, the overlay and the box fade out at 1 per second; the
			// box returns to idle once glowTime drops below 0.
			if(boxAnimation.isAnimationFinished("open")){
				glowTime -= deltax;
				if(glowTime<0){
					glowTime=0;
					state=0;
				}
				scale -= deltax;
				if(scale<0) scale = 0;
			}
		}
		
		
		// Gravity scales with the screen height, and the fall speed is capped at 0.4 of it on the
		// next lines.
		float grav = height*0.6f;
		// Iterating backwards lets remove(i) drop a particle without skipping the next one.
		for(int i=particles.size()-1;i>=0;i--){
			Particle p = particles.get(i);
			
			p.x += p.vx*delta;
			p.y += p.vy*delta ;
			
			p.vy -= delta*grav*0.04f;
			
			p.toDisappear-=delta;
			
			// In its last second a particle's alpha equals its remaining life. It is removed once
			// that goes negative, or once it falls below y = -90.
			if(p.toDisappear<1){
				p.alpha = p.toDisappear;
				if(p.toDisappear<0){
					p.alive = false;
					particles.remove(i);
					continue;
				}
			}
			if(p.vy<-grav*0.4f){
				p.vy = -grav*0.4f;
			}
			p.rotation+=p.rotSpeed*delta;
			if(p.y<-90){
				p.alive = false;
				particles.remove(i);
			}
		}
	}

	Color tint = new Color(Color.WHITE);
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch2) {
		batch2.setColor(0,0,0, glowTime);
		batch2.draw(blankTexture, 0,0,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch2.setColor(Color.WHITE);
		
		// flashEffect is the skeleton renderer for the box and also for the sparks in drawSparks.
		flashEffect.draw(batch2, boxAnimation.skeleton);
		 
		for (Particle particle : particles) {
			batch2.setColor(1, 1, 1, particle.alpha);
			batch2.draw(particle.texture, particle.x, particle.y, particle.width, particle.height);
		}
		batch2.setColor(Color.WHITE);
	}
	
	
	public void drawSparks(com.badlogic.gdx.graphics.g2d.Batch batch2, float x, float y, float boxHeight) {
		// sparkEffect exists only after the first call to open.
		if(sparkEffect!=null){
			sparkEffect.draw(flashEffect, batch2, x, y, boxHeight);
		}
	}

	ItemDefinition item;
	private float x;
	private float y;
	private float xStart;
	private float yStart;
	private float yTarget;
	private float xTarget;
	private float openProgress;
	private float itemScale = 1f;
	private boolean soundPlayed = false;

	private void spawnStar(float delta, float boxX, float boxY) {
		float size = height*1.1f;
		timer = 0;
		Particle p = assets.obtainEntity();
		float rndX = RandomUtils.randomSymmetric(0.05f*size);
		
		p.x = boxX + rndX;  
		p.y = boxY + RandomUtils.randomSymmetric(0.023f*size);
		// Horizontal speed is 7 times the spawn offset, so stars born further from the centre fly
		// outward faster.
		p.vx = 7*rndX;
		p.vy =  RandomUtils.randomRange(0.55f*size, 0.95f*size);
		
		p.rotSpeed = RandomUtils.randomSymmetric(180);
		p.width = p.height = size*0.02f;
		// Each star lives between 0.4 and 1.7 seconds.
		p.toDisappear = RandomUtils.randomRange(0.4f, 1.7f);
		p.alpha = 1;
		p.texture =  assets.textureStore.getRegion("star");
		particles.add(p);
	}
	
}
