/*
 * Shows an end-of-stage dialog that counts earned XP into the player's level ring, with star
 * particles, a level-up burst, an OK button and a rewarded-ad button for double XP. initialize
 * must run first: it sets the XP budget, the per-tick rate, the buttons, the layout fractions and
 * the ring animator. act moves XP from xpRemaining into xpProgress once state4 is 1, and moves the
 * particles. draw rolls xpProgress over into new levels and renders everything. The ad callbacks
 * only set fields (state4, collectRequested), and draw applies a granted collect on its next call.
 */
package app.core.ui.fx;

import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.core.world.DyingFadeTimer;
import app.core.world.FadeTimer;
import app.core.world.StageRunner;
import app.state.GameState;
import app.state.SaveManager;
import app.core.ui.BaseScreen;
import app.core.ui.StageScreen;
import app.ads.reward.RewardedAdListener;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.LevelUpDefinition;
import com.me.infection.dao.PartDefinition;

import java.util.Iterator;
import java.util.LinkedList;

public class LevelUpScreen extends AnimatedDialog implements ButtonListener, RewardedAdListener {
   /**
    * Phase of the XP count: 0 waits for stateTimer to pass showDelay, 1 transfers XP each act
    * call, and 3 means a rewarded ad is open. It stays -1 until something sets it.
    */
   protected int state4 = -1;
   /**
    * Phase to return to when the ad is cancelled, saved just before state4 becomes 3.
    */
   private int stateBeforeAd = -1;
   float stateTimer;
   public int xpRemaining;
   int xpProgress;
   /**
    * Amount moved per act call, about one sixtieth of the earned XP and at least 1.
    */
   int xpPerTick;
   int selectedAction = 0;
   int pendingAction = 0;
   int pendingLevel = 0;

   private LinkedList<Particle> particles;
   float soundCooldown = 0.0F;
   boolean leveledUp = false;
   /**
    * Heading text, measured once in initialize so xpGainedLayout can be reused for other strings
    * afterwards.
    */
   String xpGainedText;
   /**
    * Half the heading width, so the heading is centred on its anchor.
    */
   float xpGainedWidth;
   String timeText;
   private float textOffsetX;
   private float textOffsetY;
   CardActor okButton;
   CardActor doubleXpButton;
   float centerX;
   float xpLabelX;
   float xpLabelY;
   int level;
   LevelUpDefinition levelDefinition;
   protected TextureRegion starRegion;
   protected TextureRegion blankRegion3;
   protected TextureRegion circleRegion;
   SpineAnimator cooldownTimer;
   int totalXpGained;
   protected StageScreen stageScreen;
   protected float barHeight;
   protected float barWidth;
   protected float barX;
   float barCenterX;
   float barGap;
   float barFillHeight;
   float barLeft;
   float barHalfWidth;
   float labelY;
   protected float labelInsetX;
   protected float deadEnemiesY;
   protected float timeY;
   protected String deadEnemiesLabel;
   protected String timeLabel;
   float outlineWidth;
   SkeletonRenderer shapeDrawer;
   GlyphLayout xpGainedLayout;
   GameState playerProfile;
   public float animationTime;
   boolean showingIntro;
   public float showDelay;
   boolean xpTransferDone;
   Color overlayColor;
   boolean doubleXp;
   protected float introDelay;
   boolean collectRequested;

   public LevelUpScreen(GameData gameData, app.core.ui.GameState context, BaseScreen screen) {
      super(gameData, context, screen);
      this.particles = new LinkedList<>();
      this.shapeDrawer = new SkeletonRenderer();
      this.animationTime = 0.0F;
      this.showingIntro = true;
      this.showDelay = 1.5F;
      this.xpTransferDone = false;
      this.doubleXp = false;
      this.introDelay = 0.3F;
      this.totalXpGained = 0;
      this.overlayColor = new Color(0.5F, 0.5F, 0.5F, 0.4F);
      this.collectRequested = false;
      this.xpGainedLayout = new GlyphLayout();
      this.blankRegion3 = gameData.textureStore.getRegion("blank");
      this.circleRegion = gameData.textureStore.getRegion("circle");
   }

