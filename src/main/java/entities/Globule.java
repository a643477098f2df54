/*
 * Holds the state of one globule actor: velocities, position copies, explosion and disappear
 * timers, random values picked once at construction, and a list of attached effects. Its methods
 * clamp velocity per axis, lazily create and query the effect list, and drive pulsingDmg. That
 * value swings between pulsecap and 1 while beingDamaged is positive, then climbs back to 1.
 */
package entities;

import app.core.RandomUtils;
import app.effects.Spark;
import app.core.world.ActiveExpendable;
import app.core.world.AnimatedActor;

import java.util.LinkedList;

public class Globule extends AnimatedActor{

	public static float BDMG = 0.5f;
	public int[] spX = new int[2];
	public boolean explode = true;
	public boolean hasShield= false;
	public float toAppear;
	public float lastParticle = 0;
	public float particCount = 0;
	public float originalX, originalY, originalSize;
	/**
	 * Each instance draws these random values once, when it is constructed.
	 */
	public float externalPct = RandomUtils.randomFloat(1);
	public int externalRandom0_4 = RandomUtils.randomIntRange(0, 4);
	public float externalRandom0_10 = RandomUtils.randomFloat(10);
	public float externalRot = RandomUtils.randomFloat(360);



	public float exploding= 0;
	public float explodeSpeed = 0;
	public boolean playerGenerated=false;

	public float dy;

	public float toDisappear=-1;
	public float disapAlpha =0.3f;
	public float vx, vy;
	public float origVx, origVy;
	public Spark light;
	public float velocity;
	public float localX, localY;
	public float atX;
	public float atY;
	public float toRipple;
	public float pulsingDmg =1;
	public float direction=-1;
	public float beingDamaged=0;
	float pulseSpeed = 2.6f;
	float pulsecap=0.4f;
	public float slowed=1;



	public float auxFloat;
	public boolean overrideSkelColor = false;
	public float attack = 18;
	/**
	 * Stays null until the first addEffect; hasEffect treats null as having no effects.
	 */
	public LinkedList<ActiveExpendable> effects;

	public void addEffect(ActiveExpendable e){

		if(effects == null)
			effects = new LinkedList<ActiveExpendable>();

		effects.add(e);

	}

	/**
	 * Clamps each component to [-i, i], e.g. i = 5 turns vx = -8 into -5 and leaves vx = 3 as is.
	 */
	public void capVelocity(float i) {
		if(vx > 0 && vx > i)vx=i;		
		if(vx < 0 && vx < -i)vx=-i;
		if(vy > 0 && vy > i)vy=i;		
		if(vy < 0 && vy < -i)vy=-i;

	}

	public boolean hasEffect(ActiveExpendable aa){
		if(effects == null) return false;
		return effects.contains(aa);
	}

	/**
	 * With pulseSpeed 2.6, one sweep from 1 down to 0.4 takes about 0.23 s. Recovery after damage
	 * runs 1.5 times faster, at 3.9 per second.
	 */
	public void pulseDamage(float delta){
		if(beingDamaged > 0){
			beingDamaged -= delta;
			if(direction > 0){
				pulsingDmg += delta * pulseSpeed;
				if(pulsingDmg > 1){
					pulsingDmg = 1;
					this.direction = -1;
				}								
			}else{
				pulsingDmg -= delta * pulseSpeed;
				if(pulsingDmg < pulsecap){
					pulsingDmg = pulsecap;
					this.direction = 1;
				}				
			}	
		}else{
			//recharge
			if(pulsingDmg < 1){
				pulsingDmg = pulsingDmg + delta*1.5f*pulseSpeed;
				if(pulsingDmg > 1){
					pulsingDmg=1;
					direction=-1;
				}
			}
		}
	}

}
