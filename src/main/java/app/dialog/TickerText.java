/*
 * Animates a line of text sweeping left to right across the middle of the screen. It enters fast,
 * slows about a quarter of the way in while fading up to half opacity, holds, then speeds up and
 * fades out. start lays out the text and resets the motion. update is then called every frame and
 * returns true once the text passes the right edge, at which point active becomes false. This
 * class only computes xOffset, yOffset, alpha and bounds; it draws nothing.
 */
package app.dialog;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;

public class TickerText {
   public static final com.badlogic.gdx.graphics.Color purple = new com.badlogic.gdx.graphics.Color(0.52F, 0.27F, 0.83F, 1.0F);
   public static final com.badlogic.gdx.graphics.Color pink = new com.badlogic.gdx.graphics.Color(0.99F, 0.07F, 0.55F, 1.0F);
   public static final com.badlogic.gdx.graphics.Color yellow = new com.badlogic.gdx.graphics.Color(0.99F, 0.99F, 0.1F, 1.0F);
   /**
    * update returns false while this is below zero, and start does not reset it, so a negative
    * value delays the motion.
    */
   public float timer = 0.0F;
   public boolean active = false;
   public float alpha = 0.0F;
   public boolean finished = false;
   public boolean paused = false;
   // Set for the final-wave banner, which is drawn in pink instead of purple.
   public boolean highlighted = false;
   public float velocity;
   public float targetVelocity;
   float minVelocity;
   public float elapsedTime;
   public float xOffset;
   public float yOffset;
   public float textWidth;
   public float startX;
   public float centerX;
   int phase = 0;
   public String text;
   public Rectangle bounds = new Rectangle();
   GlyphLayout layout = new GlyphLayout();
   BitmapFont font;
   /**
    * Holds the screen height, from which the height and y of bounds are derived.
    */
   float fontHeight;

   public TickerText(BitmapFont f) {
      this.font = f;
      this.fontHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
      this.bounds.x = 0.0F;
      this.bounds.width = com.badlogic.gdx.Gdx.graphics.getWidth();
      // A full-width strip 20% of the screen height tall.
      this.bounds.height = this.fontHeight * 0.2F;
   }

   public void start(String text) {
      this.text = text;
      this.layout.setText(this.font, text);
      this.textWidth = this.layout.width;
      this.phase = 0;
      this.elapsedTime = 0.0F;
      this.alpha = 0.0F;
      this.active = true;
      this.minVelocity = com.badlogic.gdx.Gdx.graphics.getWidth() * 0.1F;
      this.centerX = com.badlogic.gdx.Gdx.graphics.getWidth() / 2.0F - this.textWidth / 2.0F;
      this.startX = com.badlogic.gdx.Gdx.graphics.getWidth() * 0.25F - this.textWidth / 2.0F;
      // On a 1000-pixel-wide screen with text 200 wide, the text starts at -220 moving at 1200 per
      // second. It starts slowing past x 150 and holds at 100 per second.
      float initialSpeed = com.badlogic.gdx.Gdx.graphics.getWidth() * 1.2F;
      this.targetVelocity = initialSpeed;
      this.velocity = initialSpeed;
      this.xOffset = -this.textWidth * 1.1F;
      this.yOffset = com.badlogic.gdx.Gdx.graphics.getHeight() / 2 - this.layout.height / 2.0F;
      this.bounds.y = com.badlogic.gdx.Gdx.graphics.getHeight() / 2 - this.fontHeight * 0.125F - this.layout.height / 2.0F;
   }

   // phases: 0 slide in, 1 fade in and slow down, 2 hold, 3 fade and speed up, 4 fade out
   public boolean update(float delta) {
      boolean outOfView = false;
      this.timer += delta;
      if (this.timer < 0.0F) {
         return false;
      } else {
         // The phase checks are separate ifs, so a phase change also runs the next phase's step in
         // the same call.
         this.xOffset += this.velocity * delta;
         if (this.phase == 0) {
            if (this.xOffset > this.startX) {
               this.alpha += 3.0F * delta;
               this.phase = 1;
            }
         }

         if (this.phase == 1) {
            this.alpha += 1.3F * delta;
            if (this.alpha > 0.5) {
               this.alpha = 0.5F;
            }

            if (this.velocity > this.minVelocity * 1.0F) {
               // The deceleration rate is centerX times 12.46. In the example above, (500 - 100) *
               // 12.46 is about 4984 per second squared, so the speed falls from 1200 to 100 in
               // about 0.22 seconds. Text at least as wide as the screen makes centerX zero or
               // negative, so it never slows and stays in phase 1.
               this.velocity -= this.centerX * 12.46F * delta;
               if (this.velocity < this.minVelocity * 1.0F) {
                  this.velocity = this.minVelocity * 1.0F;
                  this.phase = 2;
               }
            }
         }

         if (this.phase == 2) {
            this.elapsedTime += delta;
            if (this.elapsedTime > 1.45F) {
               this.phase = 3;
            }
         }

         if (this.phase == 3) {
            this.alpha -= 0.8F * delta;
            if (this.alpha < 0.0F) {
               this.alpha = 0.0F;
            }

            this.velocity += this.centerX * 12.46F * delta;
            if (this.velocity > this.targetVelocity) {
               this.velocity = this.targetVelocity;
               this.phase = 4;
            }
         }

         if (this.phase == 4) {
            this.alpha -= delta * 0.9F;
            if (this.alpha < 0.0F) {
               this.alpha = 0.0F;
            }
         }

         // Passing the right edge ends the ticker in any phase.
         if (this.xOffset > com.badlogic.gdx.Gdx.graphics.getWidth()) {
            this.active = false;
            this.alpha = 0.0F;
            outOfView = true;
         }

         return outOfView;
      }
   }
}
