/*
 * Drives a multi-part boss: one core skeleton plus seven CoralCannon parts, re-anchored on each
 * postLogic, and a heart and shield whose collision flags it swaps. move() runs a state machine:
 * an intro fade, then ST_THINK picks an attack from the top pair, figado or the piroca pair, and
 * each attack spends shotsLeft on a timer before returning to ST_THINK. The third pick, or any
 * pick of ran 3, goes to PRE_OPEN, where the core opens to expose the heart and then fires a fan
 * of shots while closing. preDraw tints the core and cannons from the fade value or the damage
 * pulse. heart and shield must be set before move runs, because it reads them without checks.
 */
package com.me.infection.logic.enemies;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.dialog.SpineAnimator;
import app.core.world.StageRunner;
import app.core.world.AnimatedActor;
import game.pattern.MovePattern;
import app.core.RandomUtils;
import app.core.ui.GameState;
import app.core.GameData;

import com.me.infection.dao.EnemyDefinition;

import entities.CoralCannon;
import entities.Globule;
import entities.Infection;

import java.util.LinkedList;

public class CoralBoss extends Infection {
	public SpineAnimator core;
	public Infection heart;
	public Infection shield;
	private float actionTimer; //timer between actions
	private float tShot; //timer between shots
	private int shotsLeft;
	/**
	 * Starts in ST_THINK, but no attack is chosen until presenting is false and actionTimer has
	 * run out.
	 */
	public int state = ST_THINK;
	private boolean togglePiroc = false; //alternate upper and bottom piroc cannons
	
	//delay between canon 'shoots' (seconds)
	float intervMin = 1.9f, intervMax = 2.6f;
	//delay decrease on increasing difficulty
	float intervD =0;
	
	int actCt = 3; //change state count 
	int ran; //random number

	public CoralCannon bola1, bola2;
	public CoralCannon cannon1U, cannon1D, figado, piroca1, piroca2;
	public LinkedList<CoralCannon> cannons = new LinkedList<CoralCannon>();

	//fade effect
	private float cRGB = 0; //color
	private float toShow = 1.3f; //how long to show desabled
	/**
	 * ST_DIE is the only public state and is not assigned in this class.
	 */
	private static final int 
	 ST_WAITING =0, ST_SHOOTING_PIROCA = 1, ST_THINKING = 2,
	ST_SHOT_TOP = 3, ST_SHOT_FIGADO = 4 , ST_OPEN =5, ST_CLOSING=21,
	ST_THINK=20, PRE_OPEN=-99;
	public static final int ST_DIE=33;
	
	float centerAngle;

	float telah; //bossTela height
	Color skColor = new Color(Color.WHITE);

	boolean presenting = true; //appearing on screen
	float tDeath = 5;
	private boolean dying= false;
	boolean skipIntro; //show intro only on the first time in the world

	@Override
	public void initializeAttributes(EnemyDefinition base, StageRunner world,
			GameData gd) {
		// The hub flag is read and then set, so skipIntro is true only when an earlier boss has
		// already shown the intro for this hub.
		super.initializeAttributes(base, world, gd);
		
		float size =  0.26f* world.scale;
		GameState hub = world.world.hub;
		skipIntro=hub.introShown;
		hub.introShown=true;
		
		//core do boss
		core = new SpineAnimator();
		core.loadSpine(gd, "coreboss", "default", 1, size, false);
		core.play("idle");
		
		//auto rotating bubble stuff
		cannon1U = initializeCannon("canon1", gd, size*0.94f);
		cannon1D = initializeCannon("canon1", gd, size*0.94f);
		figado=initializeCannon("canon2", gd, size*0.82f);
		piroca1=initializeCannon("canon3", gd, size*0.77f);
		piroca2=initializeCannon("canon3", gd, size*0.77f);

		bola1 = initializeCannon("bubble", gd, size*0.87f);
		bola2 = initializeCannon("bubble", gd, size*0.67f);;
		bola2.coreable=false;
		bola1.coreable=false;
		
		cannons.add(cannon1U);
		cannons.add(cannon1D);
		cannons.add(figado);
		cannons.add(piroca1);
		cannons.add(piroca2);
		cannons.add(bola1);
		cannons.add(bola2);

		
		// Each attack is followed by a pause of randomRange(intervMin - intervD, intervMax -
		// intervD). On difficulty 3 that is 0.8 to 1.5 s, on difficulty 2 it is 1.4 to 2.1 s, and
		// otherwise 1.9 to 2.6 s.
		if (world.difficulty==2)
			intervD=0.5f;
		if (world.difficulty==3)
			intervD=1.1f;
	}

