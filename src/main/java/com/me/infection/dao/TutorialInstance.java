/*
 * One tutorial script: an id, the globbyorigin side (left or right), a globbyexit value and the
 * ordered events.
 */
package com.me.infection.dao;

import java.util.LinkedList;

public class TutorialInstance {
public static final int ORIGIN_LEFT=0;
public static final int ORIGIN_RIGHT=1;
public int id;
public int globbyorigin=ORIGIN_LEFT;
public int globbyexit;
public LinkedList<TutorialEvent> events;
}
