/*
 * Gson type token that keeps the generic LinkedList<CompanionDefinition> type so a JSON array can
 * be read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.CompanionDefinition;

import java.util.LinkedList;

class CompanionDefinitionListToken extends
TypeToken<LinkedList<CompanionDefinition>> {
	final GameData localization;

	CompanionDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
