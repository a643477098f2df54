package com.me.infection.logic.enemies;

import java.util.LinkedList;

/* A timed Event is used to trigger something once its time point is reached
 * */

public class TimedEvent {
	
	LinkedList<BacEvent> events;
	
	public TimedEvent(){
		events=new LinkedList<BacEvent>();
	}
	
	//goes through events and triggers them if their time comes
	//returns the index of the triggered event, or -1 if none
	public int act(float dt){
		// Only the first unfired event that is due fires per call; any others also due wait for
		// later calls.
		for(int i=0;i<events.size();i++){
			BacEvent e=events.get(i);
			if(!e.triggered){
				e.t+=dt;
				if(e.t>=e.pointt){
					e.triggered=true;
					return i;
				}
			}
		}
		return -1;
	}

	public void addEvt(float po){
		BacEvent ev=new BacEvent();
		ev.triggered=false;
		ev.pointt=po;
		events.add(ev);
	}
	
	/**
	 * Rearms every event and zeroes its timer; the point times are kept.
	 */
	public void clearEvts(){
		for(BacEvent e:events){
			e.triggered=false;
			e.t=0;
		}
	}
	
	public int setAct(float t){
		for(int i=0;i<events.size();i++){
			BacEvent e=events.get(i);
			if(!e.triggered){
				// Sets elapsed time outright instead of adding dt, e.g. setAct(2) fires an event
				// with pointt 1.5.
				e.t=t;
				if(e.t>=e.pointt){
					e.triggered=true;
					return i;
				}
			}
		}
		return -1;
	}
}
