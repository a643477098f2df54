/*
 * Purchasable shop card for one item bundle. The constructor looks up the bundle by item id and
 * builds the localized name with its quantity. setup(height, allowPopup) must run before act or
 * draw: it loads textures, sizes the card, creates the coin Spine animation, attaches
 * PurchaseClickListener and may add a pulsing sticker popup. act moves the coin animation with the
 * press offset and pulses the sticker, or shrinks it after startRemoval and then spawns sparks.
 * drawCard draws the card at a press-shifted position and restores it afterwards.
 */
package app.loot;

import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.TextureStore;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.StoreScreen;
import app.core.ui.fx.Particle;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.ItemDefinition;

public class ItemCard extends FadeButton
{
 public ItemDefinition itemDefinition;
 public BundleDefinition bundleDefinition;
 SpineAnimator coinEffect;

 Particle popup;

 /**
  * Shared drawing helper; drawCard overwrites its rectangle, tint, style and sizeScale on every
  * call.
  */
 FramePanel stage;

 StoreScreen shopModel;
 TextureRegion pillTexture, cardTexture, exclamTexture, sparkTexture;
 TextureRegion circleTexture;
 BitmapFont smallFont, bigFont;
 float iconWidth, iconHeight, iconX, nameX;

 float insetX, insetY;
 float titleY, nameY, priceY;

 GlyphLayout layout = new GlyphLayout();
 float x10Width;
 String displayName;
 /**
  * Counts down in act from 0.7 s; while it is still ≥ 0, PurchaseClickListener refuses purchases,
  * so clicks in the first 0.7 s are ignored.
  */
 float removalTimer = 0.7f;
 SkeletonRenderer label3 = new SkeletonRenderer();
 boolean removing = false;

 Rectangle hitBounds = new Rectangle();
 /**
  * Set in setup to 2% of the card width. It is both the shadow offset and the largest press shift,
  * and it is added to the preferred height.
  */
 float shadowOffset;

 Vector2 touchPoint = new Vector2(getX(), getY());

 String priceText = "N/A";
 String nameText = "";
 float extraOffset = 0.0f;

 Color tint = new Color(1.0f, 0.92f, 0.1f, 1f);

 public void startRemoval ()
 {
  removing = true;
 }

 public void setPriceText (String txt)
 {
  priceText = txt;
  // A null price becomes "N/A", which PurchaseClickListener treats as not for sale.
  if (priceText == null)
  {
   priceText = "N/A";
  }
 }

 public ItemCard (TextureStore textures, BitmapFont smallFont, ItemDefinition itemDefinition, StoreScreen shopModel, FramePanel stage)
 {
  this.itemDefinition = itemDefinition;
  this.shopModel = shopModel;

  priceText = "";

  this.stage = stage;

  this.smallFont = shopModel.hub.smallFont;
  this.bigFont = shopModel.hub.font;
  this.circleTexture = shopModel.game.textureStore.getRegion("circle");
  // There must be a bundle entry for the item id; the constructor calls getQuantity on it at once.
  bundleDefinition = shopModel.game.bundles.get(itemDefinition.id);

  layout.setText(bigFont, "x10");

  this.x10Width = layout.height;

  // The message key is the item key plus "_name", formatted with the bundle quantity.
  displayName = shopModel.game.bundle.format(itemDefinition.key + "_name", bundleDefinition.getQuantity());
 }


 @Override
 public float getPrefWidth ()
 {
  return getWidth();
 }

 @Override
 public float getPrefHeight ()
 {
  // Layouts reserve room for the shadow, which is drawn below the card's bounds.
  return getHeight() + shadowOffset;
 }

