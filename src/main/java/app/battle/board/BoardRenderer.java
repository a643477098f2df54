/*
 * Lays out and draws the three rows of expendable item slots held in a PowerupInventory: green
 * items at leftSlotPositions, pink items at rightSlotPositions and yellow items at
 * bottomSlotPositions. initialize stores the board, screen, textures and font. setup reads those,
 * so it must run after initialize; it computes slot size and positions from the screen size,
 * places the slots through layoutSlots and loads the cooldown Spine animation. render runs each
 * frame and draws in layered passes. It also animates press scaling, a short cooldown shake and a
 * selection pulse, then clears the press flags. ExpendableController writes the selection flags
 * and calls layoutSlots again when the board changes.
 */
package app.battle.board;

import app.core.GameData;
import app.core.GameUtils;
import app.dialog.DialogBase;
import app.dialog.SpineAnimator;
import app.core.world.PowerupInventory;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BoardRenderer {
   /**
    * One Spine animator serves every slot's cooldown sweep; drawCooldown sets its track time for
    * each slot just before drawing it.
    */
   SpineAnimator animator;
   /**
    * Height-based unit, 0.5% of screen height, that sets how far the cooldown shake swings;
    * initialize sets it.
    */
   float scale;
   /**
    * Side of a green or pink slot, 15% of screen height; yellow slots use half of it, and slotHalf
    * is half of it.
    */
   float slotSize;
   float slotHalf;
   com.badlogic.gdx.graphics.g2d.TextureRegion circleTexture;
   com.badlogic.gdx.graphics.g2d.TextureRegion itemButtonTexture;
   PowerupInventory board;
   StageScreen gameScreen;
   GameData textures;
   com.badlogic.gdx.graphics.g2d.BitmapFont overlay;
   /**
    * Press flags that render reads to shrink button alpha and resets to false at its end, so they
    * must be set again every frame to keep the effect.
    */
   public boolean leftDown = false;
   public boolean rightDown = false;
   /**
    * Filled by layoutSlots: x and y hold the smallest slot corner, but width and height hold the
    * largest right and top edges, not sizes.
    */
   public Rectangle rightBounds = new Rectangle();
   public Rectangle leftBounds = new Rectangle();
   /**
    * Press scale eased between 0.5 and 1 at 2 units per second; render uses it squared as button
    * alpha and unsquared as circle alpha.
    */
   float leftScale = 1.0F;
   float rightScale = 1.0F;
   /**
    * Seconds of shake left; the start methods set 0.35 and render counts it down to 0.
    */
   public float leftCooldown = 0.0F;
   public float rightCooldown = 0.0F;
   /**
    * Horizontal shake added to slot x while a cooldown runs; it swings past -scale and +scale and
    * snaps to 0 when the cooldown ends.
    */
   float leftOffset = 0.0F;
   float rightOffset = 0.0F;
   float leftDirection = -1.0F;
   float rightDirection = -1.0F;
   /**
    * Three-entry tables built in setup and indexed by list position in layoutSlots, so a row
    * longer than three would index past the end.
    */
   public Vector2[] leftSlotPositions = new Vector2[3];
   public Vector2[] rightSlotPositions = new Vector2[3];
   public Vector2[] bottomSlotPositions = new Vector2[3];
   /**
    * Alpha of the selection highlight, bounced between about 0.12 and 0.53; the green and pink
    * rows share it.
    */
   float pulse = 0.1F;
   float pulseDirection = -1.0F;
   /**
    * When true, render dims the whole screen and pulses the green slots; rightSelected pulses the
    * pink slots without dimming.
    */
   public boolean leftSelected = false;
   public boolean rightSelected = false;

   public void initialize(PowerupInventory board, StageScreen gameScreen) {
      // On a 720-pixel-high screen this gives 3.6.
      this.scale = com.badlogic.gdx.Gdx.graphics.getHeight() * 0.005F;
      this.board = board;
      this.gameScreen = gameScreen;
      this.circleTexture = gameScreen.game.getCardSprite("circle");
      this.itemButtonTexture = gameScreen.game.getCardSprite("btnItems");
      this.textures = gameScreen.game;
      this.overlay = gameScreen.smallFont;

   }

   /**
    * Gives each slot its texture, position and size, and recomputes the green and pink bounds from
    * scratch.
    */
   public void layoutSlots() {
      // 99999 is a start value above any real coordinate, so the first slot sets the minimum; with
      // no green slots the bounds keep these start values.
      this.leftBounds.x = 99999.0F;
      this.leftBounds.width = 0.0F;
      this.leftBounds.y = 99999.0F;
      this.leftBounds.height = 0.0F;

      int i;
      SparkSprite slot;
      for(i = 0; i < this.board.greenItems.size(); ++i) {
         slot = this.board.greenItems.get(i);
         // The texture is fetched again from the card definition each time, so a slot whose card
         // was replaced shows the new picture.
         slot.cardTexture = this.textures.getCardSprite(slot.cardRef.definition.card);
         slot.x = this.leftSlotPositions[i].x;
         slot.y = this.leftSlotPositions[i].y;
         slot.width = slot.height = this.slotSize;
         if (slot.x < this.leftBounds.x) {
            this.leftBounds.x = slot.x;
         }

         // For slots at x 100 and 300 with slotSize 108, width ends at 408, the right edge of the
         // second slot.
         if (slot.x + slot.width > this.leftBounds.width) {
            this.leftBounds.width = slot.x + slot.width;
         }

         if (slot.y + slot.height > this.leftBounds.height) {
            this.leftBounds.height = slot.y + slot.height;
         }

         if (slot.y < this.leftBounds.y) {
            this.leftBounds.y = slot.y;
         }
      }

      this.rightBounds.x = 99999.0F;
      this.rightBounds.y = 99999.0F;
      this.rightBounds.width = 0.0F;
      this.rightBounds.height = 0.0F;

      for(i = 0; i < this.board.pinkItems.size(); ++i) {
         slot = this.board.pinkItems.get(i);
         slot.cardTexture = this.textures.getCardSprite(slot.cardRef.definition.card);
         slot.x = this.rightSlotPositions[i].x;
         slot.y = this.rightSlotPositions[i].y;
         slot.width = slot.height = this.slotSize;
         if (slot.x < this.rightBounds.x) {
            this.rightBounds.x = slot.x;
         }

         if (slot.x + slot.width > this.rightBounds.width) {
            this.rightBounds.width = slot.x + slot.width;
         }

         if (slot.y + slot.height > this.rightBounds.height) {
            this.rightBounds.height = slot.y + slot.height;
         }

         if (slot.y < this.rightBounds.y) {
            this.rightBounds.y = slot.y;
         }
      }

      // Yellow slots are half size and add nothing to any bounds.
      for(i = 0; i < this.board.yellowItems.size(); ++i) {
         slot = this.board.yellowItems.get(i);
         slot.cardTexture = this.textures.getCardSprite(slot.cardRef.definition.card);
         slot.x = this.bottomSlotPositions[i].x;
         slot.y = this.bottomSlotPositions[i].y;
         slot.width = this.slotSize / 2.0F;
         slot.height = this.slotSize / 2.0F;
      }

   }

   /**
    * Starts 0.35 seconds of shake on the pink row, which render moves by rightOffset.
    */
   public void startRightCooldown() {
      this.rightCooldown = 0.35F;
   }

   public void startLeftCooldown() {
      this.leftCooldown = 0.35F;
   }

   /**
    * Hit test over green and pink slots only; yellow slots never count.
    */
   public boolean containsPoint(float x, float y) {
      for (SparkSprite slot : this.board.greenItems) {
         if (slot.contains(x, y)) {
            return true;
         }
      }

      for (SparkSprite slot : this.board.pinkItems) {
         if (slot.contains(x, y)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Advances every timer by dt and draws the dim layer, the aim trail, the shaken slots in layers
    * and then the count badges. Because each pass goes through all rows before the next pass
    * starts, every button lies under every circle and every circle under every card.
    */
   public void render(float dt, com.badlogic.gdx.graphics.g2d.Batch batch, GameData textures, SkeletonRenderer renderer) {
      // Aim trail alpha is 0.8, or 0.95 when the green row is selected and the screen behind it is
      // dimmed.
      float alpha = 0.8F;
      int pass;
      if (this.leftSelected) {
         batch.setColor(0.1F, 0.1F, 0.1F, 0.5F);
         batch.draw(this.gameScreen.blankTexture, 0.0F, 0.0F, this.gameScreen.screenWidth, this.gameScreen.screenHeight);
         alpha = 0.95F;
      }

      this.gameScreen.stageController.drawAimTrail(dt, alpha);
      // The offset moves at 30*scale per second and turns back past plus or minus scale; with
      // scale 3.6 and dt 0.016 it moves about 1.7 pixels per frame.
      if (this.leftCooldown > 0.0F) {
         this.leftCooldown -= dt;
         if (this.leftCooldown < 0.0F) {
            this.leftCooldown = 0.0F;
         }

         if (this.leftDirection < 0.0F) {
            this.leftOffset -= 30.0F * dt * this.scale;
            if (this.leftOffset < -this.scale) {
               this.leftDirection *= -1.0F;
            }
         } else {
            this.leftOffset += 30.0F * dt * this.scale;
            if (this.leftOffset > this.scale) {
               this.leftDirection *= -1.0F;
            }
         }
      } else {
         // Puts the row back at rest once its cooldown has run out.
         this.leftOffset = 0.0F;
      }

      if (this.rightCooldown > 0.0F) {
         this.rightCooldown -= dt;
         if (this.rightCooldown < 0.0F) {
            this.rightCooldown = 0.0F;
         }

         if (this.rightDirection < 0.0F) {
            this.rightOffset -= 30.0F * dt * this.scale;
            if (this.rightOffset < -this.scale) {
               this.rightDirection *= -1.0F;
            }
         } else {
            this.rightOffset += 30.0F * dt * this.scale;
            if (this.rightOffset > this.scale) {
               this.rightDirection *= -1.0F;
            }
         }
      } else {
         this.rightOffset = 0.0F;
      }

      // Badge size is 6% of screen width, so 76.8 on a 1280-wide screen.
      float smallSize = com.badlogic.gdx.Gdx.graphics.getWidth() * 0.06F;

      // pass 0 draws the slot buttons, pass 1 the circles, pass 2 the cards, cooldowns and particles
      for(pass = 0; pass < 4; ++pass) {
         int i;
         SparkSprite slot;
         float k;
         // Green slots shake with leftOffset, while their button and circle alpha follow
         // rightScale.
         for(i = 0; i < this.board.greenItems.size(); ++i) {
            slot = this.board.greenItems.get(i);
            if (pass == 0) {
               // Each slot is updated once per frame, in pass 0 only.
               slot.update(dt, textures, this.gameScreen);
               // This easing runs once per green slot, so with three green slots rightScale
               // changes three times per frame.
               if (this.rightDown) {
                  this.rightScale -= dt * 2.0F;
                  if (this.rightScale < 0.5F) {
                     this.rightScale = 0.5F;
                  }
               } else {
                  this.rightScale += dt * 2.0F;
                  if (this.rightScale > 1.0F) {
                     this.rightScale = 1.0F;
                  }
               }

               batch.setColor(1.0F, 1.0F, 1.0F, this.rightScale * this.rightScale);
               // The button image is 40% larger than the slot and centred on it: a 108 slot gives
               // k 43.2 and is drawn 21.6 further left and down.
               k = slot.width * 0.4F;
               // A slot with slotIndex 0 and no live particles counts as empty and gets no button.
               if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
                  batch.draw(this.itemButtonTexture, slot.x + this.leftOffset - k / 2.0F, slot.y - k / 2.0F, slot.width + k, slot.height + k);
               }
            } else if (pass == 1) {
               if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
                  batch.setColor(DialogBase.mintColor.r, DialogBase.mintColor.g, DialogBase.mintColor.b, this.rightScale);
                  batch.draw(this.circleTexture, slot.x + this.leftOffset, slot.y, slot.width, slot.height);
               }
            } else if (pass == 2 && (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0)) {
               // Full colour when the slot holds items and its progress is exactly 0 or 1; a blue
               // tint while empty or in mid cooldown.
               if (slot.cardRef.slotIndex != 0 && (!(slot.getProgress() < 1.0F) || !(slot.getProgress() > 0.0F))) {
                  batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               } else {
                  batch.setColor(0.7F, 0.7F, 1.0F, 1.0F);
               }

               batch.draw(slot.cardTexture, slot.x + this.leftOffset, slot.y, slot.width, slot.height);
               if (this.leftSelected) {
                  // The pulse also advances for each selected pink slot, so its speed grows with
                  // the number of slots drawn.
                  this.pulse += 3.0F * dt * this.pulseDirection;
                  if (this.pulse < 0.12F && this.pulseDirection < 0.0F || this.pulse > 0.53F && this.pulseDirection > 0.0F) {
                     this.pulseDirection *= -1.0F;
                  }

                  batch.setColor(1.0F, 1.0F, 1.0F, this.pulse);
                  batch.draw(this.circleTexture, slot.x + this.leftOffset, slot.y, slot.width, slot.height);
               }

               // drawCooldown itself skips slots whose progress is not strictly between 0 and 1.
               this.drawCooldown(slot, batch, renderer, this.leftOffset);
               this.updateParticles(slot, batch, dt);
            }
         }

         // Yellow slots have no shake, pulse, cooldown sweep or emptiness check; each one is drawn
         // in every pass.
         for(i = 0; i < this.board.yellowItems.size(); ++i) {
            slot = this.board.yellowItems.get(i);
            k = slot.width * 0.4F;
            if (pass == 0) {
               slot.update(dt, textures, this.gameScreen);
               batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
               batch.draw(this.itemButtonTexture, slot.x - k / 2.0F, slot.y - k / 2.0F, slot.width + k, slot.height + k);
            } else if (pass == 1) {
               batch.setColor(DialogBase.yellowColor);
               batch.draw(this.circleTexture, slot.x, slot.y, slot.width, slot.height);
            } else if (pass == 2) {
               batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
               batch.draw(slot.cardTexture, slot.x, slot.y, slot.width, slot.height);
               this.updateParticles(slot, batch, dt);
            }
         }

         for(i = 0; i < this.board.pinkItems.size(); ++i) {
            slot = this.board.pinkItems.get(i);
            if (pass == 0) {
               slot.update(dt, textures, this.gameScreen);
               if (this.leftDown) {
                  this.leftScale -= dt * 2.0F;
                  if (this.leftScale < 0.5F) {
                     this.leftScale = 0.5F;
                  }
               } else {
                  this.leftScale += dt * 2.0F;
                  if (this.leftScale > 1.0F) {
                     this.leftScale = 1.0F;
                  }
               }

               batch.setColor(1.0F, 1.0F, 1.0F, this.leftScale * this.leftScale);
               k = slot.width * 0.4F;
               // The button is skipped only when the slot is empty, has no particles and endDelay
               // has run out, so a just-emptied slot keeps its button while endDelay is above
               // zero.
               if (slot.cardRef.slotIndex == 0 && slot.puffs.size() == 0 && slot.endDelay <= 0.0F) {
                  continue;
               }

               batch.draw(this.itemButtonTexture, slot.x + this.rightOffset - k / 2.0F, slot.y - k / 2.0F, slot.width + k, slot.height + k);
            } else if (pass == 1) {
               if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
                  batch.setColor(DialogBase.lilacColor.r, DialogBase.lilacColor.g, DialogBase.lilacColor.b, this.leftScale);
                  batch.draw(this.circleTexture, slot.x + this.rightOffset, slot.y, slot.width, slot.height);
               }
            } else if (pass == 2 && (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0)) {
               // Tinted once the slot has ended and is either empty or in mid cooldown; full
               // colour otherwise.
               if (slot.ended && (slot.cardRef.slotIndex == 0 || slot.getProgress() < 1.0F && slot.getProgress() > 0.0F)) {
                  batch.setColor(0.7F, 0.7F, 1.0F, 1.0F);
               } else {
                  batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               }

               batch.draw(slot.cardTexture, slot.x + this.rightOffset, slot.y, slot.width, slot.height);
               if (this.rightSelected) {
                  this.pulse += 3.0F * dt * this.pulseDirection;
                  if (this.pulse < 0.12F && this.pulseDirection < 0.0F || this.pulse > 0.53F && this.pulseDirection > 0.0F) {
                     this.pulseDirection *= -1.0F;
                  }

                  batch.setColor(1.0F, 1.0F, 1.0F, this.pulse);
                  batch.draw(this.circleTexture, slot.x + this.rightOffset, slot.y, slot.width, slot.height);
               }

               // The pink sweep shows only after the slot has ended, matching advanceItems, which
               // grows pink cooldowns only for ended slots.
               if (slot.ended) {
                  this.drawCooldown(slot, batch, renderer, this.rightOffset);
               }

               this.updateParticles(slot, batch, dt);
            }
         }
      }

      // Every badge background is drawn before any number, so no background covers a neighbour's
      // number; each badge sits 0.9*smallSize right of and 0.1*smallSize above the slot corner and
      // is given slotIndex.
      for(int i = 0; i < this.board.pinkItems.size(); ++i) {
         SparkSprite slot = this.board.pinkItems.get(i);
         if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
            GameUtils.drawBackground(DialogBase.royalBlueColor, batch, slot.cardRef.slotIndex, slot.x + 0.9F * smallSize + this.rightOffset, slot.y + smallSize * 0.1F, smallSize * 0.51F, this.overlay, this.circleTexture, 1.0F);
         }
      }

      for(int i = 0; i < this.board.greenItems.size(); ++i) {
         SparkSprite slot = this.board.greenItems.get(i);
         if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
            GameUtils.drawBackground(DialogBase.royalBlueColor, batch, slot.cardRef.slotIndex, slot.x + smallSize * 0.9F + this.leftOffset, slot.y + smallSize * 0.1F, 0.51F * smallSize, this.overlay, this.circleTexture, 1.0F);
         }
      }

      for(int i = 0; i < this.board.pinkItems.size(); ++i) {
         SparkSprite slot = this.board.pinkItems.get(i);
         if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
            GameUtils.drawNumber(DialogBase.royalBlueColor, batch, slot.cardRef.slotIndex, slot.x + 0.9F * smallSize + this.rightOffset, slot.y + smallSize * 0.1F, 0.51F * smallSize, this.overlay, this.circleTexture, 1.0F);
         }
      }

      for(int i = 0; i < this.board.greenItems.size(); ++i) {
         SparkSprite slot = this.board.greenItems.get(i);
         if (slot.cardRef.slotIndex != 0 || slot.puffs.size() != 0) {
            GameUtils.drawNumber(DialogBase.royalBlueColor, batch, slot.cardRef.slotIndex, slot.x + 0.9F * smallSize + this.leftOffset, slot.y + smallSize * 0.1F, 0.51F * smallSize, this.overlay, this.circleTexture, 1.0F);
         }
      }

      // Press flags last one frame.
      this.leftDown = false;
      this.rightDown = false;
   }

   /**
    * Positions stay fixed until setup runs again, since they come from the screen size read here.
    */
   public void setup() {
      float screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
      float screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
      // On a 720-high screen slotSize is 108 and slotHalf is 54.
      this.slotSize = 0.15F * screenHeight;
      this.slotHalf = this.slotSize / 2.0F;
      // Green slots step down and left from the right edge; pink slots sit in a row further left
      // at 3% height, where index 1 is rightmost at 5.6 slots, index 0 is in the middle at 7.1 and
      // index 2 is at 8.6.
      this.leftSlotPositions[0] = new Vector2(screenWidth - this.slotSize * 1.6F, 0.31F * screenHeight);
      this.leftSlotPositions[1] = new Vector2(screenWidth - this.slotSize * 1.9F, 0.1F * screenHeight);
      this.leftSlotPositions[2] = new Vector2(screenWidth - this.slotSize * 3.2F, screenHeight * 0.03F);
      this.rightSlotPositions[1] = new Vector2(screenWidth - this.slotSize * 5.6F, screenHeight * 0.03F);
      this.rightSlotPositions[0] = new Vector2(screenWidth - this.slotSize * 7.1F, screenHeight * 0.03F);
      this.rightSlotPositions[2] = new Vector2(screenWidth - this.slotSize * 8.6F, screenHeight * 0.03F);
      // Yellow slots start right of the HUD's left edge and are 1.5 slot halves apart (81 for
      // slotHalf 54), 1.4 slot halves below GameState.getBaseSize.
      float boardLeft = this.gameScreen.stageModel.hudLeft + this.gameScreen.screenHeight * 0.32F;
      this.bottomSlotPositions[0] = new Vector2(boardLeft + this.slotHalf * 0.25F, GameState.getBaseSize() - this.slotHalf * 1.4F);
      this.bottomSlotPositions[1] = new Vector2(boardLeft + this.slotHalf * 1.75F, GameState.getBaseSize() - this.slotHalf * 1.4F);
      this.bottomSlotPositions[2] = new Vector2(boardLeft + this.slotHalf * 3.25F, GameState.getBaseSize() - this.slotHalf * 1.4F);
      // Layout needs the position tables filled just above.
      this.layoutSlots();
      this.animator = new SpineAnimator();
      // The skeleton scale follows slot size so the sweep fits a slot: 0.0129 * 108 is about 1.39.
      this.animator.loadSpine(this.textures, "cooldown", "default", this.slotSize * 0.0129F, 1.0F, false);
      this.animator.play("cooldown");
   }

   /**
    * Moves, fades, shrinks, draws and removes a slot's particles. Walking the list from the end
    * lets a dead particle be removed without skipping the next one. Alpha fades over the last 0.7
    * seconds and width shrinks over the last 0.4: at toDisappear 0.2, alpha is about 0.29 and
    * width is half of origW.
    */
   private void updateParticles(SparkSprite slot, com.badlogic.gdx.graphics.g2d.Batch batch, float dt) {
      for(int i = slot.puffs.size() - 1; i >= 0; --i) {
         Particle part = slot.puffs.get(i);
         part.toDisappear -= dt;
         float alpha = 1.0F;
         part.x += part.vx * dt;
         part.y += part.vy * dt;
         if (part.toDisappear < 0.7) {
            alpha = part.toDisappear / 0.7F;
         }

         if (part.toDisappear < 0.4) {
            part.width = part.origW * part.toDisappear / 0.4F;
         }

         batch.setColor(part.partColor.r, part.partColor.g, part.partColor.b, alpha);
         batch.draw(part.texture, part.x, part.y, part.height / 2.0F, part.height / 2.0F, part.width, part.height, 1.0F, 1.0F, part.rotation);
         if (part.toDisappear <= 0.0F) {
            part.alive = false;
            slot.puffs.remove(part);
         }
      }

   }

   /**
    * Draws the shared skeleton only while progress is strictly between 0 and 1; the progress
    * becomes the track time, so the animation frame follows the cooldown.
    */
   private void drawCooldown(SparkSprite slot, com.badlogic.gdx.graphics.g2d.Batch batch, SkeletonRenderer renderer, float offset) {
      if (slot.getProgress() < 1.0F && slot.getProgress() > 0.0F) {
         this.animator.setTrackTime(slot.getProgress());
         this.animator.animationState.apply(this.animator.skeleton);
         float modifier = this.slotSize;
         // Centre of a slotSize square lowered by 5% of slotSize: a slot at (100, 20) with size
         // 108 gives (154, 68.6) before the shake offset.
         this.animator.skeleton.setPosition(slot.x + modifier / 2.0F + offset, slot.y + modifier / 2.0F - 0.05F * modifier);
         this.animator.skeleton.updateWorldTransform();
         this.animator.skeleton.setColor(DialogBase.royalBlueColor);
         renderer.draw(batch, this.animator.skeleton);
      }
   }
}
