/*
 * Gson type token that keeps the generic LinkedList<ExpendableDefinition> type so a JSON array can
 * be read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.ExpendableDefinition;

import java.util.LinkedList;

class ExpendableDefinitionListToken extends
		TypeToken<LinkedList<ExpendableDefinition>> {
	final GameData localization;

	ExpendableDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