 public void setup (float height, boolean allowPopup)
 {
  cardTexture = shopModel.hub.textureStore.getRegion("cardshopns");
  pillTexture = shopModel.hub.textureStore.getRegion("iconpill");
  exclamTexture = shopModel.hub.textureStore.getRegion("exclam");
  sparkTexture = shopModel.hub.textureStore.getRegion("spark");

  setHeight(height);
  // Width keeps the card texture's aspect ratio, as in FreebieButton.
  float imageScale = height / cardTexture.getRegionHeight();

  setWidth(cardTexture.getRegionWidth() * imageScale);

  shadowOffset = getWidth() * 0.02f;

  iconHeight = getHeight() * 0.1f;
  iconWidth = iconHeight / pillTexture.getRegionHeight() * pillTexture.getRegionWidth();
  iconX = getWidth() * 0.6f;
  nameX = getWidth() * 0.2f;

  insetX = getWidth() * 0.05f;
  insetY = getWidth() * 0.05f;

  coinEffect = new SpineAnimator();
  coinEffect.loadSpine(shopModel.game, "vitmoney", bundleDefinition.skin, height * 0.0016f,1f, true);

  addListener(new PurchaseClickListener(this));

  // The sticker is created only when the caller allows it and the player profile has no active
  // companion.
  boolean needsPopup = !shopModel.hub.profile.hasActiveCompanion();

  if (needsPopup && allowPopup)
  {
   this.popup = new Particle();
   this.popup.texture = shopModel.game.textureStore.getRegion("adesivorobot");

   // The sticker's side is 25% of the card height, placed in card-local coordinates; origW, origX
   // and origY keep the base values the pulse oscillates around.
   popup.width =  popup.height = popup.origW = getHeight() * 0.25F;
   popup.x  = popup.origX = getWidth() * 0.65f;
   popup.y =  popup.origY = getHeight() * 0.62f;
   popup.rotSpeed = RandomUtils.randomRange(4.5f, 5.6f);
   popup.totalTime = (RandomUtils.randomRange(23, 30));
   popup.t = RandomUtils.randomIntRange(-1f, 1f);
  }
 }


 /**
  * The text baselines are recomputed whenever the height changes, including the setHeight call
  * made from setup.
  */
 @Override
 public void setHeight (float height)
 {
  super.setHeight(height);
  nameY = getHeight() * 0.15f;
  titleY = getHeight() * 0.75f;
  priceY = getHeight() * 0.1f;
 }

 public void act (float delta)
 {
  super.act(delta);
  removalTimer -= delta;

  coinEffect.advance( delta, 1.0f);
  // The coin skeleton follows the card each frame at centre-x and 44% height, shifted down and
  // left by shadowOffset × pressProgress, the same shift drawCard applies.
  coinEffect.skeleton.setPosition(getX() + getWidth() * 0.5F - (shadowOffset * pressProgress), getY() + getHeight() * 0.44F - (shadowOffset * pressProgress));
  coinEffect.apply();

  if (popup != null)
  {
   popup.t += popup.rotSpeed * delta;
   if (!removing)
   {
    // Pulse: the side oscillates by ±2% of the card height, and the position moves by half the
    // change so the sticker grows around its centre. At height 400 the side varies ±8 px and x
    // shifts ±4 px.
    float SIZE_RANGE = 0.02F;
    float sizeDelta = MathUtil.sin(popup.t) * getHeight() * SIZE_RANGE;
    popup.width = popup.height = popup.origW + sizeDelta;
    popup.x = popup.origX - (sizeDelta / 2F);
    popup.y = popup.origY - (sizeDelta / 2F);
   }

   if (removing)
   {
    // During removal the sticker shrinks by 1.7 card heights per second while keeping its centre.
    // At height 400 it loses 680 px/s, so a 100 px sticker is gone in about 0.15 s.
    float sizeDelta = this.getHeight() * 1.7f * delta;
    popup.width = popup.height -= sizeDelta;
    popup.y += sizeDelta / 2f;
    popup.x += sizeDelta / 2f;

    // Below 1% of the card height, 15 sparks are spawned at the sticker's stage position, but only
    // if a burst dialog exists. Then the popup is dropped, which ends pulsing, drawing and popup
    // clicks.
    if (popup.width < getHeight() * 0.01f)
    {
     touchPoint.set(0, 0);
     localToStageCoordinates(touchPoint);

     if (shopModel.dialog != null)
     {
      for (int e = 0; e < 15; e++)
      {
       Particle spark = shopModel.dialog.spawnSpark();
       // Spark velocities are damped to 40% horizontally and 78% vertically.
       spark.vx *= 0.4F;
       spark.vy *= 0.78F;
       spark.x = (touchPoint.x + popup.x);
       spark.y = (touchPoint.y + popup.y);
      }
     }
     popup = null;
    }
   }
  }
 }

