package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.ItemDefinition;

import java.util.LinkedList;

/**
 * Gson type token keeping the generic LinkedList<ItemDefinition> type so a JSON array can be read
 * into it; holds a GameData reference.
 */
class ItemDefinitionListToken extends
TypeToken<LinkedList<ItemDefinition>> {
	final GameData localization;

	ItemDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
