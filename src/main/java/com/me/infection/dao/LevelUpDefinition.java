/*
 * Describes one reward granted at a player level: the xp needed, a reward type from the TYPE_
 * constants and an amount d. getIcon, getText and getTitle each branch on type, and the text
 * methods pass d to the localizer along with the key.
 */
package com.me.infection.dao;

import app.core.GameData;

public class LevelUpDefinition {

	public  final static int TYPE_CELL=1;
	public  final static int TYPE_LIFE=2;
	
	public  final static int TYPE_PROTEIN=3;
	public  final static int TYPE_GREEN=4;
	public  final static int TYPE_PINK=5;
	public  final static int TYPE_YELLOW=6;
	public  final static int TYPE_ROVER=7;
	
	public static final int DAILY_SHOP = 2;
	
	/**
	 * The cells argument is stored as xp, the amount required for this level.
	 */
	public LevelUpDefinition(int level,int cells) {
		super();
		this.level = level;
		this.xp = cells;
	}

	public int level;
	public int xp;
	
	public int type;
	public String text;
	public int d;
	public String des;
	public String icon;
	
	/**
	 * Cell and life rewards have their own icon names; every other type, including unknown ones,
	 * gets "slot".
	 */
	public String getIcon() {
		if(type==TYPE_CELL)
			return "cell";
		if(type==TYPE_LIFE)
			return "health";
		
		return "slot";
		
	}
	
	/**
	 * Any type outside the seven constants yields an empty string instead of a lookup.
	 */
	public String getText(GameData gamedata) {
		
		if(type==TYPE_CELL)
			return gamedata.getLocalized("up_cells", d);
		if(type==TYPE_LIFE)
			return gamedata.getLocalized("upg_life", d);
		if(type==TYPE_PROTEIN)
			return gamedata.getLocalized("up_vit",d);
		if(type==TYPE_GREEN)
			return gamedata.getLocalized("upg_green",d);
		
		if(type==TYPE_PINK)
			return gamedata.getLocalized("upg_pink",d);
		if(type==TYPE_YELLOW)
			return gamedata.getLocalized("upg_yellow",d);
		if(type==TYPE_ROVER)
			return gamedata.getLocalized("upg_rover",d);
		
		
		return "";
		
	}

	/**
	 * Title keys are the text keys with a "_t" suffix.
	 */
	public String getTitle(GameData gamedata) {
		if(type==TYPE_CELL)
			return gamedata.getLocalized("up_cells_t", d);
		if(type==TYPE_LIFE)
			return gamedata.getLocalized("upg_life_t", d);
		if(type==TYPE_PROTEIN)
			return gamedata.getLocalized("up_vit_t",d);
		if(type==TYPE_GREEN)
			return gamedata.getLocalized("upg_green_t",d);
		if(type==TYPE_PINK)
			return gamedata.getLocalized("upg_pink_t",d);
		if(type==TYPE_YELLOW)
			return gamedata.getLocalized("upg_yellow_t",d);
		if(type==TYPE_ROVER)
			return gamedata.getLocalized("upg_rover_t",d);
		return "";
	}
	
	
}
