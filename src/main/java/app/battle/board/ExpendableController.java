/*
 * Handles the use of expendable items from a PowerupInventory and keeps their cooldowns running,
 * with a BoardRenderer for drawing and a StatusBarView panel. The constructor takes the board, and
 * init must then be called with the screen before addItem, findPosition or touch handling, since
 * those read gameScreen. A green item is used by press, drag and release: touchDown picks a ready
 * slot into heldItem, touchDrag updates its position and marks it used inside a horizontal band,
 * and touchUp consumes it. A pink item is consumed at once on touchDown. useItem adds stock of an
 * item and lays the slots out again.
 */
package app.battle.board;

import app.core.GameData;
import app.dialog.CardActor;
import app.core.world.ExpendableSlot;
import app.core.world.PowerupInventory;
import app.core.world.StageRunner;
import app.core.ui.GameState;
import app.core.ui.StageScreen;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

public class ExpendableController {
   com.badlogic.gdx.graphics.glutils.ShapeRenderer shapeRenderer;
   public StatusBarView controlPanel;
   StageScreen gameScreen;
   /**
    * Green item being dragged, or null; heldSlot and heldPointer belong to the same press.
    */
   public ExpendableSlot heldItem;
   public SparkSprite heldSlot;
   public int heldPointer;
   public boolean dragActive = false;
   /**
    * Set from System.currentTimeMillis cast to float when a green item is picked up, and reset to
    * 0 by touchUp.
    */
   public float holdStartTime = 0.0F;
   com.badlogic.gdx.graphics.g2d.GlyphLayout effectBatch = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
   PowerupInventory board;
   com.badlogic.gdx.graphics.g2d.BitmapFont atlas;
   /**
    * 6% of screen height, used to shift the drag position away from the touch point.
    */
   float dragOffset;
   GameData textures;
   public BoardRenderer boardView;
   /**
    * The same Vector2 is returned for every slot findPosition finds, so a caller holding an
    * earlier result sees it change.
    */
   Vector2 heldOffset = new Vector2();

   public ExpendableController(PowerupInventory board, com.badlogic.gdx.graphics.g2d.BitmapFont atlas, GameData textures) {
      this.board = board;
      this.atlas = atlas;
      // Seeds the last green and pink indices from base speed and base damage, truncated to int.
      this.board.lastGreenIndex = (int)this.board.baseSpeed;
      this.board.lastPinkIndex = (int)this.board.baseDamage;
      this.dragOffset = com.badlogic.gdx.Gdx.graphics.getHeight() * 0.06F;
      this.textures = textures;
      this.boardView = new BoardRenderer();
   }

   /**
    * Adds dt to cooldown timers and caps them at cooldownLeft: green timers always grow, pink
    * timers only once the slot has ended. Touch handling accepts a slot only when its progress is
    * exactly 1.
    */
   public void advanceItems(float dt) {

      int i;
      for(i = 0; i < this.board.pinkItems.size(); ++i) {
         SparkSprite item = this.board.pinkItems.get(i);
         if (item.ended) {
            item.cardRef.cooldown += dt;
         }

         ExpendableSlot slot = item.cardRef;
         if (slot.cooldown > slot.cooldownLeft) {
            slot.cooldown = slot.cooldownLeft;
         }
      }

      for(i = 0; i < this.board.greenItems.size(); ++i) {
         ExpendableSlot slot = this.board.greenItems.get(i).cardRef;
         slot.cooldown += dt;
         if (slot.cooldown > slot.cooldownLeft) {
            slot.cooldown = slot.cooldownLeft;
         }
      }

   }

