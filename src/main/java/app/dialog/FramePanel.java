/*
 * Draws a scalable nine-piece frame over the rectangle this class extends: four corners, four
 * edges and a centre, cut from one of five textures chosen by style. The constructor slices every
 * texture once. On each call, drawAt sizes the pieces from the screen height and lays them around
 * the current x, y, width and height. For style 3 it first paints stacked coloured bars from the
 * segments list. Position is set through setRect, setArea or drawActor before drawing, and tint,
 * sizeScale, compact and style are read on every draw.
 */
package app.dialog;

import app.core.TextureStore;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.LinkedList;

public class FramePanel extends Rectangle {
   public static final com.badlogic.gdx.graphics.Color darkBlue = new com.badlogic.gdx.graphics.Color(0.2509804F, 0.4F, 0.6F, 1.0F);
   public static final com.badlogic.gdx.graphics.Color midBlue = new com.badlogic.gdx.graphics.Color(0.31F, 0.5F, 0.75F, 1.0F);
   public static final com.badlogic.gdx.graphics.Color lightBlue = new com.badlogic.gdx.graphics.Color(0.35F, 0.7F, 0.82F, 1.0F);
   /**
    * Index into the five region arrays, in the constructor's texture order; a value outside 0 to 4
    * throws ArrayIndexOutOfBoundsException in drawAt.
    */
   public int style;
   float baseSize = 24.0F;
   public LinkedList<Segment> segments = new LinkedList<>();
   public com.badlogic.gdx.graphics.Color tint;
   public com.badlogic.gdx.graphics.Color color;
   public float sizeScale;
   /**
    * drawAt overwrites this for style 3 with 5.5% of the frame size, and it keeps that value
    * afterwards.
    */
   public float shadowOffset;
   public boolean compact;
   private Rectangle bounds;
   protected TextureStore owner;
   TextureRegion blankTexture;
   TextureRegion[] frameCenter;
   TextureRegion[] frameTopLeft;
   TextureRegion[] frameTopRight;
   TextureRegion[] frameBottomLeft;
   TextureRegion[] frameBottomRight;
   TextureRegion[] frameLeft;
   TextureRegion[] frameBottom;
   TextureRegion[] frameRight;
   TextureRegion[] frameTop;

   public FramePanel(TextureStore owner) {
      this.tint = new com.badlogic.gdx.graphics.Color(1.0F, 1.0F, 1.0F, 1.0F);
      this.color = new com.badlogic.gdx.graphics.Color();
      this.sizeScale = 1.0F;
      this.shadowOffset = 0.0F;
      this.compact = false;
      this.bounds = new Rectangle();
      this.owner = owner;
      this.frameCenter = new TextureRegion[5];
      this.frameTopLeft = new TextureRegion[5];
      this.frameTopRight = new TextureRegion[5];
      this.frameBottomLeft = new TextureRegion[5];
      this.frameBottomRight = new TextureRegion[5];
      this.frameLeft = new TextureRegion[5];
      this.frameBottom = new TextureRegion[5];
      this.frameRight = new TextureRegion[5];
      this.frameTop = new TextureRegion[5];

      for(int i = 0; i < 5; ++i) {
         String fName = "card.png";
         if (i == 1) {
            fName = "cardnobevel.png";
         }

         if (i == 2) {
            fName = "cardthin.png";
         }

         if (i == 3) {
            fName = "dialog_base.png";
         }

         if (i == 4) {
            fName = "lab/bgscroll.png";
         }

         this.blankTexture = owner.getRegion("blank");
         com.badlogic.gdx.graphics.Texture t = owner.loadTexture(fName);
         // Slice size is 12% of the texture height, rounded down, and is used on both axes; a
         // texture 100 pixels tall gives 12-pixel corners.
         float p = (int)Math.floor(t.getHeight() * 0.12F);
         // Each createRegion call gets an x, y, width and height inside the texture: corners are p
         // by p squares, edges span the length between two corners, and the centre is a p by p
         // square at p, p.
         this.frameCenter[i] = owner.createRegion(t, p, p, p, p);
         this.frameTopLeft[i] = owner.createRegion(t, 0.0F, 0.0F, p, p);
         this.frameTopRight[i] = owner.createRegion(t, t.getWidth() - p, 0.0F, p, p);
         this.frameBottomLeft[i] = owner.createRegion(t, 0.0F, t.getHeight() - p, p, p);
         this.frameBottomRight[i] = owner.createRegion(t, t.getWidth() - p, t.getHeight() - p, p, p);
         this.frameLeft[i] = owner.createRegion(t, 0.0F, p, p, t.getHeight() - 2.0F * p);
         this.frameRight[i] = owner.createRegion(t, t.getWidth() - p, p, p, t.getHeight() - 2.0F * p);
         this.frameTop[i] = owner.createRegion(t, p, t.getHeight() - p, t.getWidth() - 2.0F * p, p);
         this.frameBottom[i] = owner.createRegion(t, p, 0.0F, t.getWidth() - 2.0F * p, p);
      }

   }

