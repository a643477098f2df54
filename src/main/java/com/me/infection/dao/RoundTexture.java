/*
 * A libGDX Texture subtype that adds no behaviour: every constructor passes its arguments straight
 * to the matching Texture constructor. The distinct type is what RoundTextureLoader is declared to
 * load.
 */
package com.me.infection.dao;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

public class RoundTexture extends Texture {
	
	public RoundTexture(String internalPath) {
		super(internalPath);
	}
	
	public RoundTexture(FileHandle file, boolean useMipMaps) {
		super(file, useMipMaps);
	}
	public RoundTexture(FileHandle file) {
		super(file);
	}

	public RoundTexture (FileHandle file, Pixmap.Format format, boolean useMipMaps) {
		super(file, format, useMipMaps);
	}

	public RoundTexture (Pixmap pixmap, boolean useMipMaps) {
		super(pixmap, useMipMaps);
	}

	public RoundTexture (Pixmap pixmap) {
		super(pixmap);
	}

	public RoundTexture (Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
		super(pixmap, format, useMipMaps);
	}

	public RoundTexture (int width, int height, Pixmap.Format format) {
		super(width, height, format);
	}

	/**
	 * Wraps an existing GL handle; protected, matching the parent constructor.
	 */
	protected RoundTexture(int glTarget, int glHandle, TextureData data) {
		super(glTarget, glHandle, data);
	}

	public RoundTexture (TextureData data) {
		super(data);
	}

}