 @Override
 public void draw (Batch batch, float parentAlpha)
 {
  touchPoint.set(0, 0);
  localToStageCoordinates(touchPoint);
  if (touchPoint.x + getWidth() < 0) return;
  // Culls cards wholly left of the stage or starting more than 50 px past the screen width.
  if (touchPoint.x - 50f > Gdx.graphics.getWidth()) return;

  drawCard(batch, 0, 0, 1f);
  // Order sets the layering: the card first, then the button's own drawing, then the sticker on
  // top.
  super.draw(batch, parentAlpha);

  if (popup != null)
  {
   batch.setColor(Color.WHITE);
   batch.draw(popup.texture, popup.x + getX(), popup.y + getY(), popup.width, popup.height);
  }
 }

 public void drawCard (Batch batch, float x, float y, float scaleX)
 {
  // Saves the true position, because the shift below moves the actor itself so every later
  // getX/getY includes the press offset.
  originX = getX();
  originY = getY();

  // The shadow is the card texture in 50% black, offset by shadowOffset; as pressProgress rises to
  // 1 the card moves onto it.
  batch.setColor(0,0,0, 0.5f);
  batch.draw(cardTexture, getX() - shadowOffset, getY() - shadowOffset, getWidth(), getHeight());
  batch.setColor(1,1,1, 1f);

  // draw shifted by the press offset; the position is restored at the end
  setY(originY - shadowOffset * pressProgress);
  setX(originX - shadowOffset * pressProgress);
  batch.draw(cardTexture, getX(), (getY()), getWidth(), (getHeight()));

  // The frame area runs from 14% to 82.5% of the card height and spans nearly the full width.
  stage.setRect(getX() + getWidth() * 0.004F, getY() + getHeight() * 0.14f,
   getWidth() * 0.995F, getHeight() * 0.685f
  );
  stage.tint.set(tint);
  stage.sizeScale = (0.4f);
  stage.style = 1;
  stage.drawAt(batch, 0, 0, 0);

  batch.setColor(1, 1, 1, 1f);

  // The spark texture is 1.5× the frame size and shifted by a quarter of it, so it is centred on
  // the frame.
  float sparkW = stage.getWidth() * 1.5F;
  float sparkH = stage.getHeight() * 1.5F;
  batch.draw(sparkTexture, stage.getX() - stage.getWidth() * 0.25F, stage.getY() - stage.getHeight() * 0.25F, sparkW, sparkH);

  batch.setColor(1, 1, 1, 1f);
  layout.setText(smallFont, displayName);

  bigFont.setColor(1, 1, 1, 1f);
  bigFont.getData().setScale(1.0F);

  bigFont.draw(batch, displayName, getX()  + getWidth() * 0.13f, getY() + getHeight() * 0.93F);

  bigFont.getData().setScale(1.0F);

  layout.setText(bigFont, displayName);

  layout.setText(smallFont, priceText);

  bigFont.setColor(1,1,1, 1f);
  // The price's x offset is 22% of the card height, not the width.
  bigFont.draw(batch, priceText, getX() + getHeight() * 0.22F, getY() + getHeight() * 0.105F);

  float coinX = getWidth();
  label3.draw(batch, coinEffect.skeleton);

  // Restores the unshifted position so layout and hit testing see the card where it belongs.
  setY(originY);
  setX(originX);
 }
}
