/*
 * Widget group that draws its children and then a FramePanel frame over them inside the rectangle
 * given to setFrameBounds. Style 1, size scale 0.3 and the tint are applied to the panel on every
 * draw.
 */
package app.loot;

import app.dialog.FramePanel;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;

public class ShopPanel extends WidgetGroup
{
 FramePanel screen;
 public Color tint = new Color();
 public Rectangle bounds = new Rectangle();

 public ShopPanel (FramePanel screen)
 {
  this.screen = screen;
 }

 @Override
 public void draw (Batch batch, float parentAlpha)
 {
  // Children are drawn first so the frame sits on top of them.
  super.draw(batch, parentAlpha);

  screen.style = 1;
  screen.sizeScale = 0.3f;
  screen.setArea(bounds);
  screen.tint.set(tint);
  screen.draw(batch, 0.0f);
 }

 public void setFrameBounds (float x, float y, float w, float h)
 {
  this.bounds.x = x;
  this.bounds.y = y;
  this.bounds.width = w;
  this.bounds.height = h;
 }
}
