/*
 * Sheet metadata: the image name that prefixes each frame's region key, plus size and tags.
 */
package com.me.infection.dao;

public class AseMeta {
	public String image;	
	AseFrameBounds size;
	String[]frameTags;
}
