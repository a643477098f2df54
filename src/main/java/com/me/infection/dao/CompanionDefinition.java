/*
 * Static data for one companion plus getters that compute its current stats. Each getter reads the
 * profile's companion event for this id and treats event.what as the number of levels reached,
 * then adds the first what entries of levels to the base value, or subtracts them for cooldown.
 * event.what must not exceed levels.size(), or levels.get throws.
 */
package com.me.infection.dao;

import app.core.GameData;
import app.core.ui.GameState;

import java.util.LinkedList;

public class CompanionDefinition {
	public static final String UNLOCK_DAILY = "un_daily";
	public static final String UNLOCK_PURCHASE = "un_prch";
	public static final String UNLOCK_ENDLESS = "un_endless";
	public static final String UNLOCK_LVL5 = "un_lv5cp";
	public static final int CHOMPER = 5;
	public static final int LOCKED = 0;
	public static final int UNLOCKED = 1;
	public static final int TOTAL = 6;
	public static final int STOMPER=1;
	public static final int MISSILE=2;
	public static final int ROVER = 0;
	public static final int FROSTY = 3;
	public static final int TO_UNLOCK=2;
	public static final int COMP_LEVEL_UNLOCK = 4;
	public static final int ENDLESS_WAVE_UNLOCK =14;

	//Data
    public String unlock;

    public String skin="default";
    public String anim="idle";
    public String dmgKey;
	public String cdKey = "t_seconds";
	public int id;
	public int cooldown=0;
	public int shots;
	public int dmg;
	public float vel;
	public float scale=1;
    public String desc;
	public String cdUnit;
	public String sound="rover.mp3";
    public String name;
    public String spine;
    public float suckSpeed=100;
    /**
     * Per-level increments, indexed from 0 for the first upgrade.
     */
    public LinkedList<CompLevelDefinition> levels;

    public boolean isUnlocked(GameState gameData) {
		if (GameState.unlockAll) {
			return true;
		}
    	return false;
    }


	/**
	 * Example: cooldown 10 with what 2 and level cds 1 and 3 gives 6.
	 */
	public float getCooldown(GameState state) {
		float cd = cooldown;
		GameEvent event = state.profile.getCompanionEvent(id);
		for (int i = 0; i <event.what; i+=1) {
			CompLevelDefinition levelDef = levels.get(i);
			cd-=levelDef.cd;
		}
		return cd;
	}

	public GameEvent getState(GameState state) {
		GameEvent event = state.profile.getCompanionEvent(id);
		return event;
	}

	public int getShots(GameState state) {
		int ratedShots = shots;
		GameEvent event = state.profile.getCompanionEvent(id);
		for (int i = 0; i <event.what; i+=1) {
			CompLevelDefinition levelDef = levels.get(i);
			ratedShots+=levelDef.shots;
		}
		return ratedShots;
	}
	public float getDamage(GameState state) {
		float dmg = this.dmg;
		GameEvent event = state.profile.getCompanionEvent(id);
		for (int i = 0; i <event.what; i+=1) {
			CompLevelDefinition levelDef = levels.get(i);
			dmg+=levelDef.dmg;
		}
		return dmg;
	}

    /**
     * The check against levels.size() runs first, so with three levels currentLevel 3 returns
     * 99999999 while 2 returns 420. A level above 6 that still has an entry falls through to
     * 999999.
     */
    public int getLevelLimit(int currentLevel) {
		if (currentLevel>=levels.size()) {
			return 99999999;
		}
		if (currentLevel==0) {
			return 140;
		}
		if (currentLevel==1) {
			return 220;
		}
		if (currentLevel==2) {
			return 420;
		}
		if (currentLevel==3) {
			return 600;
		}
		if (currentLevel==4) {
			return 790;
		}
		if (currentLevel==5) {
			return 850;
		}
		if (currentLevel==6) {
			return 999;
		}
    	return 999999;
	}


	/**
	 * One-based: a what of 0 gives level 1.
	 */
	public float getLevel(GameState state) {
		GameEvent event = state.profile.getCompanionEvent(id);
		return event.what+1;
	}


	public float getVelocity(GameState state) {
		float vel = this.vel;
		GameEvent event = state.profile.getCompanionEvent(id);
		for (int i = 0; i <event.what; i+=1) {
			CompLevelDefinition levelDef = levels.get(i);
			vel+=levelDef.vel;
		}
		return vel;
	}

    public String getDescription(GameData gameData, GameState state) {
    	return gameData.bundle.get(desc);
    }

	/**
	 * The sum is scaled by 1/100, so base 100 plus level sucks 20 and 30 gives 150/100 = 1.5.
	 */
	public float getSuckSpeed(GameState state) {
		float val = this.suckSpeed;
		GameEvent event = state.profile.getCompanionEvent(id);
		for (int i = 0; i <event.what; i+=1) {
			CompLevelDefinition levelDef = levels.get(i);
			val+=levelDef.suck;
		}
		return val/100f;
	}
}