   /**
    * Places one star on the level ring at the angle matching progress, where 0 is the start of the
    * ring and 1 a full turn. The star gets a random upward or sideways velocity and spin. Its life
    * is delay plus up to 0.7 seconds, and act fades it over the last second of that life.
    */
   private Particle spawnParticle(float progress, float delay, float sizeScale) {
      Particle particle = this.game.obtainEntity();
      float radius = (float)this.getHeight() * RandomUtils.randomRange(0.19F, 0.21F);
      float ringX = (float)this.getX() + this.xpLabelX - (float)this.getHeight() * 0.01F;
      // position on the circle around the level ring
      double angle = (float)((1.0F - progress) * Math.PI * 2.0 - 0.14451326234601075 + Math.PI / 2.0);
      particle.x = ringX + MathUtil.cos(angle) * radius;
      particle.y = (float)this.getY() + this.xpLabelY - (float)this.getHeight() * 0.023F + MathUtil.sin(angle) * radius;
      particle.vx = RandomUtils.randomSymmetric((float)this.getHeight() * 0.15F);
      particle.vy = RandomUtils.randomFloat((float)this.getHeight() * 0.15F);
      particle.rotSpeed = RandomUtils.randomSymmetric(180.0F);
      particle.width = particle.height = (float)this.getHeight() * 0.04F * sizeScale;
      particle.toDisappear = RandomUtils.randomRange(0.0F, 0.7F) + delay;
      this.particles.add(particle);
      return particle;
   }

   /**
    * Spawns 100 stars spread evenly round the whole ring, progress 0.00 to 0.99. Each star's
    * velocity is replaced with an outward push along its own angle, so the level-up reads as a
    * ring exploding outward.
    */
   private void spawnBurst() {
      for(int index = 0; (float)index < 100.0F; ++index) {
         float progress = (float)index * 0.01F;
         Particle particle = this.spawnParticle(progress, 0.5F, 0.75F);
         double angle = (float)((1.0F - progress) * Math.PI * 2.0 + 0.12566370333478902);
         particle.vx = MathUtil.cos(angle) * 0.075F * (float)this.getHeight();
         particle.vy = MathUtil.sin(angle) * 0.075F * (float)this.getHeight();
      }

   }

   /**
    * A pendingLevel of 0 switches the stage screen to pendingAction. Any other value fades into
    * that level over 2 seconds.
    */
   public void triggerAction() {
      int targetLevel = this.pendingLevel;
      if (targetLevel == 0) {
         this.stageScreen.setState(this.pendingAction);
      } else {
         this.stageScreen.fadeIn(targetLevel, 2.0F);
      }

   }

   /**
    * Draws one icon and count badge per tracked part, left to right, spaced 0.08 of the width
    * apart. Returns true while the intro delay runs or when it reaches a part whose timer is not
    * yet done. Drawing stops at that part, so later parts appear only after the earlier ones
    * finish. Returns false once every part has been drawn.
    */
   protected boolean drawPartIcons(Batch batch) {
      Iterator<DyingFadeTimer> iterator = this.stageScreen.stageModel.partStats.values().iterator();
      float iconSize = (float)this.getWidth() * 0.075F;
      float badgeSize = (float)this.getWidth() * 0.033F;
      float startX = this.barX + (float)this.getWidth() * 0.01F;
      float iconY = this.deadEnemiesY - (float)this.getHeight() * 0.12F;
      float badgeY = this.deadEnemiesY - (float)this.getHeight() * 0.2F;
      this.stageScreen.stageModel.partStats.size();
      float spacing = (float)this.getWidth() * 0.08F;
      boolean incomplete = true;
      if (this.introDelay > 0.0F) {
         return true;
      }

      int index = 0;
      while(iterator.hasNext()) {
         DyingFadeTimer part = iterator.next();
         float iconX = (float)this.getX() + startX + (float)index * spacing;
         float iconBaseY = (float)this.getY() + iconY;
         TextureRegion region = PartDefinition.getPartRegion(part.variant, this.game);
         batch.setColor(Color.WHITE);
         float halfSize = iconSize / 2.0F;
         batch.draw(region, iconX - halfSize, iconBaseY - halfSize, iconSize, iconSize);
         this.drawPartCount(batch, part.flag, iconX, iconBaseY, badgeSize, badgeY);
         if (part.state < FadeTimer.STATE_DONE) {
            return incomplete;
         }

         ++index;
      }

      incomplete = false;
      return incomplete;
   }

