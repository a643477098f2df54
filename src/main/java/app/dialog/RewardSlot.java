/*
 * A popup dialog that presents one Alert: its upper-cased title, its wrapped message, a picture
 * chosen by the alert type, and an OK button. setData must run before act or draw, because both
 * read the data and the layout it builds. The dialog opens from the screen centre. Releasing OK
 * starts the fade-out, and once hidden the dialog removes itself and asks the screen to start the
 * next queued event, so alerts appear one at a time.
 */
package app.dialog;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.map.Alert;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;

public class RewardSlot extends AnimatedDialog implements ButtonListener {
   TextureRegion icon;
   SpineAnimator spineAnim;
   CardActor okButton;
   Alert data;
   String title5;
   float size;
   GlyphLayout titleFont = new GlyphLayout();
   float titleWidth;
   Rectangle iconBounds = new Rectangle();
   com.esotericsoftware.spine.SkeletonRenderer iconRenderer = new com.esotericsoftware.spine.SkeletonRenderer();
   /**
    * Only types 6 and 7 set this, and act advances the skeleton only when it is set.
    */
   boolean hasSpine = false;
   /**
    * Colour of the full-screen dim drawn behind the dialog; its alpha is rewritten on every draw.
    */
   com.badlogic.gdx.graphics.Color shadowColor2 = new com.badlogic.gdx.graphics.Color(0.1F, 0.1F, 0.1F, 1.0F);
   WorldMapScreen screen4;

   public RewardSlot(GameData game, GameState state, WorldMapScreen screen) {
      super(game, state, screen);
      this.screen4 = screen;
   }

   @Override
   public void onHidden() {
      this.remove();
      this.screen4.startNextEventIfQueued();
   }

   @Override
   public void onOpening() {
      float xm = com.badlogic.gdx.Gdx.graphics.getWidth() / 2;
      float ym = com.badlogic.gdx.Gdx.graphics.getHeight() / 2.0F;
      this.startOpenAnimation(xm, ym);
   }

   public void setData(Alert d) {
      this.data = d;
      // Both size and the dialog width come from screen height, not screen width.
      this.size = com.badlogic.gdx.Gdx.graphics.getHeight();
      this.setHeight(0.82F * GameState.getBaseSize());
      this.setWidth(this.size * 1.0F);
      this.centerOnScreen();
      this.closeY = this.getY();
      this.closeY = this.getY();
      this.titleOffset = 0.93F;
      this.title = d.title.toUpperCase();
      this.title5 = d.message;
      this.titleWidth = this.getWidth() * 0.8F;
      // The message wraps at 80% of the dialog width and each line is centred.
      this.titleFont.setText(this.font, this.title5, com.badlogic.gdx.graphics.Color.WHITE, this.titleWidth, 1, true);
      this.okButton = new CardActor(this.dialogDef.game.getIconSprite("btn_basic"), this.game.bundle.get("bt_ok").toUpperCase(), this.getHeight() * 0.38F, this.dialogDef.game, this.dialogDef.mainFont);
      this.okButton.setY(this.getHeight() * 0.04F);
      // Placed 4% of the height up from the bottom and centred using the button's own width.
      this.okButton.setX(this.getWidth() * 0.5F - this.okButton.getWidth() / 2.0F);
      this.okButton.setListener((ButtonListener)this);
      this.addChild(this.okButton);
      // Three bars given as fractions of dialog height: a pad of 10% of screen height, the rest
      // minus two pads scaled by 0.98, then another pad. On a 1080-pixel screen the pad is 108, so
      // a dialog 500 tall gives 0.216, 0.557 and 0.216.
      float pad = this.size * 0.1F;
      float middle = this.getHeight() - pad * 2.0F;
      this.effects.add(new Segment(pad / this.getHeight(), FramePanel.darkBlue));
      this.effects.add(new Segment(middle / this.getHeight() * 0.98F, FramePanel.midBlue));
      this.effects.add(new Segment(pad / this.getHeight(), FramePanel.lightBlue));
      // Types 1, 2, 4, 6 and 7 load a skeleton and type 5 a static icon; any other type leaves the
      // icon frame empty.
      if (d.type == 4) {
         this.spineAnim = new SpineAnimator();
         float sAnim = this.size * 2.8E-4F;
         this.spineAnim.loadSpine(this.game, "LabSpine", "default", sAnim, 1.0F, true);
      }

      if (d.type == 7) {
         this.spineAnim = new SpineAnimator();
         float sAnim = this.size * 4.9E-4F;
         this.hasSpine = true;
         // Plays appear once; act switches to idle when it finishes.
         this.spineAnim.loadSpine(this.game, "btn_daily_quest", "default", sAnim, 1.0F, true);
         this.spineAnim.setAnimation("appear", false);
      }

      if (d.type == 2) {
         this.spineAnim = new SpineAnimator();
         float sAnim = this.size * 5.4E-4F;
         this.spineAnim.loadSpine(this.game, "freebiebox", "default", sAnim, 1.0F, true);
      }

      if (d.type == 6) {
         this.spineAnim = new SpineAnimator();
         float sAnim = this.size * 4.9E-4F;
         this.hasSpine = true;
         this.dialogDef.hub.profile.getActiveCompanion();
         CompanionDefinition activeCompanion = this.dialogDef.hub.profile.getActiveCompanion();
         // Falls back to the Hoover skeleton when no companion is active; otherwise the
         // companion's own scale is passed, plus a factor based on screen height.
         if (activeCompanion != null) {
            this.spineAnim.loadSpine(this.game, activeCompanion.spine, "default", activeCompanion.scale, this.size * 3.7E-4F, false);
         } else {
            this.spineAnim.loadSpine(this.game, "Hoover", "default", sAnim, 1.0F, true);
         }
      }

      if (d.type == 1) {
         this.spineAnim = new SpineAnimator();
         float sAnim = this.size * 0.00121F;
         this.spineAnim.loadSpine(this.game, "btnmode", "default", sAnim, 1.0F, false);
         this.spineAnim.play("touchendless");
      }

      if (d.type == 5) {
         this.icon = this.game.textureStore.getRegion("icon_travel");
      }

      // The icon area is a square 35% of the dialog height, centred horizontally with its bottom
      // at 49% of the height, in dialog-local coordinates.
      float wh = this.getHeight() * 0.35F;
      this.iconBounds.set(this.getWidth() / 2.0F - wh / 2.0F, this.getHeight() * 0.49F, wh, wh);
   }

