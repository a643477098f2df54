/*
 * Gson type token for reading JSON into an AsepriteDefinition; it also keeps a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.AsepriteDefinition;

class AsepriteDefinitionToken extends
TypeToken<AsepriteDefinition> {
	final GameData localization;

	AsepriteDefinitionToken(GameData localization) {
		this.localization = localization;
	}
}
