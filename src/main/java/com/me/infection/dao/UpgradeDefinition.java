/*
 * Describes one upgrade track and turns its per-level data into display rows for the upgrade
 * screen. Ids below 100 are built-in player attributes named by key and icon; larger ids refer to
 * an expendable looked up through the game data. getUpgradeBit compares the current level with the
 * next, putting the value now in each row's title and the value after upgrading in its subtitle.
 * The key and unit fields choose the bundle strings that label those rows.
 */
package com.me.infection.dao;

import app.core.GameData;
import app.dialog.DialogBase;
import app.core.ui.BaseScreen;
import app.lab.card.UpgradeBit;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;
import java.util.Locale;

public class UpgradeDefinition {

	public UpgradeDefinition() {
		
	}
	public String sizeKey="t_size";
	public String sizeUnit;
	public String tgtAreaKey="t_tgtarea";
	public String tgtArUnit;
	
	public String dUnitKey;
	
	public int id;
	public String shotsUnit;
	public String shotsKey="t_shots"; 
	public String dmgUnitKey;
	public String dmgKey="k_damage";
	
	public String key;
	public String icon;
	public final static int ATTACK=2;
	public final static int ATT_SPEED=3;
	public final static int CELLS=0;
	public final static int LIFE=1;
	public final static int ENDURANCE=4;
	public LinkedList<LevelPrice> prices;
	/**
	 * Highest level listed in prices, or 0 when the list is empty; prices must not be null.
	 */
	public int getMaxLevel() {
		int max=0;
		for (LevelPrice lp : prices) {
			if(lp.level>max)
				max=lp.level;
		}
		return max;
	}
	
	
	/**
	 * Ids below 100 read key from the bundle; others use the expendable's own name.
	 */
	public String getName(GameData gamedata) {
		if(id<100)	
			return gamedata.bundle.get(key);
		else
		return gamedata.getExpendable(id).name;
	}
	
	public Color getColor(GameData gamedata) {
		if(id<100)	
			return DialogBase.orangeColor;
		else
		return gamedata.getExpendable(id).getColor();
	}
	
	/**
	 * Attribute icons come from the attricons atlas; expendables show their card sprite.
	 */
	public TextureRegion getIcon(GameData gd) {
		if(id<100)	
		return  gd.getAtlasRegion("attricons",icon);
			else
	return		gd.getCardSprite(gd.getExpendable(id).card);
				
	}
	
	/**
	 * Returns the first entry whose level matches, or null when none does.
	 */
	public LevelPrice getbyLevel(int level) {
		for (LevelPrice lp : prices) {
			if(lp.level==level)
				return lp;
		}
		return null;
	}
	
