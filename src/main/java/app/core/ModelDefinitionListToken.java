/*
 * Gson type token keeping the generic LinkedList<ModelDefinition> type so a JSON array can be read
 * into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.ModelDefinition;

import java.util.LinkedList;

class ModelDefinitionListToken extends
		TypeToken<LinkedList<ModelDefinition>> {
	final GameData localization;

	ModelDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
