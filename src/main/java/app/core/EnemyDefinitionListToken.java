/*
 * Gson type token keeping the generic LinkedList<EnemyDefinition> type so a JSON array can be read
 * into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.EnemyDefinition;

import java.util.LinkedList;

class EnemyDefinitionListToken extends
TypeToken<LinkedList<EnemyDefinition>> {
	final GameData localization;

	EnemyDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