   @Override
   public void onCancel() {
      // Restores the phase saved in onReleased and takes the double-XP button off the stage so it
      // cannot be pressed again.
      this.state4 = this.stateBeforeAd;
      this.doubleXpButton.remove();
      System.out.println("User Canceled");
   }

   @Override
   public void onCollect() {
      // Only raises a flag; draw applies the extra XP on its next call.
      this.collectRequested = true;
   }

   public void setTextShift(float shift) {
      this.textOffsetX = shift;
      // xpLabelX is shifted as well, so the ring, level text and particles move with the heading.
      // Repeated calls add up.
      this.xpLabelX += shift;
   }

   @Override
   public void act(float delta) {
      if (!this.doubleXp) {
         this.state = 3333;
      }

      super.act(delta);
      this.soundCooldown -= delta;
      boolean doubleXpActive = this.doubleXp;
      // The delay timer runs only in phase 0, so collect's preset of 0.85 shortens the wait before
      // the count resumes.
      if (this.state4 == 0) {
         this.stateTimer += delta;
      }

      if (this.stateTimer > this.showDelay && this.state4 == 0) {
         this.state4 = 1;
      }

      if (this.state4 == 1) {
         int remaining = this.xpRemaining;
         int perTick = this.xpPerTick;
         // While more than one tick remains, a full tick moves over and the sound plays at most
         // every 0.05 seconds. Otherwise the remainder moves in one step. With 250 XP and 5 per
         // tick, 49 full ticks leave 5, which the else branch moves and zeroes.
         if (remaining > perTick) {
            this.xpRemaining = remaining - perTick;
            this.xpProgress += perTick;
            this.totalXpGained += perTick;
            if (this.soundCooldown < 0.0F) {
               this.stageScreen.game.playSound("upxp.mp3", 1.0F);
               this.soundCooldown = 0.05F;
            }
         } else {
            int progress = this.xpProgress;
            int rest = this.xpRemaining;
            this.xpProgress = progress + rest;
            this.totalXpGained += rest;
            this.xpRemaining = 0;
         }

         // Runs once per transfer: xpTransferDone blocks repeats until a collect clears it. It
         // applies only in double-XP mode or when selectedAction is 2.
         if (this.xpRemaining == 0 && !this.xpTransferDone && (doubleXpActive || this.selectedAction == 2)) {
            this.xpTransferDone = true;
            this.isDone();
         }

         float progress = (float)this.xpProgress;
         int needed = this.levelDefinition.xp;
         // A star is added at the current fill point on every act call of the transfer. Rollover
         // past the level's need happens in draw, not here.
         this.spawnParticle(progress / (float)needed, 0.5F, 0.5F);
      }

      // Walks backwards so removing an index does not skip the next particle.
      for(int index = this.particles.size() - 1; index >= 0; --index) {
         Particle particle = this.particles.get(index);
         particle.x += particle.vx * delta;
         particle.y += particle.vy * delta;
         // Gravity is 0.1 of the dialog height per second squared, and the downward speed is
         // capped below at 0.4 of the height.
         particle.vy -= (float)this.getHeight() * delta * 0.1F;
         particle.toDisappear -= delta;
         float toDisappear = particle.toDisappear;
         // During its last second a particle's alpha equals its remaining life. Below zero it is
         // dropped and marked not alive.
         if (toDisappear < 1.0F) {
            particle.alpha = toDisappear;
            if (toDisappear < 0.0F) {
               this.particles.remove(index);
               particle.alive = false;
               continue;
            }
         }

         if (particle.vy < -(float)this.getHeight() * 0.4F) {
            particle.vy = -(float)this.getHeight() * 0.4F;
         }

         particle.rotation += particle.rotSpeed * delta;
         // Particles that fall below y = -90 are also dropped, whatever life they have left.
         if (particle.y < -90.0F) {
            particle.alive = false;
            this.particles.remove(index);
         }
      }

   }

