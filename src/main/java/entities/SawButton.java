/*
 * Drives a set of saws from a wall-mounted button. turnOn starts every registered saw and plays
 * the press animation. move then waits until every saw reports finishedRot, switching the button
 * to red if that takes longer than 0.3 s and back to green and waiting once all saws have stopped.
 * render draws two vertical rails beside the button and a glow tinted with the current state
 * color.
 */
package entities;

import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;

public class SawButton extends Hazard{
	
	public static final int ST_WAITING = 0;
	public static final int ST_ST_ON = 1;
	
	TextureRegion rail;
	float trwidth;
	
	/**
	 * Only ST_WAITING allows a new press; ST_ST_ON lasts until every saw has stopped.
	 */
	int state = ST_WAITING;
	
	StageScreen gt;
	
	/**
	 * Filled through addSaw; turnOn and move both walk this list.
	 */
	LinkedList<SawHazard> saws = new LinkedList<SawHazard>();
	float spSize;
	TextureRegion spark;
	Color sparkColor = new Color(Color.WHITE);
	
	public void addSaw(SawHazard saw) {
		saws.add(saw);
	}
	
	public boolean canTurnOn() {
		return state == ST_WAITING; 
	}
	
	@Override
	public void initialize(StageScreen stageScreen) {
		rail = stageScreen.game.textureStore.getRegion("trilhos");
		spark = stageScreen.game.textureStore.getRegion("light");
		trwidth = 6*stageScreen.stageModel.scale;
		this.gt = stageScreen;
		spSize = 70*stageScreen.stageModel.scale;
		sparkColor.set(Color.GREEN);
		
	}
	
	@Override
	public void move(float delta) {
		
		if (state == ST_ST_ON) {
			
			animationSpeed = 1;
			
			int finished = 0;
			for (SawHazard s : saws) {
				if (s.finishedRot()) {finished++;}
			}
			
			// With no saws, 0 equals 0, so the button goes back to waiting on the first move after
			// turnOn.
			if (finished == saws.size()) {
				state = ST_WAITING;
				gt.game.playSoundPitched("hz_sawbutton.mp3",1,0.9f);
				spine.mixAnimation("green", false, 0.3f);
				sparkColor.set(Color.GREEN);
			} else {
				t+=delta;
				// t counts from the press, so a cycle shorter than 0.3 s never turns red.
				if (t > 0.3f) {
					spine.mixAnimation("red", false, 0.3f);
					sparkColor.set(Color.RED);
				}
			}
		}
		
	}
	
	@Override
	public void render(PlayScreen screen, float delta) {
		screen.batch.setColor(Color.WHITE);
		
		Batch batch = screen.batch;
		
		// Rails run the full screen height, one trwidth to the left of x and one to the right.
		batch.draw(rail, getX()-trwidth, 0, trwidth, screen.level.screenHeight);
		batch.draw(rail, getX()+trwidth, 0, trwidth, screen.level.screenHeight);

		screen.batch.setColor(sparkColor);
		// The glow is centered vertically on y and shifted left by 0.8 of its size.
		batch.draw(spark, getX()-spSize*0.8f, getY()-spSize/2, spSize, spSize);

		screen.batch.setColor(Color.WHITE);
	}
	
	/**
	 * turnOn does not check state itself; calling it while ON resets t and calls start on every
	 * saw again.
	 */
	public void turnOn() {
		state = ST_ST_ON;
		t=0;
		animationSpeed = 1;
		
		for (SawHazard s :saws) {s.start();}
		gt.game.playSoundPitched("hz_sawbutton.mp3",1,1.1f);
		spine.mixAnimationOnTrack("press",false,0, 1);
	}
	
}
