/*
 * A static table, filled once when the class loads, that turns negative keys into expendable ids,
 * some of them wrapped by ExpendableDefinition.blueprint. The keys run from -1 to -29 with -7
 * absent, so get(-7) returns null. Several keys share a value, so the map cannot be inverted:
 * ID_VITAMIN sits under -4, -9, -15, -22 and -28, and ID_TURRET under -13 and -29.
 */
package app.core.world;

import com.me.infection.dao.ExpendableDefinition;

import java.util.HashMap;

public class ExpendableIdMap {

	/**
	 * A HashMap ignores insertion order, so putting -4 before -3 changes nothing.
	 */
	public static HashMap<Integer, Integer> idMap = new HashMap<>();
	static {
		idMap.put(-1, ExpendableDefinition.AUTOMINE);
		idMap.put(-2, ExpendableDefinition.blueprint(ExpendableDefinition.ID_TURRET));
		idMap.put(-4, ExpendableDefinition.ID_VITAMIN);
		idMap.put(-3, ExpendableDefinition.COUNTER_MEASURE);
		// The same id can appear both as a blueprint and plain, as ID_SPIKE does under -5 and -8.
		idMap.put(-5, ExpendableDefinition.blueprint(ExpendableDefinition.ID_SPIKE));
		idMap.put(-6, ExpendableDefinition.ID_REFRESHER);
		idMap.put(-8, ExpendableDefinition.ID_SPIKE);
		idMap.put(-9, ExpendableDefinition.ID_VITAMIN);
		idMap.put(-10, ExpendableDefinition.blueprint(ExpendableDefinition.ID_NANOBOT));
		idMap.put(-11, ExpendableDefinition.blueprint(ExpendableDefinition.ID_MINE));
		idMap.put(-12, ExpendableDefinition.ID_FLOAT);
		idMap.put(-13, ExpendableDefinition.ID_TURRET);
		idMap.put(-14, ExpendableDefinition.blueprint(ExpendableDefinition.ID_FREEZE));
		idMap.put(-15, ExpendableDefinition.ID_VITAMIN);
		idMap.put(-16, ExpendableDefinition.blueprint(ExpendableDefinition.ID_SHIELD));
		idMap.put(-17, ExpendableDefinition.blueprint(ExpendableDefinition.ID_MUTATOR));
		idMap.put(-18, ExpendableDefinition.ID_MINE);
		idMap.put(-19, ExpendableDefinition.blueprint(ExpendableDefinition.REGEN));
		idMap.put(-20, ExpendableDefinition.ID_SENTINEL);
		idMap.put(-21, ExpendableDefinition.blueprint(ExpendableDefinition.ID_CHAINLASER));
		idMap.put(-22, ExpendableDefinition.ID_VITAMIN);
		idMap.put(-23, ExpendableDefinition.ID_CHAINLASER);
		idMap.put(-24, ExpendableDefinition.blueprint(ExpendableDefinition.CT_BARRAGE));
		idMap.put(-25, ExpendableDefinition.blueprint(ExpendableDefinition.ID_SECLASER));
		idMap.put(-26, ExpendableDefinition.blueprint(ExpendableDefinition.SPLASH));
		idMap.put(-27, ExpendableDefinition.ID_SECLASER);
		idMap.put(-28, ExpendableDefinition.ID_VITAMIN);
		idMap.put(-29, ExpendableDefinition.ID_TURRET);
	}
	
}
