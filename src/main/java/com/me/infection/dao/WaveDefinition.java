/*
 * One wave of a stage: its number, difficulty, spawns and extra waves, optionally started
 * immediately.
 */
package com.me.infection.dao;

import java.util.LinkedList;

public class WaveDefinition {
public  int wave;
public boolean immediate = false;
public int difficulty;
public LinkedList<SpawnDefinition> enemies;
public LinkedList<ExtraWave> extraWaves;
}