   /**
    * Reuses the first empty slot (slotIndex 0) of the item's colour, otherwise appends a new slot
    * if the row is below the profile's limit, otherwise drops the item. A new stack starts at
    * slotIndex 1, and a pink slot is reused only when not active.
    */
   public void addItem(ExpendableDefinition item) {
      if (item.color == ExpendableDefinition.COLOR_GREEN) {
         for (SparkSprite slot : this.board.greenItems) {
            if (slot.cardRef.slotIndex == 0) {
               slot.cardRef = new ExpendableSlot(item, this.gameScreen);
               slot.cardTexture = this.textures.getCardSprite(item.card);
               slot.cardRef.slotIndex = 1;
               return;
            }
         }

         // The green limit is getTierLevel and the pink limit is getLevelTier; the renderer's
         // position tables hold three entries.
         if (this.board.greenItems.size() < this.gameScreen.hub.profile.getTierLevel()) {
            ExpendableSlot card = new ExpendableSlot(item, this.gameScreen);
            card.slotIndex = 1;
            this.board.greenItems.add(new SparkSprite(card, this.textures));
         }
      }

      if (item.color == ExpendableDefinition.COLOR_PINK) {
         for (SparkSprite slot : this.board.pinkItems) {
            if (slot.cardRef.slotIndex == 0 && !slot.active) {
               // Unlike the green path, this leaves cardTexture as it was; the layoutSlots call in
               // useItem fetches it again.
               slot.cardRef = new ExpendableSlot(item, this.gameScreen);
               slot.cardRef.slotIndex = 1;
               return;
            }
         }

         if (this.board.pinkItems.size() < this.gameScreen.hub.profile.getLevelTier()) {
            ExpendableSlot card = new ExpendableSlot(item, this.gameScreen);
            card.slotIndex = 1;
            this.board.pinkItems.add(new SparkSprite(card, this.textures));
         }
      }

   }

   /**
    * Returns the first slot of the item's colour with the same definition id, even one whose count
    * is 0, or null.
    */
   public SparkSprite findSlot(ExpendableDefinition item) {
      if (item.color == ExpendableDefinition.COLOR_GREEN) {
         for (SparkSprite slot2 : this.board.greenItems) {
            if (slot2.cardRef.definition.id == item.id) {
               return slot2;
            }
         }
      }

      if (item.color == ExpendableDefinition.COLOR_PINK) {
         for (SparkSprite slot2 : this.board.pinkItems) {
            if (slot2.cardRef.definition.id == item.id) {
               return slot2;
            }
         }
      }

      return null;
   }

   /**
    * Returns the centre of the slot the item would land in: a slot with the same id or an empty
    * one (for pink, only if not active). Otherwise it returns the next position-table entry when
    * the row can grow, which is a slot corner rather than a centre, or null.
    */
   public Vector2 findPosition(ExpendableDefinition item) {

      if (item.color == ExpendableDefinition.COLOR_GREEN) {
         for (SparkSprite slot2 : this.board.greenItems) {
            if (slot2.cardRef.definition.id == item.id || slot2.cardRef.slotIndex == 0) {
               this.heldOffset.x = slot2.x + slot2.getWidth() / 2.0F;
               this.heldOffset.y = slot2.y + slot2.getWidth() / 2.0F;
               return this.heldOffset;
            }
         }

         if (this.board.greenItems.size() < this.gameScreen.hub.profile.getTierLevel()) {
            return this.boardView.leftSlotPositions[this.board.greenItems.size()];
         }
      }

      if (item.color == ExpendableDefinition.COLOR_PINK) {
         for (SparkSprite slot2 : this.board.pinkItems) {
            if (!slot2.active && (slot2.cardRef.definition.id == item.id || slot2.cardRef.slotIndex == 0)) {
               this.heldOffset.x = slot2.x + slot2.getWidth() / 2.0F;
               this.heldOffset.y = slot2.y + slot2.getWidth() / 2.0F;
               return this.heldOffset;
            }
         }

         if (this.board.pinkItems.size() < this.gameScreen.hub.profile.getLevelTier()) {
            return this.boardView.rightSlotPositions[this.board.pinkItems.size()];
         }
      }

      return null;
   }

   /**
    * Builds the status panel and its icon_pause button, placed 1.36 button widths in from the
    * right edge and from the base height, then hands the board and screen to the renderer.
    */
   public void init(StageScreen gameScreen) {
      this.shapeRenderer = new com.badlogic.gdx.graphics.glutils.ShapeRenderer();
      this.gameScreen = gameScreen;
      this.controlPanel = new StatusBarView();
      this.controlPanel.init(this.board, this.atlas, gameScreen.game, gameScreen);
      this.controlPanel.infectionIcon = new CardActor(this.textures.getIconSprite("btn_square"), this.textures.getIconSprite("icon_pause"), gameScreen.screenHeight * 0.09F, this.textures);
      this.controlPanel.infectionIcon.scale = 0.75F;
      this.controlPanel.infectionIcon.setListener(gameScreen);
      this.controlPanel.infectionIcon.setX(com.badlogic.gdx.Gdx.graphics.getWidth() - this.controlPanel.infectionIcon.getWidth() * 1.36F);
      this.controlPanel.infectionIcon.setY(GameState.getBaseSize() - this.controlPanel.infectionIcon.getWidth() * 1.36F);
      this.boardView.initialize(this.board, gameScreen);
   }

