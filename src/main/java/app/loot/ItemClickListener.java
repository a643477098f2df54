/*
 * Click listener that, on touch down, sets a ScrollPane's horizontal scroll to a given widget
 * group's x position; LabelButton attaches one aimed at its own style group.
 */
package app.loot;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

class ItemClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
  final ScrollPane target;
  final LabelButton outer;
  final WidgetGroup item;

  ItemClickListener(LabelButton labelButton, ScrollPane shopTab, WidgetGroup scaledLabelBase) {
    this.outer = labelButton;
    this.target = shopTab;
    this.item = scaledLabelBase;
  }

  @Override
  public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
    target.setScrollX(item.getX());
    // Returning true claims the touch for this listener.
    return true;
  }
}
