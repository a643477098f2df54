/*
 * Links a map entity id to the animation and spine names used to draw it.
 */
package com.me.infection.dao;

public class MapEntity {
	public int id;
	public String animation;
	public String spine;

}