	private CoralCannon initializeCannon(String skin, GameData gd, float size){
		CoralCannon c = new CoralCannon();
		c.spine=new SpineAnimator();
		c.spine.loadSpine(gd, "coralcanon", skin, 1, size, false);
		c.spine.play("bubble");
		// The random track time and animation speed put the cannons' bubble loops out of phase
		// with each other.
		c.spine.setTrackTime(RandomUtils.randomFloat(0.88f));
		c.animationSpeed = RandomUtils.randomRange(0.4f, 0.8f);
		return c;
	}

	@Override
	public void postLogic(StageRunner world) {
		
		telah = world.world.screenHeight;
		// The anchor sits 0.28 screen heights left of the right edge at mid height, and every part
		// offset is a fraction of telah. A 720-high screen, for example, puts x at width minus
		// 201.6.
		x=world.world.screenWidth-0.28f*telah;
		y=telah/2f;
		world.world.stageController.bossController.text=world.world.game.bundle.get("tr_chr");
		
		cannon1D.x = x + 0.001f*telah;
		cannon1D.y = y + 0.324f*telah;
		cannon1D.rotation=6;
		
		cannon1U.x = x + -0.1509f*telah;
		cannon1U.y = y + 0.389f*telah;
		cannon1U.rotation=22;
		
		figado.x = x + -0.099f*telah;
		figado.y = y + -0.339f*telah;
		figado.rotation=-23;
		
		piroca1.x = x + -0.0629f*telah;
		piroca1.y = y + -0.1909f*telah;
		piroca1.rotation=-25;
		
		piroca2.x = x + -0.0709f*telah;
		piroca2.y = y + 0.2129f*telah;
		piroca2.rotation=25;
		
		bola1.x = x + 0.1709f*telah;
		bola1.y = y + 0.3329f*telah;
		
		bola2.x = x + 0.1429f*telah;
		bola2.y = y + -0.2329f*telah;
		
	}
	
		
	private void spawnPirocShots(AnimatedActor producer, float angle, StageRunner world, GameData gd, float size, float velMod, boolean FI){
		
		
		// FI picks the coralshot2 definition, which is used for the heart's fan, and otherwise
		// coralshot1. size scales the spawn offset in units of the shot's own size.
		EnemyDefinition base = gd.getEnemy( FI?"coralshot2":"coralshot1");
		Infection en = enemyInstance(base);
		en.movePattern = MovePattern.UP_DOWN.code;
		en.initializeAttributes(base, world, gd);
		en.rotation = RandomUtils.randomFloat(360);
		en.rotSpeed = RandomUtils.randomRange(50, 90);
		// Angles are measured from +x (cosDegrees gives x, sinDegrees gives y), so 90 fires along +y. The offset
		// starts the shot outside the producer.
		en.x = RandomUtils.cosDegrees(angle)*en.size*size + producer.x;
		en.y = RandomUtils.sinDegrees(angle)*en.size*size + producer.y;
		gd.playSound("corals1.mp3", 1);
		en.vx = RandomUtils.cosDegrees(angle)*en.velocity*velMod;
		en.vy = RandomUtils.sinDegrees(angle)*en.velocity*velMod;
		// Only the horizontal velocity is scaled by world.velocityScale.
		en.vx*= world.velocityScale;
		
		// The spine check lets a producer without a skeleton fire without an animation.
		if (producer.spine != null){
			producer.spine.setAnimation("shoot", false);
			producer.spine.queueAnimation("bubble", true);
		}
		world.insertInfectionByType(en);
	}
	
