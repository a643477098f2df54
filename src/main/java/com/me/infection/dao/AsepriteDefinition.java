/*
 * Ties a sprite sheet's texture, its named frames and a model's animations together. After frames
 * and meta are loaded, initialize must run once so each frame gets a region cut from t; until then
 * every frame's img is unset.
 */
package com.me.infection.dao;

import app.core.TextureStore;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

public class AsepriteDefinition {
	public float scale=1;
	public HashMap<String, AseFrame> frames;
	public Texture t;
	public AseMeta meta;
	public ModelDefinition modelDefinition;
	public AnimDefinition getAnimation(int animation) {
		return modelDefinition.animations.get(animation);
	}
	public int getTotalFrames() {
		return frames.size();
	}
	public void initialize(TextureStore gameAssets) {
		for (String frName:frames.keySet()) {
			AseFrame fr = frames.get(frName);
			// The key joins image and frame name with a dash, so image "sheet" and frame "0" give
			// "sheet-0".
			String name = meta.image+"-"+frName;
			fr.img = gameAssets.regionFor(name, t, fr.frame.x, fr.frame.y, fr.frame.w,fr.frame.h);
		}
	}
}
