package com.me.infection.dao;

import c.d.a.c.b_2;
import c.d.a.d.m;
import c.d.a.d.p;
import c.d.a.d.s;

/**
 * Adds no state or behaviour. Each constructor forwards to the matching superclass constructor, so
 * this class only serves as a distinct type.
 */
public class RoundTexture extends p {
	
	public RoundTexture(String internalPath) {
		super(internalPath);
	}
	
	public RoundTexture(b_2 file, boolean useMipMaps) {
		super(file, useMipMaps);
	}
	public RoundTexture(b_2 file) {
		super(file);
	}

	public RoundTexture (b_2 file, m.c_2 format, boolean useMipMaps) {
		super(file, format, useMipMaps);
	}

	public RoundTexture (m pixmap, boolean useMipMaps) {
		super(pixmap, useMipMaps);
	}

	public RoundTexture (m pixmap) {
		super(pixmap);
	}

	public RoundTexture (m pixmap, m.c_2 format, boolean useMipMaps) {
		super(pixmap, format, useMipMaps);
	}

	public RoundTexture (int width, int height, m.c_2 format) {
		super(width, height, format);
	}

	protected RoundTexture(int glTarget, int glHandle, s data) {
		super(glTarget, glHandle, data);
	}

	public RoundTexture (s data) {
		super(data);
	}

}
