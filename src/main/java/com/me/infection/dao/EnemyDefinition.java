/*
 * Data record for one enemy type: stats, movement values, spawn patterns, part drops, rendering
 * settings and death animation.
 */
package com.me.infection.dao;

import com.badlogic.gdx.graphics.Color;

public class EnemyDefinition {
	public boolean innofensive = false, isNeutral = false,hasLight=false;	
	/** Name of the enemy class definition*/
	public String clazz;
	/** Default animation*/
	public String animation;
	/** Current model to be used*/
	public String model;
	public String texture;
	public int size;
	public int r, g, b;	
	public int hp,bacpieces=4;
    public String[] moves={};
	public int attack=18;
	public float diff=1;
	public int vx,vy,velocity,intpar;
	public float pills;
	public float xp;
	public String parent;
	public EnemyDefinition objParent;
    public String[] spawn={"GROUP","HLINE"};
	public boolean group=false;
	public String skin;
	public int extraUnits=0;
	public int partType;
	public Color getPartColor() {
		return getPartColor(partType);
	}
	/**
	 * Maps part type 0 to green, 1 to red, 2 to pink, 3 to yellow and 4 to purple; any other
	 * value, including negative ones, gets PartDefinition.FALLBACK.
	 */
	public static Color getPartColor(int type) {
		if (type==0) {
			return PartDefinition.cGreen;
		}
		if (type==1) {
			return PartDefinition.cRed;
		}
		if (type==2) {
			return PartDefinition.cPink;
		}
		if (type==4) {
			return PartDefinition.cPurple;
		}
		if (type==3) {
			return PartDefinition.cYellow;
		}
		return PartDefinition.FALLBACK;
	}
	public float waitScale=1f;
	public String dieAnimation;
	public float dieAnimSpeed=1;
	public float renderScale = 1;
	public String dieSound;
	/**
	 * Comma-separated name, hp, attack, diff, pills and xp, so defaults with a null name and hp 10
	 * print "null,10,18,1.0,0.0,0.0".
	 */
	@Override
	public String toString() {
		return name+","+hp+","+attack+","+diff+","+pills+","+xp;
	}
	public float textRot;
	public float partChance = 1;
	public String atlas;
	public int colorIdx = -1;
	public float rotSpeed=0;
	public int id;
	public String name;
}
