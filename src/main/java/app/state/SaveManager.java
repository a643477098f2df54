/*
 * Holds the player's progress in one GameState and derives game values from it together with the
 * static definitions in GameData. Stat bonuses sum per-level prices from upgrade definitions and
 * per-level d values from level-up definitions, and tier checks look for the first level-up of a
 * given type at or below the current level. Counters, timers and messages live in id-keyed event
 * tables that are created lazily on lookup, so the getters never return null. saveGame and
 * readState write and read the same fixed sequence of ints, longs and strings, so the two must
 * change together. loadGame must run before any method that reads data, except the few that create
 * an empty GameState themselves.
 */
package app.state;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.ui.*;
import app.core.ui.StageScreen;
import app.battle.board.SparkSprite;
import app.core.world.ExpendableSlot;
import app.core.world.PowerupInventory;
import com.badlogic.gdx.files.FileHandle;

import com.me.infection.dao.Blueprint;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.GenericEvent;
import com.me.infection.dao.GenericStringEvt;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.LevelUpDefinition;
import com.me.infection.dao.SavedPowerup;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.StageState;
import com.me.infection.dao.UpgradeDefinition;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

public class SaveManager {
    public GameState data;

    public SaveManager(GameData game) {
        this.game = game;
    }

    /**
     * Draws blueprints at random until one passes every filter: an index no higher than 300, an id
     * other than i, an existing expendable, not yellow and not tier 2. At least one blueprint must
     * pass, since the loop only ends on a hit.
     */
    public int pickRandomId(int i)  {
        int index=-1;
        int id=0;
        ExpendableDefinition e=null;
        while (index==-1 || index>300 || id==i || e==null || e.color==ExpendableDefinition.COLOR_YELLOW || e.tier==2) {
            index = RandomUtils.randomIntRange(0,data.blueprints.size()-1);
            id=data.blueprints.get(index).id;
            e=game.getExpendable(id);
        }
        return data.blueprints.get(index).id;
    }
    /**
     * Only stages beaten at least once in the A count are considered; with none beaten the result
     * is 0.
     */
    public int getMaxStageReached() {
        int max=0;
    	for (int j=0;j<data.stages.size();j++) {
    		StageState a=data.stages.get(j);

    		if (a.timesBeatenA>0){
    			if (max<a.stage) {
    				max=a.stage;
    			}
    		}
    	}
    	return max;
    }
    /**
     * Returns 1, 2 or 3: one step plus one for each type-6 level-up reached. With type-6 entries
     * whose level fields are 5 and 12, level 8 gives 2 and level 12 gives 3. If the first one is
     * not found, even stays 999, the second loop never runs and the result is 1.
     */
    public int getStepCount() {
        int min = 1;
        int even=999;
        int max=999;
        for (int a=0;a<=data.level;a++) {
            LevelUpDefinition l=game.getLevelUp(a);

            if (l!=null && l.type==6) {
                even=l.level;
                break;
            }
        }
        if (data.level>=even) {
            min++;
        }
        for (int a=even+1;a<=data.level;a++) {
            LevelUpDefinition l=game.getLevelUp(a);
            if (l!=null && l.type==6) {
                max=l.level;
                break;
            }
        }
        if (data.level>=max) {
            min++;
        }
        return min;
    }
    /**
     * Returns 3 once the first type-4 level-up at or below the current level is reached, or when
     * GameState.unlockAll is set; otherwise 2. getLevelTier below does the same with type 5.
     */
    public int getTierLevel() {
    	if (app.core.ui.GameState.unlockAll) {
    		return 3;
    	}
        int max=9999;
		for (int a=0;a<=data.level;a++) {
			LevelUpDefinition l=game.getLevelUp(a);

			if (l!=null && l.type==4) {
				max=l.level;
				break;
			}
		}
		if (data.level>=max) {
			return 3;
		} else {
			return 2;
		}
    }
    public int getLevelTier() {
    	int max=9999;
		for (int a=0;a<=data.level;a++) {
			LevelUpDefinition l=game.getLevelUp(a);
			
			if (l!=null && l.type==5) {
				max=l.level;
				break;
			}
		}
		if (data.level>=max) {
			return 3;
		} else {			
			return 2;
		}
    }
    /**
     * The created upgrade starts at the SavedUpgrade default level and is kept in data.upgrades,
     * so it is saved with the rest.
     */
    public SavedUpgrade getOrCreateUpgrade(int id) {
    	SavedUpgrade u=data.getSavedUpgrade(id);
    	if (u==null) {
    		u=new SavedUpgrade();
    		u.id=id;
    		data.upgrades.add(u);
    		
    	}
    	return u;
    }
    /**
     * The base of 60 plus the d values of all type-1 level-ups reached, plus the summed upgrade
     * prices for upgrade 0. The range, armor and capacity methods follow the same pattern with
     * their own bases and upgrade ids.
     */
    public int getHealthBonus(int a) {
		int base=60;
		base+=this.sumBonusByType(1);
		base+=calcUpgradeCost(0, a,app.core.ui.GameState.getModifier(3));
		return base;
    }
    public int getRangeBonus(int a) {
		int base=3;
		base+=this.sumBonusByType(2);
		base+=calcUpgradeCost(1, a,app.core.ui.GameState.getModifier(3));
		return base;
    }
    public float getArmorBonus(int a) {
		int base=20;
		base+=calcUpgradeCost(2, a,app.core.ui.GameState.getModifier(3));
		return (float)base;
    }
    public float getCapacity(int levelMod) {
		int base=400;

        base+=calcUpgradeCost(4, levelMod,app.core.ui.GameState.getModifier(3));
		return (float)base;
    }

