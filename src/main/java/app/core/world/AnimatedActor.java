/*
 * Holds an actor's rectangle bounds, look settings and either a Spine skeleton or an Aseprite
 * frame sequence, chosen in loadSpine by the model definition's type. Each frame, animate advances
 * whichever animator is present, and updateSpinePosition copies the bounds' position and the
 * rotation onto the skeleton.
 */
package app.core.world;

import app.core.GameData;
import app.dialog.SpineAnimator;
import app.effects.PlayScreen;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.AseFrame;
import com.me.infection.dao.ModelDefinition;
import com.me.infection.dao.SpriteAnimation;

public class AnimatedActor extends Rectangle {

	public String msg = "";

	public boolean gravity = false;

	public float alpha = 1;
	public float disapAlpha = 1f;
	public float textureScale = 1;
	public float moveAngle;


	public float size = 1;
	public boolean bubble = false;
	public boolean generateParticles = true;

	public SpineAnimator spine;
	public SpriteAnimation sprite;

	public float t;

	public float animationSpeed = 1f;

	public float rotation;

	public TextureRegion texture;

	/**
	 * Spine state time is scaled by animationSpeed, but the skeleton gets raw delta. Sprite time
	 * counts in thousandths of delta: a delta of 0.016 at speed 1 adds 16, so a frame of duration
	 * 100 advances on the seventh call (112 > 100), and resetting to 0 drops the overshoot.
	 */
	public void animate(float delta) {
		if (spine != null) {
			spine.animationState.update(delta * animationSpeed);
			spine.skeleton.update(delta);
		}
		if (sprite != null) {
			sprite.t += delta * 1000 * animationSpeed;
			AseFrame frame = sprite.getCurrentFrame();
			if (sprite.t > frame.duration) {
				sprite.t = 0;
				sprite.nextFrame();
			}
		}
	}

	/**
	 * Offsets x by the definition's x times spine.scale, so spine must be loaded first.
	 */
	public float getSpineX() {
		return x + (spine.data.definition.x * spine.scale);
	}

	public float getSpineY() {
		return y + (spine.data.definition.y * spine.scale);
	}

	/**
	 * Type 0 builds a Spine animator; any other type loads a sprite on a random frame and leaves
	 * spine null.
	 */
	public void loadSpine(String model, String atlasName, GameData gameData) {
		ModelDefinition def = gameData.getModel(atlasName);
		if (def.type == 0) {
			spine = new SpineAnimator();
			spine.loadSpine(gameData, atlasName, model, size, 0.045f, true);
		} else {
			sprite = new SpriteAnimation();
			sprite.aseprite = gameData.loadAsepriteDefinition(def);
			sprite.setrandomFrame();
		}
	}

	public void loadSpineclean(String model, String atlasName, GameData gameData) {
		spine = new SpineAnimator();
		spine.loadSpine(gameData, atlasName, model, size, 1f, false);
	}

	/**
	 * Unlike the float overload, this one does not check spine for null.
	 */
	public void setSkelColor(Color c) {
		spine.skeleton.getColor().set(c);
	}

	public void updateSpinePosition() {
		spine.skeleton.setPosition(x, y);
		spine.skeleton.getRootBone().setRotation(rotation);
	}

	public void setSkelColor(float r, float g, float b, float a) {
		if (spine != null) {
			Color c = spine.skeleton.getColor();
			c.r = r;

			c.g = g;
			c.b = b;
			c.a = a;
		} else
			System.out.println("WARNING SPINE NULL");
	}

	public void render(PlayScreen screen, float delta) {

	}

	/**
	 * Compares by reference only, so two actors with equal bounds stay distinct.
	 */
	@Override
	public boolean equals(Object in) {
		return (this == in);
	}

}