   public void initialize(StageScreen screen, int startLevel, boolean isDoubleXp) {
      this.playerProfile = screen.hub.profile.data;
      this.doubleXp = isDoubleXp;
      this.level = startLevel;
      StageRunner stage = screen.stageModel;
      // The earned XP is the stage model's spawnSpacing, scaled in place: by 0.6 in phase 1, then
      // by 0.75 for double XP. For example 400 becomes 240, then 180. A second call would scale it
      // again.
      if (stage.phase == 1) {
         stage.spawnSpacing *= 0.6F;
      }

      if (isDoubleXp) {
         screen.stageModel.spawnSpacing *= 0.75F;
      }

      this.timeText = GameUtils.formatTimer(screen.elapsedTime);
      float earnedXp = screen.stageModel.spawnSpacing;
      this.xpRemaining = (int)earnedXp;
      // For example 180 XP gives ceil(3.0) = 3 per tick; 30 XP gives ceil(0.5) = 1. The floor of 1
      // keeps tiny budgets moving.
      this.xpPerTick = (int)MathUtil.ceil((double)(earnedXp / 60.0F));
      if (this.xpPerTick < 1) {
         this.xpPerTick = 1;
      }

      this.levelDefinition = screen.game.getLevelUp(startLevel);
      // The count starts from the saved profile XP, measured against the need of startLevel.
      this.xpProgress = this.playerProfile.xp;
      this.okButton = new CardActor(this.dialogDef.game.getIconSprite("btn_basic"), this.game.bundle.get("ok").toUpperCase(), (float)this.getHeight() * 0.35F, this.dialogDef.game, this.dialogDef.mainFont);
      this.okButton.setListener((ButtonListener)this);
      // OK starts centred, with the double-XP button placed directly to its right at the same
      // height.
      this.okButton.setX((float)this.getWidth() / 2.0F - this.okButton.getWidth() / 2.0F);
      this.okButton.setY((float)this.getHeight() * 0.065F);
      String doubleXpText = this.game.bundle.get("double_xp").toUpperCase();
      BaseScreen host = this.dialogDef;
      GameData hostGame = host.game;
      this.doubleXpButton = new CardActor(this.dialogDef.game.getIconSprite("btn_basic"), doubleXpText, (float)this.getHeight() * 0.35F, hostGame, host.smallFont, hostGame.getIconSprite("icon_viewad"));
      this.doubleXpButton.setY(this.okButton.getY());
      CardActor button = this.doubleXpButton;
      button.labelOffsetX = 0.11F;
      button.scale = 0.87F;
      button.setX(this.okButton.getX() + this.okButton.getWidth());
      this.doubleXpButton.setListener((ButtonListener)this);
      this.outlineWidth = (float)this.getHeight() * 0.0075F;
      this.barHeight = (float)this.getHeight() * 0.8F;
      this.barWidth = (float)this.getWidth() * 0.8F;
      // These two steps give barX = 0.1 of the width, centring a bar 0.8 wide.
      this.barX = (float)this.getWidth() - (float)this.getWidth() * 0.8F;
      this.barX /= 2.0F;
      this.barCenterX = (float)this.getWidth() / 2.0F;
      this.barFillHeight = (float)this.getHeight() * 0.55F;
      this.barGap = this.barHeight - this.barFillHeight;
      this.barLeft = this.barX;
      this.barHalfWidth = this.barWidth / 2.0F;
      this.labelY = (float)this.getHeight() * 0.51F;
      this.labelInsetX = (float)this.getWidth() * 0.072F;
      this.deadEnemiesY = (float)this.getHeight() * 0.76F;
      this.timeY = (float)this.getHeight() * 0.47F;
      this.deadEnemiesLabel = this.game.bundle.get("dead_enemies").toUpperCase();
      this.timeLabel = this.game.bundle.get("w_time").toUpperCase();
      this.centerX = (float)this.getWidth() / 2.0F;
      this.xpLabelX = this.centerX + (float)this.getWidth() * 0.25F;
      this.xpLabelY = (float)this.getHeight() * 0.5F;
      this.cooldownTimer = new SpineAnimator();
      this.cooldownTimer.loadSpine(screen.game, "cooldown", "default", 1.0F, (float)this.getHeight() * 0.0035F, false);
      SpineAnimator timer = this.cooldownTimer;
      timer.flipX = true;
      timer.setScale(1.0F);
      this.cooldownTimer.play("cooldown");
      // The ring animation is mirrored and turned -90 degrees. drawCooldownRing then picks its
      // visible arc by track time.
      this.cooldownTimer.skeleton.getRootBone().setRotation(-90.0F);
      this.starRegion = screen.game.textureStore.getRegion("star");
      this.centerOnScreen();
      this.effects.add(new Segment(0.232F, 0.49F, 0.5706667F, 0, FramePanel.darkBlue));
      this.effects.add(new Segment(0.232F, 0.49F, 0.5706667F, 1, FramePanel.darkBlue));
      this.effects.add(new Segment(0.13066667F, FramePanel.darkBlue));
      this.effects.add(new Segment(0.7226667F, FramePanel.midBlue));
      this.effects.add(new Segment(0.13066667F, FramePanel.lightBlue));
      this.xpGainedText = this.game.bundle.get("xp_gained").toUpperCase();
      this.xpGainedLayout.setText(this.font, this.xpGainedText);
      this.xpGainedWidth = this.xpGainedLayout.width / 2.0F;
      // Double XP shortens the wait before the count starts from 1.5 to 0.9 seconds.
      if (isDoubleXp) {
         this.showDelay = 0.9F;
      }

   }

