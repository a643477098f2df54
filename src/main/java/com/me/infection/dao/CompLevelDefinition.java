/*
 * One companion upgrade step; each field is an increment that CompanionDefinition's getters add
 * for every level reached.
 */
package com.me.infection.dao;

import app.core.GameData;

public class CompLevelDefinition {
	public int shots;
	public float dmg;
	public int level =0;
	public float suck;
	public String getLevelString(GameData gameData) {
		if (vel!=0) {
			return gameData.bundle.get("coll_speed");		
		}
		return "??????";
	}
	public int vel=0;
	public int cd=0;
}
