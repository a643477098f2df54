/*
 * Draws a balloon sprite whose size pulses, with an optional second image and an optional Spine
 * skeleton layered on top. drawBalloon runs once per frame: it resets bounds from the actor's
 * position and size, advances the pulse through updateBob, scales the bounds by the pulse value
 * and draws every layer from those scaled bounds. initIcon and initSpine are optional setup calls
 * that switch on the extra layers.
 */
package app.dialog;

import app.core.GameData;
import app.core.GameUtils;
import app.core.TextureStore;
import app.core.world.AnimatedActor;
import com.badlogic.gdx.math.Rectangle;

public class BalloonActor extends AnimatedActor {
   AnimatedActor shadowImage;
   SpineAnimator spineAnim;
   com.esotericsoftware.spine.SkeletonRenderer spineRenderer;
   float direction = 1.0F;
   /**
    * Pulse factor applied to the bounds; starting at 3, it first falls at the faster rate in
    * updateBob until it settles between about 1.0 and 1.5.
    */
   float bobHeight = 3.0F;
   public float speed = 1.3F;
   private Rectangle bounds = new Rectangle();

   public BalloonActor(GameData game) {
      this.texture = game.textureStore.getRegion("icon_baloon");
   }

   public void initSpine(GameData game) {
      this.spineAnim = new SpineAnimator();
      // Grows with screen height: a 1080-pixel screen gives 0.1404.
      float sAspectCorrection = com.badlogic.gdx.Gdx.graphics.getHeight() * 1.3E-4F;
      this.spineAnim.loadSpine(game, "freebiebox", "default", 1.0F, sAspectCorrection, false);
      this.spineRenderer = new com.esotericsoftware.spine.SkeletonRenderer();
   }

   public void initIcon(GameData game) {
      this.shadowImage = new AnimatedActor();
      // Tilts this actor's texture and, through drawBalloon, the skeleton's root bone; the second
      // image is drawn unrotated.
      this.rotation = -20.0F;
      this.shadowImage.texture = game.textureStore.getRegion("icon_research");
   }

   /**
    * While falling above 1.5 the value drops at 2.9 times the normal step. With speed 1.3 and
    * delta 0.1 from 3.0, it rises to 3.13 and the direction flips; the next frame it drops by 0.13
    * plus 0.19, to 2.81.
    */
   public void updateBob(float delta) {
      this.bobHeight += delta * this.direction * this.speed;
      if (this.direction > 0.0F) {
         if (this.bobHeight > 1.5F) {
            this.direction = -1.0F;
         }
      } else {
         if (this.bobHeight > 1.5F) {
            this.bobHeight += delta * this.direction * 1.9F;
         }

         if (this.bobHeight < 1.0F) {
            this.direction = 1.0F;
         }
      }

      if (this.spineAnim != null) {
         this.spineAnim.setScale(this.bobHeight);
      }

   }

   public BalloonActor(TextureStore textureStore) {
      this.texture = textureStore.getRegion("icon_baloon");
   }

   public void drawBalloon(com.badlogic.gdx.graphics.g2d.Batch primarySpriteBatch, float delta) {
      // Reset from the actor every frame so the pulse scaling does not build up across frames.
      this.bounds.set(this.x, this.y, this.width, this.height);
      this.updateBob(delta);
      GameUtils.scaleRect(this.bounds, this.bobHeight);
      primarySpriteBatch.draw(this.texture, this.bounds.x, this.bounds.y, this.bounds.width / 2.0F, this.bounds.height / 2.0F, this.bounds.width, this.bounds.height, 1.0F, 1.0F, this.rotation);
      if (this.shadowImage != null) {
         float sb = this.bounds.width * 0.5F;
         // The second image is half the scaled width, offset from the bounds corner by 63% and 72%
         // of that half.
         primarySpriteBatch.draw(this.shadowImage.texture, this.bounds.x + 0.63F * sb, this.bounds.y + 0.72F * sb, sb, sb);
      }

      if (this.spineAnim != null) {
         float w = this.bounds.width * 0.5F;
         this.spineAnim.skeleton.getRootBone().setRotation(this.rotation);
         this.spineAnim.skeleton.setPosition(this.bounds.x + w, this.bounds.y + w * 1.2F);
         this.spineAnim.apply();
         this.spineRenderer.draw(primarySpriteBatch, this.spineAnim.skeleton);
      }

   }
}