   private void drawPartCount(Batch batch, int count, float x, float y, float size, float offsetY) {
      batch.setColor(0.91F, 0.12F, 0.12F, 1.0F);
      batch.draw(this.circleRegion, x, (float)this.getY() + offsetY, size, size);
      float centerTextX = x + size / 2.0F;
      this.font.getData().setScale(0.77F);
      String text = "" + count;
      this.xpGainedLayout.setText(this.font, text);
      this.font.draw(batch, text, centerTextX - this.xpGainedLayout.width / 2.0F, (float)this.getY() + offsetY + this.xpGainedLayout.height + size * 0.31F);
      this.font.getData().setScale(1.0F);
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      this.drawEnabled = false;
      // Applies a granted ad reward. It returns to phase 0 with the timer preset to 0.85 and
      // queues the same earned amount again. It adds that amount to the saved XP, schedules an ad
      // and saves. It clears xpTransferDone so the end check in act can run again, and re-centres
      // OK.
      if (this.collectRequested) {
         this.state4 = 0;
         StageScreen screen = this.stageScreen;
         float earnedXp = screen.stageModel.spawnSpacing;
         this.xpRemaining += (int)earnedXp;
         this.stateTimer = 0.85F;
         SaveManager saveManager = screen.hub.profile;
         GameState data = saveManager.data;
         data.xp = (int)((float)data.xp + earnedXp);
         saveManager.scheduleAd();
         this.stageScreen.hub.profile.saveGame();
         this.xpTransferDone = false;
         this.showingIntro = false;
         this.collectRequested = false;
         this.okButton.setX((float)this.getWidth() / 2.0F - this.okButton.getWidth() / 2.0F);
      }

      // The frame is drawn twice: first with the shadow tint, then with the coloured segments. The
      // segments are detached after super.draw so other users of the renderer do not get them.
      this.renderer.tint.set(DialogBase.shadowColor);
      this.renderer.drawActor(this);
      FramePanel frame = this.renderer;
      frame.segments = this.effects;
      frame.drawActor(this);
      super.draw(batch, parentAlpha);
      this.renderer.segments = null;
      this.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      this.font.setColor(Color.WHITE);
      this.font.draw(batch, this.deadEnemiesLabel, (float)this.getX() + this.labelInsetX, (float)this.getY() + this.deadEnemiesY);
      this.font.draw(batch, this.timeLabel, (float)this.getX() + this.labelInsetX, (float)this.getY() + this.timeY);
      int progress = this.xpProgress;
      int needed = this.levelDefinition.xp;
      // At most one level is gained per frame. The surplus carries over, and the next level's need
      // is loaded before the ring is drawn. For example 130 of 100 becomes level +1 with 30
      // progress.
      if (progress >= needed) {
         this.xpProgress = progress - needed;
         ++this.level;
         this.spawnBurst();
         this.stageScreen.game.playSound("levelup.mp3", 1.0F);
         this.leveledUp = true;
         this.levelDefinition = this.stageScreen.game.getLevelUp(this.level);
      }

      this.smallFont.setColor(DialogBase.goldColor);
      this.smallFont.getData().setScale(0.75F);
      this.font.draw(batch, this.xpGainedText, (float)this.getX() + (float)this.getWidth() * 0.75F - this.xpGainedWidth + this.textOffsetX, (float)this.getY() + (float)this.getHeight() * 0.77F + this.textOffsetY);
      String gainedText = "+" + this.totalXpGained + " xp";
      this.xpGainedLayout.setText(this.smallFont, gainedText);
      this.smallFont.draw(batch, gainedText, (float)this.getX() + this.xpLabelX - this.xpGainedLayout.width / 2.0F, (float)this.getY() + this.xpLabelY - (float)this.getHeight() * 0.02F);
      String levelText = "LV " + this.level;
      this.xpGainedLayout.setText(this.smallFont, levelText);
      this.smallFont.setColor(Color.WHITE);
      this.smallFont.draw(batch, levelText, (float)this.getX() + this.xpLabelX - this.xpGainedLayout.width / 2.0F, (float)this.getY() + this.xpLabelY + (float)this.getHeight() * 0.07F);
      this.smallFont.getData().setScale(1.0F);
      // The ring takes the unfilled share, so 30 of 100 passes 0.7.
      float fill = (float)this.xpProgress / (float)this.levelDefinition.xp;
      this.drawCooldownRing(batch, (float)this.getX(), (float)this.getY(), 1.0F - fill);
      Color starColor = DialogBase.goldColor;

      for(Particle particle : this.particles) {
         batch.setColor(starColor.r, starColor.g, starColor.b, particle.alpha);
         TextureRegion region = this.starRegion;
         float x = particle.x;
         float y = particle.y;
         float width = particle.width;
         float height = particle.height;
         batch.draw(region, x, y, width * 0.4F, height * 0.4F, width, height, 1.0F, 1.0F, particle.rotation);
      }

   }

