/*
 * A widget group whose preferred size equals its current size, so a scene2d layout keeps whatever
 * width and height were set on it.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class PreferredSizeLabel extends WidgetGroup {
   public PreferredSizeLabel() {
   }

   public PreferredSizeLabel(float width, float height) {
      this.setWidth(width);
      this.setHeight(height);
   }

   @Override
   public float getPrefWidth() {
      return this.getWidth();
   }

   @Override
   public float getPrefHeight() {
      return this.getHeight();
   }
}
