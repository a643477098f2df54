/*
 * Handles clicks on an ItemCard. A purchase goes ahead only on a ShopScreen that is not busy and
 * whose wheel has nothing to collect, with a real price and after the card's removal timer has run
 * out. A click inside the enlarged sticker opens a BonusDialog animated from the click point. Any
 * other allowed click starts a ParticleBurst sized by the bundle quantity, stores the item on it
 * and logs "click_iap".
 */
package app.loot;

import app.core.GameUtils;
import app.dialog.BonusDialog;
import app.dialog.DelayedPanel;
import app.core.ui.ShopScreen;
import app.battle.board.ParticleBurst;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.infection.dao.ItemDefinition;

class PurchaseClickListener extends ClickListener
{
 final ItemCard card;

 PurchaseClickListener (ItemCard card)
 {
  this.card = card;
 }

 @Override
 public void clicked (InputEvent event, float x, float y)
 {
  boolean openPopup = false;

  boolean canBuy = false;
  // A shop that is not a ShopScreen leaves canBuy false, so such cards never react.
  if (card.shopModel instanceof ShopScreen)
  {
   canBuy = true;
   if (((ShopScreen) card.shopModel).isBusy())
   {
    canBuy = false;
   }
   else if (((ShopScreen) card.shopModel).wheel.canCollect())
   {
    canBuy = false;
   }
  }
  if (card.priceText == null || "N/A".equals(card.priceText)) canBuy = false;
  // removalTimer starts at 0.7 and falls in ItemCard.act, so this blocks the first 0.7 s.
  if (card.removalTimer >= 0)
  {
   canBuy = false;
  }
  if (canBuy)
  {
   card.pressState = 1;

   if (card.popup != null)
   {
    // Copies the sticker's card-local rectangle, the same space as the click x and y, and enlarges
    // it by a factor of 1.2 before the hit test.
    Rectangle rex = new Rectangle(card.popup);
    GameUtils.scaleRect(rex, 1.2f);
    if (rex.contains(x, y))
    {
     openPopup = true;
     DelayedPanel delayedPanel = new DelayedPanel();

     BonusDialog modal = new BonusDialog(card.shopModel.game, card.shopModel.hub, card.shopModel);
     delayedPanel.addActor(modal);
     modal.transition = delayedPanel;
     modal.buildLayout();
     card.shopModel.hub.stage.addActor(delayedPanel);

     // The card's stage origin plus the local click gives the dialog's start point in stage
     // coordinates.
     card.touchPoint.set(0, 0);
     card.localToStageCoordinates(card.touchPoint);
     modal.startOpenAnimation(card.touchPoint.x + x, card.touchPoint.y + y);
    }
   }

   if (!openPopup)
   {
    card.lastX = x;
    card.lastY = y;
    // The new burst replaces any previous dialog, and ItemCard.act later reuses this burst to
    // spawn the sticker's sparks.
    card.shopModel.dialog = new ParticleBurst(card.shopModel.game);

    card.touchPoint.set(0, 0);
    card.localToStageCoordinates(card.touchPoint);
    // The burst origin is the card's centre x at 40% of its height, in stage coordinates.
    float sparkX = card.touchPoint.x + card.getWidth() / 2f;
    float sparkY = card.touchPoint.y + card.getHeight() * 0.4f;
    card.shopModel.dialog.spawn(card.bundleDefinition.getQuantity(), sparkX, sparkY, card.shopModel, true);

    card.shopModel.dialog.item = card.itemDefinition;
    ItemDefinition item = card.shopModel.dialog.item;
    card.shopModel.hub.services.logEvent("click_iap", "id", item.id);
   }
  }
 }
}
