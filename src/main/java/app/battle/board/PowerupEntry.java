/*
 * Holds the state PowerupTray keeps for one powerup: its icon, slide speed and offset, slot, phase
 * timer, units still to count, and the badge value shown.
 */
package app.battle.board;

import app.core.world.AnimatedActor;

import com.me.infection.dao.ExpendableDefinition;

public class PowerupEntry{
	public ExpendableDefinition definition;
	AnimatedActor image;
	int state;
	int amount;
	float x;
	float startX;
	int slot;
	float speed;
	float delay;
	int count;

	public PowerupEntry(ExpendableDefinition definition0){
		image=new AnimatedActor();
		state=0;
		definition=definition0;
		count=0;
	}

}
