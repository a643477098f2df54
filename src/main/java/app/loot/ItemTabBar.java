package app.loot;

import app.core.ui.ShopScreen;
import c.d.a.g.a.a.d_2;
import c.d.a.g.a.a.m;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.s;
import java.util.LinkedList;

public class ItemTabBar extends d_2
{
 b_2 font;
 s blankTexture;
 LabelButton greenTab, pinkTab, bundlesTab, yellowTab;
 m shop;
 ShopScreen model;
 LinkedList<LabelButton> tabs = new LinkedList<LabelButton>();

 public ItemTabBar (b_2 font, float width, float height, m shop, ShopScreen model)
 {
  this.font = font;
  this.shop = shop;
  this.model = model;
  this.setWidth(width);
  this.setHeight(height);

  c.d.a.g.a.b_2 border = new c.d.a.g.a.b_2();
  addActor(border);
  b(8);

  // green
  greenTab = new LabelButton(model.game.strings.get("it_green").toUpperCase(), height, font, model.firstGreen, shop);
  addActor(greenTab);
  tabs.add(greenTab);
  // Green starts selected; act recomputes the selection every frame afterwards.
  greenTab.selected = true;

  // x sums only the tabs actually added, so the yellow tab's width counts only when firstYellow is
  // non-null.
  int x = 0;
  x += greenTab.getWidth();
  // pink
  pinkTab = new LabelButton(model.game.strings.get("it_pink").toUpperCase(), height, font, model.firstPink, shop);
  addActor(pinkTab);
  tabs.add(pinkTab);

  x += pinkTab.getWidth();

  if (model.firstYellow != null)
  {
   // yellow
   yellowTab = new LabelButton(model.game.strings.get("it_yellow").toUpperCase(), height, font, model.firstYellow, shop);
   addActor(yellowTab);
   tabs.add(yellowTab);

   x += yellowTab.getWidth();
  }

  // bundles
  bundlesTab = new LabelButton(model.game.strings.get("it_bundles").toUpperCase(), height, font, model.firstBundle, shop);
  addActor(bundlesTab);
  tabs.add(bundlesTab);

  x += bundlesTab.getWidth();

  // Width left after the tabs, split by five; e.g. width 500 with tabs totalling 400 gives 20. It
  // goes negative when the tabs are wider than the bar.
  float space = width - x;

  i(space / 5f);

  blankTexture = model.game.textures.getRegion("blank");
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
  shop.j(model.firstBundle.getX());
 }

 @Override
 public void act (float delta)
 {
  LabelButton s;

  // select the last tab whose target has been scrolled past its middle
  boolean found = false;
  // Scanning from the end lets later tabs win; each tab checked is deselected, and a match clears
  // all tabs before selecting itself.
  for (int i = tabs.size() - 1; i >= 0; i--)
  {
   s = tabs.get(i);
   s.selected = false;
   if (shop.Y() + s.style.getWidth() / 2f > s.style.getX())
   {
    clearSelection();
    s.selected = true;
    found = true;
    break;
   }
  }

  // Nothing scrolled past yet, e.g. at the start: tabs always holds green first, so green is
  // selected.
  if (!found)
  {
   tabs.getFirst().selected = true;
  }
 }


 @Override
 public void draw (a_2 batch, float parentAlpha)
 {
  batch.a(0.0F, 0.46F, 0.58F, 0.5f);
  batch.a(blankTexture, getX(), getY(), getWidth(), getHeight());

  // Top strip is 4% of the bar height; e.g. a 50 tall bar gets a 2 tall strip.
  float height = getHeight() * 0.04F;
  batch.a(0.0F, 0.23F, 0.32F, 0.7f);
  batch.a(blankTexture, getX(), getY() + getHeight() - height, getWidth(), height);

  batch.a(Color.WHITE);

  super.draw(batch, parentAlpha);
 }

}
