/*
 * Horizontal tab bar for a horizontally scrolling shop. It holds one LabelButton per section
 * (green, pink, an optional yellow, and bundles), each built with the first actor of its section.
 * The width the tabs leave over becomes the spacing. Each act selects a tab from the scroll
 * position. The bar draws a translucent background and a darker top strip before its tabs.
 */
package app.loot;

import app.core.ui.ShopScreen;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.LinkedList;

public class ItemTabBar extends HorizontalGroup
{
 BitmapFont font;
 TextureRegion blankTexture;
 LabelButton greenTab, pinkTab, bundlesTab, yellowTab;
 ScrollPane shop;
 ShopScreen model;
 LinkedList<LabelButton> tabs = new LinkedList<LabelButton>();

 public ItemTabBar (BitmapFont font, float width, float height, ScrollPane shop, ShopScreen model)
 {
  this.font = font;
  this.shop = shop;
  this.model = model;
  this.setWidth(width);
  this.setHeight(height);

  // Empty leading actor, so one spacing gap also appears before the first tab.
  com.badlogic.gdx.scenes.scene2d.Actor border = new com.badlogic.gdx.scenes.scene2d.Actor();
  addActor(border);
  // 8 is libGDX's Align.left.
  align(8);

  // green
  greenTab = new LabelButton(model.game.bundle.get("it_green").toUpperCase(), height, font, model.firstGreen, shop);
  addActor(greenTab);
  tabs.add(greenTab);
  greenTab.selected = true;

  int x = 0;
  x += greenTab.getWidth();
  // pink
  pinkTab = new LabelButton(model.game.bundle.get("it_pink").toUpperCase(), height, font, model.firstPink, shop);
  addActor(pinkTab);
  tabs.add(pinkTab);

  x += pinkTab.getWidth();

  // The yellow tab exists only when the shop has a yellow section.
  if (model.firstYellow != null)
  {
   // yellow
   yellowTab = new LabelButton(model.game.bundle.get("it_yellow").toUpperCase(), height, font, model.firstYellow, shop);
   addActor(yellowTab);
   tabs.add(yellowTab);

   x += yellowTab.getWidth();
  }

  // bundles
  bundlesTab = new LabelButton(model.game.bundle.get("it_bundles").toUpperCase(), height, font, model.firstBundle, shop);
  addActor(bundlesTab);
  tabs.add(bundlesTab);

  x += bundlesTab.getWidth();

  float space = width - x;

  // Leftover width is split by 5: width 1000 with tabs totalling 600 gives a spacing of 80.
  space(space / 5f);

  blankTexture = model.game.textureStore.getRegion("blank");
 }


 private void clearSelection ()
 {
  LabelButton s;
  for (int i = tabs.size() - 1; i >= 0; i--)
  {
   s = tabs.get(i);
   s.selected = false;
  }
 }

 public void scrollToBundles ()
 {
  // Scrolls so the first bundle card's x sits at the left edge of the view.
  shop.setScrollX(model.firstBundle.getX());
 }

 @Override
 public void act (float delta)
 {
  super.act(delta);
  LabelButton s;

  // select the last tab whose target has been scrolled past its middle
  boolean found = false;
  // Walking from the last tab backward means the rightmost qualifying tab wins. A target at x 800
  // with width 400 qualifies once scrollX exceeds 600.
  for (int i = tabs.size() - 1; i >= 0; i--)
  {
   s = tabs.get(i);
   s.selected = false;
   if (shop.getScrollX() + s.style.getWidth() / 2f > s.style.getX())
   {
    clearSelection();
    s.selected = true;
    found = true;
    break;
   }
  }

  // Before any target reaches its threshold, the first tab stays selected.
  if (!found)
  {
   tabs.getFirst().selected = true;
  }
 }


 @Override
 public void draw (Batch batch, float parentAlpha)
 {
  // The background is 50% opaque, and the top strip is 4% of the bar height.
  batch.setColor(0.0F, 0.46F, 0.58F, 0.5f);
  batch.draw(blankTexture, getX(), getY(), getWidth(), getHeight());

  float height = getHeight() * 0.04F;
  batch.setColor(0.0F, 0.23F, 0.32F, 0.7f);
  batch.draw(blankTexture, getX(), getY() + getHeight() - height, getWidth(), height);

  batch.setColor(Color.WHITE);

  // Tabs are drawn after the background so they appear on top of it.
  super.draw(batch, parentAlpha);
 }

}
