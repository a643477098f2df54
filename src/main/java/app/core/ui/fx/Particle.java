/*
 * Holds mutable state for one effect particle or pulsing icon on top of an animated actor:
 * velocity, rotation speed, remaining lifetime, base position and size, a pulse phase, a colour
 * and type codes. In OfferWidget, falling stars use the velocity, lifetime, alpha and alive
 * fields, and the pulsing icons use origX, origY, origW and t. initialize puts the common fields
 * back to their defaults.
 */
package app.core.ui.fx;

import app.core.world.AnimatedActor;

public class Particle extends AnimatedActor {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPARK = 1;
    public static final int TYPE_SPARK2 = 2;
    public static final int TYPE_TURRETSHOT = 3;
    public static final int TYPE_EXPlOSION = 4;
    public static final int MUSIC_BOSS = 5;
    public static final int LASERBOSS = 6;

    public int renderOrder = 0;
    public float r;
    public float g;
    public float b;
    public float vx;
    public float vy;
    public int type = TYPE_NORMAL;
    public int qty = 1;
    public boolean frontLayer = false;
    public float rayVel;
    public float toDisappear;
    public float totalTime = 1.0f;
    public float impulse;
    public float rotSpeed;
    public float origX;
    public float origY;
    public float origW;
    public float gForce = 0.2f;
    public float nextW;
    public float t;
    /**
     * Drawing multiplies by the r, g and b of this colour and takes alpha separately from the
     * alpha field, so changing the alpha here has no effect there.
     */
    public com.badlogic.gdx.graphics.Color partColor = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);
    public float origH;
    public float color;
    public int state = 0;
    public String curAnim;
    public boolean alive = false;
    public boolean rotate = true;
    public float overA = 1.0f;

    /**
     * Resets motion, timing, type and state, and clears the spine and sprite. A new white Color
     * object replaces the old one rather than changing it in place. alive, position and size are
     * left as they are.
     */
    public void initialize() {
        state = 0;
        totalTime = 1.0f;
        impulse = 0;
        rotation = 0;
        t = 0;
        toDisappear = 0;
        rotSpeed = 0;
        vy = 0;
        vx = 0;
        origW = 0;
        origX = 0;
        origY = 0;
        impulse = 0;
        rotSpeed = 0;
        gForce = 0.2f;
        gravity = false;
        spine = null;
        rayVel = 0;
        sprite = null;
        type = TYPE_NORMAL;
        state = 0;
        partColor = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);
    }
}