	public int getActiveSlots() {
		return data.countBeatenStages();
	}
    /**
     * Unlike the other stat methods, this one subtracts the upgrade sum from the base and uses
     * modifier 0 instead of 3.
     */
    public float getSpeedPenalty(int levelMod) {
		float base=22.5F;
		return base-calcUpgradeCost(3, levelMod,app.core.ui.GameState.getModifier(0));
    }
    /**
     * Sums price.d for levels 1 through bonusLevels plus nrOfLevels. A negative bonusLevels means
     * the saved level is used. With a saved level of 2, bonusLevels -1 and nrOfLevels 1, levels 1,
     * 2 and 3 are added. A level without a price adds nothing and prints an error. Missing
     * upgrades are created as a side effect.
     */
    public int calcUpgradeCost(int id, int nrOfLevels, int bonusLevels) {
    	
    	SavedUpgrade u=getOrCreateUpgrade(id);
    	UpgradeDefinition def=game.getUpgrade(id);
    	int upLevel=u.level;
    	int ttlCost=0;
    	if (bonusLevels<0) {
    		bonusLevels=upLevel;
    	}
    	int level=0;
    	while (level<bonusLevels+nrOfLevels) {
    		level++;
    		LevelPrice price=def.getbyLevel(level);
    		if (price!=null) {
    			ttlCost+=price.d;
	    	} else {
	    		System.out.println("ERROR LEVEL NOT DEFINED !!");
	    	}
    	}
    	return ttlCost;
    }
    /**
     * Iterates over every upgrade id known to GameData, so each one gets a saved entry if it had
     * none.
     */
    public int sumUpgradeLevels() {
    	int a=0;
    	for (int id:game.upgrades.keySet()) {
    		SavedUpgrade u=getOrCreateUpgrade(id);
    		a+=u.level;
    	}
    	return a;
    }
    /**
     * Counts only upgrades whose id is ID_SPIKE or higher.
     */
    public int sumSpikeUpgradeLevels() {
    	int a=0;
    	for (int id:game.upgrades.keySet()) {
    		SavedUpgrade u=getOrCreateUpgrade(id);
    		if (u.id>=ExpendableDefinition.ID_SPIKE) {
	    		a+=u.level;
    		}
    	}
    	return a;
    }
    /**
     * Every level from 0 to max must have a level-up definition, because l is used without a null
     * check. Demo mode caps the scan at level 3.
     */
    public int sumBonusByType(int type) {
        int max=data.level;
        if (app.core.ui.GameState.demoMode) {
        	max=3;
        }
        int result=0;
        for (int a=0;a<=max;a++) {
            LevelUpDefinition l=game.getLevelUp(a);
            if (l.type==type) {
                result+=l.d;
            }
        }
        return result;
    }


    /**
     * Nothing happens, and nothing is saved, when the powerup is not owned. The entry is removed
     * only when the quantity lands exactly on 0.
     */
    public void consumePowerup(ExpendableDefinition expendableDefinition, int count, boolean save) {
        if (data==null) {
            data=new GameState();
        }
        SavedPowerup p=data.getSavedPowerup(expendableDefinition.id);
        if (p!=null) {
            p.qty=p.qty-count;
            if (p.qty==0) {
                data.powerups.remove(p);
            }
            if (save) {
                saveGame();
            }
        }
    }


