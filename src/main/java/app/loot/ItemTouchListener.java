/*
 * Click listener for a shop item card that rebuilds the card's touch bounds on every press and, on
 * a completed click, asks the card's definition layer to show the item, passing the second card as
 * the target.
 */
package app.loot;

import app.core.GameUtils;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ItemDefinition;

class ItemTouchListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
  final ShopItemCard owner;
  final ShopItemCard target;

  ItemTouchListener(ShopItemCard shopItemCard, ShopItemCard shopItemCard2) {
    this.owner = shopItemCard;
    this.target= shopItemCard2;
  }

  @Override
  public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
    Rectangle touchBounds=owner.touchBounds;
    touchBounds.x = owner.sparkWidth;
    touchBounds. y = owner.sparkHeight;
    touchBounds.width = owner.exclamWidth;
    touchBounds.height =owner.exclamHeight;

    GameUtils.scaleRect(touchBounds,1.4f);

    // ClickListener.touchDown records the press, so clicked fires on release over the actor.
    super.touchDown(event,x,y,pointer,button);
    return true;
  }

  @Override
  public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
    // Nothing happens while the card is sold out, while blinkTimer is zero or more, or while the
    // definition layer is busy or its wheel is active.
    if (!owner.soldOut && owner.blinkTimer < 0) {
      if (!owner.soldOut  && !owner.definitionLayer.isBusy() && !owner.definitionLayer.wheel.isActive()) {
        owner.pressState = 1;
        owner.lastX=x;
        owner.lastY=y;
        ItemDefinition definition = owner.definition;
        // Definition id -12 opens the preview; every other id opens the detail view.
        if (definition.id == -12) {
          owner.definitionLayer.showItemPreview(definition, target);
        } else {
          owner.definitionLayer.showItemDetail(definition, target);
        }
      }
    }
  }
}
