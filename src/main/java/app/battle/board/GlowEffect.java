/*
 * Draws one Spine light skeleton several times at the same point each frame. Each copy has its own
 * root rotation and track time, which layers rotating glow rays. init must run before draw. A
 * positive fadeSpeed lowers alpha on every draw, and the effect stops drawing once alpha reaches
 * zero.
 */
package app.battle.board;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;

import com.esotericsoftware.spine.SkeletonRenderer;

public class GlowEffect{
	public float riseSpeed=-30.f;
	public float fadeSpeed=0.f;
	public float alpha=1;
	public SpineAnimator glow;
	float[] offsets;
	float[] scales;
	float[] rotations;
	public void init(GameData stage,int count,float width,float scale){
		glow=new SpineAnimator();
		glow.loadSpine(stage,"light","default",alpha,scale*0.0012f*width,false);
		glow.play("lightingup");
		offsets=new float[count];
		scales=new float[count];
		rotations=new float[count];
		for(int i=0;i<count;i++){
			// Copy i starts rotated by 20 to 30 degrees times i, so the copies fan apart.
			offsets[i]=RandomUtils.randomRange(20.f,30.f)*i;
			scales[i]=RandomUtils.randomRange(0.9f,1.13f);
			// Track times start in 0 to 0.99 and advance 0.6 per second, wrapping back below 1.
			rotations[i]=RandomUtils.randomFloat(0.99f);
		}
	}

	public void draw(SkeletonRenderer renderer,com.badlogic.gdx.graphics.g2d.Batch batch,float delta,float x,float y){
		if(fadeSpeed>0){
			// The fade is applied per draw call, not per second. Alpha also sets the skeleton
			// scale, so the glow shrinks as it fades.
			alpha-=fadeSpeed;
			glow.setScale(alpha);
		}
		if(alpha<=0)
			return;
		glow.skeleton.setPosition(x,y);
		for(int i=0;i<offsets.length;i++){
			offsets[i]+=delta*riseSpeed;
			glow.skeleton.getRootBone().setRotation(offsets[i]);
			rotations[i]+=delta*0.6f;
			if(rotations[i]>1.0f){
				rotations[i]-=1.0f;
			}
			glow.setTrackTime(rotations[i]);
			glow.animationState.apply(glow.skeleton);
			glow.skeleton.updateWorldTransform();
			renderer.draw(batch,glow.skeleton);
		}
	}
}