	public void newGame() {
        data=new GameState();
        saveGame();
    }

	/**
	 * data.recordBeaten takes both values, and the result is written to disk at once.
	 */
	public void grantPowerup(int healthAdd, int ft) {
		data.recordBeaten(healthAdd,ft);
		saveGame();
	}
    // Milliseconds until the next ad; the wait grows with the number of ads seen in the last 24 hours.
    private int computeAdCooldown() {
        GameEvent aEv;
    	long now=System.currentTimeMillis();
        aEv=null;
        int nrPerDay=0;
        // The seven slots 4000 to 4006 each hold the time of one ad shown.
        for (int a=0;a<7;a++) {
            GameEvent event=this.data.getGameEvent(4000+a);
            if (aEv==null || event.lastHappening<aEv.lastHappening) {
            	aEv=event;
            }
            if (now-event.lastHappening<1000*60*60*24) {
            	nrPerDay++;
            }
        }
        float minuteMin=2;
        float minuteMax=3;
        
        // Up to 2 recent ads give 2 to 3 minutes, 3 to 5 give 3 to 4, and 6 or 7 give 4 to 7.
        if (nrPerDay>2 && nrPerDay<=5) {
            minuteMin=3;
            minuteMax=4;
        } else if (nrPerDay>5) {
            minuteMin=4;
            minuteMax=7;
        }
        int nrMinutes= RandomUtils.randomIntRange(minuteMin,minuteMax);
    	return nrMinutes*60*1000;
    }
	/**
	 * Stamps the first of the seven ad slots that is older than 24 hours, so at most seven ads are
	 * recorded per rolling day. Then it counts event 6 and stores the next cooldown in its whatB.
	 */
	public GameEvent scheduleAd() {
        long now=System.currentTimeMillis();
    	boolean found=false;
        for (int a=0;a<7;a++) {
            GameEvent event=this.data.getGameEvent(4000+a);
            if (now-event.lastHappening>1000*60*60*24) {
                found=true;
                event.lastHappening=now;
                break;
            }
        } 
        // When all seven slots are inside the window, no slot is stamped but event 6 is still
        // triggered.
        if (!found) {
        	System.out.println("WARNING, evts ad overflown!");
        }
        GameEvent resu=triggerEvent(6);
		resu.whatB=computeAdCooldown();

        System.out.println("Next ad will be available in "+GameUtils.formatRemaining(now,resu.whatB));
        return resu;
	}
    /**
     * Returns seconds left in a five-minute window since event 20 last happened. It goes negative
     * once the window has passed. The division truncates toward zero, so 2 minutes 0.5 seconds
     * elapsed gives 179.
     */
    public long getAdCooldownRemaining() {
        long cooldown = 1000 * 60 * 5;
        GameEvent e= data.getGameEvent(20);
		long rma=cooldown-(System.currentTimeMillis()-e.lastHappening);
		return rma/1000;

    }
    public boolean hasEnoughCompanions() {
        return data.countBeatenStages()>=3;
    }
    /**
     * The three getters below share one rule: a missing id gets a new event stored under it, so a
     * lookup also grows the table that saveGame writes.
     */
    public GenericEvent getGenericEvent(int star1) {
    	GenericEvent g=data.genericEvents.get(star1);
    	if (g==null) {
    		g=new GenericEvent();
    		g.id=star1;
    		data.genericEvents.put(g.id, g);
    	}
		return g;
    }
    public GenericEvent getSecondaryEvent(int star1) {
    	GenericEvent g=data.pendingEvents.get(star1);
    	if (g==null) {
    		g=new GenericEvent();
    		g.id=star1;
    		data.pendingEvents.put(g.id, g);
    	}
		return g;
    }
    public GenericStringEvt getStringEvent(int star1) {
    	GenericStringEvt g=data.stringEvents.get(star1);
    	if (g==null) {
    		g=new GenericStringEvt();
    		g.id=star1;
    		data.stringEvents.put(g.id, g);
    	}
		return g;
    }

    public int getSecondaryEventCount(int id) {
        return this.getSecondaryEvent(id).count;
    }

    public GenericEvent incrementGenericEvent(int id) {
        GenericEvent g=getGenericEvent(id);
        g.count++;
        return g;
    }


