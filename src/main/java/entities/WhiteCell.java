/*
 * Holds white-cell state; SawHazard reads its position and size and subtracts from hp.
 */
package entities;

public class WhiteCell extends Globule {

	public float hp;
	
	public float sboostVx = 0;
	
	public float boostRemaining = 0;
	public float growing = 0;
	public float mutating = 0;
	
	public boolean adrenaline = false;
	public boolean barrage = false;
	public boolean locked = false;
	
	public Infection attached;
	
}