	private Infection spawnFigadoShots(AnimatedActor producer, float angle,  float xm, float ym, StageRunner world, GameData gd){
		
		
		EnemyDefinition base = gd.getEnemy( "figadoshot" );
		Infection en = enemyInstance(base);
		en.movePattern = MovePattern.STRAIGTH_GRAV.code;
		en.initializeAttributes(base, world, gd);
		gd.playSound("corals2.mp3", 1);
		// xm and ym shift the spawn point in units of the shot's size, so the two shots from one
		// call site start apart.
		en.x = producer.x + xm*en.size;
		en.y = producer.y + ym*en.size;
		en.gravity=RandomUtils.randomRange(0.13f, 0.22f);
		en.rotation = RandomUtils.randomFloat(360);
		en.rotSpeed = RandomUtils.randomRange(20f, 40f);
		en.vx = RandomUtils.cosDegrees(angle)*en.velocity;
		en.vy = RandomUtils.sinDegrees(angle)*en.velocity;
		en.vx*= world.velocityScale;
		
		producer.spine.setAnimation("shoot", false);
		producer.spine.queueAnimation("bubble", true);
		
		world.insertInfectionByType(en);
		return en;
	}

	
	@Override
	public void move(StageRunner world, GameData gd, float delta) {
		// When the intro was already shown, the fade is skipped: cRGB jumps to 1, the core opens
		// and the first pick is 1.7 to 2.4 s away.
		if (skipIntro){
			world.world.stageController.bossController.state=-1;
			cRGB=1;
			
			core.mixAnimation("open2", false, .1f);
			gd.playSound("scream.mp3", 1);
			skipIntro=false;
			
			state=ST_THINK;
			actionTimer = RandomUtils.randomRange(1.7f, 2.4f); 
		}
		toShow-=delta;
		// After a 1.3 s delay cRGB rises at 1 per second, so the boss is fully lit about 2.3 s
		// after it appears. Only then are the scream, the open animation and the first decision
		// timer started.
		if (toShow<0 && cRGB < 1 && !dying){
			cRGB+=delta*1;
			if (cRGB > 1){				
				cRGB = 1;
				world.world.stageController.bossController.state=1;
				core.mixAnimation("open2", false, .1f);
				gd.playSound("scream.mp3", 1);
				state=ST_THINK;
				actionTimer = RandomUtils.randomRange(1.7f, 2.4f); 
			}
		}
		
		
		 // The end of the first open2 ends presenting, which switches to idle and starts the boss
		 // music. ST_THINK waits on this.
		 if (core.isAnimationFinished("open2") && presenting){
			presenting=false;
			core.mixAnimation("idle", true, .1f);
			gd.playMusic("boss.mp3", true, world.world.hub, true);
		 }
		 
		 core.advance(delta, animationSpeed);
		 for (AnimatedActor c: cannons)
			 c.spine.advance(delta,c.animationSpeed);
		 
		 
		 world.world.hub.setDebugText(1, "STATE:"+state+"  ran:"+ran);
		 
		 // During death the first 3.3 s flash with pulsingDmg. The last 1.7 s fade alpha linearly,
		 // so at tDeath 0.85 alpha is 0.5. At 0, hp is set to -1.
		 if(state==ST_DIE){
			 dying=true;
			 tDeath-=delta;
			 if (core.isAnimationFinished("open2")){
				core.mixAnimation("die", true, 0.2f);
				gd.playSound("static.mp3", 1);
			 }
				
			 if (tDeath < 1.7f){
				 float alpha = tDeath / 1.7f;
				 if (tDeath <= 0){
					 hp=-1;
				 }else{
				 cRGB= alpha*pulsingDmg;
				 this.alpha=alpha;
				 }
			 }else{
				 cRGB= pulsingDmg;
				 beingDamaged=Globule.BDMG;
			 }
			 
				 
		 }
		 
		// Once the heart is dead, no further attack logic runs, but the death sequence above keeps
		// ticking.
		if (heart.hp<=0) return;
		
		
		 if (state==PRE_OPEN ){
			actionTimer-=delta;
			if(actionTimer<= 0){
				core.mixAnimation("open2", false, .1f);
				gd.playSound("scream.mp3", 1);
				animationSpeed = .5f;
				state=ST_OPEN;
				// While open, only the heart can be hit. The closing step swaps this back.
				shield.collideable=false;
				heart.collideable = true;
			}
		}
		
		 

		if (state==ST_OPEN && core.isAnimationFinished("open2")){
			animationSpeed = 1;
			core.mixAnimation("idle", true, .6f);
			shield.collideable=true;
			heart.collideable = false;
			// Closing fires 3 mirrored pairs 0.24 s apart. With centerAngle 37 the pairs go to
			// 127/233, then 151/209, then 175/185, closing in on 180.
			state=ST_CLOSING;
			shotsLeft=3;
			tShot = 0.2f;
			centerAngle = 37;
			actionTimer = RandomUtils.randomRange(0.5f, 1.3f);
			actCt = 3;
		}
		if (state==ST_CLOSING){
			tShot-=delta;
			if (tShot < 0){
				tShot = 0.24f;
				shotsLeft--;
				if (shotsLeft <=0){
					// The third pair is still fired on the tick that returns to ST_THINK.
					state=ST_THINK;
					actionTimer = RandomUtils.randomRange(0.3f, 0.8f);
				}
				spawnPirocShots(heart, centerAngle+90, world, gd, 4.4f, 0.87f, true);
				spawnPirocShots(heart, 270-centerAngle, world, gd, 4.4f, 0.87f, true);
				centerAngle+=24;
			}
			
		}
		
		if (state==ST_THINK && !presenting){
			actionTimer-=delta;
			if (actionTimer < 0){
			
				int lastran = ran;
				int b=0;
				do{
					// With no cannon group alive, the only choice is 3, which opens the core.
					if (topCount() == 0 && figado.alive == false && pirocaCount()==0)
						 ran = 3;
					else{
						ran=RandomUtils.randomIntRange(0, 2);
						
					
						// The test is true when the picked group is alive. b counts such picks,
						// and the ninth forces ran 3. A pick equal to lastran is drawn again.
						if ((ran != 0 || topCount() != 0) &&
							 (ran != 1 || figado.alive) &&
							 (ran != 2 || pirocaCount() != 0)
						){
							b++;
							if (b == 9){
								ran = 3;
								break;
							}
						}
						if (lastran == ran)
							continue;
					}
					break;
					
				}while(true);
				
				System.out.println("Selected ran " + ran);
			
				 // actCt is reset to 3 after each opening, so two attacks come before the next
				 // PRE_OPEN.
				 actCt--;
				 if (actCt<=0){
					 state=PRE_OPEN;
					 actionTimer = RandomUtils.randomFloat(0.7f);
				 }else{
				
				if (ran == 0){
					state=ST_SHOT_TOP;
					// The top volley fires 12 to 14 shots 0.2 s apart, alternating between
					// cannon1D and cannon1U.
					shotsLeft =RandomUtils.randomIntRange(12, 14);
					}
				if (ran == 1){
					state=ST_SHOT_FIGADO;
					shotsLeft = RandomUtils.randomIntRange(8,11);
				}
				if (ran == 2){
					state=ST_SHOOTING_PIROCA;
					shotsLeft = RandomUtils.randomIntRange(18,21);
				}
				if (ran ==3){
					state=PRE_OPEN;
					shotsLeft = RandomUtils.randomIntRange(14,19);
				}
				 }
				
			}
		}
		
		
		if (state==ST_SHOT_TOP){
			tShot-=delta;
			if (died()) return;
			if (topCount()==0){
				state=ST_THINK; actionTimer=0;
			}
			
			if (tShot < 0){
				
				tShot = 0.2f;
				shotsLeft--;
				if (shotsLeft <=0){
					state=ST_THINK;
					// The pause is set here, but the current tick still fires one shot.
					actionTimer = RandomUtils.randomRange(intervMin -intervD, intervMax - intervD);
				}
				
				if(togglePiroc){
					if (!cannon1D.alive){
						// A dead cannon costs no shot, and tShot -1 makes the other cannon fire on
						// the next frame.
						shotsLeft++;
						tShot=-1;
					}
					else
						spawnPirocShots(cannon1D, cannon1D.rotation+180, world, gd, 1.5f, 1.0f, false);
				}
				else
				{
					if (!cannon1U.alive){
						shotsLeft++;
						tShot=-1;
					}
					else
						spawnPirocShots(cannon1U, cannon1U.rotation+180, world, gd, 1.5f, 1.0f, false);
				}					
				togglePiroc=!togglePiroc;
			}
		}
		
		if (state==ST_SHOOTING_PIROCA){
			tShot-=delta;
			
			// Losing both pirocas ends the volley at once, with no pause before the next pick.
			if (pirocaCount()==0 ){
				state=ST_THINK; actionTimer=0;
			}
			
			if (died()) return;
			if (tShot < 0){
				
				tShot = 0.18f;
				shotsLeft--;
				if (shotsLeft <=0){
					state=ST_THINK;
					actionTimer = RandomUtils.randomRange(intervMin - intervD, intervMax - intervD); 
				}
				
				if(togglePiroc){
					if (piroca1.alive==false){
						shotsLeft++;
						tShot=-1;
					}
					else
						spawnPirocShots(piroca1, piroca1.rotation + 180, world, gd, 1.5f, 1.0f, false);
					
				}
				else
				{
					if(piroca2.alive)
						spawnPirocShots(piroca2, piroca2.rotation + 180, world, gd, 1.5f, 1.0f, false);
					else{
						shotsLeft++;
						tShot=-1;
					}
				}
					
				togglePiroc=!togglePiroc;
			}
		}
		
		
		if (state==ST_SHOT_FIGADO){
			tShot-=delta;	
			
			if (!figado.alive ){
				state=ST_THINK; actionTimer=0;
			}
				
			
			if (died()) return;
			// Each tick fires two shots, so 8 to 11 ticks give 16 to 22 shots at random 0.2 to 0.5
			// s gaps.
			if (tShot < 0 && figado.alive){
				shotsLeft--;
				if (shotsLeft <=0){
					state=ST_THINK;
					actionTimer = RandomUtils.randomRange(intervMin - intervD, intervMax - intervD); 
				}
				tShot = RandomUtils.randomRange(0.2f, 0.5f);
				
				// The first shot is returned so it can get 0.61 extra gravity and drop faster than
				// its twin.
				spawnFigadoShots(figado, 135, -1.7f, 1.5f, world, gd).gravity += 0.61f;
				spawnFigadoShots(figado, 155, -1.9f, -0.2f, world, gd);
				
			}
		}
		

	}
	

