/*
 * Plays a companion's Spine animation as it hops up, falls back, then swoops off the top of the
 * screen. After that it registers the companion with the shop screen and saves the profile.
 * setDefinition must come before update or draw, because it creates the animator. The state moves
 * from 0 to 2 to 3, and state 3 stops both updating and drawing.
 */
package app.battle.board;

import app.core.GameData;
import app.core.ui.ShopScreen;
import app.dialog.SpineAnimator;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.me.infection.dao.CompanionDefinition;

public class CompanionActor{
	float x;
	float y;
	float velocityY;
	float speedX;
	float timer;
	SpineAnimator animation;
	float height;
	float width;
	SkeletonRenderer renderer=new SkeletonRenderer();
	GameData stage;
	CompanionDefinition definition;
	int state=0;
	ShopScreen parent;

	public CompanionActor(ShopScreen parent0){
		parent=parent0;
		stage=parent.game;
		height=Gdx.graphics.getHeight();
		width=Gdx.graphics.getWidth();
	}

	public void setDefinition(CompanionDefinition definition0){
		definition=definition0;
		float h=Gdx.graphics.getHeight();
		animation=new SpineAnimator();
		animation.loadSpine(stage,definition.spine,definition.skin,definition.scale,h*0.00052f,false);
		animation.play(definition.anim);

		// The companion starts at the horizontal centre and at 57% of screen height, with an
		// upward speed of 0.37 screen heights per second.
		x=width*0.5f;
		y=0.57f*h;
		velocityY=0.37f*h;
	}

	public void update(float delta){
		if(state==3)
			return;

		animation.advance(delta,1.0f);
		animation.skeleton.setPosition(x,y);
		animation.apply();
		timer+=delta;

		// In state 0 a constant drift of 0.3 heights per second is added. After 0.2s, gravity of
		// 1.6 heights per second squared pulls velocityY from 0.37h past -0.6h, which takes about
		// 0.6s, and then the state switches.
		if(state==0){
			y+=0.3f*height*delta;
			if(timer>0.2f){
				velocityY-=delta*height*1.6f;
				if(velocityY<-0.6f*height)
				{
					state=2;
					timer=0;
				}
			}
		}

		// Velocity swings back upward while sideways speed builds. Once y passes 1.2 times the
		// height (off screen), the handover and save run a single time, because state 3 returns
		// early afterwards.
		if(state==2){
			velocityY+=height*delta*1.6f;
			speedX+=height*delta*0.2f;
			if(y>height*(1.2f)){
				parent.startCompanion(definition);
				parent.hub.profile.saveGame();
				state=3;
			}
		}


		y+=velocityY*delta;
		x+=speedX*delta;
	}

	public boolean isActive(){
		return state!=3;
	}

	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch){
		if(state==3)
			return;
		renderer.draw(batch,animation.skeleton);
	}
}
