/*
 * Steps through Aseprite frames, either the whole sheet or a named animation's frame list;
 * currFrame is a sheet frame number in the first case and an index into animation.frames in the
 * second.
 */
package com.me.infection.dao;

import app.core.RandomUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteAnimation {
 public AsepriteDefinition aseprite;
 public AnimDefinition animation;
 public int currFrame;
 public float t;
 boolean loop=false;
public TextureRegion currFrame() {
	 if(animation==null)
	return	 getCurrentFrame().img;
	 else
	return	 getFrame(animation.frames[currFrame]).img;
}

public AseFrame getCurrentFrame() {
	// Frames are keyed by number as a string, e.g. frame 3 under "3".
	return aseprite.frames.get(""+currFrame);
}

public AseFrame getFrame(int j) {
	return aseprite.frames.get(""+j);
}
public void nextFrame() {
	currFrame++;
	// With no animation, wraps to 0 after the last sheet frame.
	if(animation==null && currFrame==aseprite.getTotalFrames() )
		currFrame=0;
	
	// At the end value a non-looping animation holds its previous frame; a looping one restarts at
	// 0.
	if(animation!=null && currFrame==animation.isLastFrame()) {	
		if(!loop)
			currFrame--;
		else
			currFrame=0;
		
	}
	
}
public void setAnimation(String anim,boolean _loop) {
	animation = aseprite.modelDefinition.getByName(anim);
	currFrame=0;
	loop=_loop;
}
public void setrandomFrame() {
	currFrame=RandomUtils.randomIntRange(0f, aseprite.getTotalFrames()-1);
	
}


}
