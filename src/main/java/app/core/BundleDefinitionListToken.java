/*
 * Gson type token that keeps the generic LinkedList<BundleDefinition> type so a JSON array can be
 * read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.BundleDefinition;

import java.util.LinkedList;

class BundleDefinitionListToken extends
TypeToken<LinkedList<BundleDefinition>> {
	final GameData localization;

	BundleDefinitionListToken(GameData localization) {
		this.localization = localization;
	}

	
}
