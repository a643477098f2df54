/*
 * Gson type token that keeps the generic LinkedList<TextureDefinition> type so a JSON array can be
 * read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.TextureDefinition;

import java.util.LinkedList;

class TextureDefinitionListToken extends
		TypeToken<LinkedList<TextureDefinition>> {
	final GameData localization;

	TextureDefinitionListToken(GameData localization) {
		this.localization = localization;
	}
}