    public void addPowerupQty(int id, int qty) {
        if (data==null) {
            data=new GameState();
        }
        SavedPowerup powerup=getOrCreatePowerup(id);
		powerup.qty+=qty;
    }
    public boolean trySpendPills(int cost) {
		// pills holds the spendable balance. A cost equal to it is allowed and leaves 0.
		if (cost>data.pills) {
			return false;
		}
		data.pills-=cost;
		return true;
    	
    }
    /**
     * State 1 is the value isBlueprintUnlocked tests for. The blueprint must already exist, since
     * b is used without a null check.
     */
    public void unlockBlueprint(int id) {
		Blueprint b=data.getBlueprint(id);
		b.state=1;
		
    }

    /**
     * boostMood and decayMood keep mood between 95 and 119 when it starts in that range, so this
     * returns 0.95 to 1.19.
     */
    public float getMood() {
        return (float)data.mood/(float)100;
    }
    /**
     * Compares against the definition of the current level, so a level-up definition must exist
     * for it.
     */
    public boolean canLevelUp() {
        LevelUpDefinition u=game.getLevelUp(data.level);
        return data.xp>=u.xp;
    }
    /**
     * Surplus xp carries over. The subtraction does not check canLevelUp, so callers test that
     * first or xp goes negative. The reward applied is the one for the new level.
     */
    public void advanceLevel() {
        LevelUpDefinition u=game.getLevelUp(data.level);

        data.xp-= u.xp;
        data.level++;
        applyLevelReward();

    }
    /**
     * Written as the first int of every save. readState reads it but does not branch on it.
     */
    public static int saveVersion=2;
    /**
     * Set to the writer of the last save that completed without an IOException.
     */
    public SaveWriter writer=null;

    public boolean isMusicOn() {
        return data.flags[1]==1;
    }

    /**
     * Below 100 mood rises by 3, otherwise by 2, capped at 119; for example 97 becomes 100 and 99
     * becomes 101.
     */
    public void boostMood() {
        data.mood+=2;
        if (data.mood<100) {
            data.mood++;
        }
        if (data.mood>119) {
            data.mood=119;
        }
    }

    /**
     * Drops by 1, or by 3 in total when the first drop leaves it above 106, and never below 95;
     * for example 119 becomes 116.
     */
    public void decayMood() {
        data.mood--;

        if (data.mood>106) {
            data.mood-=2;
        }
        if (data.mood<95) {
            data.mood=95;
        }
    }

