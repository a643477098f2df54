/*
 * Describes an item with base stats and works out its upgraded stats, display color, rarity text
 * and description. Most stat getters look up the saved upgrade level for this id and the
 * UpgradeDefinition from game data, then walk levels 1 through the saved level plus any extra,
 * adding each LevelPrice increment to a private base value; cooldown subtracts instead. getDes
 * picks a localized description by id and fills in those values. Instances sort with non-green
 * colors first, then by id.
 */
package com.me.infection.dao;

import app.core.GameData;
import app.dialog.DialogBase;
import app.state.SaveManager;
import app.core.ui.GameState;
import com.badlogic.gdx.graphics.Color;

public class ExpendableDefinition implements Comparable<ExpendableDefinition>{
	
	public static int COLOR_YELLOW=2;
	public static int COLOR_PINK=1;
	public static int COLOR_GREEN=0;
	public static int BIG_CELL = 307;
	public static int START_BLUEPRINTS = 10000;
	public static int ID_SPIKE = 101;
	public static int ID_TURRET = 102;
	public static int ID_NANOBOT =103;
	public static int ID_BOMB = 104;
	public static int ID_MINE = 105;
	public static int ID_MUTATOR = 106;
	public static int ID_ZAPPER = 107;
	public static int ID_FLOAT = 108;
	public static int ID_SENTINEL = 110;
	public static int ID_REFRESHER = 201;
	public static int ID_CELLS = 202;
	public static int ID_BARRAGE = 203;
	public static int ID_SHIELD = 204;
	public static int ID_FREEZE = 205;
	public static int ID_PILLS = -1;
	public static int ID_ADRENALINE = 206;
	
	public static int ID_CHAINLASER = 207;
	public static int MIDAS = 305;
	public static int CT_BARRAGE = 306;
	public static int ID_SECLASER = 308;
	public static int REGEN=304;
	public static int AUTOMINE = 301;
	public static int EXTRA_LIFE_ID = 302;
	public static int COUNTER_MEASURE = 303;
	public static int ID_VITAMIN =-10;
	/**
	 * Moves an item id into the blueprint range by adding START_BLUEPRINTS, so 101 becomes 10101.
	 */
	public static int blueprint(int id) {
		return id+START_BLUEPRINTS;
	}
	/**
	 * gold selects the pills balance, otherwise vitamins; a balance equal to cost is enough.
	 */
	public boolean canBuy(GameState g, int cost, boolean gold) {
		if (gold) {
			if (g.profile.data.pills>=cost) {
				return true;
			}
		} else {
			if (g.profile.data.vitamins>=cost) {
				return true;
			}
		}
		return false;
	}	
	public int id;
	public boolean activateInBegin=false,shineInBegin=false,saveFromGameover=true;
	private float size=1;
	public String sprite,name,key,spine,card;
	public float displayProp = 1;
	/**
	 * True for yellow items and for the adrenaline id, whatever its color.
	 */
	public boolean vitaminCurrency(){
		return color==COLOR_YELLOW||id==ID_ADRENALINE;
	}
	
	public boolean shop=true;
	public int tier=0;
	public int color;
	private float dmg;
	private int shots;
	private float duration;
	private float cooldown;
	private float area,tgtArea;
	public String clazz;
	public int level=100;
	public int renderOrder=0;
	public float dropArea;
	public boolean showEffect=false;
	/**
	 * Returned by getColor for ids -13 and -12, ahead of any color check.
	 */
	Color cPote = new Color(.93f, .78f, .24f, 1);
	/**
	 * Ids -13 and -12 take precedence over color; otherwise green, pink and yellow map to dialog
	 * colors and any other color value falls back to ice.
	 */
	public Color getColor() {
		if (id==-13||id==-12) {
			return cPote;
		}
		if (color == COLOR_GREEN) {
	    	return DialogBase.mintColor;
	    }
	    if (color == COLOR_PINK) {
	    	return DialogBase.lilacColor;
	    }
	    if (color == COLOR_YELLOW) {
	        return DialogBase.yellowColor;
	    }
		return DialogBase.iceColor;
	}
	
