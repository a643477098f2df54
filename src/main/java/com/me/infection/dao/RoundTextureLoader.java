/*
 * Asynchronous asset loader for RoundTexture whose background step does nothing; the synchronous
 * step hands over whatever texture the texture field holds. The field is cleared on hand-over, so
 * each stored texture is returned once and a later call gets null.
 */
package com.me.infection.dao;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetLoaderParameters;

public class RoundTextureLoader extends AsynchronousAssetLoader<RoundTexture, RoundTextureLoader.RoundTextureParameter> {

	public RoundTextureLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Pending texture for the next loadSync call; loadSync resets it to null.
	 */
	RoundTexture texture;


	@Override
	public void loadAsync (com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, RoundTextureParameter parameter) {}

	@Override
	public RoundTexture loadSync (com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, RoundTextureParameter parameter) {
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
	public com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies (String fileName, com.badlogic.gdx.files.FileHandle file, RoundTextureParameter parameter) {
		// A null array tells the asset manager there are no dependencies to load first.
		return null;
	}

	/**
	 * Parameter type with no extra options, required by the loader's generic signature.
	 */
	static public class RoundTextureParameter extends AssetLoaderParameters<RoundTexture> {

	}
}