   @Override
   public void act(float deltaTime) {
      super.act(deltaTime);
      if (this.hasSpine && this.spineAnim != null) {
         SpineAnimator an = this.spineAnim;
         an.advance(deltaTime, 1.0F);
         if (this.data.type == 7 && an.isAnimationFinished("appear")) {
            an.play("idle");
         }
      }

   }

   @Override
   public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float dt) {
      // Dim alpha is twice glow, covering the whole screen.
      this.shadowColor2.a = 2.0F * this.glow;
      batch.setColor(this.shadowColor2);
      batch.draw(this.dialogDef.blankTexture, 0.0F, 0.0F, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
      // clearScreen here and drawFrame below are both skipped while state is 2002.
      if (this.state != 2002) {
         super.clearScreen(batch, this.dialogDef.hub);
      }

      // Segments are attached only for the base dialog draw. The shared renderer is then reused as
      // a small style 1 frame for the icon box, and its style, sizeScale and tint stay changed
      // afterwards.
      this.renderer.segments = this.effects;
      super.draw(batch, dt);
      this.drawPrevious = true;
      this.renderer.segments = null;
      this.renderer.style = 1;
      this.renderer.sizeScale = 0.4F;
      this.renderer.tint.set(DialogBase.paleIceColor);
      this.renderer.set(this.iconBounds);
      this.renderer.drawAt(batch, 0.0F, this.getX(), this.getY());
      batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      if (this.spineAnim != null) {
         // Centres the skeleton on the icon box; width is used for both axes because the box is
         // square.
         this.spineAnim.skeleton.setPosition(this.getX() + this.iconBounds.getX() + this.iconBounds.getWidth() / 2.0F, this.getY() + this.iconBounds.getY() + this.iconBounds.getWidth() / 2.0F);
         this.spineAnim.apply();
         this.iconRenderer.draw(batch, this.spineAnim.skeleton);
      }

      if (this.icon != null) {
         batch.draw(this.icon, this.getX() + this.iconBounds.getX(), this.getY() + this.iconBounds.getY(), this.iconBounds.getWidth(), this.iconBounds.getHeight());
      }

      this.smallFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      float ts = this.getHeight();
      // The message block is centred by its wrap width and anchored 43% of the way up the dialog.
      this.font.draw(batch, this.titleFont, this.getX() + (this.getWidth() - this.titleWidth) / 2.0F, this.getY() + ts * 0.43F);
      if (this.state != 2002) {
         this.drawFrame(batch, this.dialogDef.hub);
      }

   }

   @Override
   public void onPressed(FadeButton actor) {
   }

   @Override
   public void onReleased(FadeButton actor) {
      if (actor == this.okButton) {
         this.startFadeOut();
      }

   }
}