	public float getArea(GameData gameData, SaveManager saveManager) {
		return getArea(gameData,saveManager,0);
	}
	/**
	 * Unlike the cooldown, damage, duration and shots getters, this one needs a non-null
	 * saveManager. Step i adds getbyLevel(1+i).area, so saved level 2 with extraLevel 1 sums the
	 * areas of levels 1, 2 and 3 onto the base.
	 */
	public float getArea(GameData gameData,SaveManager saveManager,int extraLevel) {
		SavedUpgrade up = saveManager.getOrCreateUpgrade(id);
		UpgradeDefinition def = gameData.upgrades.get(id);
		float area = this.area;

		for (int i = 0; i <up.level+extraLevel; i+=1) {
			LevelPrice level = def.getbyLevel(1+i);
			area+=level.area;
		}		
		return area;
	}
	/**
	 * A dropArea of 0 counts as unset and falls back to the base area, not the upgraded one.
	 */
	public float getDropArea() {
		if (dropArea==0) {
			return area;
		}
		return dropArea;
	}
	public float getTgtArea(GameData gameData,SaveManager saveManager) {
		return getTgtArea(gameData,saveManager,0);
	}
	/**
	 * Same walk as getArea, summing tgtArea onto the base target area.
	 */
	public float getTgtArea(GameData gameData,SaveManager saveManager,int extraLevel) {
		SavedUpgrade up = saveManager.getOrCreateUpgrade(id);
		UpgradeDefinition def = gameData.upgrades.get(id);
		float area = this.tgtArea;
		for (int i = 0; i <up.level+extraLevel; i+=1) {
			LevelPrice level = def.getbyLevel(1+i);
			area+=level.tgtArea;
		}		
		return area;
	}
	
	public float getCooldown(GameData gameData,SaveManager saveManager) {
		return getCooldown(gameData,saveManager,0);
	}
	/**
	 * A null saveManager leaves only extraLevel, so a stat can be computed for a given level
	 * without a save. Each level subtracts its cd: base 5 with level cds 0.5 and 1 at level 2
	 * gives 3.5.
	 */
	public float getCooldown(GameData gameData,SaveManager saveManager,int extraLevel) {
		if (saveManager!=null) {
			extraLevel+= saveManager.getOrCreateUpgrade(id).level;
		}
		UpgradeDefinition def = gameData.upgrades.get(id);
		float cd = cooldown;
		for (int i = 0; i <extraLevel; i+=1) {
			LevelPrice level = def.getbyLevel(1+i);
			cd-=level.cd;
		}		
		return cd;
	}
	public float getDamage(GameData gameData,SaveManager saveManager) {
		return getDamage(gameData,saveManager,0);
	}
	/**
	 * Same level walk as getCooldown, but each level adds its damage to the base.
	 */
	public float getDamage(GameData gameData,SaveManager saveManager,int extraLevel) {
		SavedUpgrade up = null;
		if (saveManager!=null) {
			up = saveManager.getOrCreateUpgrade(id);
			extraLevel+= up.level;
		}
		UpgradeDefinition definition = gameData.upgrades.get(id);
		float cd = dmg;
		for (int i = 0; i <extraLevel; i+=1) {
			LevelPrice level = definition.getbyLevel(1+i);
			cd+=level.damage;
		}		
		return cd;
	}
	public float getDuration(GameData gameData,SaveManager saveManager) {
		return getDuration(gameData,saveManager,0);
	}
	/**
	 * Same level walk, adding each level's duration.
	 */
	public float getDuration(GameData gameData,SaveManager saveManager,int extraLevel) {
		SavedUpgrade up = null;
		if (saveManager!=null) {
			up = saveManager.getOrCreateUpgrade(id);
			extraLevel+= up.level;
		}
		UpgradeDefinition definition = gameData.upgrades.get(id);
		float val = duration;
		for (int i = 0; i <extraLevel; i+=1) {
			LevelPrice upLevel= definition.getbyLevel(1+i);
			val+=upLevel.duration;
		}		
		return val;
	}

