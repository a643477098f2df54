/*
 * Represents one enemy cell. enemyInstance builds the right class from an EnemyDefinition.
 * initializeAttributes then copies that definition's speeds, health, size and look (a Spine
 * skeleton or a texture region), scaled by the StageRunner. move updates vx and vy each frame
 * according to the numeric movePattern code. Turning works in three steps: set nextAngle, call
 * determineRotDir to pick the shorter direction, then call moveNextAngle every frame. Clusters
 * link their members through cluster, slave and leader, and several methods here are empty hooks.
 */
package entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.fx.Particle;
import app.core.ui.StageScreen;
import app.core.GameData;
import game.pattern.MovePattern;
import app.core.world.StageRunner;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.EnemyDefinition;

public class Infection extends Globule {

	/**
	 * movePattern holds a MovePattern code tested in move. auxInt is the frame period for the
	 * STEPS and RANDOM patterns and is used as a modulus there.
	 */
	public int movePattern, auxInt;
	public int attachCount;
	public float hp;
	public float maxHp;
	public float tgtx, tgty;
	public float rotDir;
	public float rotSpeed;
	public float tailRotation;
	public boolean slave = false;
	public boolean leader = false;
	public boolean forceNoObjective = false;
	public boolean frozen = false;
	public GlobCluster cluster;
	/**
	 * Starts at -1. ProtectedCircle.leaderDied sets it to a positive delay between 0.5 and 1.75.
	 */
	public float toDie = -1;
	public float nextAngle; //the next rotated angle when turning
	public float deltaMax;
	public Globule killer;
	public float gravity = 0.2f;
	public boolean collideable = true,
			invulnerable = false;
	public float groupIndex = 0;
	public boolean objective = false;
	public boolean shotType = false;
	public float masterDist;
	public boolean waiting = false;
	public boolean boss = false;
        public boolean forceFreeze=false;
	/**
	 * This offset of 1 to 50 is added to the frame count in move, so entities that share an auxInt
	 * period do not all change course on the same frame.
	 */
	public int idxRandom = (int) (Math.random() * 50) + 1;//just random index
	public EnemyDefinition definition;
	public String bacname;
	/**
	 * Texture-based enemies get a width and height of size times this factor.
	 */
	public final static float SIZE_PROP=1.5f;
	public boolean skipRender = false;
	public float miraRot = RandomUtils.randomFloat(360f);
	
	/**
	 * Limita movejAngle e nextAngle, na faixa [0...360] 
	 */
	public void capAngles(){
        if (moveAngle > 360) {
            moveAngle -= 360;
        }
        if (nextAngle > 360) {
            nextAngle -= 360;
        }
        if (moveAngle < 0) {
            moveAngle += 360;
        }
        if (nextAngle < 0) {
            nextAngle += 360;
        }
	}
	public Particle createShotParticle(StageRunner sr, float r, float g, float b) {
		return createShotParticle(sr, r, g, b, 0);
	}
	/**
	 * Particles spray from the left of the body: at 180 degrees cosDegrees is -1 and sinDegrees is
	 * 0, so the start is x - 0.2*size, y - 0.2*size and the velocity points straight left at 80-120 units.
	 */
	public Particle createShotParticle(StageRunner sr, float r, float g, float b, float extraAngle) {
		Particle p;
                p=sr.world.game.obtainEntity();
                p.texture=sr.world.game.textureStore.getRegion("particle");
		p.partColor.r = r;
		p.partColor.g = g;
		p.partColor.b = b;
		p.width = p.height = RandomUtils.randomRange(1f, 1.5f) * size * .3f;
		p.toDisappear = RandomUtils.randomRange(0.3f, 1f);
		// With extraAngle 0 the spray cone covers 150 to 210 degrees, which points left within 30
		// degrees of horizontal.
		float moveAngle = RandomUtils.randomRange(150f, 210f) + extraAngle;
		float magnitude = RandomUtils.randomRange(0.8f, 1.2f) * 100f;
		// The sine offset uses size/2 but x uses only 0.2*size. At 210 degrees, for example, sin
		// is -0.5, so y starts 0.25*size + 0.2*size = 0.45*size below the center.
		p.y = y + RandomUtils.sinDegrees(moveAngle) * size / 2f - size * .2f;
		p.x = x + RandomUtils.cosDegrees(moveAngle) * size * .2f;
		p.vx = RandomUtils.cosDegrees(moveAngle) * magnitude;
		p.vy = RandomUtils.sinDegrees(moveAngle) * magnitude;
		return p;
	}
	
