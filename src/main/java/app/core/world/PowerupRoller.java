/*
 * Static reward rolls whose state lives in profile game events. Event 15 counts expendable rolls,
 * and event 5 keeps accumulated XP in what and the number of XP rewards granted in count.
 */
package app.core.world;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.GameState;

import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;

public class PowerupRoller {
	
	public static ExpendableDefinition rollExpendable(GameState st, GameData data) {
		st.profile.loadGame();
		
		int roll = 0;
		int lockt = 0;
		
		GameEvent ev = st.profile.data.getGameEvent(15);
		
		int expCount = ev.count;
				
		// first roll always, otherwise a 20% chance
		if (expCount == 0 || RandomUtils.randomChance(0.2f)) {
			roll = 1;
			lockt = 1;
		}
								
		ev.count++;
				
		ExpendableDefinition def = data.pickExpendableAbove(lockt, roll, -1, st);;
		
		return def;
	}
	
	public static void resetXpCounter(GameState st) {
		st.profile.data.getGameEvent(5).what = 0;
	}
	
	public static void addXp(int i, GameState st) {
		st.profile.data.getGameEvent(5).what += i;
	}
	
	/**
	 * The threshold grows with each reward granted and with level: count 0 at level 10 gives
	 * 7+350+120 = 477. Stored XP above a random k up to that threshold wins a row-1 cell and has
	 * the threshold subtracted, so XP can go negative.
	 */
	public static GridCell rollXpReward(GameState st) {
		boolean canRoll = st.canRollReward();
		
		if (!canRoll) return null;
		
		GridCell cell = null;
		
		GameEvent ev =  st.profile.data.getGameEvent(5);
				
		int xpRolls = ev.count;
		
		int xpForRoll = (xpRolls + 1)*7 + 350 + st.profile.data.level*12;
			
		int k = RandomUtils.randomIntRange(0, xpForRoll);
		
		System.out.println("ran: "+k+"  toNext:"+xpForRoll+"  xp:"+ev.what);
		
		if (ev.what > k) {
			ev.what = ev.what - xpForRoll;
			
			cell = new GridCell();
			cell.row = 1;
			
			ev.count++;
		}				
		
		return cell;
	}
}
