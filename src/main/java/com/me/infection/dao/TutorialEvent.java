/*
 * Single tutorial step identified only by its key.
 */
package com.me.infection.dao;

public class TutorialEvent {
public String key;
}