	/**
	 * Wraps nextAngle and rotation into 0..360 (one wrap each), then sets rotDir to -1, 0 or 1 so
	 * that moveNextAngle turns the shorter way.
	 */
	public void determineRotDir() {
		
		System.out.println("current rotation:" + rotation);
		System.out.println("tgt rotation:" + nextAngle);
		
		if(nextAngle>360)
			nextAngle = nextAngle - 360;
		if(nextAngle<0)
			nextAngle = nextAngle+360;
		
		if(rotation>360)
			rotation = rotation-360;
		if(rotation<0)
			rotation = rotation+360;
		
		// Example: rotation 350 and nextAngle 10 give rotation - nextAngle = 340 > 180, so rotDir
		// = 1. The turn goes up through 360 instead of 340 degrees backwards.
		if(nextAngle > rotation && nextAngle-rotation>180)  //shortest path
			rotDir = -1;
		else if(nextAngle<rotation && rotation-nextAngle>180)
			rotDir = 1;
		else
			rotDir = MathUtil.sign(nextAngle-rotation);
		
		System.out.println("rot dir:"+rotDir);
		
	}
	
	/**
	 * When clazz is set, that class is built reflectively through its no-arg constructor. If
	 * reflection fails, the stack trace is printed and null is returned. Without clazz, a plain
	 * Infection is made.
	 */
	public static Infection enemyInstance(EnemyDefinition eDef) {
		Infection inf = null;
		if (eDef.clazz == null) {
			inf = new Infection();
		} else {
			try {
				return (Infection) Class.forName(eDef.clazz).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return inf;
	}
	
	/**
	 * Sets up common attribute values for all entries, based on the
	 * given enemy definition.
	 */
	public void initializeAttributes(EnemyDefinition eDef, StageRunner sr, GameData gameData) {
            // Definition speeds are ten times game units. Only vx also takes the stage
            // velocityScale: definition vx -30 at velocityScale 1.5 gives vx = -4.5. origVx and
            // origVy keep these starting values.
            this.vx = eDef.vx / 10f * sr.velocityScale;
            this.origVx=vx;
            // Health is scaled by the stage hardness factor, and maxHp starts equal to it.
            this.hp = eDef.hp * sr.hardnessC;
            this.maxHp=hp;
            this.velocity = eDef.vy / 10f;
            // A nonzero definition velocity replaces vy as the vertical speed.
            if (eDef.velocity != 0) {
                this.velocity = eDef.velocity / 10f;
            }
            this.origVy=velocity;

            definition = eDef;
            this.attack = eDef.attack;
            // The scaled size is truncated to an int, so size 30 at scale 0.75 gives 22.
            this.size = (int) (eDef.size * sr.scale);
            this.bacname = eDef.name;

            if (eDef.model != null) {
                loadSpine(eDef.skin, eDef.model, gameData);
                if (eDef.animation != null) {
                    spine.play(eDef.animation);
                    // Starting the animation at a random time in 0..0.88 keeps identical enemies
                    // out of step.
                    spine.setTrackTime(RandomUtils.randomRange(0,.88f));
                }
                // renderScale multiplies the base scale, and setScale(size) applies it again right
                // away.
                if (eDef.renderScale != 1) {
                    spine.baseScale *= eDef.renderScale;
                    spine.setScale(size);
                }
                if (eDef.rotSpeed != 0) {
                    rotation = RandomUtils.randomFloat(180f);
                }
                // A colorIdx of -1 keeps the default skin. Any other index is used only when the
                // model defines modSlots.
                if(eDef.colorIdx != -1) {
                    if (spine.data.definition.modSlots != null) {
                        spine.skinIndex = eDef.colorIdx;
                        spine.applySkin();
                    }
                }
                // A tint applies only when r and g are both nonzero. Components are 0..255 and are
                // divided by 255.
                if (eDef.r != 0 && eDef.g != 0) {
                    overrideSkelColor = true;
                    spine.skeleton.setColor(new Color(eDef.r / 255f, eDef.g / 255f, eDef.b / 255f, 1));
                }
            } else if (eDef.texture != null) {
                if (eDef.atlas != null) {
                    // The atlas name serves as both folder and file name, so atlas "a" loads
                    // stuff/imgs/a/a.atlas.
                    texture = gameData.getAtlasRegion("stuff/imgs/" + eDef.atlas + "/" + eDef.atlas + ".atlas", eDef.texture);
                } else {
                    texture = gameData.textureStore.getRegion(eDef.texture);
                }
                width = size * SIZE_PROP;
                height = size * SIZE_PROP;
            }
            if (eDef.isNeutral) {
                shotType = true;
            }
	}
	
	/**
	 * Move according to the configured movement pattern.
	 */
	public void move(StageRunner sr, GameData sl, float delta) {

		// Checking the sign of vy along with the edge stops vy flipping again on later frames
		// while the entity is still past the 5% or 95% line.
		if (movePattern == MovePattern.UP_DOWN.code) {
			if (y > sr.screenHeight * .95f && vy > 0) {
				vy = -vy;
			}
			if (y < sr.screenHeight * .05f && vy < 0) {
				vy = -vy;
			}
		} else if (movePattern == MovePattern.STRAIGTH_GRAV.code) {
			// Upward speed loses gravity*delta each frame and is zeroed 40 units below the top.
			// Downward vy is left alone.
			if (y > sr.screenHeight - 40 && vy > 0) {
				vy = 0;
			}
			if (vy > 0) {
				vy -= gravity * delta;
			}
		} else if (movePattern == MovePattern.STRAY_ORBIT.code) {
			if (y > sr.screenHeight - 40 && vy > 0) {
				vy = -vy;
			}
			if (y < 40 && vy < 0) {
				vy = -vy;
			}
			// The right edge here comes from the Gdx window width, not from sr.screenWidth.
			if (vx > 0 && x > Gdx.graphics.getWidth() - size * 2) {
				vx = -vx;
			}
		} else if (movePattern == MovePattern.STEPS.code || movePattern == MovePattern.RANDOM.code) {
		    // Every auxInt frames, counted with idxRandom, a new vertical velocity in -1..1 and a
		    // factor auxFloat in 1.5..2.5 are picked. Velocity is flipped toward the middle when
		    // the entity is in the top or bottom quarter. Example: auxFloat 2 and definition vx
		    // -44 give vx = -0.5 - 2 = -2.5.
		    if((sr.frameCount + idxRandom)% auxInt == 0) {
				velocity = -1f + (float) Math.random() * (2f);
				auxFloat = 1.5f + (float) Math.random();
				if ((y < sr.screenHeight / 4f && velocity < 0) || 
						(y > sr.screenHeight / 4f * 3f && velocity > 0))
					velocity = -velocity;
				vx = -auxFloat + 1.5f + sl.getEnemy(bacname).vx / 22f;
				vy = velocity;
			}

			// STEPS moves in the first half of each period and stands still in the second. The
			// modulus by auxInt/2 throws ArithmeticException when auxInt is below 2. Example with
			// auxInt 40: at phase 0 vyPerc is 1 and speed is 0, at phase 10 speed is full, and at
			// phase 15 vyPerc is 0.5 and speed is half.
			if (movePattern == MovePattern.STEPS.code) {
				
				if((sr.frameCount + idxRandom)%auxInt < auxInt/2) {
					float max = (auxInt/4-(sr.frameCount + idxRandom)%(auxInt/2));
					float vyPerc = max/(auxInt/4);
					if((sr.frameCount + idxRandom)%auxInt > auxInt/4)
						vyPerc = -vyPerc;
					vy = velocity - vyPerc*velocity;
					vx = -(auxFloat - vyPerc*auxFloat);
				}
				else {
					vx = vy = 0;
				}
			}
		}

	}

	/**
	 * While rotation is farther than angleCap from nextAngle, rotation steps by rotSpeed*delta in
	 * direction rotDir. The gap is measured without wrapping, so 359 and 1 count as 358 apart.
	 */
	public void moveNextAngle(float delta, float angleCap) {

		if(MathUtil.abs(rotation - nextAngle) > angleCap) {
			rotation = rotation + rotSpeed*delta*rotDir;

			if(rotation>360)
				rotation = rotation-360;
			if(rotation<0)
				rotation = rotation + 360;
		}
	}
	
	/**
	 * Does nothing in this class.
	 */
	public void specialAttack(float delta, StageRunner sr, WhiteCell enemy) {
		
	}
	
	public void preDraw(Batch batch, SkeletonRenderer renderer) {
		
	}
	
	public void initializeMoveType(int eJump, int velocityScaleIdx,
			int pattern,
			int idx, int lvl) {
	}
	
	/**
	 * Finaliza a inicialização da Infecção, mantendo a posição vertical (altura) dentro dos limites da tela.
	 */
	public void postInitialize(StageRunner sr) {
		
		// Keeps a 2*size margin inside the band from 11% to 91% of screen height, then pushes
		// further in by a random amount. Example: height 1000, size 20, y 900 gives upper 910 and
		// 940 > 910, so y becomes 870 and then drops 6 to 80 more.
		float bottomScreenOffset = size * 2, // offset of the bottom volume
			topScreenOffset = size * 2; // offset of the top volume
		
		float upper = sr.world.screenHeight*0.91f;
		if (y+bottomScreenOffset>upper) {
			y-=(y+bottomScreenOffset-upper);
			y-=RandomUtils.randomRange(0.3f, 4f)*size;
		}
		
		float lower = sr.world.screenHeight*0.11f;	
		if (y-topScreenOffset<lower) {
			y+=(lower-y-topScreenOffset);
			y+=RandomUtils.randomRange(2f, 4f)*size;
		}
		
		
	}
	
	public void postLogic(StageRunner sr) {
		// The light is made once, at 19 times size, and paused. After that the non-null light
		// field stops any repeat.
		if (definition.hasLight && light==null) {
			light = sr.world.stageController.backdrop.addSpark(x, y, size*19);
			light.paused = true;
		}
	}
	
	public void personalDeath(StageScreen ss, float delta) {
		
	}

	public void died(StageRunner sr) {
		
	}

    @Override
    public String toString() {
        // definition is set by initializeAttributes and is dereferenced here.
        return definition.name+" "+super.toString();
    }

}