	/**
	 * Holds at most one row for an attribute and up to six for an expendable, in the order damage,
	 * shots, target area, area, duration, cooldown.
	 */
	public LinkedList<UpgradeBit> getUpgradeBit(LevelPrice levp, BaseScreen bs, int ulevel) {
		LinkedList<UpgradeBit> bits=new LinkedList<UpgradeBit>();
		if(id<100){
			// An attribute level with d of 0 shows no rows.
			if(levp.d==0)	
			return bits;
		
			 UpgradeBit ub = new UpgradeBit();
				bits.add(ub);
				// CELLS reads the health bonus and LIFE the range bonus from the profile.
				if(this.id==UpgradeDefinition.CELLS) {
					ub.title=""+bs.hub.profile.getHealthBonus(ulevel+0);
					ub.subtitle=""+bs.hub.profile.getHealthBonus(ulevel+1);
				}
				if(this.id==UpgradeDefinition.LIFE) {
					ub.title=""+bs.hub.profile.getRangeBonus(ulevel+0);
					ub.subtitle=""+bs.hub.profile.getRangeBonus(ulevel+1);
				}
			
				// shown as attacks per second
				if(this.id==UpgradeDefinition.ATT_SPEED) {
					// A penalty of 30 gives 60/30 = 2.00 attacks per second; Locale.ROOT keeps the
					// decimal point from becoming a comma.
					float a = 60f/bs.hub.profile.getSpeedPenalty(ulevel+0);
					float b = 60f/bs.hub.profile.getSpeedPenalty(ulevel+1);
					ub.title=String.format(Locale.ROOT,"%.2f",a);
					ub.subtitle=String.format(Locale.ROOT,"%.2f",b);
				}
			
				if(this.id==UpgradeDefinition.ATTACK) {
					// The cast binds before the multiply, so a bonus of 2.7 becomes 2 and shows
					// 12.
					ub.title=""+(int)bs.hub.profile.getArmorBonus(ulevel+0)*6;
					ub.subtitle=""+(int)bs.hub.profile.getArmorBonus(ulevel+1)*6;
				}
			
				if(this.id==UpgradeDefinition.ENDURANCE) {
					// Capacity is shown in tenths, truncated, so 125 shows as 12.
					ub.title=""+(int)(bs.hub.profile.getCapacity(ulevel+0)/10f);
					ub.subtitle=""+(int)(bs.hub.profile.getCapacity(ulevel+1)/10f);
				}
				
				
				ub.text=bs.game.bundle.get(key+"_des");
				if(dUnitKey!=null)
					ub.detail=bs.game.bundle.get(dUnitKey);
			return bits;
		}
		
		ExpendableDefinition exp = bs.game.getExpendable(id);
		// Each row below is added only when its field in this level's data is set: shots when
		// non-zero, the others when positive.
		if(levp.damage>0){
		 UpgradeBit ub = new UpgradeBit();
			bits.add(ub);
			ub.title=""+(int)exp.getDamage(bs.game, bs.hub.profile,ulevel+0);
			ub.subtitle=""+(int)exp.getDamage(bs.game, bs.hub.profile,ulevel+1);
			ub.text=bs.game.bundle.get(dmgKey);	
			if(dmgUnitKey!=null)
			ub.detail=bs.game.bundle.get(dmgUnitKey);
		}
		
		if(levp.shots!=0) {
			 UpgradeBit ub = new UpgradeBit();
				bits.add(ub);
				ub.title=""+ (int)exp.getShots(bs.game, bs.hub.profile,ulevel+0);
				ub.subtitle=""+ (int)exp.getShots(bs.game, bs.hub.profile,ulevel+1);
				
				ub.text=bs.game.bundle.get(shotsKey);	
				if(shotsUnit!=null)
					ub.detail=bs.game.bundle.get(shotsUnit);
		}
		float size=levp.size;
		
		if(levp.tgtArea>0) {
			 UpgradeBit ub = new UpgradeBit();
				bits.add(ub);
				ub.title=""+(int)exp.getTgtArea(bs.game, bs.hub.profile,ulevel+0);
				ub.subtitle=""+(int)exp.getTgtArea(bs.game, bs.hub.profile,ulevel+1);
				
				ub.text=bs.game.bundle.get(tgtAreaKey);	
				ub.enabled=true;
				if(tgtArUnit!=null)
					ub.detail=bs.game.bundle.get(tgtArUnit);
		}
		
		// The area row uses the target-area label keys.
		if(levp.area>0) {
			 UpgradeBit ub = new UpgradeBit();
				bits.add(ub);
			ub.title=""+(int)exp.getArea(bs.game, bs.hub.profile,ulevel+0);
			ub.subtitle=""+(int)exp.getArea(bs.game, bs.hub.profile,ulevel+1);
				
				ub.text=bs.game.bundle.get(tgtAreaKey);	
				ub.enabled=true;
				if(tgtArUnit!=null)
					ub.detail=bs.game.bundle.get(tgtArUnit);
		}
		
		// Durations of 1000 or more get no row.
		if(levp.duration>0 && levp.duration<1000) {
			
			 UpgradeBit ub = new UpgradeBit();
				bits.add(ub);
				// When displayProp is above 1 the duration is divided by it and shown to one
				// decimal, so 45 with displayProp 10 shows 4.5.
				if(exp.displayProp>1) {
					ub.title=""+String.format(Locale.ROOT,"%.1f",exp.getDuration(bs.game, bs.hub.profile,ulevel+0)/exp.displayProp);
					ub.subtitle=""+String.format(Locale.ROOT,"%.1f",exp.getDuration(bs.game, bs.hub.profile,ulevel+1)/exp.displayProp);
				}
				else {
					ub.title=""+(int)exp.getDuration(bs.game, bs.hub.profile,ulevel+0);
					ub.subtitle=""+(int)exp.getDuration(bs.game, bs.hub.profile,ulevel+1);
				}
					
				ub.text=bs.game.bundle.get("t_duration");	
			ub.detail=bs.game.bundle.get("t_seconds");
		
		}
			
			if(levp.cd>0){
			 UpgradeBit ub1 = new UpgradeBit();
				bits.add(ub1);
				
				ub1.title=""+(int)exp.getCooldown(bs.game, bs.hub.profile,ulevel+0);
				ub1.subtitle=""+(int)exp.getCooldown(bs.game, bs.hub.profile,ulevel+1);
				ub1.text=bs.game.bundle.get("t_cooldown");	
					ub1.detail=bs.game.bundle.get("t_seconds");
		}
		
		return bits;
	}

}
