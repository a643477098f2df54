/*
 * Gson type token that keeps the generic LinkedList<LevelUpDefinition> type so a JSON array can be
 * read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.LevelUpDefinition;

import java.util.LinkedList;

class LevelUpDefinitionListToken extends
TypeToken<LinkedList<LevelUpDefinition>> {
	final GameData localization;

	LevelUpDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
