/*
 * Plays the loot-box opening sequence as a full-screen actor over the shop. init() must run first:
 * it lays out the box, creates one vitamin sprite per vitamin spent and rolls and credits the
 * loot, after which act() drives the phase machine: vitamins fly from the HUD counter onto a
 * spinning ring, sink into the box, cards pop out and hover, then fly off-screen once a reward
 * dialog opened by touching them is consumed, or through the pick-all button, before the screen
 * fades and detaches. The lists rays, flyingCards, sparkles and lootItems are shared between act,
 * the update helpers and draw. Profile rewards are saved up front; the shop's item slots and coin
 * target change only as each card leaves.
 */
package app.loot;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.FadeButton;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.PreferredSizeLabel;
import app.dialog.SpineAnimator;
import app.roulette.RewardDialog;
import app.core.ui.EventTimeline;
import app.core.ui.ShopScreen;
import app.core.ui.fx.Particle;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

import java.util.Iterator;
import java.util.LinkedList;

public class LootScreen extends PreferredSizeLabel implements ButtonListener {
  LinkedList<Particle> sparkles = new LinkedList<Particle>();
  ShopScreen session;
  int cardsLeft, cardCount;
  int vitCost;
  com.badlogic.gdx.graphics.g2d.TextureRegion lightsTexture, blankTexture, circleTexture;
  float spinSpeed, ringRadius, startAngle;
  /**
   * Set to vitCost in the constructor; init creates that many vitamin sprites, then act counts it
   * down once per sprite released.
   */
  int rayCount = 10;
  CardActor pickAllButton;
  RewardDialog dragActor;
  FloatingSprite dragCard;
  /**
   * spawnTimer counts down to the next vitamin release, every spawnInterval seconds; spinAngle
   * turns the background lights.
   */
  float spawnTimer = 0f, spawnInterval = 0.1f, spinAngle ;
  SpineAnimator lootBoxAnim;
  float screenHeight, screenWidth;
  float phaseTimer = 0f, cardTimer = 0f;
  // 0: vitamins orbit the box, 1: vitamins sink into the box, 2: cards pop out,
  // 3: all cards out, waiting for them to be collected, 4: fading out
  int phase;
  LinkedList<ScaledSprite> rays =new LinkedList<ScaledSprite>();
  LinkedList<FloatingSprite> flyingCards = new LinkedList<FloatingSprite>();
  /**
   * One entry per rolled drop, filled by buildLoot; cards are spawned from the end of the list
   * backwards.
   */
  LinkedList<PillParticle> lootItems;
  com.badlogic.gdx.graphics.Color backgroundColor = new com.badlogic.gdx.graphics.Color(0.54F, 0.71F, 0.88F, 1.0F), tintColor = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);
  com.badlogic.gdx.graphics.Color fadeColor = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);
  SkeletonRenderer lootBoxDrawer = new SkeletonRenderer();
  /**
   * Alpha for the backdrop and the box: rises to 1 in phase 0, falls in phase 4, and reaching 0
   * ends the screen.
   */
  public float fadeAlpha;

  Vector2 ringPoint = new Vector2(), centerPoint = new Vector2();
  /**
   * Playback speed for the box animation: 4.1 while a vitamin is entering the box, back to 1 once
   * it is removed.
   */
  float speedMultiplier = 1f;
  com.badlogic.gdx.audio.Sound drumrollSound;
  /**
   * Music volume saved in init and restored once all vitamins are absorbed.
   */
  float savedGameSpeed;
  GameData game;

  public LootScreen(ShopScreen session, int vitCost) {
    super();
    this.session = session;
    this.vitCost = vitCost;
    this.rayCount = vitCost;
    this.game = session.game;

  }

  /**
   * Runs after the children have acted: once the open RewardDialog is consumed, the card it was
   * opened for is launched and both drag references are cleared.
   */
  private void finishDrag() {

    if (dragActor != null) {
      if (dragActor.consumed) {
        if (dragCard != null) {
          launchCard(dragCard);
          dragCard = null;
          dragActor = null;
        }
      }
    }
  }

  /**
   * True while a reward dialog is open and not yet consumed; act starts no new drag meanwhile.
   */
  private boolean isDragging() {
    return dragActor != null && !dragActor.consumed;
  }

  // Faded out: leaves the stage and is no longer the shop's pending popup.
  private void finish() {
    remove();
    session.pendingPopup = null;
  }

  /**
   * Rolls the drops, turns each into an expendable, credits them to the profile and saves, all
   * before any card appears.
   */
  private void buildLoot(int vitCost) {
    LootTable table = new LootTable();
    LinkedList drops = table.roll(vitCost);
    lootItems = new LinkedList<PillParticle>();

    LinkedList<Integer> usedIds = new LinkedList<Integer>();
    LinkedList<Integer> usedIds2 = new LinkedList<Integer>();
    // This first pick only tests whether the shop offers an expendable; with none, rarity-3 drops
    // follow the rarity-1 rule.
    ExpendableDefinition pill = game.randomShopExpendable(session.hub);
    boolean pillsUsed = pill == null;
    int lastId = -1;
    for (Object obj : drops) {
      LootEntry entry = (LootEntry) obj;
      PillParticle particle = new PillParticle();
      // Staggers entries 0.3 s apart by index: 0, 0.3, 0.6 and so on.
      particle.lifetime = 0.3f * lootItems.size();
      // usedIds2 passes every id already picked under this rule, so repeated rarity-1 picks are
      // asked to differ.
      if (entry.rarityId == 1 || (pillsUsed && entry.rarityId == 3)) {
        particle.expendable = game.pickExpendableExcluding(1, 1, usedIds2, session.hub);
        usedIds2.add(particle.expendable.id);
      } else if (entry.rarityId == 3 && !pillsUsed) {
        particle.expendable = game.randomShopExpendable(session.hub);
        ShopItemCard itemCard = session.findYellowItem(particle.expendable.id);
        if (itemCard != null) {
          itemCard.soldOut = true;
        }
        pillsUsed = true;
      } else if (entry.rarityId == 2) {
        // Rarity 2 passes the previous rarity-2 id, initially -1, to pickExpendableAbove.
        particle.expendable = game.pickExpendableAbove(2, 2, lastId, session.hub);
        lastId = particle.expendable.id;
      } else {

        // A negative rarity is used directly as the expendable id.
        if (entry.rarityId < 0) {
          particle.expendable = game.getExpendable(entry.rarityId);
        } else {
          // Other rarities pick from tier 0, with usedIds as the exclusion list.
          particle.expendable = game.pickExpendableExcluding(0, 0, usedIds, session.hub);
          usedIds.add(particle.expendable.id);
        }
      }
      lootItems.add(particle);
    }
    // Crediting happens here, not when the cards leave, so the profile already holds the loot when
    // the animation starts.
    for (int i = 0; i < lootItems.size(); i++) {
      PillParticle particle = (PillParticle) lootItems.get(i);
      int itemId = particle.expendable.id;
      // Only ids above zero are powerups. Id -1 is paid as 200 coins; the overlay counter takes
      // them when the card leaves.
      if (itemId > 0) {
        session.hub.profile.addPowerupQty(itemId, 1);
      } else if (itemId == -1) {
        session.hub.profile.data.pills += 200;
      }
    }

    // Saves once, after both the rewards and the vitamin charge are applied.
    session.hub.profile.data.vitamins -= this.vitCost;
    session.hub.profile.saveGame();
  }

  /**
   * Takes a particle from game.obtainEntity, sets it up as a star centred horizontally on x and
   * adds it to sparkles; its size is 2% of screen height times randomRange(0.9, 1.3).
   */
  private Particle spawnSparkle(float x, float y) {
    Particle sparkle = game.obtainEntity();
    sparkle.toDisappear = RandomUtils.randomRange(2.0f, 3.0f);
    sparkle.vy = RandomUtils.randomFloat(1.1f) * screenHeight * 0.3f;
    sparkle.vx = RandomUtils.randomSymmetric(1.3f) * screenHeight * 0.2f;
    sparkles.add(sparkle);
    float size;
    sparkle.texture = game.textureStore.getRegion("star");
    sparkle.rotation = RandomUtils.randomFloat(360f);
    sparkle.rotSpeed = RandomUtils.randomFloat(180f);
    size = RandomUtils.randomRange(0.9f, 1.3f) * screenHeight * 0.020f;

    sparkle.width = sparkle.height = size;
    sparkle.x = x - sparkle.width / 2f;
    sparkle.y = y;
    sparkle.vx = RandomUtils.randomSymmetric(0.34f);
    sparkle.vy =  -RandomUtils.randomFloat(0.3f) * screenHeight * 0.10f;
    sparkle.toDisappear = RandomUtils.randomRange(1.2f, 2.4f);
    sparkle.alpha =1;
    return sparkle;
  }

  private void updateFlyingCards(float delta) {
    // Walks backwards because a state-2 card removes itself from flyingCards.
    for (int j = flyingCards.size() - 1; j >= 0; --j) {
      FloatingSprite flyingCard = (FloatingSprite) flyingCards.get(j);

      flyingCard.age += delta;
      // alpha serves here as a sparkle timer and is not used by draw: below zero a sparkle is
      // emitted and it restarts between 0.2 and 0.7 s.
      flyingCard.alpha -= delta;
      flyingCard.fadeSpeed -= delta;
      float sparkleDrift;
      // While fadeSpeed stays positive a sparkle is emitted every frame.
      if (flyingCard.fadeSpeed > 0) {
        sparkleDrift = flyingCard.width;
        spawnSparkle(RandomUtils.randomRange(flyingCard.x + sparkleDrift * 0.10f, flyingCard.x + sparkleDrift * 0.8f), flyingCard.y + flyingCard.height * 0.2f);
      }
      if (flyingCard.alpha < 0) {
        sparkleDrift = flyingCard.width;
        spawnSparkle(RandomUtils.randomRange(flyingCard.x + sparkleDrift * 0.10f, flyingCard.x + sparkleDrift * 0.8f), flyingCard.y + flyingCard.height * 0.2f);
        flyingCard.alpha = RandomUtils.randomRange(0.2f, 0.7f);
      }
      // State 0 lasts one second: x moves linearly from startX to offsetX while y arcs by
      // sin(age*pi)*scale above startY, peaking at age 0.5.
      if (flyingCard.state == 0) {
        if (flyingCard.age > 1) {
          flyingCard.age = 1;
          flyingCard.state = 1;
          flyingCard.wobblePhase = RandomUtils.randomRange(0f, 3.1415927f);
        } else {
          // spin is chosen so rotation reaches 360 or 720 after one second, e.g. rotation 300
          // gives spin 420 and ends at 720, upright.
          flyingCard.rotation += flyingCard.spin * delta;
        }
        flyingCard.x = flyingCard.startX + (flyingCard.offsetX - flyingCard.startX) * flyingCard.age;
        // After landing the card makes a small hop of height scale/20 lasting maxLife.
        if (flyingCard.active) {
          flyingCard.lifeTime+=delta;

          if(flyingCard.lifeTime>flyingCard.maxLife){
            flyingCard.lifeTime=flyingCard.maxLife;
          }
          float t=flyingCard.lifeTime/flyingCard.maxLife;
          flyingCard.y = flyingCard.offsetY + MathUtil.sin(t * Math.PI) * flyingCard.scale / 20.0f;
        } else {
          flyingCard.y = flyingCard.startY + MathUtil.sin(flyingCard.age * Math.PI) * flyingCard.scale;
        }
        // Landing is when the falling half of the arc passes offsetY; with scale 0.4 screen
        // heights and offsetY 0.2 above startY, sin(age*pi) < 0.5 first holds near age 0.83, so
        // maxLife is drawn from 0.1 to about 0.27 s.
        if (flyingCard.age > 0.5 && flyingCard.y < flyingCard.offsetY && !flyingCard.active) {
          flyingCard.active = true;
          flyingCard.maxLife =RandomUtils.randomRange(0.10f, 1.0f - flyingCard.age + 0.1f);
          flyingCard.y =flyingCard.offsetY;
        }
      } else if (flyingCard.state == 1) {
        flyingCard.wobblePhase += 3f * delta * flyingCard.speed;
        flyingCard.y = flyingCard.offsetY + MathUtil.cos(flyingCard.wobblePhase) * flyingCard.wobble;
      } else if (flyingCard.state == 2) {
        flyingCard.x += flyingCard.driftX * delta;
        flyingCard.y += flyingCard.driftY * delta;
        if (flyingCard.x < -flyingCard.width || flyingCard.y > screenHeight + flyingCard.width) {
          flyingCards.remove(flyingCard);
          ExpendableDefinition definition = flyingCard.definition;
          int expendableId = definition.id;
          if (expendableId > 0) {
            session.itemSlots.addItem(definition, 1);
          } else if (expendableId == ExpendableDefinition.ID_PILLS) {
            session.getOverlay().targetPills += 200;
          }


        }
      }

    }
  }

  /**
   * Moves the vitamin sprites and advances phases 0 to 2; scaleX and scaleY hold each sprite's
   * current point on the spinning ring, recomputed every frame.
   */
  private void updateRays(float delta) {
    int i = rays.size() - 1;
    int alive = 0;
    float vScale;
    for (; i >= 0; --i) {
      ScaledSprite ray = (ScaledSprite) rays.get(i);
      ray.rotation += spinSpeed * delta;
      ray.scaleX = centerPoint.x + RandomUtils.cosDegrees(ray.rotation) * ringRadius;
      ray.scaleY = centerPoint.y + RandomUtils.sinDegrees(ray.rotation) * ringRadius;
      // State 0 flies from the HUD position to the moving ring point over rayVel, 0.75 s, then
      // rides the ring in state 1.
      if (ray.state ==0) {
          ray.t += delta;
          ray.x = ray.origX + ray.t / ray.rayVel * (ray.scaleX - ray.origX);
          ray.y = ray.origY + ray.t / ray.rayVel * (ray.scaleY - ray.origY);
          if (ray.t >= ray.rayVel) {
            ray.state = 1;
            ray.t =3f;
          }

      } else  if (ray.state ==1) {
          ray.x = centerPoint.x + RandomUtils.cosDegrees(ray.rotation) * ringRadius;
          ray.y = centerPoint.y + RandomUtils.sinDegrees(ray.rotation) * ringRadius;
          ++alive;
        } else   if (ray.state ==2) {
          vScale = 1;
          ray.t += delta ;
          if (!(ray.t < 0)) {
            ray.impulse -=(ray.t+0.5f)*screenHeight * delta ;

            // Below 2% of screen height each sprite once speeds the box animation to 4.1 and
            // triggers the vit animation and sound.
            if (ray.impulse < vScale * screenHeight * 0.02f && !ray.bubble) {
              ray.bubble = true;
              speedMultiplier =4.1f;
              game.playSound("hud_lootvit.mp3", 1);
              lootBoxAnim.mixAnimation( "vit",false,0.02f);
            }
            if (ray.impulse <= 0) {
              rays.remove(ray);
              speedMultiplier =1f;

            }
          }
          ray.x = centerPoint.x + RandomUtils.cosDegrees(ray.rotation) * ray.impulse;
          ray.y = centerPoint.y + RandomUtils.sinDegrees(ray.rotation) * ray.impulse;
        }
    }
    // Phase 0 ends after all sprites have sat on the ring for a combined 0.5 s, as phaseTimer
    // grows only on such frames; sprite j then waits j*0.3 s before sinking, e.g. index 4 waits
    // 1.2 s.
    if (phase == 0 && alive == rays.size()) {
      phaseTimer += delta;
      if (phaseTimer > 0.5f) {
        phase = 1;
        for (int j = rays.size() - 1; j >= 0; --j) {
          ScaledSprite ray = (ScaledSprite) rays.get(j);
          ray.t = -j * 0.3f;
          ray.impulse = ringRadius;
          ray.state =2 ;
        }

      }
    }
    // Phase 1 ends when every sprite is removed: the drumroll stops, the music target returns to
    // its saved value and the box plays open, whose progress act watches to spawn cards.
    if (phase == 1 && rays.size() == 0) {
      phase = 2;
      drumrollSound.stop();
      game.targetVolume = savedGameSpeed;
      for (int j =0; j < lootItems.size(); j++) {
      }
      game.playSound("winroleta.mp3", 1);

      lootBoxAnim.mixAnimation( "open",false,0.1f);
    }
  }

  /**
   * Must run before act or draw: sizes the actor to the screen, loads assets, places the box,
   * creates the hidden vitamin sprites, rolls the loot and lowers the music.
   */
  public void init() {
    this.screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
    this.screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
    setWidth(screenWidth);
    setHeight(screenHeight);
    // The number of cards comes from the services config value items_loot.
    cardCount = (int)session.hub.services.getConfigValue("items_loot");
    cardsLeft = cardCount;

    lightsTexture = game.textureStore.getRegion("circlelights");
    blankTexture = game.textureStore.getRegion("blank");
    lootBoxAnim = new SpineAnimator();
    lootBoxAnim.loadSpine(game, "lootbox", "default", 1f, com.badlogic.gdx.Gdx.graphics.getHeight() * 0.00073f, false);
    lootBoxAnim.play("idle");
    lootBoxAnim.skeleton.setPosition(screenWidth * 0.5f, screenHeight * 0.3f);
    // Sprites are drawn from their lower-left corner, so the centre point is shifted by half a
    // sprite to put them on the box origin.
    float raySize = screenHeight * 0.07f;
    float centerX = lootBoxAnim.skeleton.getX() - raySize / 2.0f;
    float centerY = lootBoxAnim.skeleton.getY() - raySize / 2.0f;
    centerPoint.set(centerX, centerY);
    lootBoxAnim.apply();
    circleTexture = game.textureStore.getRegion("circle");
    startAngle = -30f;
    ringRadius = screenHeight * 0.27f;
    spinSpeed = 190f;
    ringPoint.set(centerPoint.x + RandomUtils.cosDegrees(startAngle) * ringRadius, centerPoint.y + RandomUtils.sinDegrees(startAngle) * ringRadius);
    // Integer division: 10 vitamins give 36 degrees, 7 give 51; zero vitamins would throw
    // ArithmeticException.
    float angleStep = 360 / rayCount;
    int i = 0;
    for (; i < rayCount; ++i) {
      ScaledSprite ray = new ScaledSprite();
      ray.height = raySize;
      ray.width = raySize;
      // Every sprite starts at the HUD vitamin counter, hidden in state -1 until act releases it.
      ray.x = ray.origX = session.getOverlay().pillX + ray.width * 0.44f;
      ray.y = ray.origY = session.getOverlay().hudY + ray.height * 0.44f;
      ray.rayVel =  0.75f;
      ray.state =-1;
      ray.rotation = startAngle - i * angleStep;
      ray.texture = game.textureStore.getRegion("iconvit");
      rays.add(ray);
    }
    // Time for the ring to turn one slot, e.g. 36 / 190 is about 0.19 s, so each sprite is
    // released just as its own ring point reaches startAngle.
    spawnInterval = angleStep / spinSpeed;

    pickAllButton = new CardActor(game.getIconSprite("btn_basic"), game.bundle.get("pick_all").toUpperCase(), screenHeight * 0.3f, game, session.smallFont);
    pickAllButton.setX(screenWidth - pickAllButton.getWidth() * 1.25f);
    // Starts just below the bottom edge; act slides it in at phase 3 and out at phase 4.
    pickAllButton.setY(-pickAllButton.getHeight());
    pickAllButton.setListener(this);
    addActor((com.badlogic.gdx.scenes.scene2d.Actor) pickAllButton);
    // cardCount, not the vitamin cost, sizes the roll; buildLoot charges vitamins from the vitCost
    // field.
    buildLoot(cardCount);
    this.drumrollSound = game.loadSound("hud_drumroll.mp3", 1);
    session.hub.addSound(drumrollSound);
    // Music drops to a third during the sequence and is restored in updateRays.
    savedGameSpeed = game.musicVolume;
    game.targetVolume = savedGameSpeed / 3f;
    session.hub.services.logEvent("loot_bought");

  }

  @Override
  public void act(float delta) {
    spinAngle -= 60.0f * delta;
    spawnTimer -= delta;
    game.updateMusicVolume(delta / 2f);

    lootBoxAnim.advance(delta,speedMultiplier);
    tintColor.a = fadeAlpha;
    lootBoxAnim.skeleton.setColor(tintColor);
    lootBoxAnim.apply();
    // Fades the backdrop and box in over one second.
    if (phase == 0) {
      fadeAlpha+=delta;
      if (fadeAlpha > 1) {
        fadeAlpha = 1;

      }
    }
    // Sparkles fall under a pull of 0.1 screen heights per second squared, fade over their last
    // second and are removed below zero; the loop runs backwards so remove(i) skips nothing.
    int i = sparkles.size() - 1;
    for (; i >= 0; --i) {
      Particle sparkle = sparkles.get(i);
      sparkle.vy -= screenHeight * delta * 0.1f;
      sparkle.x += sparkle.vx * delta;
      sparkle.y += sparkle.vy * delta;
      sparkle.rotation += sparkle.rotSpeed * delta;
      sparkle.toDisappear -= delta;
      if (sparkle.toDisappear < 1) {
        sparkle.alpha = sparkle.toDisappear;
      }
      if (sparkle.toDisappear < 0) {

        sparkle.alive = false;
        sparkles.remove(i);
      }
    }
    // Each spawnInterval releases the first still-hidden sprite and takes one from the overlay's
    // vitamin target, so the counter drops as sprites leave it.
    if (spawnTimer <= 0 && rayCount > 0) {
      --rayCount;

      spawnTimer = spawnInterval;
      for (int j = 0; j < rays.size(); ++j) {
        ScaledSprite ray = (ScaledSprite)rays.get(j);
        if (ray.state ==-1) {

          ray.state = 0;
          session.getOverlay().targetVits--;
          game.playSound("vitamin.mp3", 0.7f);
          break;
        }
      }
    }
    // Cards start once the open animation is past half, one every 0.10 to 0.15 s.
    if (phase == 2&& lootBoxAnim.getProgress() > 0.5f) {
      cardTimer -= delta;
      if (cardTimer < 0 && cardsLeft > 0) {
        float totalWidth = screenWidth/2;
        float cardWidth = screenHeight * 0.17f;

        FloatingSprite flyingCard = new FloatingSprite();
        flyingCard.x = flyingCard.startX = lootBoxAnim.skeleton.getX() - cardWidth / 2.0f;
        --cardsLeft;
        cardTimer = RandomUtils.randomRange(0.10f, 0.15f);
        float centerX=screenWidth/2;

        float maxLootWidth=totalWidth;
        // Cards spread over the middle half of the screen from right to left: on 1920x1080 with 3
        // cards, width 183.6, padding 197.6 and step 381.2, the first card lands at x about 1147
        // and the last at about 385.
        float padding= ((maxLootWidth-(float)(cardCount-1)*cardWidth)/(float)cardCount);
        float cardX=centerX-maxLootWidth/2.0f+(cardWidth+padding)*(cardsLeft-0.25f);
        flyingCard.offsetX = cardX;
        flyingCard.y = flyingCard.startY = lootBoxAnim.skeleton.getY();
        flyingCard.wobble = RandomUtils.randomRange(0.8f, 1.1f) * screenHeight * 0.01f;
        flyingCard.offsetY = lootBoxAnim.skeleton.getY() + screenHeight * 0.2f;
        flyingCard.rotation = RandomUtils.randomFloat(360f);
        flyingCard.spin = 360f - flyingCard.rotation;
        if (flyingCard.spin < 90f) {
          flyingCard.spin = 720.0f - flyingCard.rotation;
        }
        flyingCard.scale = screenHeight * RandomUtils.randomRange(0.25f, 0.55f);
        flyingCard.height = cardWidth;
        flyingCard.width = cardWidth;
        // lootItems needs at least cardCount entries, as this index runs from cardCount-1 down to
        // 0.
        flyingCard.definition =  lootItems.get(cardsLeft).expendable;
        ExpendableDefinition definition = flyingCard.definition;
        if (definition.id == ExpendableDefinition.ID_PILLS) {
          flyingCard.texture = game.getAtlasRegion("stuff/spines/vitmoney/vitmoney.atlas", "cash5");
        } else {
          flyingCard.texture = game.getCardSprite(definition.card);
        }
        flyingCards.add(flyingCard);
        // The last card switches to phase 3 and brings up the pick-all button.
        if (cardsLeft == 0) {
          phase = 3;

          pickAllButton.setTargetY(screenHeight * 0.035f);
        }
      }
    }
    // Phase 4 begins once every card has flown off; when fadeAlpha reaches zero, finish detaches
    // the screen.
    if (phase == 3 && flyingCards.size() == 0) {
      phase = 4;

      pickAllButton.setTargetY(-pickAllButton.getHeight());
    }
    if (phase == 4) {
      fadeAlpha -= delta;
      if (fadeAlpha <= 0) {
        finish();
      }
    }
    updateRays(delta);
    updateFlyingCards(delta);
    // A touch starts a drag only when none is open; y is flipped from screen space, where y grows
    // downwards, to stage space.
    if (EventTimeline.hasAnyActive() && !isDragging()) {
      tryStartDrag(EventTimeline.getTriggerX(), com.badlogic.gdx.Gdx.graphics.getHeight() - EventTimeline.getTriggerY(), delta);
    }
    // Children act first so a dialog consumed this frame is handled by finishDrag right away.
    super.act(delta);
    finishDrag();

  }

  /**
   * Pick all launches every card not yet launched, then removes its own listener so it works once.
   */
  @Override
  public void onPressed(FadeButton button) {
    if (button == pickAllButton) {
      if (flyingCards.size() > 0) {
        Iterator i = flyingCards.iterator();
        while (i.hasNext()) {
          FloatingSprite flyingCard = (FloatingSprite)i.next();
          // draw ignores visible; clearing it keeps tryStartDrag from grabbing a card already
          // launched.
          if (flyingCard.visible) {
            launchCard(flyingCard);
            flyingCard.visible = false;
          }
        }
        pickAllButton.setListener(null);
      }
    }

  }

  // Pills fly towards the coins counter, everything else off the left edge.
  private void launchCard(FloatingSprite card) {
    // Cards travel at 3.1 screen heights per second along the chosen angle.
    float length = screenHeight*3.1f;
    double angle;
    card.state =2;
    if(card.definition.id== ExpendableDefinition.ID_PILLS){

      // Pills aim at the right end of the overlay's coin area, 1.1 screen heights up; other cards
      // aim at the left edge at 0.7 screen heights.
      angle=RandomUtils.atan2(screenHeight*1.1f -card.y,session.getOverlay().pillX+session.getOverlay().hudWidth-card.x);


    }else{

      angle=RandomUtils.atan2(screenHeight*0.7f -card.y,0-card.x);

    }

    card.driftX = MathUtil.cos(angle) * length;
    card.driftY = MathUtil.sin(angle) * length;
  }

  /**
   * Opens a RewardDialog for the first visible card older than 0.6 s under the touch and remembers
   * the card so finishDrag can launch it.
   */
  private void tryStartDrag(float x, float y, float delta) {
    Iterator i = flyingCards.iterator();
    while (i.hasNext()) {
      FloatingSprite flyingCard = (FloatingSprite)i.next();
      if (flyingCard.age > 0.6f && flyingCard.visible) {
        if (flyingCard.contains(x, y)) {
          dragActor = new RewardDialog(session, session.game.textureStore, 0, flyingCard.definition, -1, false);
          addActor(dragActor);
          dragActor.startOpenAnimation(x, y);
          dragCard = flyingCard;
          break;
        }
      }
    }

  }

  @Override
  public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
    // Scale that makes the lights texture 1.3 times the screen width, the height keeping its
    // aspect ratio.
    float sw = screenWidth / lightsTexture.getRegionWidth() * 1.3f;
    float w = lightsTexture.getRegionWidth()*sw;
    float h =lightsTexture.getRegionHeight()*sw;
    batch.setColor(fadeColor.r, fadeColor.g, fadeColor.b, fadeAlpha);
    batch.draw(blankTexture, 0, 0, screenWidth, screenHeight);
    batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, fadeAlpha);
    // Lights are centred at 35% of screen height and rotated about their centre by spinAngle.
    batch.draw(lightsTexture, screenWidth / 2 - w / 2, screenHeight * 0.35f - h / 2f, w / 2, h / 2f, w, h, 1, 1, spinAngle);
    lootBoxDrawer.draw(batch, lootBoxAnim.skeleton);
    batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
    // The overlay is rendered inside this actor so its counters stay visible above the backdrop.
    session.getOverlay().render(0, batch);
    int i = rays.size() - 1;
    for (; i >= 0; --i) {
      ScaledSprite ray = (ScaledSprite) rays.get(i);
      if (ray.state !=  -1) {
        batch.draw(ray.texture, ray.x, ray.y, ray.width, ray.height);
      }
    }
    i = sparkles.size() - 1;
    for (; i >= 0; --i) {
      Particle sparkle = sparkles.get(i);
      batch.setColor(1f, 1f, 1f, sparkle.alpha);
      batch.draw(sparkle.texture, sparkle.x - sparkle.width / 2f, sparkle.y - sparkle.height / 2f, sparkle.width / 2f, sparkle.height / 2f, sparkle.width, sparkle.height, 1, 1, sparkle.rotation);
    }
    batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
    // A circle tinted with the item's colour is drawn behind each card; all circles go first, then
    // all cards.
    Iterator i2 = flyingCards.iterator();
    while (i2.hasNext()) {
      FloatingSprite flyingCard = (FloatingSprite)i2.next();
      batch.setColor(flyingCard.definition.getColor());
      batch.draw(circleTexture, flyingCard.x, flyingCard.y, flyingCard.width / 2f, flyingCard.height / 2f, flyingCard.width, flyingCard.height, 1, 1, flyingCard.rotation);
    }
    i2 = flyingCards.iterator();
    while (i2.hasNext()) {
      FloatingSprite flyingCard = (FloatingSprite) i2.next();
      batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      batch.draw(flyingCard.texture, flyingCard.x, flyingCard.y, flyingCard.width / 2f, flyingCard.height / 2f, flyingCard.width, flyingCard.height, 1, 1, flyingCard.rotation);
    }
    // Children, the pick-all button and any reward dialog, are drawn last, on top.
    super.draw(batch, parentAlpha);
  }

  @Override
  public void onReleased(FadeButton button) {
  }
}