    public void saveGame() {
		// write(false) replaces the file rather than appending. The field order below must match
		// readState exactly.
		DataOutputStream fos=new DataOutputStream(GameUtils.getAssetFile("data/data.data").write(false));
		SaveWriter w=new SaveWriter(fos);
		try {

			w.writeInt(saveVersion);
			w.writeInt(data.pills);
			w.writeInt(data.currentStageId);

			w.writeInt(data.mood);

			w.writeInt(data.xp);
			w.writeInt(data.playTime);
			w.writeInt(data.level);

            w.writeInt(data.companionId);
			for (int a=0;a<this.data.flags.length;a++) {
				w.writeInt(data.flags[a]);
			}
			w.writeInt(data.vitamins);
            // An unused placeholder int that readState reads into junk.
            w.writeInt(0);

			w.writeInt(data.powerups.size());
			for (int a=0;a<data.powerups.size();a++) {
				SavedPowerup powerup=data.powerups.get(a);
				writePowerup(powerup,w);
			}
			w.writeInt(data.upgrades.size());
			for (int a=0;a<data.upgrades.size();a++) {
				SavedUpgrade u=data.upgrades.get(a);
				w.writeInt(u.id);
                w.writeInt(u.type);

                // The level is written twice. readState reads two ints and keeps the second.
                w.writeInt(u.level);
				w.writeInt(u.level);

			}
			w.writeInt(data.activePowerups.size());
			for (int a=0;a<data.activePowerups.size();a++) {
				SavedPowerup powerup=data.activePowerups.get(a);
				writePowerup(powerup,w);
			}
			w.writeInt(data.stages.size());
			for (int a=0;a<data.stages.size();a++) {
				StageState stage=data.stages.get(a);
				w.writeInt(stage.stage);
				w.writeInt(stage.state);
				w.writeInt(stage.timesBeatenA);
				w.writeInt(stage.timesBeatenB);
				w.writeInt(stage.timesBeatenC);
                // The stage number is repeated. readState reads it into dummyStage and drops it.
                w.writeInt(stage.stage);

			}
			w.writeInt(data.gameEvents.size());
			// Map order does not matter here, because readState keys each event by its id.
			for (GameEvent event: data.gameEvents.values()) {
				w.writeInt(event.id);
				w.writeInt(event.count);
				w.writeLong(event.lastHappening);
                w.writeInt(event.what);
                w.writeInt(event.whatB);

			}
            w.writeInt(data.blueprints.size());
            for (int a=0;a<data.blueprints.size();a++) {
                Blueprint b=data.blueprints.get(a);
                w.writeInt(b.id);
                w.writeInt(b.state);
                w.writeInt(b.substate);
                // The substate is repeated. readState reads the second copy into dummy.
                w.writeInt(b.substate);
            }
            w.writeInt(data.genericEvents.size());
            for (int id:data.genericEvents.keySet()) {
                GenericEvent e=data.genericEvents.get(id);
                w.writeInt(e.id);
                w.writeInt(e.count);
                w.writeInt(e.what);

            }
            w.writeInt(data.pendingEvents.size());

            for (int id:data.pendingEvents.keySet()) {
                GenericEvent e=data.pendingEvents.get(id);
                w.writeInt(e.id);
                w.writeInt(e.count);
                w.writeInt(e.what);
            }
            w.writeInt(data.stringEvents.size());
            for (int id:data.stringEvents.keySet()) {
                GenericStringEvt e=data.stringEvents.get(id);
                w.writeInt(e.id);
                w.writeInt(e.count);
                w.writeLong(e.when);
                // Null texts are replaced in the live event, not only in the file, because
                // readState expects two strings for every entry.
                if (e.text==null) {
                	e.text="";
                }
                if (e.text2==null) {
                	e.text2="";
                }
                
                // readState reads these with readUTF, so writeString has to produce that encoding.
                w.writeString(e.text);
                w.writeString(e.text2);
            }

			fos.close();
			writer=w;
		} catch (IOException e) {
			e.printStackTrace();
			try { fos.close(); } catch (IOException ignored) { }
		}


	}
    public SavedPowerup getOrCreatePowerup(int a) {
        SavedPowerup power= data.getSavedPowerup(a);
        if (power==null) {
            power=new SavedPowerup();
            power.id=a;
            power.type=SavedPowerup.TYPE_EXPENDABLE;
            data.powerups.add(power);
        }
        return power;
    }
    /**
     * Only type-3 level-ups give a reward here: d is added to vitamins.
     */
    private void applyLevelReward() {
        LevelUpDefinition u=game.getLevelUp(data.level);
        if (u.type== 3) {
            data.vitamins+=u.d;
        }
    }    



    public int getGenericEventCount(int id) {
        return this.getGenericEvent(id).count;
    }

    public int getGameEventCount(int id) {
        return this.data.getGameEvent(id).count;
    }

    /**
     * Returns the first active powerup whose qty equals i and whose type equals i1, or null.
     */
    public SavedPowerup findPowerup(int i, int i1) {
    	Iterator<SavedPowerup> iter=data.activePowerups.iterator();
    	while (iter.hasNext()) {
    		SavedPowerup pu=iter.next();
    		if (pu.qty==i && pu.type==i1) {
    			return pu;
    		}
    	}
    	return null;
    }
    
    /**
     * Counts the event and stamps it with the current time. scheduleAd relies on this for event 6.
     */
    public GameEvent triggerEvent(int id) {
    	GameEvent evt=data.getGameEvent(id);
    	evt.count++;
        evt.lastHappening= System.currentTimeMillis();
        return evt;
    }

    /**
     * Resets event 20 and sets its target to 15 to 18 minutes of play time past the current value,
     * which adds 900 to 1080. Event 21 is stamped 57600000 ms, or 16 hours, in the future.
     */
    public void scheduleNextEvent() {
        GameEvent evt=this.data.getGameEvent(20);
        evt.count=0;
        int runs=RandomUtils.randomIntRange(15,18);
        evt.what=this.data.playTime+(runs*60);
            GameEvent g=data.getGameEvent(21);
            g.lastHappening=System.currentTimeMillis()+57600000L;
        } 


