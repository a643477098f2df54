/*
 * Builds and runs the item shop screen. buildScene lays out one horizontally scrolling strip of
 * cards in this order: a freebie or offer slot, then the green, pink and yellow sections, two
 * bundle cards, a loot box and the pill packs. Once layout is validated, it places tinted
 * background panels and section labels next to the first card of each section. render then draws,
 * every frame, the background, the drifting bubbles, the HUD, the stage, the falling particles,
 * the item tray, the wheel and the daily box. The purchase methods check canBuy, change the
 * profile's currencies and the coin HUD targets, save, and log an event. The daily freebie state
 * lives in game event 1 of the profile: playFreebie reads it, and grantItem or openDailyReward
 * write it through recordDaily.
 */
package app.core.ui;

import app.core.RandomUtils;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.roulette.RewardDialog;
import app.loot.BadgeWidget;
import app.loot.FreebieButton;
import app.loot.ItemCard;
import app.loot.ItemDetailPanel;
import app.loot.PowerupScreen;
import app.loot.ItemTabBar;
import app.loot.LootBoxCard;
import app.loot.ShopItemCard;
import app.loot.ShopPanel;
import app.loot.LootScreen;
import app.battle.board.CardFlyEffect;
import app.battle.board.CompanionActor;
import app.battle.board.FinishListener;
import app.battle.board.PillHud;
import app.battle.board.PowerupTray;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.ItemDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class ShopScreen extends StoreScreen implements ButtonListener, FinishListener {

	/**
	 * Tint shared by every section background panel that buildScene creates.
	 */
	public static final Color overlayColor = new Color(0.23f, 0.61f, 0.72f, 0.2f);

	public ItemTabBar footer;
	com.badlogic.gdx.scenes.scene2d.ui.ScrollPane shopScroll;
	Stage stage;

	float screenWidth, screenHeight;

	public ItemDetailPanel itemPopup;
	public PowerupTray itemSlots;
	CardFlyEffect dailyBox;
	Container shopPanel;
	CompanionActor dailyPanel;
	PillHud coinHud;
	TextureRegion shopBackground;
	TextureRegion pillBackground;
	TextureRegion iconPillTexture;
	public FreebieBox wheel;

	CardActor coinsButton;
	CardActor backButton;
	ExpendableDefinition pendingItem;
	GLProfiler debugInfo;
	public LootScreen pendingPopup;

	float sectionY;
	float leftInset;
	float bottomInset;
	float sideGap;
	float topGap;
	float wideGap;
	float tallGap;

	BadgeWidget greenLabel;
	BadgeWidget pinkLabel;
	BadgeWidget freebieLabel;
	BadgeWidget yellowLabel;
	BadgeWidget bundleLabel;

	public ShopItemCard firstGreen;
	public ShopItemCard firstYellow;
	public PreferredSizeLabel firstBundle;
	float bubbleSpeedBase;
	float bubbleSpeed;
	ItemDefinition pendingItemDefinition;
	public RewardDialog pendingAnimation;
	public float timer = 0.7f;
	/**
	 * Positions of the background bubble sprites; initBubbles fills it with 36 entries, and render
	 * moves and wraps them.
	 */
	private LinkedList<Rectangle> bubbles = new LinkedList<>();
	/**
	 * Falling pill particles; render integrates their motion each frame and drops each one once it
	 * is well below the screen.
	 */
	private LinkedList<Particle> particles = new LinkedList<>();
	/**
	 * Recomputed every frame in render. It is true only while pendingPopup exists and its
	 * fadeAlpha is at least 0.95.
	 */
	public boolean overlayOpen = false;
	/**
	 * Cards of the yellow section, kept so that findYellowItem can look one up by definition id.
	 */
	LinkedList<ShopItemCard> yellowItems = new LinkedList<>();
	SkeletonRenderer touchState = new SkeletonRenderer();
	public ShopItemCard firstPink = null;
	public PreferredSizeLabel activeItem = null;
	/**
	 * Set in buildScene from hasEnoughCompanions. It gates the freebie or offer slot and the
	 * sparks drawn over the daily box.
	 */
	public boolean freebieReady = false;
	com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup framePanel = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
	VerticalGroup tableRoot = new VerticalGroup();
	/**
	 * Chosen by the constructor. It decides where render goes once the screen state reaches 1: 2
	 * opens the world map, 1 unpauses and opens the stage screen, and any other value switches
	 * nowhere.
	 */
	int mode;

	/**
	 * Picks the freebie from game event 1 and returns true only when its button was added to the
	 * strip. Within TO_FREEBIE ms of the last claim, it shows the claimed item ev.what as already
	 * claimed. If nothing was ever stored (what == 0), it seeds both what and whatB with the
	 * barrage expendable and saves. Otherwise it offers whatB, the next pick that recordDaily
	 * stored.
	 */
	private boolean playFreebie(float size) {
		GameEvent ev = hub.profile.data.getGameEvent(1);
		long delta = (System.currentTimeMillis() - ev.lastHappening);
		boolean delayed = false;
		ExpendableDefinition e = null;
		if (delta < GameEvent.TO_FREEBIE) {
			e = hub.gameData.getExpendable(ev.what);
			delayed = true;
		} else if (ev.what == 0) {
			e = hub.gameData.getExpendable(ExpendableDefinition.ID_BARRAGE);
			ev.what = ev.whatB = e.id;
			hub.profile.saveGame();
		} else {
			e = hub.gameData.getExpendable(ev.whatB);
		}

		System.out.println(e.name + " free");
		ItemDefinition wa = hub.gameData.getItem(e.id);
		// When exactly 8 dailies have been recorded, the button shows item -11 instead, the same
		// item that openDailyReward records.
		if (ev.count == 8)
			wa = hub.gameData.getItem(-11);
		FreebieButton iw = new FreebieButton(this, wa);
		activeItem = iw;
		// The button starts hovered when no daily has been recorded yet (count 0).
		if (ev.count == 0)
			iw.hovered = true;
		iw.initialize(size);

		// A claimed freebie is marked with its claim time and kept out of the strip. The false
		// return then makes buildScene fill the slot with an offer.
		if (delayed) {
			iw.claim(ev.lastHappening);
		} else {
			framePanel.addActor(iw);
		}
		return !delayed;
	}

	/**
	 * Only stores the mode; all setup waits for buildScene.
	 */
	public ShopScreen(int screen) {
		mode = screen;
	};

	/**
	 * Lays out a 6 by 6 grid of bubbles. Cells are screenWidth/6 wide and screenHeight/4 tall, so
	 * rows 4 and 5 start above the visible top and drift in later. The even flag toggles once per
	 * rectangle. Each column has 6 entries, so the flag is back to true at the start of every
	 * column, and rows 0, 2 and 4 are shifted by half a cell. Example: on a 1920 wide screen,
	 * cells are 320 wide and those rows start 160 further right.
	 */
	private void initBubbles() {

		float bubbleCountX = 6f;
		float bubbleCountY = 4f;

		float wBubble = screenWidth / bubbleCountX;
		float hBubble = screenHeight / bubbleCountY;
		float bubbleSpeedKoef = 0.07f;
		// Both values are bubble sizes, not speeds. The drawn width is 7% of the screen height,
		// and the height keeps the texture's aspect ratio. Example: a 1080 high screen gives a
		// width of 75.6.
		bubbleSpeedBase = bubbleSpeedKoef * screenHeight;
		bubbleSpeed = (bubbleSpeedBase / pillBackground.getRegionWidth()) * pillBackground.getRegionHeight();
		int limitx = 5;
		int limity = 5;
		boolean even = true;

		for (int x = 0; x <= limitx; x++) {
			for (int y = 0; y <= limity; y++) {
				Rectangle b2 = new Rectangle();
				b2.x = x * wBubble;
				if (even) {
					b2.x += 0.5f * wBubble;
					even = false;
				} else {
					even = true;
				}
				b2.y = y * hBubble;
				bubbles.add(b2);
			}
		}
		// The tray is created here, so initBubbles must run before render draws itemSlots.
		itemSlots = new PowerupTray(game, screenHeight, this);
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0.5f, 0.6f, 0.6f, 1);
		Gdx.gl.glClear(16384); // color buffer bit

		hub.beginFrame();
		if (debugInfo != null)
			debugInfo.reset();
		// Clamps the frame time to 0.05 s, so a long stall (say 0.2 s) advances every animation
		// and particle by only 0.05 s.
		float d = deltaTime > 0.05f ? 0.05f : deltaTime;

		hub.update(d);

		super.render(d);

		// purchaseMade is consumed once here: it is cleared and a single pending text is shown.
		if (purchaseMade) {
			purchaseMade = false;
			setPendingText(game.bundle.get("un_prch"));
		}

		polygonBatch.begin();
		polygonBatch.setColor(Color.WHITE);

		polygonBatch.draw(shopBackground, 0, 0, screenWidth, screenHeight);

		float shift = 1.2f;
		mainFont.getData().setScale(shift);

		mainFont.draw(polygonBatch, game.bundle.get("item_shop").toUpperCase(),
				screenHeight * 0.2f, GameState.getBaseSize() * 0.94f);

		mainFont.getData().setScale(1.0f);

		polygonBatch.setColor(1f, 1f, 1f, 0.13f);

		// bubbles drift diagonally and wrap around the screen
		float scale = screenHeight / 220;
		for (int k = 0; k < bubbles.size(); k++) {
			Rectangle b = bubbles.get(k);
			polygonBatch.draw(pillBackground, b.x, b.y, bubbleSpeedBase, bubbleSpeed);
			b.x += d * scale;
			b.y -= d * scale;

			// A bubble leaving on the right re-enters one bubble width left of the screen. One
			// fully below the bottom jumps back to the top edge.
			if (b.x > screenWidth)
				b.x = -bubbleSpeedBase;

			if (b.y + bubbleSpeed < 0) {
				b.y = screenHeight;
			}

		}

		polygonBatch.setColor(Color.WHITE);

		coinHud.render(d, polygonBatch);

		polygonBatch.end();

		polygonBatch.setColor(1f, 1f, 1f, 1f);
		stage.act();

		if (dialog != null)
			dialog.update(d);

		timer -= d;

		polygonBatch.setColor(1f, 1f, 1f, 1f);

		// The popup counts as an open overlay only once it has faded in to at least 0.95 alpha.
		if ((pendingPopup != null) && !(pendingPopup.fadeAlpha < 0.95f)) {
			overlayOpen = true;
		} else {
			overlayOpen = false;
		}

		stage.draw();

		polygonBatch.begin();
		polygonBatch.setColor(Color.WHITE);

		// falling pill particles
		for (int k = particles.size() - 1; k >= 0; k--) {
			// The loop runs from the end so that removing by index does not skip the next
			// particle. Gravity pulls at 2.1 screen heights per second squared.
			Particle b = particles.get(k);
			b.x += b.vx * d;
			b.y += b.vy * d;
			b.vy -= screenHeight * 2.1f * d;
			b.rotation += b.rotSpeed * d;

			// Caps the fall speed at 2.1 screen heights per second.
			if (b.vy < -screenHeight * 2.1f) {
				b.vy = -screenHeight * 2.1f;
			}

			// A particle is dropped once it is two heights below the bottom. It is still drawn
			// this frame through the local reference.
			if (b.y < -b.height * 2.0f) {
				b.alive = false;
				particles.remove(k);
			}
			polygonBatch.draw(iconPillTexture, b.x, b.y, b.width / 2, b.height / 2, b.width,
					b.height, 1f, 1f, b.rotation);
		}

		itemSlots.draw(polygonBatch, d);
		wheel.update(d);
		if (wheel.isActive()) {
			wheel.draw(polygonBatch);
		}

		// Sparks sit at the left edge, half way up the daily box card, and appear only while
		// freebieReady is true.
		if ((dailyBox.card != null) && (freebieReady)) {
			wheel.drawSparks(polygonBatch, d, dailyBox.card.x,
					dailyBox.card.y + dailyBox.card.height / 2);
		}

		dailyBox.update(polygonBatch, d, this, touchState);

		if (dailyPanel != null) {
			dailyPanel.update(d);
			dailyPanel.draw(polygonBatch);
		}

		if ((debugInfo != null) && (GameState.debug)) {
			smallFont.draw(polygonBatch, "dc:" + debugInfo.getDrawCalls(), 10, 40);
		}

		if (companionView != null) {
			companionView.updateAnimation(d);
			companionView.draw(polygonBatch, d);
		}
		if (dialog != null)
			dialog.draw(polygonBatch);

		polygonBatch.end();
		// escape or back key
		if (Gdx.input.isKeyJustPressed(131) || Gdx.input.isKeyJustPressed(4)) {
			// While the detail popup is open, the key closes it. Otherwise the key starts the exit
			// fade, but only when no pending popup exists.
			if ((itemPopup != null) && (itemPopup.isActive()))
				itemPopup.onClosing();
			else if (pendingPopup == null) {
				fadeIn(1, 4);
			}
		}

		// The screen is replaced only when getState() reports 1, the value passed to every fadeIn
		// call in this class.
		if (getState() == 1) {
			if (mode == 2) {
				hub.setScreen(new WorldMapScreen());
			} else if (mode == 1) {
				hub.setPaused(false);
				hub.setScreen(new StageScreen());
			}
		}

		this.renderFade(polygonBatch, d);
		hub.log(d, "S");
	}

	/**
	 * Wraps a PowerupScreen in a DelayedPanel on the hub stage and links the panel back through
	 * transition. It opens from the timeline trigger point, with y flipped against the screen
	 * height.
	 */
	public void showItemPreview(ItemDefinition wa, ShopItemCard sic) {

		PowerupScreen idp = new PowerupScreen(this);
		idp.setItem(wa, sic);
		DelayedPanel d = new DelayedPanel();
		d.addActor(idp);
		idp.transition = d;
		hub.stage.addActor(d);
		idp.startOpenAnimation(EventTimeline.getTriggerX(), Gdx.graphics.getHeight() - EventTimeline.getTriggerY());

	}

	@Override
	public void onFinished() {
		// Acts only after grantItem has stored an item. The item is cleared before the dialog is
		// built, so a second finish callback shows nothing. The reward dialog opens at screen
		// centre with autoConsume off.
		if (pendingItemDefinition != null) {
			// show the reward for an item handed over through grantItem
			ExpendableDefinition e = game.getExpendable(pendingItemDefinition.id);
			pendingItemDefinition = null;

			pendingAnimation = new RewardDialog(this, game.textureStore, 0, e);
			pendingAnimation.startOpenAnimation(screenWidth / 2, screenHeight / 2);
			pendingAnimation.autoConsume = false;
			stage.addActor(pendingAnimation);

		}
	}

	@Override
	public PillHud getOverlay() {
		return coinHud;
	}

	/**
	 * The order matters. Textures and sizes are loaded first, then the cards are added in strip
	 * order, then labels and panels are built and the scroll pane is staged. Layout is validated
	 * before any label or panel is placed from card positions. The HUD, tray, popups, wheel, daily
	 * box and store initializer that render needs come last.
	 */
	@Override
	public void buildScene() {
		hub.services.flush();
		EventTimeline.loadTimeline();
		stage = hub.stage;

		if (hub.profile.purchaseCount() == 0) {
			hub.noPurchases = true;
		} else {
			hub.noPurchases = false;
		}

		// The GL profiler exists only on desktop; render prints its draw-call count only in debug
		// mode.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			debugInfo = new GLProfiler(Gdx.graphics);
			debugInfo.enable();
		}

		shopBackground = game.textureStore.getRegion("bgshop");

		pillBackground = game.textureStore.getRegion("bgpill");
		iconPillTexture = game.textureStore.getRegion("iconpill");

		screenHeight = Gdx.graphics.getHeight();
		screenWidth = Gdx.graphics.getWidth();

		freebieReady = hub.profile.hasEnoughCompanions();

		GameState.getBaseSize();
		float fullHeight = 0.8f * (GameState.getBaseSize());
		float gapHeight = 0.1f * GameState.getBaseSize();

		framePanel.space(screenHeight * 0.04f);

		shopPanel = new Container();
		// card size and the gap between cards
		float thirdHeight = fullHeight * 0.55f;
		float twoThirdsHeight = fullHeight * 0.05f;

		wideGap = screenWidth * 0.9f;
		tallGap = 0.9f * screenHeight;
		sideGap = 0.04f * screenWidth;
		// topGap still holds its default 0 here, so sectionY equals tallGap.
		sectionY = topGap + tallGap;

		bottomInset = screenHeight * 0.1f;

		leftInset = sideGap;

		coinsButton = new CardActor(game.getIconSprite("btn_basic"), "COINS",
				(0.21f) * screenHeight, game, mainFont);
		coinsButton.setListener(this);

		coinsButton.setY(screenHeight - coinsButton.getHeight());
		coinsButton.setX(screenWidth / 2.0f);

		// The coins button is staged only in debug builds; onPressed uses it to add pills.
		if (GameState.debug) {
			stage.addActor(coinsButton);
		}

		backButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_back"),
				screenHeight * (0.09f), game);

		backButton.setX(backButton.getWidth() * 0.36f);
		backButton.setY(GameState.getBaseSize() - backButton.getWidth() * 1.36f);
		backButton.setListener(this);
		stage.addActor(backButton);

		FramePanel fp = new FramePanel(hub.textureStore);
		ArrayList<ExpendableDefinition> steroidsSet = new ArrayList<>();
		steroidsSet.addAll(hub.gameData.expendables.values());
		// Expendables are sorted by their natural order, and that order sets the card order inside
		// each colour section.
		Collections.sort(steroidsSet);
		LinkedList<ItemDefinition> pills = new LinkedList<>();

		for (ItemDefinition d : game.items.values()) {
			// Pill packs are the items marked iap that are not offers.
			if ((d.iap) && (!d.offer)) {
				pills.add(d);
			}
		}

		Collections.sort(pills);
		float spacerHeight = screenHeight * 0.1f;
		float spacerWidth = spacerHeight * 2.0f;
		framePanel.addActor(new PreferredSizeLabel(spacerWidth, spacerHeight));

		boolean freebieExists = false;

		// freebie, or a random offer when the freebie is not available yet
		if (freebieReady) {
			freebieExists = playFreebie(thirdHeight);

			// When the freebie is still on cooldown, the slot holds item -12's card 25% of the
			// time, and a random pill pack otherwise. Either one becomes activeItem.
			if (!freebieExists) {

				FadeButton fb;

				if (RandomUtils.randomChance(0.25f)) {

					ShopItemCard it = new ShopItemCard(game.textureStore, smallFont, game.getItem(-12), this,
							new FramePanel(game.textureStore));
					it.layout(thirdHeight);
					framePanel.addActor(it);
					fb = it;
				} else {
					fb = addPillRow(pills.get(RandomUtils.randomIntRange(0.0f, pills.size() - 1)), thirdHeight);
				}
				activeItem = fb;
			}
			PreferredSizeLabel psl2 = new PreferredSizeLabel(spacerHeight, spacerHeight);
			framePanel.addActor(psl2);
		}

		boolean init = false;
		boolean init2 = false;
		boolean init3 = false;

		int gems = 0;
		int pinks = 0;
		int yellows = 0;
		int bundles = 0;

		// Three passes over the same sorted list fill the green, pink and yellow sections in turn.
		// Each pass keeps only expendables that are in the shop and have an unlocked blueprint.
		// The first card of each section is kept as the anchor for its label and background, and
		// the counts size those panels.
		for (ExpendableDefinition e : steroidsSet) {

			if (!e.shop)
				continue;

			if (e.color == ExpendableDefinition.COLOR_GREEN) {
				if (hub.profile.isBlueprintUnlocked(e.id)) {
					ItemDefinition wa = game.items.get(e.id);
					gems++;
					System.out.println("initializing " + e.id + "  " + e.name);
					ShopItemCard sic = new ShopItemCard(hub.textureStore, smallFont, wa, this, fp);
					sic.layout(thirdHeight);
					framePanel.addActor(sic);

					if (!init) {
						firstGreen = sic;
						init = true;
					}

					applyItemType(sic, wa);
				}

			}

		}

		// Spacer between sections, three gaps wide: 120 with a gap of 40.
		float sectionGap = twoThirdsHeight * 3.0f;
		PreferredSizeLabel psl3 = new PreferredSizeLabel(sectionGap, twoThirdsHeight);
		framePanel.addActor(psl3);

		for (ExpendableDefinition e : steroidsSet) {

			if ((!e.shop))
				continue;

			if (e.color == ExpendableDefinition.COLOR_PINK) {

				if (hub.profile.isBlueprintUnlocked(e.id)) {
					ItemDefinition wa = game.items.get(e.id);

					ShopItemCard sic = new ShopItemCard(hub.textureStore, smallFont, wa, this, fp);

					sic.layout(thirdHeight);
					framePanel.addActor(sic);

					pinks++;

					if (!init2) {
						firstPink = sic;
						init2 = true;
					}

					applyItemType(sic, wa);

				}
			}

		}
		PreferredSizeLabel psl4 = new PreferredSizeLabel(sectionGap, twoThirdsHeight);
		framePanel.addActor(psl4);

		for (ExpendableDefinition e : steroidsSet) {

			if ((!e.shop))
				continue;

			if (e.color == ExpendableDefinition.COLOR_YELLOW) {

				if (hub.profile.isBlueprintUnlocked(e.id)) {
					ItemDefinition wa = game.items.get(e.id);
					ShopItemCard sic = new ShopItemCard(hub.textureStore, smallFont, wa, this, fp);
					sic.layout(thirdHeight);
					framePanel.addActor(sic);

					yellows++;

					if (!init3) {
						firstYellow = sic;
						init3 = true;
					}

					yellowItems.add(sic);

					applyItemType(sic, wa);
				}
			}
		}

		// The yellow section gets its trailing spacer only if it has at least one card.
		if (yellows > 0) {
			PreferredSizeLabel psl5 = new PreferredSizeLabel(sectionGap, twoThirdsHeight);
			framePanel.addActor(psl5);
		}

		// Bundle cards for items -12 and -13 are always appended, then the loot box, then every
		// pill pack. The -12 card becomes the bundle anchor, and bundles counts only the pill
		// packs.
		ShopItemCard ibt = new ShopItemCard(game.textureStore, smallFont, game.getItem(-12), this,
				new FramePanel(game.textureStore));

		ibt.layout(thirdHeight);

		firstBundle = ibt;
		framePanel.addActor(ibt);

		ibt = new ShopItemCard(game.textureStore, smallFont, game.getItem(-13), this,
				new FramePanel(game.textureStore));

		ibt.layout(thirdHeight);
		framePanel.addActor(ibt);

		LootBoxCard lc = new LootBoxCard(this);
		lc.load(thirdHeight);
		framePanel.addActor(lc);

		for (ItemDefinition d : pills) {
			if (!d.iap) {
				continue;
			}
			ItemCard it = addPillRow(d, thirdHeight);
			bundles++;

			if (firstBundle == null) {
				firstBundle = it;
			}
		}

		shopScroll = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(tableRoot);

		// tinted backgrounds drawn behind each section
		ShopPanel greenTab = new ShopPanel(fp);

		// The panel spans every card plus a gap each and two extra gaps, and is 1.35 card heights
		// tall. Example: 3 cards 300 wide with a 40 gap give 3*340+80 = 1100. The label below
		// spans the cards without the trailing gap: 3*340-40 = 980.
		greenTab.bounds.set(0, 0, (gems * (firstGreen.getWidth() + twoThirdsHeight)) + 2 * twoThirdsHeight,
				1.35f * (firstGreen.getHeight()));

		greenTab.getColor().set(overlayColor);

		float labelHeight = 0.225f * thirdHeight;

		BadgeWidget et = new BadgeWidget(fp, hub.smallFont, this);
		et.text = game.bundle.get("it_green").toUpperCase();
		et.getColor().set(DialogBase.mintColor);
		et.setWidth(((firstGreen.getWidth() + twoThirdsHeight) * gems) - twoThirdsHeight);
		greenLabel = et;
		et.setHeight(labelHeight);

		ShopPanel pinkTab = new ShopPanel(fp);
		pinkTab.getColor().set(overlayColor);
		pinkTab.bounds.set(0, 0, (pinks * (firstGreen.getWidth() + twoThirdsHeight)) + 2 * twoThirdsHeight,
				1.35f * (firstGreen.getHeight()));

		ShopPanel p3 = new ShopPanel(fp);
		p3.getColor().set(overlayColor);
		// The bundle panel adds 3.4 green-card widths on top of the pill-pack count, since bundles
		// counts pill packs only.
		p3.bounds.set(0, 0, (bundles * (firstBundle.getWidth() + twoThirdsHeight)) + 2 * twoThirdsHeight
				+ 3.4f * firstGreen.getWidth(), 1.35f * (firstGreen.getHeight()));

		ShopPanel p2 = new ShopPanel(fp);
		p2.getColor().set(overlayColor);
		if (firstYellow != null) {
			p2.bounds.set(0, 0, (yellows * (firstYellow.getWidth() + twoThirdsHeight)) + 2 * twoThirdsHeight,
					1.35f * (firstGreen.getHeight()));
		}

		pinkLabel = new BadgeWidget(fp, hub.smallFont, this);
		pinkLabel.text = game.bundle.get("it_pink").toUpperCase();
		pinkLabel.getColor().set(DialogBase.lilacColor);
		pinkLabel.setWidth(((firstGreen.getWidth() + twoThirdsHeight) * (pinks)) - twoThirdsHeight);
		pinkLabel.setHeight(labelHeight);

		tableRoot.space(twoThirdsHeight);
		// 8 is libGDX Align.left.
		tableRoot.align(8);

		// Overlay row placed above the strip in tableRoot. It holds the section labels and,
		// inserted at index 0, the background panels, so those draw first and sit behind.
		PreferredSizeLabel row = new PreferredSizeLabel();

		row.addActor(this.greenLabel);

		row.addActor(pinkLabel);

		if ((freebieReady) && (freebieExists)) {
			freebieLabel = new BadgeWidget(fp, hub.smallFont, this);
			freebieLabel.text = game.bundle.get("it_freebie").toUpperCase();
		}
		else if ((freebieReady) && (!freebieExists)) {
			freebieLabel = new BadgeWidget(fp, hub.smallFont, this);
			freebieLabel.text = game.bundle.get("it_offer").toUpperCase();
		}

		ShopPanel freebiePanel = null;
		// activeItem is set only inside the freebieReady branch, which also creates freebieLabel,
		// so the label is non-null here.
		if (activeItem != null) {

			freebieLabel.getColor().set(0.14f, 0.42f, 0.82f, 1.0f);

			freebieLabel.setWidth(activeItem.getWidth());

			freebieLabel.setHeight(labelHeight);

			row.addActor(freebieLabel);

			freebiePanel = new ShopPanel(fp);

			freebiePanel.getColor().set(overlayColor);
			freebiePanel.setFrameBounds(activeItem.getX(), activeItem.getY() - 0.10f * activeItem.getHeight(),
					1.4f * activeItem.getWidth(), 1.35f * activeItem.getHeight());

			row.addActorAt(0, freebiePanel);

		}

		// put the section backgrounds behind the labels
		row.addActorAt(0, greenTab);

		// Each insert at index 0 pushes the earlier ones back. The final draw order is p2 (if
		// any), p3, pinkTab, greenTab, the freebie panel, then the labels.
		row.addActorAt(0, pinkTab);

		row.addActorAt(0, p3);

		if (yellows > 0) {

			row.addActorAt(0, p2);

		}
		if (firstYellow != null) {

			yellowLabel = new BadgeWidget(fp, hub.smallFont, this);
			yellowLabel.text = game.bundle.get("it_yellow").toUpperCase();

			yellowLabel.getColor().set(1.0f, 0.8f, 0.0f, 1.0f);
			yellowLabel.setWidth((firstYellow.getWidth() + twoThirdsHeight) * (yellows) - twoThirdsHeight);

			yellowLabel.setHeight(labelHeight);
			row.addActor(yellowLabel);
		}

		bundleLabel = new BadgeWidget(fp, hub.smallFont, this);
		bundleLabel.text = game.bundle.get("it_bundles").toUpperCase();

		bundleLabel.getColor().set(1.0f, 0.59f, 0.0f, 1.0f);

		// The bundle label always spans six bundle-card slots, whatever the number of pill packs:
		// six cards 300 wide with a 40 gap give 6*340-40 = 2000.
		float base = 6;

		bundleLabel.setWidth((firstBundle.getWidth() + twoThirdsHeight) * base - twoThirdsHeight);
		bundleLabel.setHeight(labelHeight);
		row.addActor(bundleLabel);

		// Trailing spacer ends the strip. tableRoot then stacks the label row, the strip and a
		// thin bottom spacer.
		framePanel.addActor(new PreferredSizeLabel(spacerWidth, spacerHeight));
		tableRoot.addActor(row);
		tableRoot.addActor(framePanel);
		tableRoot.addActor(new PreferredSizeLabel(0.1f * screenHeight, 0.01f * screenHeight));

		shopPanel.align(8);

		shopPanel.setY(gapHeight);
		shopPanel.setHeight(fullHeight);
		shopPanel.setWidth(screenWidth);
		shopPanel.setX(0f);

		shopPanel.setActor(shopScroll);

		stage.addActor(shopPanel);

		footer = new ItemTabBar(smallFont, screenWidth, gapHeight, shopScroll, this);

		stage.addActor(footer);

		// Card positions are read only after validate has laid out the scroll contents. Setting
		// label and panel X values earlier would use positions that are not final.
		row.setHeight(greenLabel.getHeight());
		shopPanel.validate();
		row.setWidth(tableRoot.getWidth());

		// align labels and backgrounds with the first card of each section
		greenLabel.setX(firstGreen.getX());
		pinkLabel.setX(firstPink.getX());

		if (freebieLabel != null) {
			freebieLabel.setX(activeItem.getX());

			if (activeItem instanceof FreebieButton) {
				// Backgrounds start 20% of a card width left of their anchor card and reach down
				// over the strip, 1.225 card heights for a freebie button and 1.2 for the others.
				freebiePanel.bounds.setX(activeItem.getX() - (0.2f * activeItem.getWidth()));
				freebiePanel.bounds.setY(activeItem.getY() - 1.225f * activeItem.getHeight());
			} else {
				freebiePanel.bounds.setX(activeItem.getX() - (0.2f * activeItem.getWidth()));
				freebiePanel.bounds.setY(activeItem.getY() - 1.2f * activeItem.getHeight());
			}
		}

		bundleLabel.setX(firstBundle.getX());

		if (firstYellow != null) {
			yellowLabel.setX(firstYellow.getX());
		}

		greenTab.bounds.setX(firstGreen.getX() - (0.2f * firstGreen.getWidth()));
		greenTab.bounds.setY(firstGreen.getY() - 1.2f * firstGreen.getHeight());

		pinkTab.bounds.setX(firstPink.getX() - (0.2f * firstPink.getWidth()));
		pinkTab.bounds.setY(firstPink.getY() - 1.2f * firstPink.getHeight());

		p3.bounds.setX(firstBundle.getX() - (0.2f * firstBundle.getWidth()));
		p3.bounds.setY(firstBundle.getY() - 1.2f * firstBundle.getHeight());

		if (firstYellow != null) {
			p2.bounds.setX(firstYellow.getX() - (0.2f * firstYellow.getWidth()));
			p2.bounds.setY(firstYellow.getY() - 1.2f * firstYellow.getHeight());
		}

		// The HUD is created late, but render draws it every frame, so buildScene must finish
		// before the first render.
		coinHud = new PillHud();
		coinHud.init(hub.profile, game, smallFont,
				hub.layoutMode, screenWidth * 0.85f);

		initBubbles();

		itemPopup = new ItemDetailPanel(this);
		dailyBox = new CardFlyEffect(game, screenWidth, screenHeight);

		hub.closePanels();
		fadeOut(0, 4);

		wheel = new FreebieBox(this);

		stateMachine = new StoreInitializer(this, this);

		// When the store is already ready, onInstalled runs now instead of waiting for the
		// initializer.
		if (hub.storeReady) {
			onInstalled();
		}

		hub.resume();
	}

	/**
	 * Shows the companion panel for the daily unlock and records item -11 as the day's daily,
	 * starting the freebie cooldown.
	 */
	public void openDailyReward() {

		dailyPanel = new CompanionActor(this);
		dailyPanel.setDefinition(game.getCompanionByUnlock("un_daily"));

		recordDaily(game.getItem(-11));
	}

	/**
	 * True while anything modal is active: a showing dialog, the daily panel, the detail popup, an
	 * active reward dialog, or a wheel state other than 0. onReleased uses it to block the back
	 * button.
	 */
	public boolean isBusy() {
		return ((dialog != null) && (dialog.isShowing()) || (isDailyPanelActive()) || (itemPopup.isActive())
				|| ((pendingAnimation != null) && (pendingAnimation.isActive())) || (wheel.state != 0));
	}

	public boolean isDailyPanelActive() {
		return (dailyPanel != null) && (dailyPanel.isActive());
	}

	/**
	 * Stamps game event 1 with the current time, increments its count, stores the item in what and
	 * picks the next freebie into whatB, then saves. playFreebie shows what as claimed until
	 * TO_FREEBIE has passed since this stamp, and offers whatB after that.
	 */
	private void recordDaily(ItemDefinition item) {

		long now = System.currentTimeMillis();
		GameEvent ev = hub.profile.data.getGameEvent(1);
		ev.lastHappening = now;
		ev.count++;

		ev.what = item.id;
		ev.whatB = hub.gameData.pickExpendableAbove(0, 1, ev.what, hub).id;
		hub.profile.saveGame();
		dailyBox.finished = true;

		hub.services.logEvent("buy_daily");
	}

	/**
	 * Linear search over the yellow cards; returns null when no card has the id.
	 */
	public ShopItemCard findYellowItem(int id) {
		for (ShopItemCard p : yellowItems) {
			if (p.definition.id == id) {
				return p;
			}
		}

		return null;
	}

	@Override
	public void onPressed(FadeButton b) {
		itemPopup.isActive();
		// Debug only: the pills are added to the profile and the HUD target together, so the
		// counter animates to match, but nothing is saved here.
		if (b == this.coinsButton) {
			// debug button: adds 1000 pills
			hub.profile.data.pills += 1000;

			coinHud.targetPills += 1000;
		}
	}

	@Override
	public void onReleased(FadeButton b) {
		// The back button leaves only when nothing modal is open and the state is not -9.
		if (b == this.backButton && !isBusy() && getState() != -9) {
			fadeIn(1, 4);
		}
	}

	private void applyItemType(ShopItemCard sic, ItemDefinition wa) {
		sic.type = wa.type;
	}

	/**
	 * Looks the item up again by id, builds its card at the given height, and adds it to both the
	 * strip and the inherited actors list.
	 */
	private ItemCard addPillRow(ItemDefinition d, float fullHeight) {
		ItemDefinition d2 = game.items.get(d.id);
		ItemCard it = new ItemCard(hub.textureStore, smallFont, d2, this, new FramePanel(game.textureStore));
		it.setup(fullHeight, true);
		framePanel.addActor(it);
		actors.add(it);
		return it;
	}

	public void showItemDetail(final ItemDefinition wa, ShopItemCard sic) {
		// A fresh panel replaces itemPopup on each call. The one built in buildScene exists so
		// that isBusy and the back key can call isActive before any detail has been opened.
		itemPopup = new ItemDetailPanel(this);
		itemPopup.setItem(wa, sic);
		DelayedPanel d = new DelayedPanel();
		d.addActor(itemPopup);
		itemPopup.transition = d;
		hub.stage.addActor(d);
		itemPopup.startOpenAnimation(EventTimeline.getTriggerX(), Gdx.graphics.getHeight() - EventTimeline.getTriggerY());
	}

	public void grantItem(final ItemDefinition wa) {
		// Restarts the glow animation and makes this screen the box's listener, so onFinished can
		// show the reward once the box finishes.
		dailyBox.glowAnim.setTrackTime(0.0f);

		dailyBox.listener = this;

		pendingItemDefinition = wa;
		pendingItem = game.getExpendable(wa.id);
		// Item -11 is not added to the tray; every other granted item adds one unit.
		if (wa.id != -11) {
			itemSlots.addItem(pendingItem, 1);
		}
		dailyBox.setCard(pendingItem);

		recordDaily(wa);
	}

	/**
	 * Trades vitamins (priceV) for a fixed amount of pills once canBuy passes with the vitamin
	 * flag. Example: priceV 50 and amount 500 raise pills by 500 and lower vitamins by 50. The
	 * pill target is incremented, while the vitamin target is set to the new absolute value.
	 */
	public void buyPills(final ItemDefinition wa, ShopItemCard sic, int amount) {
		ExpendableDefinition wb = game.getExpendable(wa.id);
		int cost = wa.priceV;
		if (wb.canBuy(hub, cost, false)) {
			app.state.GameState stat = hub.profile.data;
			stat.pills += amount;
			coinHud.targetPills += amount;

			stat.vitamins -= cost;
			coinHud.targetVits = stat.vitamins;
			hub.services.logEvent("buy_pills");
			hub.profile.saveGame();
		}
	}

	/**
	 * The pills flag chooses the price and currency: priceP in pills or priceV in vitamins. On
	 * success, the powerup quantity rises by one, the currency is spent and saved, and the
	 * purchase is logged with currency 1 for pills or 2 for vitamins under a yellow or general
	 * event name. The item then goes to the tray. A failed check only prints a message.
	 */
	public void buyItem(final ItemDefinition wa, ShopItemCard sic, boolean pills) {

		int cost = pills ? wa.priceP : wa.priceV;

		ExpendableDefinition wb = game.getExpendable(wa.id);
		if (wb.canBuy(hub, cost, pills)) {
			hub.profile.addPowerupQty(wa.id, 1);

			if (pills) {
				// Pills are spent through trySpendPills, while vitamins are subtracted directly
				// below.
				hub.profile.trySpendPills(cost);
				coinHud.targetPills -= cost;
			} else {
				app.state.GameState stat = hub.profile.data;
				stat.vitamins -= cost;
				coinHud.targetVits = stat.vitamins;
			}

			hub.profile.saveGame();

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("item_id", wa.id);
			map.put("currency", pills ? 1 : 2);

			if (wb.color == ExpendableDefinition.COLOR_YELLOW) {
				hub.services.logEvent("buy_yellow", map);
			} else {
				hub.services.logEvent("buy_item", map);
			}
			pendingItem = game.getExpendable(wa.id);
			itemSlots.addItem(pendingItem, 1);

			// Yellow items can be bought once per screen: the card is marked sold out after a
			// purchase.
			if (wb.color == ExpendableDefinition.COLOR_YELLOW) {
				sic.soldOut = true;
			}
		} else {

			System.out.println("no cash");
		}

	};

}
