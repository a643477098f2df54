/*
 * Starts a press on its CardActor. A click counts only while the card is enabled and its
 * pressState is 0; it then sets pressState to 1, which ignores further clicks until the state
 * changes elsewhere, stores the local click position and plays a sound.
 */
package app.dialog;

import app.core.GameData;

class BoopListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
   final CardActor owner;
   final GameData game;

   BoopListener(CardActor actor, GameData game) {
      this.owner = actor;
      this.game = game;
   }

   @Override
   public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
      if (this.owner.pressState == 0 && this.owner.enabled) {
         this.owner.pressState = 1;
         this.owner.lastX = x;
         this.owner.lastY = y;
         this.game.playSound("btboop.mp3", 1.0F);
      }

   }
}