	public float getShots(GameData gameData,SaveManager saveManager) {
		return getShots(gameData,saveManager,0);
	}
	/**
	 * Shots come back as a float; getDes casts to int where the text needs a whole number.
	 */
	public float getShots(GameData gameData,SaveManager saveManager,int extra) {
		SavedUpgrade up = null;
		if (saveManager!=null) {
			up = saveManager.getOrCreateUpgrade(id);
			extra+= up.level;
		}
		UpgradeDefinition definition = gameData.upgrades.get(id);
		float baseShots = shots;
		for (int i = 0; i <extra; i+=1) {
			LevelPrice level = definition.getbyLevel(1+i);
			baseShots+=level.shots;
		}		
		return baseShots;
	};
	public float getSize(GameData gameData,SaveManager saveManager) {
		return getSize(gameData,saveManager,0);
	}
	/**
	 * Needs a non-null saveManager, as getArea does; adds each level's size to the base of 1.
	 */
	public float getSize(GameData gameData,SaveManager saveManager,int extraLevel) {
		SavedUpgrade up = saveManager.getOrCreateUpgrade(id);
		UpgradeDefinition def = gameData.upgrades.get(id);
		float size = this.size;
		for (int i = 0; i <up.level+extraLevel; i+=1) {
			LevelPrice level = def.getbyLevel(1+i);
			size+=level.size;
		}		
		return size;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Yellow overrides tier; tier 0 is white, 1 purple and any other tier teal.
	 */
	public Color getTypeColor() {
		if (color == COLOR_YELLOW) {
			return DialogBase.yellowColor;
		}
		if (tier==0) {
			return DialogBase.whiteColor;
		}
		if (tier==1) {
			return DialogBase.purpleColor;
		}
		return DialogBase.tealColor;
	}

	/**
	 * Same precedence as getTypeColor: yellow gives the eq_item string, then tier 0 and tier 1 get
	 * their own strings and any other tier gets rare_item.
	 */
	public String getRarity(GameData gameData) {
		if (color == COLOR_YELLOW) {
			return gameData.bundle.get("eq_item");
		}
		if (tier==0) {
			return gameData.bundle.get("common_item");
		}
		if (tier==1) {
			return gameData.bundle.get("uncommon_item");
		}
		return gameData.bundle.get("rare_item");
	}

	/**
	 * The text key is key plus "_des". Id -13 and ID_PILLS use the fixed arguments 500 and 200,
	 * ID_VITAMIN reads the vits_per_chest config value, CT_BARRAGE shows duration divided by 10,
	 * and several ids cast shots to int; an id not listed gets the unformatted string.
	 * state.profile is passed where a SaveManager is expected, so saved upgrade levels count.
	 */
	public String getDes(GameState state) {
		if (id==-13) {
			return state.gameData.bundle.format(key+"_des",500);
		}
		if (id == ID_REFRESHER) {
			return state.gameData.bundle.format(key+"_des",	getDamage(state.gameData,state.profile),	getShots(state.gameData,state.profile));
		} else if (id == ID_CELLS) {
			return state.gameData.bundle.format(key+"_des",	getShots(state.gameData,state.profile));
		} else if (id == ID_SECLASER) {
			return state.gameData.bundle.format(key+"_des",	(int) getShots(state.gameData,state.profile));
		} else if (id == MIDAS) {
			return state.gameData.bundle.format(key+"_des",	 (int) getShots(state.gameData,state.profile));
		} else if (id == SPLASH) {
			return state.gameData.bundle.format(key+"_des",	 (int) getShots(state.gameData,state.profile));
		} else if (id == ID_BARRAGE) {
			return state.gameData.bundle.format(key+"_des",	getDuration(state.gameData,state.profile));
		} else if (id == ID_ADRENALINE) {
			return state.gameData.bundle.format(key+"_des",getDuration(state.gameData,state.profile));			
		} else if (id == COUNTER_MEASURE) {
			return state.gameData.bundle.format(key+"_des",getShots(state.gameData,state.profile));			
		} else if (id == AUTOMINE) {
			return state.gameData.bundle.format(key+"_des",getShots(state.gameData,state.profile));			
		} else if (id == EXTRA_LIFE_ID) {
			return state.gameData.bundle.format(key+"_des",getShots(state.gameData,state.profile));			
		} else if (id == REGEN) {
			return state.gameData.bundle.format(key+"_des",getShots(state.gameData,state.profile));			
		} else if (id == ID_VITAMIN) {
			return state.gameData.bundle.format(key+"_des",state.services.getConfigValue("vits_per_chest"));			
		} else if (id == CT_BARRAGE) {
			return state.gameData.bundle.format(key+"_des",getDuration(state.gameData,state.profile)/10f);			
		} else if (id == BIG_CELL) {
			int shots = (int) getShots(state.gameData,state.profile);
			return state.gameData.bundle.format(key+"_des",shots);			
		} else if (id == ID_PILLS) {
			return state.gameData.bundle.format(key+"_des",200);			
		} else {
			return state.gameData.bundle.get(key+"_des");
		}
	}
	/**
	 * Declared below getDes, but as a static field it is set during class initialization, before
	 * any instance method runs.
	 */
	public static int SPLASH = 309;
	/**
	 * Non-green items order before green ones; within each group lower ids come first and equal
	 * ids compare as 0, so a pink 201 sorts before a green 101.
	 */
	@Override
	public int compareTo(ExpendableDefinition o) {
		if (color==COLOR_GREEN&&o.color!=COLOR_GREEN) {
			return 1;
		}
		if (color!=COLOR_GREEN&&o.color==COLOR_GREEN) {
			return -1;
		}
		if (color==COLOR_GREEN&&o.color==COLOR_GREEN) {
			if (id>o.id) {
				return 1;
			}
		}
		if (id>o.id) {
			return 1;
		}
		if (id<o.id) {
			return -1;
		}
		return 0;
	}

}
