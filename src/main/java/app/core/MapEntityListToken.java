/*
 * Gson type token keeping LinkedList<MapEntity> so a JSON array can be read into it; holds a
 * GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.MapEntity;

import java.util.LinkedList;

class MapEntityListToken extends
		TypeToken<LinkedList<MapEntity>> {
	final GameData localization;

	MapEntityListToken(GameData localization) {
		this.localization = localization;
	}
}
