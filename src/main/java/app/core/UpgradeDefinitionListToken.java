/*
 * Gson type token that keeps the generic LinkedList<UpgradeDefinition> type so a JSON array can be
 * read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

class UpgradeDefinitionListToken extends
TypeToken<LinkedList<UpgradeDefinition>> {
	final GameData localization;

	UpgradeDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