        /**
         * Looks at companion events 6000 to 6005. It returns a definition only when exactly one
         * has state 1; two or more active give null. The companion index is the event id minus
         * 6000.
         */
        public CompanionDefinition getActiveCompanion() {
        	GameEvent evt=null;
        	for (int a=0;a<6;a++) {
        		GameEvent ev2=this.getCompanionEvent(a);
        		if (ev2.getCompanionState()==1) {
        			if (evt!=null) {
        				return null;
        			} else {
        				evt=ev2;
        			}
        		}
        	}
        	if (evt!=null) {
        		return game.companions.get(evt.id-6000);
        	}
        	return null;
        
        }
        /**
         * Event 5000 with count 1 is a pending upgrade: what holds the upgrade id and
         * lastHappening its finish time. Once that time passes, count becomes -1 so it is applied
         * only once.
         */
        public GameEvent checkUpgradeReady(app.core.ui.GameState gs) {
			GameEvent evt=data.getGameEvent(5000);
			if (evt.count==1) {
				long end= evt.lastHappening;
				if (System.currentTimeMillis()>end) {
					evt.count=-1;
					UpgradeDefinition def=game.getUpgrade(evt.what);
					SavedUpgrade upgr=this.getOrCreateUpgrade(evt.what);
					upgr.level++;
					// Reaching a level equal to the number of defined prices counts as maxing the
					// upgrade and advances achievement 9.
					if (upgr.level==def.prices.size()) {
						gs.progressAchievement(9,1);
					}
					saveGame();

				}
			}
			return evt;
        }

