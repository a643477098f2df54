/*
 * Describes how a model is loaded and drawn, as Spine or Aseprite depending on type, with its
 * files, scales, offsets, skins and named animations.
 */
package com.me.infection.dao;

import java.util.List;

public class ModelDefinition {
	public static final int TYPE_SPINE = 0;
	public static final int TYPE_ASEPRITE = 1;
	
	public float scale=1;
	public float telahScale=1;
	public int type=TYPE_SPINE;
	public String tex;
	public String atlas;
	public String json;
	public String dir;
	
	public List<AnimDefinition> animations;
	public String[] skins;
	public String[] modSlots;
	public float x,y;
	public String[] modColorsD;
	public String[] modColorsL;
	/**
	 * Linear search by exact name; returns null when nothing matches, and throws if animations is
	 * null.
	 */
	public AnimDefinition getByName(String anim) {
		for (AnimDefinition ad: animations) {
			if(anim.equals(ad.name))
				return ad;
		}
		return null;
	}

}
