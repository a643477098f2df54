/*
 * Holds the public state of one drifting, spinning, fading sprite as a Rectangle; the code here
 * sets no motion, it only stores texture, offsets, lifetime and fade values.
 */
package app.loot;

import app.core.RandomUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

public class FloatingSprite extends Rectangle
{
 public TextureRegion texture;
 public float scale, rotation, spin, alpha;
 public float speed, driftX, offsetX, startX, offsetY, driftY, startY, maxLife, lifeTime, age;
 float wobble, wobblePhase;
 ExpendableDefinition definition;

 public float fadeSpeed = 0.24f;

 boolean active = false;
 boolean visible = true;

 public int state = 0;

 /**
  * Starts fully transparent, with a speed factor drawn from RandomUtils.randomRange(0.9, 1.2) so
  * sprites made together don't move in step.
  */
 public FloatingSprite ()
 {
  alpha = 0f;
  speed = RandomUtils.randomRange(0.9f, 1.2f);
 }
}
