/*
 * Spine actor for a stage hazard whose type field selects a spike, moving spike or saw kind.
 * initialize and move do nothing, and render only switches to a looping idle2 animation at a third
 * of normal speed once hit finishes.
 */
package entities;

import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import app.core.world.AnimatedActor;

import com.me.infection.dao.HazardDefinition;

public class Hazard extends AnimatedActor {

	public static final int TYPE_SPIKE = 1;
	public static final int TYPE_MOVE_SPIKE = 2;
	public static final int TYPE_SAW = 3;
	public static final int TYPE_SAW_BT = 4;
	public float rotSpeed=0;
	public int type=1;
	public float vx, vy, t, origX, origY;
	public float dirY=1;
	public void initialize(StageScreen s){
	}

	public void move(float delta){
	}

	@Override
	public void render(PlayScreen p , float delta){
		if(spine.isAnimationFinished("hit")){
			spine.mixAnimation("idle2", true, 0.1f);
			animationSpeed = 0.33f;
		}

	}

	public HazardDefinition hd;

}
