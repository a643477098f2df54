package com.me.infection.dao;

import c.d.a.a.a.b_2;
import c.d.a.a.a.e_2;
import c.d.a.a.c_2;

public class RoundTextureLoader extends b_2<RoundTexture, RoundTextureLoader.RoundTextureParameter> {

	public RoundTextureLoader (e_2 resolver) {
		super(resolver);
	}

	/**
	 * Single hand-off slot. loadSync returns it once and clears it, so each stored texture reaches
	 * one load only.
	 */
	RoundTexture texture;


	/**
	 * Nothing is loaded here; all the work is the hand-off in loadSync.
	 */
	@Override
	public void loadAsync (c.d.a.a.e_2 manager, String fileName, c.d.a.c.b_2 file, RoundTextureParameter parameter) {}

	/**
	 * Returns null when no texture has been stored.
	 */
	@Override
	public RoundTexture loadSync (c.d.a.a.e_2 manager, String fileName, c.d.a.c.b_2 file, RoundTextureParameter parameter) {
		RoundTexture texture = this.texture;
		if (texture != null) {
			this.texture = null;
		} else {
			return null;
		}
		return texture;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public com.badlogic.gdx.utils.a_2<c.d.a.a.a_2> getDependencies (String fileName, c.d.a.c.b_2 file, RoundTextureParameter parameter) {
		return null;
	}

	static public class RoundTextureParameter extends c_2<RoundTexture> {

	}
}