	/**
	 * Scans companion events 6000 to 6010 and stops at the first active one.
	 */
	public boolean hasActiveCompanion() {
		for (int a=0;a<=10;a++) {
			if (this.getCompanionEvent(a).getCompanionState()==1) {
				return true;
			}
		}
		return false;
	}
    /**
     * The first blueprint with a matching id decides the result; an unknown id gives false.
     */
    public boolean isBlueprintUnlocked(int id) {
    	Iterator<Blueprint> iter2=this.data.blueprints.iterator();
    	while (iter2.hasNext()) {
    		Blueprint b=iter2.next();
    		if (b.id==id) {
    			if (b.state==1) {
    				return true;
    			} else {
    				return false;
    			}
    				
    		}
    	}

    	return false;
    }
    /**
     * Compares how many distinct powerups of each color are held against that color's limit: green
     * against getTierLevel, pink against getLevelTier and yellow against getStepCount.
     */
    public boolean hasUnmetNeeds() {
        if (this.countPowerupsByColor(ExpendableDefinition.COLOR_GREEN)>getTierLevel()) {
            return true;
        }
        if (this.countPowerupsByColor(ExpendableDefinition.COLOR_PINK)>getLevelTier()) {
            return true;
        }
        if (this.countPowerupsByColor(ExpendableDefinition.COLOR_YELLOW)>getStepCount()) {
            return true;
        }

        return false;
    }
    /**
     * Counts saved entries with a positive quantity, not units: three of one item counts as 1.
     */
    public int countPowerupsByColor(int color) {

        int nr=0;
        Iterator<SavedPowerup> iter=data.powerups.iterator();
        while (iter.hasNext()) {
            SavedPowerup power=iter.next();
            ExpendableDefinition expp= game.getExpendable(power.id);
            if (expp.color==color && power.qty>0) {

                nr++;

            }
        }

        return nr;
    }
    public int countBasicItems() {
        return countPowerupsByColor(ExpendableDefinition.COLOR_GREEN)+countPowerupsByColor(ExpendableDefinition.COLOR_PINK);
    }
    /**
     * Looking this up creates event 1000 if it is missing.
     */
    public boolean hasPendingMessage() {
        return getStringEvent(1000).when>0;
    }
    // Stores the message under the first free id at or after the given one.
    public GenericStringEvt queueMessage(String msg, String title, int id) {

    	// Probes id, id+1 and so on, and ends at the first event whose when is 0. Every probe that
    	// hits a missing id creates that entry.
    	for (int a=0;;a++) {
    		GenericStringEvt msgevt=getStringEvent(id+a);
	        if (msgevt.when==0) {
	        	msgevt.when=System.currentTimeMillis();
	        	
	        	msgevt.text=msg;
	        	msgevt.text2=title;
	        	msgevt.count=1;
	        	msgevt.id=id+a;

	            this.data.stringEvents.put(msgevt.id, msgevt) ;
	            return msgevt;
	        }
    	}
    }
    /**
     * Clears every collection before filling, so any previous content of a is dropped. A file that
     * ends early throws EOFException, which loadGame handles. The stream is closed only on
     * success.
     */
    public void readState(GameState a, DataInputStream w) throws IOException {

        int version = w.readInt();
        System.out.println("version "+version);


        a.pills=w.readInt();
        a.currentStageId=w.readInt();

        a.mood=w.readInt();

        a.xp=w.readInt();
        a.playTime=w.readInt();
        a.level=w.readInt();

        a.companionId=w.readInt();
        for (int b=0;b<a.flags.length;b++) {
            a.flags[b]=w.readInt();
        }  
        a.vitamins=w.readInt();
        int junk=w.readInt();
        a.powerups.clear();
        a.upgrades.clear();
        a.activePowerups.clear();
        a.stages.clear();
        a.gameEvents.clear();
        a.pendingEvents.clear();
        a.stringEvents.clear();
        a.genericEvents.clear();
        a.blueprints.clear();
        
        int pcount=w.readInt();
        
        for (int a2=0;a2<pcount;a2++) {
            SavedPowerup powerup=readPowerup(w);
            a.powerups.add(powerup);
        }
        int ucount=w.readInt();
        for (int a2=0;a2<ucount;a2++) {
            SavedUpgrade saved=new SavedUpgrade();

            saved.id=w.readInt();
            saved.type=w.readInt();

            saved.level=w.readInt();

            saved.level=w.readInt();
            a.upgrades.add(saved);
        }
        int upcount=w.readInt();

        for (int a2=0;a2<upcount;a2++) {
            SavedPowerup powerup2=readPowerup(w);
            a.activePowerups.add(powerup2);
            System.out.println("read powerup "+powerup2.toString());
        }
        int stacount=w.readInt();
        for (int a2=0;a2<stacount;a2++) {
            StageState stage=new StageState();
            stage.stage=w.readInt();
            stage.state=w.readInt();
            stage.timesBeatenA=w.readInt();
            stage.timesBeatenB=w.readInt();
            stage.timesBeatenC=w.readInt();

            int dummyStage=w.readInt();
            a.stages.add(stage);
        }
        int ecount=w.readInt();
        for (int a2=0;a2<ecount;a2++) {
            GameEvent evt=new GameEvent();
            evt.id=w.readInt();
            evt.count=w.readInt();
            evt.lastHappening=w.readLong();

            evt.what=w.readInt();
            evt.whatB=w.readInt();

            a.gameEvents.put(evt.id, evt);
        }
        int blpcount=w.readInt();
        for (int a2=0;a2<blpcount;a2++) {
            Blueprint b=new Blueprint();
            b.id=w.readInt();
            b.state=w.readInt();
            b.substate=w.readInt();
            int dummy=w.readInt();
            a.blueprints.add(b);
        }
        int gecount=w.readInt();
        for (int a2=0;a2<gecount;a2++) {
            GenericEvent event=new GenericEvent();
            event.id=w.readInt();
            event.count=w.readInt();
            event.what=w.readInt();
            a.genericEvents.put(event.id,event);
        }
        int gecount2=w.readInt();
        for (int a2=0;a2<gecount2;a2++) {
            GenericEvent event=new GenericEvent();
            event.id=w.readInt();
            event.count=w.readInt();
            event.what=w.readInt();
            a.pendingEvents.put(event.id,event);
        }

        int sevcount=w.readInt();
        for (int a2=0;a2<sevcount;a2++) {
            GenericStringEvt event=new GenericStringEvt();
            event.id=w.readInt();
            event.count=w.readInt();
            event.when=w.readLong();
            event.text= w.readUTF();
            event.text2=w.readUTF();
            a.stringEvents.put(event.id,event);
        }
        w.close();
        
    }

    /**
     * The quantity is stored twice, and the second read is the one kept.
     */
    private SavedPowerup readPowerup(DataInputStream w) throws IOException {
        SavedPowerup power=new SavedPowerup();
        power.id=w.readInt();
        power.type=w.readInt();
        power.qty=w.readInt();
        power.qty=w.readInt();
        return power;
    }

    private void writePowerup(SavedPowerup powerup, SaveWriter w) throws IOException {
		w.writeInt(powerup.id);
		w.writeInt(powerup.type);
        w.writeInt(powerup.qty);
		w.writeInt(powerup.qty);
    }

	GameData game;