   /**
    * Draws the full ring at track time 0 in overlayColor, then the remaining part in gold on top.
    * Both passes set the skeleton position.
    */
   private void drawCooldownRing(Batch batch, float x, float y, float remaining) {
      this.cooldownTimer.setTrackTime(0.0F);
      SpineAnimator timer = this.cooldownTimer;
      timer.animationState.apply(timer.skeleton);
      this.cooldownTimer.skeleton.setColor(this.overlayColor);
      this.cooldownTimer.skeleton.setPosition(x + this.xpLabelX, y + this.xpLabelY);
      this.cooldownTimer.skeleton.updateWorldTransform();
      this.shapeDrawer.draw(batch, this.cooldownTimer.skeleton);
      // Exactly 1 is drawn at track time 0.9999, keeping the gold pass just inside the animation's
      // unit range.
      if (remaining == 1.0F) {
         this.cooldownTimer.setTrackTime(0.9999F);
      } else {
         this.cooldownTimer.setTrackTime(remaining);
      }

      timer = this.cooldownTimer;
      timer.animationState.apply(timer.skeleton);
      this.cooldownTimer.skeleton.setColor(DialogBase.goldColor);
      this.cooldownTimer.skeleton.setPosition(x + this.xpLabelX, y + this.xpLabelY);
      this.cooldownTimer.skeleton.updateWorldTransform();
      this.shapeDrawer.draw(batch, this.cooldownTimer.skeleton);
   }

   @Override
   public void onReleased(FadeButton button) {
      // OK only records action 3. The double-XP button opens the rewarded ad unless one is already
      // open, and remembers the current phase for onCancel.
      if (button.equals(this.okButton)) {
         this.selectedAction = 3;
      } else if (button.equals(this.doubleXpButton) && this.state4 != 3) {
         this.stateBeforeAd = this.state4;
         this.state4 = 3;
         this.stageScreen.hub.services.showRewardedAd();
      }

   }

   @Override
   public void onPressed(FadeButton button) {
   }

   public boolean isDone() {
      throw null;
   }
}
