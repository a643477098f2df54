/*
 * Holds one selectable language: a numeric id, language and country codes, and a key, all set
 * through the constructor.
 */
package com.me.infection.dao;

public class LanguageDefinition {
	 
	public LanguageDefinition(int id,String language,String country, String key) {
		 super();
		 this.lang = language;
		 this.id = id;
		 this.key = key;
		 this.country=country;
	 }
	 public int id;
	 public String lang;
	 public String country;
	 public String key;
	
	}
