/*
 * Maps body-part type ids to atlas region names and holds shared display colours. The lookup table
 * is filled once in a static block and both getters read it, so an id with no entry, such as
 * PART_TOTAL, gives null.
 */
package com.me.infection.dao;

import app.core.GameData;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

public class PartDefinition {
	public static final int PART_GREEN = 0;
	public static final int PART_RED = 1;
	public static final int PART_PINK = 2;
	public static final int PART_YELLOW = 3;
	public static final int PART_PURPLE = 4;
	public static final int PART_BOSS = 5;
	public static final int PART_TOTAL = 6;
	/**
	 * Channels are 0–255 values divided by 255f, so each lies in the 0..1 range.
	 */
	public static Color cGreen=new Color(48/255f,228/255f,151/255f,1);
	public static Color cRed=new Color(223/255f,92/255f,98/255f,1);
	public static Color cPurple=new Color(.67f,.13f,1,1);
	public static Color cPink=new Color(1,.55f,.92f,1);
	public static Color cYellow=new Color(240/255f,227/255f,79/255f,1);
	public static Color FALLBACK=new Color(1,1,1,1);
	static HashMap<Integer, String> parts = new HashMap<Integer, String>();
	
	static{
		parts.put(PART_GREEN,"shitter");
		parts.put(PART_RED,"red");
		parts.put(PART_PINK,"lula");
		parts.put(PART_YELLOW,"yellow");
		parts.put(PART_PURPLE,"prop");
		// The boss part reuses the green part's region name.
		parts.put(PART_BOSS,"shitter");
	}
	public static String getPartName(int part) {
		return parts.get(part);
	}

	public static TextureRegion getPartRegion(int part, GameData gamedata) {
		// Looks the region up in the "parts" atlas using the mapped name.
		return gamedata.getAtlasRegion("parts",parts.get(part));
	}
}
