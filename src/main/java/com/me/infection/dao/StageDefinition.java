/*
 * Static layout of one stage: display data, flags, the waves to run, an optional immediate wave,
 * interval bounds and hazards.
 */
package com.me.infection.dao;

import java.util.LinkedList;

public class StageDefinition {
	
	public int stage;
	public String name;
	public boolean dark=false;
	public boolean globbyRun=false;
	public boolean boss=false;
	public int bg=1;
	public int parent=1;
	public String objective;
	public LinkedList<WaveDefinition> waves;
	public WaveDefinition immediate;
	public float minInterval;
	public float maxInterval;
	public LinkedList<HazardDefinition> hazards;
	public boolean bonus;
	public String getStageDisplayName() {
		// Prefers the explicit name; otherwise stage 7 with no name shows "7".
		if(name!=null)
		return name;
		return ""+stage;
		
	}
	
	
}
