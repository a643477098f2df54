/*
 * Gson type token that keeps the generic LinkedList<TutorialInstance> type so a JSON array can be
 * read into it; holds a GameData reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.me.infection.dao.TutorialInstance;

import java.util.LinkedList;

class TutorialInstanceListToken extends
TypeToken<LinkedList<TutorialInstance>> {
	final GameData localization;

	TutorialInstanceListToken(GameData localization) {
		this.localization = localization;
	}


}
