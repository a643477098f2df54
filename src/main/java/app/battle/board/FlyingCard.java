/*
 * Animates a blueprint card that grows and spins from its start point up to 75% of screen height.
 * It hovers there with a wobble for 1.3s, then shoots off down-right while shrinking. start must
 * be called first, since it builds the sprite and resolves the expendable. update is then called
 * each frame before draw. When the card falls below the screen, startExpendable is called on the
 * panel once and isFinished turns true.
 */
package app.battle.board;

import app.core.GameData;
import app.core.MathUtil;
import app.core.ui.WorldMapScreen;
import app.core.ui.fx.Particle;

import com.badlogic.gdx.Gdx;

import com.me.infection.dao.ExpendableDefinition;

public class FlyingCard{
	public float x;
	public float y;
	public float targetY,targetX;
	WorldMapScreen panel;
	ExpendableDefinition definition;
	int phase=0;
	Particle sprite;
	float cardSize;
	GameData game;
	float duration;
	float wobbleAmount;
	float time,pauseTime;
	boolean done=false;


	public FlyingCard(GameData game0){
		game=game0;
	}
	public void start(float x0,float y0,WorldMapScreen panel0,int expendableId){
		x=x0;
		y=y0;
		panel=panel0;
		done=false;
		// cardSize is the screen height, and every distance and speed below is scaled by it.
		cardSize=Gdx.graphics.getHeight();
		definition=panel0.game.getExpendable(expendableId);
		targetX=x;
		targetY=cardSize*0.75f;

		wobbleAmount=cardSize*0.02f;

		sprite=new Particle();
		sprite.texture=panel0.game.textureStore.getRegion("blueprint");
		sprite.origW=cardSize*0.21f;
		// The height keeps the texture's aspect ratio at a width of 21% of the screen height.
		sprite.origH=sprite.origW/sprite.texture.getRegionWidth()*sprite.texture.getRegionHeight();

		sprite.width=0.f;
		sprite.height=0.f;
		sprite.t=0.f;

		sprite.x=x;
		sprite.y=y;

		duration=0.86f;
	}

	public void update(float delta){
		sprite.t+=delta;
		time+=delta;

		float wobble=MathUtil.sin(time*3f)*wobbleAmount;


		if(phase==0){

			// The card eases out with a sine from 0 to 1 over 0.86s; at t=0.43, progress is
			// sin(π/4)≈0.707. Size, position and rotation all follow it, with rotation reaching
			// 1440 degrees, or four turns.
			float progress=MathUtil.sin(sprite.t/duration*Math.PI/2);

			sprite.width=sprite.origW*progress;
			sprite.height=sprite.origH*progress;
			sprite.x=x+(targetX-x)*progress;
			sprite.y=y+(targetY-y)*progress+wobble;
			sprite.rotation=progress*720*2;

			// The last frame's progress can stop short of 1, so the position is snapped to the
			// target. origY records the base height that the hover wobble swings around.
			if(sprite.t/duration>=1.f){
				sprite.x=targetX;
				sprite.y=targetY;
				sprite.origY=targetY;
				phase=1;
			}
		}

		if(phase==1){
			sprite.y=sprite.origY+wobble;
			pauseTime+=delta;
			if(pauseTime>1.3f){
				phase=2;
			}
		}

		if(phase==2){

			// Velocity is fixed at 2 screen heights right and 4 down per second, and the size
			// shrinks by 2% on each update call.
			sprite.vx=2*cardSize;
			sprite.vy=cardSize*-4.f;

			sprite.rotation+=950*2*delta;

			sprite.width*=0.98f;
			sprite.height*=0.98f;

			sprite.x+=sprite.vx*delta;
			sprite.y+=sprite.vy*delta;
			// The flag makes startExpendable fire only once, even though the card keeps moving in
			// phase 2.
			if(!done&&sprite.y<-0.05f*cardSize){
				done=true;
				panel.startExpendable(definition);
			}
		}
	}
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch){
		batch.draw(sprite.texture,sprite.x-sprite.width/2,sprite.y-sprite.height/2,sprite.width/2,sprite.height/2,sprite.width,sprite.height,1,1,sprite.rotation);
	}

	public boolean isFinished(){
		return done;
	}
}