   public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float dt) {
      this.drawAt(batch, dt, 0.0F, 0.0F);
   }

   public void drawAt(com.badlogic.gdx.graphics.g2d.Batch batch, float dt, float offX, float offY) {
      // Frame size follows screen height against a 360-pixel reference. A 720-pixel screen with
      // sizeScale 1 gives 24 * 1 * 2 = 48; with sizeScale 0.4 it gives 19.2.
      float scale = com.badlogic.gdx.Gdx.graphics.getHeight() / 360.0F;
      float size = this.baseSize * this.sizeScale * scale;
      // style 3 fills the panel with stacked colour bars before the frame is drawn
      if (this.style == 3) {
         this.shadowOffset = size * 0.055F;
         float p = size * 0.04F;
         if (this.segments != null) {
            float memy = 0.0F;

            // Walks the list from last to first. Bars without fixedHeight stack upward from the
            // bottom, with memy holding the fraction of height used so far; fixed bars sit at
            // yPosition times the height and do not advance the stack. Three stacked bars of 0.1,
            // 0.78 and 0.1 put the last at 0, the middle at 0.1 and the first at 0.88 of the
            // height.
            for(int i = this.segments.size() - 1; i >= 0; --i) {
               Segment s = this.segments.get(i);
               batch.setColor(s.color);
               // Bars are inset by p on each side and shrunk by widthScale; alignment 1 places
               // them against the right inset, and any other value against the left.
               float w = (this.getWidth() - 2.0F * p) * s.widthScale;
               float y = memy * this.getHeight() + this.shadowOffset;
               if (s.fixedHeight) {
                  y = s.yPosition * this.getHeight();
               } else {
                  memy += s.height;
               }

               float x = p;
               if (s.alignment == 1.0F) {
                  x = this.getWidth() - w - p;
               }

               // Bars ignore offX and offY, and each is drawn taller by shadowOffset.
               batch.draw(this.blankTexture, this.getX() + x, this.getY() + y, w, this.getHeight() * s.height + this.shadowOffset);
            }
         }
      }

      // The batch colour stays at tint after this method returns.
      batch.setColor(this.tint);
      if (this.compact) {
         // Compact mode draws the pieces at their texel slice size, ignoring screen scale and
         // sizeScale.
         size = (int)Math.floor(this.frameCenter[this.style].getTexture().getHeight() * 0.12F);
      }

      batch.draw(this.frameTopLeft[this.style], this.getX() + offX, this.getY() + this.getHeight() - size + offY, size, size);
      batch.draw(this.frameTopRight[this.style], this.getX() + offX + this.getWidth() - size, this.getY() + offY + this.getHeight() - size, size, size);
      batch.draw(this.frameBottomLeft[this.style], this.getX() + offX, this.getY() + offY, size, size);
      batch.draw(this.frameBottomRight[this.style], this.getX() + offX + this.getWidth() - size, this.getY() + offY, size, size);
      batch.draw(this.frameBottom[this.style], this.getX() + offX + size, this.getY() + offY + this.getHeight() - size, this.getWidth() - 2.0F * size, size);
      batch.draw(this.frameTop[this.style], this.getX() + offX + size, this.getY() + offY, this.getWidth() - 2.0F * size, size);
      batch.draw(this.frameLeft[this.style], this.getX() + offX, this.getY() + offY + size, size, this.getHeight() - 2.0F * size);
      batch.draw(this.frameRight[this.style], this.getX() + offX + this.getWidth() - size, this.getY() + offY + size, size, this.getHeight() - 2.0F * size);
      float innerHeight = this.getHeight() - 2.0F * size;
      float innerWidth = this.getWidth() - 2.0F * size;
      // The centre is skipped when the inner area is zero or negative; the corners are still drawn
      // and overlap.
      if (innerHeight > 0.0F && innerWidth > 0.0F) {
         batch.draw(this.frameCenter[this.style], this.getX() + offX + size, this.getY() + offY + size, this.getWidth() - 2.0F * size, this.getHeight() - 2.0F * size);
      }

   }

   /**
    * Only copies the actor's position and size into this rectangle; nothing is drawn.
    */
   public void drawActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
      this.setRect(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
   }

   public void setArea(Rectangle rect) {
      this.set(rect);
   }

   public void setRect(float x, float y, float w, float h) {
      this.setX(x);
      this.setY(y);
      this.setWidth(w);
      this.setHeight(h);
   }
}