	/**
	 * Counts the living top cannons, 0 to 2. pirocaCount does the same for the piroca pair.
	 */
	private int topCount(){
		return ((cannon1D.alive? 1:0) + 
	(cannon1U.alive? 1:0) +
	0);
	}
	
	
	private int pirocaCount(){
		return ((piroca1.alive? 1:0) + 
	0 +
	(piroca2.alive? 1:0));
	}
	
	
	private boolean died(){
		return heart.hp <= 0 ;
	}

	@Override
	public void preDraw(com.badlogic.gdx.graphics.g2d.Batch sp, SkeletonRenderer sprenderer) {
		core.skeleton.setPosition(x, y);
		skColor.set(cRGB, cRGB, cRGB, alpha);
		if(!presenting && !dying)
			skColor.set(heart.pulsingDmg, heart.pulsingDmg, heart.pulsingDmg, 1);
		core.skeleton.setColor(skColor);
		core.apply();
		sprenderer.draw(sp, core.skeleton);
		
		for (CoralCannon c: cannons){
			c.updateSpinePosition();
			// bola1 and bola2 are not coreable, so they follow the boss fade. Every other cannon
			// shows its own core's pulse, so each coreable cannon needs a core set.
			if (c.coreable){
				if( !presenting && !dying)
					skColor.set(c.core.pulsingDmg, c.core.pulsingDmg, c.core.pulsingDmg, 1);
			}else skColor.set(cRGB, cRGB, cRGB, alpha);
			c.spine.skeleton.setColor(skColor);
			c.spine.apply();
			
			sprenderer.draw(sp, c.spine.skeleton);
		}
	
		
	}

}
