/*
 * Animated actor that tracks whether it is alive and which core enemy it is linked to.
 */
package entities;

import app.core.world.AnimatedActor;

public class CoralCannon extends AnimatedActor {
    public boolean alive = true;
    public boolean coreable = true;
    public Infection core;
}