   /**
    * With nothing held, a ready green slot with a positive count under the point becomes heldItem;
    * the loop goes on, so among overlapping slots the last one wins. Unless a dialog is open, a
    * ready, inactive pink slot under the point is consumed and handed to the runner at once.
    */
   public void touchDown(float screenX, float screenY, int pointer, StageRunner runner, boolean isDialog) {
      if (this.heldItem == null) {
         for(int i = 0; i < this.board.greenItems.size(); ++i) {
            SparkSprite slot = this.board.greenItems.get(i);
            if (slot.contains(screenX, screenY) && slot.cardRef.slotIndex > 0 && slot.getProgress() == 1.0F) {
               this.heldPointer = pointer;
               this.heldItem = slot.cardRef;
               this.heldItem.used = false;
               // Initial position is the touch point minus half the item size, moved by dragOffset
               // (minus on x, plus on y).
               this.heldItem.spacing = screenX - this.heldItem.width / 2.0F - this.dragOffset;
               this.heldItem.radius = screenY - this.heldItem.height / 2.0F + this.dragOffset;
               this.holdStartTime = (float)System.currentTimeMillis();
               this.heldSlot = slot;
               System.out.println("holding");
            }
         }
      }

      if (!isDialog) {
         for(int i = 0; i < this.board.pinkItems.size(); ++i) {
            SparkSprite slot = this.board.pinkItems.get(i);
            if (slot.contains(screenX, screenY) && slot.cardRef.slotIndex > 0 && slot.getProgress() == 1.0F && !slot.active) {
               this.board.consumeSlot(slot.cardRef);
               System.out.println("using " + slot.cardRef.definition.name);
               runner.addExpendable(slot.cardRef, slot);
               this.boardView.rightSelected = false;
               // The cooldown restarts only if slotIndex is still positive after consumeSlot.
               if (slot.cardRef.slotIndex > 0) {
                  slot.cardRef.cooldown = 0.0F;
               }
            }
         }
         this.controlPanel.infectionIcon.checkTouch(screenX, screenY);
      }

   }

   /**
    * Horizontal movement away from the slot corner is amplified 1.75 times and vertical 1.1 times:
    * with the slot at x 1000 and the pointer at 900, spacing is 825 minus half the item width. The
    * item counts as used only while spacing lies between 5% and 85% of screen width.
    */
   public void touchDrag(float screenX, float screenY) {
      if (this.heldItem != null) {
         this.heldItem.spacing = this.heldSlot.x - (this.heldSlot.x - screenX) * 1.75F - this.heldItem.width / 2.0F;
         this.heldItem.radius = this.heldSlot.y - (this.heldSlot.y - screenY) * 1.1F - this.heldItem.height / 2.0F + this.dragOffset * 2.0F;
         if (this.heldItem.spacing < com.badlogic.gdx.Gdx.graphics.getWidth() * 0.85F && this.heldItem.spacing > com.badlogic.gdx.Gdx.graphics.getWidth() * 0.05F) {
            this.heldItem.used = true;
         } else {
            this.heldItem.used = false;
         }
      }

   }

   /**
    * Consumes the held green item only if it was released inside the use band, still has a count
    * and its slot is ready; the hold is cleared in every case.
    */
   public void touchUp(StageRunner runner) {
      if (this.heldItem != null && this.heldItem.used && this.heldItem.slotIndex > 0 && this.heldSlot.getProgress() == 1.0F) {
         this.board.consumeSlot(this.heldItem);
         this.boardView.leftSelected = false;
         runner.addExpendable(this.heldItem, this.heldSlot);
         if (this.heldSlot.cardRef.slotIndex > 0) {
            this.heldSlot.cardRef.cooldown = 0.0F;
         }
      }

      this.holdStartTime = 0.0F;
      this.heldItem = null;
   }

   /**
    * Adds one to the count of a slot already holding the item, or places the item through addItem,
    * then lays the slots out again so new slots get positions and textures.
    */
   public void useItem(ExpendableDefinition item) {
      SparkSprite slotItem = this.findSlot(item);
      if (slotItem != null) {
         ++slotItem.cardRef.slotIndex;
      } else {
         this.addItem(item);
      }

      this.boardView.layoutSlots();
   }
}