	/**
	 * Rebuilds the three color lists from scratch, one pass per color. Each entry with a positive
	 * quantity becomes a spark sprite whose slot index holds that quantity.
	 */
	public void fillInventoryLists(StageScreen a , PowerupInventory inv) {
		inv.greenItems.clear();
		inv.pinkItems.clear();
		inv.yellowItems.clear();
		for (int g=0;g<this.data.powerups.size();g++) {
			SavedPowerup pp=this.data.powerups.get(g);
			ExpendableDefinition expp=game.getExpendable(pp.id);
			if (expp.color==ExpendableDefinition.COLOR_GREEN && pp.qty>0) {

				ExpendableSlot slot=new ExpendableSlot(expp,a);
				slot.definition=game.getExpendable(pp.id);
				slot.slotIndex=pp.qty;
				SparkSprite spark=new SparkSprite(slot,game);
				inv.greenItems.add(spark);
			}
		}
		for (int g=0;g<this.data.powerups.size();g++) {
			SavedPowerup pp=this.data.powerups.get(g);
			ExpendableDefinition expp=game.getExpendable(pp.id);
			if (expp.color==ExpendableDefinition.COLOR_PINK && pp.qty>0) {
				ExpendableSlot slot=new ExpendableSlot(expp,a);
				slot.slotIndex=pp.qty;
				SparkSprite spark=new SparkSprite(slot,game);
				inv.pinkItems.add(spark);
			}
		}
		for (int g=0;g<this.data.powerups.size();g++) {
			SavedPowerup pp=this.data.powerups.get(g);
			ExpendableDefinition expp=game.getExpendable(pp.id);
			if (expp.color==ExpendableDefinition.COLOR_YELLOW && pp.qty>0) {
				ExpendableSlot slot=new ExpendableSlot(expp,a);
				slot.slotIndex=pp.qty;
				SparkSprite spark=new SparkSprite(slot,game);
				inv.yellowItems.add(spark);
			}
		}
		
	}

	public GameEvent getCompanionEvent(int i) {
		int evtIdx=6000+i;
		return data.getGameEvent(evtIdx);
	}
	/**
	 * The buffer is sized from the file length. If the stream yields more bytes, the overflow
	 * exception is caught and null is returned. If it yields fewer, the array ends in zero bytes.
	 */
	public byte[] readSaveBytes() {

		DataInputStream in=null;
		try {
			FileHandle asset= GameUtils.getAssetFile("data/data.data");
			in=new DataInputStream(asset.read());
			int available=(int)asset.length();
			ByteBuffer data= ByteBuffer.allocate(available);
			while (in.available()>0) {
				byte b=(byte)in.read();
				data.put(b);
			}
			return data.array();
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			if (in!=null) {
				try { in.close(); } catch (IOException ignored) { }
			}
		}

	}
	public int loadGame() {
		int resu=0;
	       
			// Reads into a fresh GameState and assigns it only on success, so a failed read never
			// leaves data half filled.
			GameState st2=new GameState();
			DataInputStream w=null;
			try {
	
				w = new DataInputStream(GameUtils.getAssetFile("data/data.data").read());
	
				readState(st2, w);
				this.data=st2;


			} catch (Exception e) {
				e.printStackTrace();
				if (w!=null) {
					try { w.close(); } catch (IOException ignored) { }
				}
				// On any failure a new game is created and saved, which overwrites the unreadable
				// file.
				newGame();
				if (data==null) {
					data=st2;
				}
	
			}
        
		// Flag 0 drives sound and flag 1 music, whichever path was taken above.
		game.soundEnabled=(data.flags[0]==1);
		game.setMusicEnabled(data.flags[1]==1) ;
		return resu;
	}

	public int getFlag(int i) {
		return data.flags[i];
	}

	// One bomb is taken from the saved powerups when a stage asks for a bomb.
	public void consumeBomb() {
		// save is false, so the lower count stays in memory until the next saveGame.
		consumePowerup(game.getExpendable(ExpendableDefinition.ID_BOMB), 1, false);
	}

	// Purchases are kept as string events from id 1000 on (see queueMessage).
	public int purchaseCount() {
		int nr=0;
		for (GenericStringEvt e: data.stringEvents.values()) {
			// Only events with a nonzero time count, so ids that were merely looked up are
			// skipped.
			if (e.id>=GenericStringEvt.PURCHASES && e.when>0) {
				nr++;
			}
		}
		return nr;
	}

	// True when each of the five ingredients (secondary events 0 to 4) is in stock.
	public boolean hasAllParts() {
		for (int j=0;j<5;j++) {
			// Each check creates a missing secondary event, which is then saved with the rest.
			if (getSecondaryEventCount(j)<=0) {
				return false;
			}
		}
		return true;
	}
}
