/*
 * An expendable shown as a light effect, whose Brightness spine plays "shining" once and then
 * replays after a random pause. initialize must run before updateShine, which counts shineTimer
 * down only after the animation finishes and then restarts it with a new wait of 1 to 3 seconds.
 */
package app.core.world;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;

import com.me.infection.dao.ExpendableDefinition;

public class ShiningExpendable extends AnimatedActor {

	public int state =0;
	
	public float glow = 0;
	public float glowRate = 0.05f;
	
	float timer = 1f;
	
	public SpineAnimator brightnessEffect;
	public ExpendableDefinition definition;
	public int count;
	
	public float shineX;
	public float shineY;
	
	public void initialize(GameData assets){
		brightnessEffect = new SpineAnimator();
		brightnessEffect  = new SpineAnimator();
		// The spine scale follows actor height: a height of 200 gives 0.09.
		brightnessEffect.loadSpine(assets, "Brightness", "default", height*0.00045f, 1, false);
		brightnessEffect.setAnimation("shining", false);
		
		shineTimer = RandomUtils.randomRange(1,2);
	}
	
	public void updateShine(float delta){
	
		if(brightnessEffect.isAnimationFinished("shining")){
			shineTimer -= delta;
			
		}else
			return ;
		
		if(shineTimer < 0){
			shineTimer = RandomUtils.randomRange(1, 3);
			brightnessEffect.setTrack0Animation("shining");
		}
	}

	float shineTimer;
	
}
