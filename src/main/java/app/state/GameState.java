package app.state;

import com.me.infection.dao.Blueprint;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.GenericEvent;
import com.me.infection.dao.GenericStringEvt;
import com.me.infection.dao.SavedPowerup;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.StageState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds the player's saved progress: counters, a flag array and lists or maps of stages, upgrades,
 * powerups, blueprints and events. The lookups for game events, stage states and blueprints create
 * and store an entry when none exists. The lookups for upgrades and powerups return null instead.
 * Stage results are recorded per mode with recordBeaten and totalled with countBeatenStages.
 */
public class GameState {

    public int mood = 100;
    public int pills;
    public int currentStageId = 1;
    public int xp;
    public int playTime;
    public int level = 1;
    /**
     * Every flag starts at 1 except flags[2], which starts at 0 and is set to 99 to mark the game
     * complete.
     */
    public int[] flags = new int[10];
    public int companionId;
    public int vitamins;
    public LinkedList<SavedPowerup> powerups = new LinkedList<SavedPowerup>();
    public LinkedList<SavedPowerup> activePowerups = new LinkedList<SavedPowerup>();
    public LinkedList<StageState> stages = new LinkedList<StageState>();
    public LinkedList<SavedUpgrade> upgrades = new LinkedList<SavedUpgrade>();
    public LinkedList<Blueprint> blueprints = new LinkedList<Blueprint>();
    public HashMap<Integer, GameEvent> gameEvents = new HashMap<Integer, GameEvent>();
    public HashMap<Integer, GenericEvent> genericEvents = new HashMap<Integer, GenericEvent>();
    public HashMap<Integer, GenericEvent> pendingEvents = new HashMap<Integer, GenericEvent>();
    public HashMap<Integer, GenericStringEvt> stringEvents = new HashMap<Integer, GenericStringEvt>();

    public GameState() {
        System.out.println("State INITIALIZED!!");
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 1;
        }
        flags[2] = 0;
    }

    public boolean isComplete() {
        return flags[2] == 99;
    }

    /**
     * Never returns null: a missing id gets a new GameEvent that is stored in the map, so later
     * calls return the same object.
     */
    public GameEvent getGameEvent(int id) {
        GameEvent g = gameEvents.get(id);
        if (g == null) {
            g = new GameEvent();
            g.id = id;
            gameEvents.put(id, g);
        }
        return g;
    }

    public void markComplete() {
        flags[2] = 99;
    }

    /**
     * Linear search by stage number. On a miss, a new StageState is appended, so calling this adds
     * the stage to the saved list.
     */
    public StageState getStageState(int stage) {
        for (StageState s : stages) {
            if (s.stage == stage)
                return s;
        }
        StageState s = new StageState();
        s.stage = stage;
        stages.add(s);
        return s;
    }

    /**
     * Returns null when no upgrade has this id. If several match, the loop keeps the last one in
     * the list.
     */
    public SavedUpgrade getSavedUpgrade(int upgradeId) {
    	SavedUpgrade sv = null;
        for (Iterator<SavedUpgrade> iterator = upgrades
					.iterator(); iterator.hasNext();) {
			SavedUpgrade s = iterator.next();
            if (s.id == upgradeId)
                sv = s;
        }
        return sv;
    }

    /**
     * Like getStageState, a missing id creates and stores a new Blueprint.
     */
    public Blueprint getBlueprint(int id) {
        for (Blueprint b : blueprints) {
            if (b.id == id)
                return b;
        }
        Blueprint b = new Blueprint();
        b.id = id;
        blueprints.add(b);
        return b;
    }

    /**
     * Returns null when no powerup has this id. If several match, the last one in the list wins.
     */
    public SavedPowerup getSavedPowerup(int id) {
        SavedPowerup sv = null;
        for (Iterator<SavedPowerup> iterator = powerups
					.iterator(); iterator.hasNext();) {
			SavedPowerup s = iterator.next();
            if (s.id == id) {
                sv = s;
            }
        }
        return sv;
    }

    /**
     * Counts each mode beaten at least once, skipping stages numbered -400 or lower. Example: a
     * stage beaten in modes A and C adds 2.
     */
    public int countBeatenStages() {
        int p = 0;
        StageState t = null;
        for (int i = 0; i < stages.size(); i+=1) {
        	t = stages.get(i);
            if (t.stage > -400) {
                if (t.timesBeatenA > 0)
                    p++;
                if (t.timesBeatenB > 0)
                    p++;
                if (t.timesBeatenC > 0)
                    p++;
            }
        }
        return p;
    }

    /**
     * Mode 1 counts as A and mode 2 as B; any other value, including 0, counts as C. The stage
     * entry is created if missing.
     */
    public void recordBeaten(int stage, int mode) {
        StageState s = getStageState(stage);
        s.state = 1;
        if (mode == 1)
        	s.timesBeatenA++;
        else if (mode == 2)
        	s.timesBeatenB++;
        else
            s.timesBeatenC++;
    }

}
