package app.loot;

import c.d.a.g.a.a.P;
import c.d.a.g.a.a.m;

class ItemClickListener extends c.d.a.g.a.b.e_2 {
  final m target;
  final LabelButton outer;
  final P item;

  ItemClickListener(LabelButton labelButton, m shopTab, P scaledLabelBase) {
    this.outer = labelButton;
    this.target = shopTab;
    this.item = scaledLabelBase;
  }

  /**
   * Returning true claims the touch, so the rest of the gesture comes to this listener.
   */
  @Override
  public boolean a(c.d.a.g.a.f_2 event, float x, float y, int pointer, int button) {
    target.j(item.D());
    return true;
  }
}
