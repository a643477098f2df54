/*
 * Shop card for a one-time free box. Before it is claimed it draws a Spine box animation, with a
 * glow while hovered. After the claim it shows a "sold out" label and a countdown. initialize must
 * run before act, draw or claim, because it creates the animator and glow and sizes the card.
 * FreebieTouchListener calls claim with the current time, and act refreshes the countdown from
 * that stored time every frame. All box and text drawing is skipped while the shop's wheel is
 * active.
 */
package app.loot;

import app.core.GameUtils;
import app.dialog.PreferredSizeLabel;
import app.dialog.SpineAnimator;
import app.core.ui.ShopScreen;
import app.battle.board.GlowEffect;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.ItemDefinition;

public class FreebieButton extends PreferredSizeLabel
{
 ItemDefinition itemDefinition;
 BitmapFont font;
 TextureRegion cardTexture;
 String soldOutText;
 /**
  * Claim time in milliseconds, from the listener's System.currentTimeMillis;
  * GameUtils.formatRemaining turns it into the countdown together with GameEvent.TO_FREEBIE.
  */
 long openedAt;

 GlowEffect glowEffect;

 SpineAnimator timer;

 ShopScreen shopModel;
 /**
  * One skeleton renderer serves both the box skeleton and the glow effect.
  */
 SkeletonRenderer label = new SkeletonRenderer();

 /**
  * Once true, draw shows the sold-out text instead of the box, and clicks close the item popup
  * instead of opening the wheel.
  */
 boolean opened = false;

 String countdownText = "";

 public boolean hovered = false;
 GlyphLayout glyphLayout = new GlyphLayout();
 /**
  * Scratch vector reset to (0, 0) before each use and converted to stage coordinates.
  */
 Vector2 touchPoint = new Vector2(getX(), getY());

 public FreebieButton (ShopScreen shopModel, ItemDefinition itemDefinition)
 {
  this.shopModel = shopModel;
  this.itemDefinition = itemDefinition;
  font = shopModel.smallFont;
  soldOutText = shopModel.game.bundle.get("sold_out").toUpperCase();
 }

 private void updateCountdown ()
 {
  // countdownText stays empty until the first claim.
  if (opened)
  {
   countdownText = GameUtils.formatRemaining(openedAt, GameEvent.TO_FREEBIE);
  }
 }

 public void claim (long now)
 {
  openedAt = now;
  opened = true;
  timer.setAnimation("open", false);
  // The open animation is non-looping and starts at track time 0.99 rather than 0.
  timer.setTrackTime(0.99f);

  // notify again one day after the claim
  shopModel.hub.services.scheduleNotification(2, 24, shopModel.game.bundle.get("freeb_ava"), shopModel.game.bundle.get("freeb_txt"), now + 86400000L);

  // Fills the countdown at once so the first frame after the claim doesn't draw empty text.
  updateCountdown();
 }

 public void initialize (float optimumHeight)
 {
  cardTexture = shopModel.hub.textureStore.getRegion("cardshopns");

  this.glowEffect = new GlowEffect();
  glowEffect.init(shopModel.game, 3, 1.0f, Gdx.graphics.getHeight());


  timer = new SpineAnimator();
  // The fifth argument is screen height × 0.00073, about 0.79 on a 1080 px tall screen.
  timer.loadSpine(shopModel.game, "freebiebox", "default", 1f, Gdx.graphics.getHeight() * 0.00073F, false);
  timer.play("idle");

  setHeight(optimumHeight);
  // Width keeps the card texture's aspect ratio: a 200×300 region at height 450 gives scale 1.5
  // and width 300.
  float imageScale = optimumHeight / cardTexture.getRegionHeight();
  setWidth(cardTexture.getRegionWidth() * imageScale);

  addListener(new FreebieTouchListener(this));
 }

 public void act (float delta)
 {
  super.act(delta);
  timer.advance(delta, 0.5f);

  updateCountdown();
 }

 @Override
 public void draw (Batch batch, float parentAlpha)
 {
  touchPoint.set(0, 0);
  localToStageCoordinates(touchPoint);
  // Culls only a button that lies wholly left of the stage; there is no right-edge check.
  if (touchPoint.x + getWidth() < 0) return;

  timer.skeleton.setPosition(getX() + getWidth() / 2f, getY() + getHeight() / 2f );
  timer.apply();

  if (hovered && opened)
  {
   glowEffect.fadeSpeed = 0.057F;
  }

  if (hovered)
  {
   // The glow advances by a fixed 1/60 s per draw rather than the frame delta, centred on the
   // skeleton position set above.
   glowEffect.draw(label, batch, 1 / 60f, timer.skeleton.getX(), timer.skeleton.getY());
  }
  if (!shopModel.wheel.isActive())
  {
   if (!opened)
   {
    label.draw(batch, timer.skeleton);
   }
   else
   {
    batch.setColor(0.5f, 0.5f, 0.5f, 0.5F);
    glyphLayout.setText(font, soldOutText);
    font.setColor(0, 0, 0, 1f);
    // Each line is drawn twice, a black copy 1 px left and down as a shadow and then white on top,
    // centred with the measured glyph width at half the card height.
    font.draw(batch, soldOutText, getX() + getWidth() / 2f - glyphLayout.width / 2f - 1, getY() - 1 + getHeight() * 0.5f);
    font.setColor(1, 1, 1, 1f);
    font.draw(batch, soldOutText, getX() + getWidth() / 2f - glyphLayout.width / 2f, getY() + getHeight() * 0.5f);

    // The countdown uses the same shadowed, centred drawing, at 40% of the card height.
    glyphLayout.setText(font, countdownText);
    font.setColor(0, 0, 0, 1f);
    font.draw(batch, countdownText, getX() + getWidth() / 2f - glyphLayout.width / 2f - 1, getY() - 1 + getHeight() * 0.4f);
    font.setColor(1, 1, 1, 1f);
    font.draw(batch, countdownText, getX() + getWidth() / 2f - glyphLayout.width / 2f, getY() + getHeight() * 0.4f);
   }
  }
 }
}
