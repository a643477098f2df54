/*
 * Names a texture file with region bounds and a tileset flag.
 */
package com.me.infection.dao;

public class TextureDefinition {
public String texture;
public float h;
public float w;
public boolean tileset=false;
public float x;
public float y;
public String name;
 public TextureDefinition() {
}
 public TextureDefinition(String name) {
	 // Derives the file from the name, e.g. "bg" gives "bg.png".
	 this.name=name;
	 texture=name+".png";
}
}
