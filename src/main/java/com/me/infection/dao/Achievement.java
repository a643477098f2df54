/*
 * Holds one achievement record: a numeric id that matches one of the constants below, an external
 * Google id, a target limit and whether progress is incremental. The constructor sets all four
 * fields, replacing the defaults of a limit of 1 and non-incremental.
 */
package com.me.infection.dao;

public class Achievement {
    public int id;
    public String googleId;
    public int limit=1;
    public boolean incremental=false;
    public static final int SURVIVOR = 1;
    public static final int TRUE_SURVIVOR = 2;
    public static final int HIGHLANDER =3;
    public static final int CHROMACORA =4;
    public static final int SPHEROLIDAE = 5;
    public static final int CHROMA_PRO = 6;
    public static final int RISK_TAKER = 7;
    public static final int GRAND_FINALE= 8;
    public static final int FAV_POWERUPE = 9;
    public static final int FIGHT_CHAMP = 10;
	public static final int STARMAN = 11;
	public static final int FAVPET = 12;
	public static final int CONSTELLATION = 13;
	public static final int GENODOM = 14;
	public static final int FIGHT_CHAMP2 = 15;
	public static final int TRIBRO= 16;
    public Achievement(int id, String gId, int limit, boolean incr) {
        this.id = id;
        googleId = gId;
        this.limit = limit;
        this.incremental = incr;
    }
}
