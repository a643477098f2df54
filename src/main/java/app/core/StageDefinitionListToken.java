/*
 * Gson type token keeping the generic LinkedList<StageDefinition> type so a JSON array can be read
 * into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.StageDefinition;

import java.util.LinkedList;

class StageDefinitionListToken extends
TypeToken<LinkedList<StageDefinition>> {
	final GameData localization;

	StageDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
