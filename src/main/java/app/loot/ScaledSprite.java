/*
 * Particle with separate horizontal and vertical scale factors.
 */
package app.loot;

import app.core.ui.fx.Particle;

public class ScaledSprite extends Particle
{
 public float scaleX, scaleY;
}
