/*
 * One coloured bar of FramePanel's style 3 fill. height and yPosition are fractions of the panel
 * height, and widthScale is a fraction of its inner width. The second constructor makes a fixed
 * bar that does not stack, with alignment 1 meaning right-aligned.
 */
package app.dialog;

public class Segment {
   public float height;
   public com.badlogic.gdx.graphics.Color color;
   public float alignment = 0.0F;
   public float widthScale = 1.0F;
   public float yPosition;
   public boolean fixedHeight = false;

   public Segment(float height, com.badlogic.gdx.graphics.Color color) {
      this.height = height;
      this.color = color;
   }

   public Segment(float yPosition, float width, float height, int alignment, com.badlogic.gdx.graphics.Color color) {
      this.height = height;
      this.color = color;
      this.yPosition = yPosition;
      this.widthScale = width;
      this.alignment = alignment;
      this.fixedHeight = true;
   }
}
