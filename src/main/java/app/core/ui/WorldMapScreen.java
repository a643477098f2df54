package app.core.ui;

import app.battle.board.FlyingCard;
import app.battle.board.PillHud;
import app.core.ui.fx.OfferWidget;
import app.core.ui.fx.Particle;
import app.core.world.AnimatedActor;
import app.core.world.ExpendableIdMap;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.FadeButton;
import app.dialog.RewardSlot;
import app.dialog.SpineActor;
import app.lab.card.LabScreen;
import app.lab.card.UpgradeDonePanel;
import app.lab.card.UpgradeScreen;
import app.map.Alert;
import app.map.MapCell;
import app.map.MapLoader;
import app.map.StarFlyer;
import app.map.UnlockTracker;
import app.roulette.BlueprintDialog;
import app.roulette.RewardDialog;
import app.state.SaveManager;
import app.ui.dialog.ChallengeSelectDialog;
import app.ui.dialog.GameOverScreen;
import app.ui.dialog.LanguageScreen;
import app.ui.dialog.NewVersionDialog;
import app.ui.powerup.CompanionShopScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.StageDefinition;

import java.util.LinkedList;

import entities.GlobbyEntity;

/**
 * World map: the stage cells of the map file, drawn by StageRenderer, with globby walking to the
 * chosen cell. A tap on an open stage cell sends globby there and, once he arrives, opens the
 * difficulty dialog; a drag scrolls the map. Queued unlock notices pop up one after another.
 * Leaving goes through fade states: 1003 stage, 1004 lab, 1005 stats, 1006 shop, 1007 credits,
 * 1008 reload, 1009 companions, 1010 endless, 1011 daily quest.
 */
public class WorldMapScreen extends StoreScreen implements ButtonListener {

	// progress already shown on the map this session, so only new stars fly and new locks break
	static int shownStars;
	static int shownMaxStage;

	public LinkedList<MapCell> stageList = new LinkedList<MapCell>();
	public int currentStage;
	public MapCell focusedStage;
	// lock cell playing its "broken" animation; StageRenderer clears it when done
	public MapCell focusedStageHover;
	public GlobbyEntity globby;
	public boolean globbyArrived = true;
	public float scrollX;
	public float scrollY;
	public float screenHeight;
	public SaveManager progress;
	public SkeletonRenderer renderCamera;
	public MapCell rewardChestStage;
	public FlyingCard blueprintPopup;
	public AnimatedDialog currentPanel;
	public int pendingStage;
	public int pendingStageType;
	public float pendingTransitionTimer;
	public LinkedList<Actor> overlayActors = new LinkedList<Actor>();
	public SpineActor dailyQuestButton;
	public SpineActor eventButton;
	public boolean dailyQuestUnlocked = false;
	public boolean eventPopupPending = false;
	public CloudSyncScreen hudPanel;
	public PillHud hudOverlay;
	// non-zero while an unlock notice is being shown; notices queue behind it
	public int labMode = 0;
	// the endless mode is open, so its button is drawn
	public boolean drawModeAnim = false;
	public boolean stageTapEnabled = true;
	public boolean researchDone = false;
	public SpineActor labSpineButton;
	public boolean researchPrompt = false;

	boolean fromTitle;
	float screenWidth;
	StageRenderer stageRenderer;
	UnlockTracker unlockTracker;
	TravelPanel travelPanel;
	ChallengeSelectDialog challengeDialog;
	SpineActor shopButton;
	SpineActor modeButton;
	CardActor travelButton;
	CardActor companionButton;
	boolean labUnlocked;
	boolean shopUnlocked;
	boolean alertShowing = false;
	boolean creditsPending = false;
	LinkedList<StarFlyer> flyers = new LinkedList<StarFlyer>();
	TextureRegion starRegion;

	// touch tracking for taps and drags on the map
	boolean touching = false;
	boolean touchTaken = false;
	boolean dragging = false;
	boolean followGlobby = false;
	float touchStartX, touchStartY, scrollStartX, scrollStartY, lastTouchX, lastTouchY;
	float mapMinX, mapMaxX, mapMinY, mapMaxY;

	public WorldMapScreen() {
		this(false);
	}

	/**
	 * fromTitle: opened from the title (or reloaded), so the progress made before is taken as
	 * already shown and no stars fly, no lock breaks and no unlock notices are queued for it.
	 */
	public WorldMapScreen(boolean fromTitle) {
		this.fromTitle = fromTitle;
	}

	@Override
	public void buildScene() {
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = GameState.getBaseSize();
		progress = hub.profile;
		renderCamera = new SkeletonRenderer();
		blankTexture = game.textureStore.getRegion("blank");
		starRegion = game.textureStore.getRegion("star");
		// layer for the unlock notices, removed when the last one has gone
		stage = new DelayedPanel();
		// a stage left from its pause menu must not leave the map paused
		hub.setPaused(false);

		// cells are placed in units of the screen height
		mapMinX = mapMinY = Float.MAX_VALUE;
		mapMaxX = mapMaxY = -Float.MAX_VALUE;
		new MapLoader().loadMap(this, stageList, 1f, screenHeight, "world.map", renderCamera);
		for (MapCell cell : stageList) {
			// StageRenderer draws a stage cell, its stars and its name only while locked is set,
			// so the flag marks a reachable cell.
			cell.locked = cell.isUnlocked(this, hub);
			if (cell.kind == 0) {
				cell.setText(cell.stageDef.getStageDisplayName());
			}
			// kind 5 is a reward chest: stageId is its ExpendableIdMap key and the stage state of
			// that id records it as opened.
			if (cell.kind == 5) {
				if (hub.profile.data.getStageState(cell.stageId).state == 1) {
					cell.animator.setAnimation("open", false);
					cell.animator.setTrackTime(0.99f);
				} else if (cell.locked) {
					cell.spawnCount = 1;
				}
			}
			float x = cell.getX();
			float y = cell.getY();
			if (x < mapMinX) mapMinX = x;
			if (x > mapMaxX) mapMaxX = x;
			if (y < mapMinY) mapMinY = y;
			if (y > mapMaxY) mapMaxY = y;
		}
		stageRenderer = new StageRenderer(this);
		stageRenderer.load();

		hudOverlay = new PillHud();
		hudOverlay.init(hub.profile, game, smallFont, renderCamera);
		hudOverlay.showStars = true;

		unlockTracker = new UnlockTracker(this);
		challengeDialog = new ChallengeSelectDialog(game, hub, this);

		// the current stage is the one played last, or else the furthest one open
		MapCell cell = getStageById(hub.profile.data.currentStageId);
		if (cell == null || !cell.locked) {
			cell = null;
			for (MapCell c : stageList) {
				if (c.kind == 0 && c.locked && (cell == null || c.stageId > cell.stageId))
					cell = c;
			}
		}
		globby = new GlobbyEntity();
		globby.mapGlobby = true;
		globby.initialize(game, this, screenWidth, screenHeight, 1f);
		globby.state = GlobbyEntity.SHOWING;
		if (cell != null) {
			focusedStage = cell;
			currentStage = cell.stageId;
			cell.selected = true;
			globby.x = cell.getX();
			globby.y = cell.getY() + screenHeight * 0.05f;
		}
		globby.setTarget(globby.x, globby.y);
		globbyArrived = true;
		scrollX = globby.x - screenWidth / 2;
		scrollY = globby.y - screenHeight / 2;
		clampScroll();

		buildButtons();
		hudPanel = new CloudSyncScreen(this);
		hudPanel.setupUi();
		for (Actor a : overlayActors) {
			hub.stage.addActor(a);
		}
		travelPanel = new TravelPanel(this);
		travelPanel.build();

		// progress made since the map was last shown: stars fly to the counter, the lock of the
		// stage beaten breaks and the unlock notices for the new stage are queued
		pendingTransitionTimer = researchDone ? 0 : 0.6f;
		int stars = hub.profile.data.countBeatenStages();
		int maxStage = hub.profile.getMaxStageReached();
		if (fromTitle) {
			shownStars = stars;
			shownMaxStage = maxStage;
		}
		hudOverlay.stars = stars;
		if (stars > shownStars) {
			MapCell from = getStageById(hub.profile.data.currentStageId);
			if (from == null)
				from = focusedStage;
			if (from != null) {
				hudOverlay.stars = shownStars;
				spawnStarFlyers(stars - shownStars, from);
				pendingTransitionTimer = 2f;
			}
		}
		shownStars = stars;
		if (maxStage > shownMaxStage) {
			unlockTracker.checkUnlocks(hub, maxStage);
			for (MapCell c : stageList) {
				// a gate stands until its stage is beaten (StageRenderer drops its lock then)
				if (c.kind == 2 && c.stageIndex == maxStage) {
					focusedStageHover = c;
					c.animator.setAnimation("broken", false);
				}
			}
		}
		shownMaxStage = maxStage;

		// a special offer started less than five minutes ago keeps its button
		GameEvent offer = hub.profile.data.getGameEvent(20);
		if (offer.count == 1 && System.currentTimeMillis() - offer.lastHappening < GameEvent.AVAILABLE_OFFER_TIME) {
			createOfferButton();
		}

		new StoreInitializer(this, this);
		fadeOut(0, 3);
	}

	/**
	 * Lab and shop are spine buttons drawn and hit-tested here (like the daily quest and event
	 * buttons that CloudSyncScreen draws); travel and companions are card buttons on the shared
	 * stage next to the config and menu buttons.
	 */
	private void buildButtons() {
		float size = screenHeight * 0.16f;

		labUnlocked = hub.profile.data.getStageState(6).timesBeatenA > 0;
		labSpineButton = new SpineActor();
		labSpineButton.init(game, "LabSpine", screenHeight * 0.00028f, renderCamera, this);
		labSpineButton.setWidth(size);
		labSpineButton.setHeight(size);
		labSpineButton.setX(screenHeight * 0.12f);
		labSpineButton.setY(screenHeight * 0.12f);
		labSpineButton.setListener(this);
		labSpineButton.setText(game.bundle.get("start_new_res").toUpperCase());
		labSpineButton.textY = -size * 0.6f;

		// the shop lays out its rows from the first green and the first pink item found, so it
		// opens once a green and a pink blueprint are found
		boolean green = false, pink = false;
		for (ExpendableDefinition e : game.expendables.values()) {
			if (e.shop && hub.profile.isBlueprintUnlocked(e.id)) {
				green |= e.color == ExpendableDefinition.COLOR_GREEN;
				pink |= e.color == ExpendableDefinition.COLOR_PINK;
			}
		}
		shopUnlocked = green && pink;
		shopButton = new SpineActor();
		shopButton.init(game, "btnShop", screenHeight * 0.00028f, renderCamera, this);
		shopButton.setWidth(size);
		shopButton.setHeight(size);
		shopButton.setX(screenWidth - screenHeight * 0.12f);
		shopButton.setY(screenHeight * 0.12f);
		shopButton.setListener(this);

		// the endless mode opens with the first globby-run stage among stages 0 to 19
		for (int i = 0; i < 20; i++) {
			StageDefinition def = game.stages.get(i);
			if (def != null && def.globbyRun) {
				drawModeAnim = hub.profile.data.getStageState(def.stage).timesBeatenA > 0;
				break;
			}
		}
		modeButton = new SpineActor();
		modeButton.init(game, "btnmode", screenHeight * 0.0005f, renderCamera, this);
		modeButton.setWidth(size);
		modeButton.setHeight(size);
		modeButton.setX(screenWidth / 2);
		modeButton.setY(screenHeight * 0.1f);
		modeButton.setListener(this);
		modeButton.animator.play("touchendless");

		// the daily quest opens at stage 15 and can be played once a day (event 18)
		dailyQuestUnlocked = hub.profile.data.getStageState(15).timesBeatenA > 0
				&& System.currentTimeMillis() - hub.profile.data.getGameEvent(18).lastHappening > GameEvent.DAY;
		dailyQuestButton = new SpineActor();
		dailyQuestButton.init(game, "btn_daily_quest", screenHeight * 0.00049f, renderCamera, this);
		dailyQuestButton.setWidth(size);
		dailyQuestButton.setHeight(size);
		dailyQuestButton.setX(screenHeight * 0.12f);
		dailyQuestButton.setY(screenHeight * 0.5f);
		dailyQuestButton.setListener(this);
		dailyQuestButton.animator.setAnimation("appear", false);
		dailyQuestButton.moveX = researchDone ? 0 : 0.4f;

		float cardSize = screenHeight * 0.09f;
		if (hub.profile.data.getStageState(20).timesBeatenA > 0) {
			travelButton = new CardActor(game.getIconSprite("btn_square"), game.textureStore.getRegion("icon_travel"), cardSize, game);
			travelButton.scale = .75f;
			travelButton.setListener(this);
			travelButton.setX(travelButton.getWidth() * 0.36f);
			travelButton.setY(GameState.getBaseSize() - travelButton.getWidth() * 2.6f);
			overlayActors.add(travelButton);
		}
		if (hub.profile.hasActiveCompanion()) {
			companionButton = new CardActor(game.getIconSprite("btn_basic"), game.bundle.get("sc_companions").toUpperCase(), cardSize * 2.4f, game, smallFont);
			companionButton.setListener(this);
			companionButton.setX(screenWidth - companionButton.getWidth() - cardSize * 0.36f);
			companionButton.setY(GameState.getBaseSize() - cardSize * 2.6f);
			overlayActors.add(companionButton);
		}
	}

	private void spawnStarFlyers(int count, MapCell from) {
		for (int i = 0; i < count; i++) {
			StarFlyer flyer = new StarFlyer();
			flyer.init(game, screenHeight, this);
			flyer.sprite = new AnimatedActor();
			flyer.sprite.texture = starRegion;
			flyer.sprite.width = flyer.sprite.height = screenHeight * 0.06f;
			float spread = i - (count - 1) / 2f;
			flyer.sprite.x = from.getX() - flyer.sprite.width / 2 + spread * flyer.sprite.width;
			flyer.sprite.y = from.getY();
			flyer.velocityY = screenHeight * 0.004f;
			flyer.driftX = spread * screenHeight * 0.002f;
			flyers.add(flyer);
		}
	}

	/**
	 * A stage cell (kind 0) with that id, else any cell with it, else null.
	 */
	public MapCell getStageById(int id) {
		MapCell found = null;
		for (MapCell cell : stageList) {
			if (cell.stageId == id) {
				if (cell.kind == 0)
					return cell;
				if (found == null)
					found = cell;
			}
		}
		return found;
	}

	/**
	 * Marks the cell as the selected one and sends globby walking to it; the map follows him.
	 */
	public void selectStage(MapCell cell) {
		if (focusedStage != null)
			focusedStage.selected = false;
		cell.selected = true;
		cell.alpha = 0;
		cell.scale2 = 0;
		focusedStage = cell;
		currentStage = cell.stageId;
		globby.setTarget(cell.getX() + scrollX, cell.getY() + scrollY + screenHeight * 0.05f);
		globbyArrived = false;
		followGlobby = true;
	}

	/**
	 * Called when the difficulty dialog has gone: the map takes stage taps again.
	 */
	public void showStartButton() {
		stageTapEnabled = true;
	}

	public boolean isBusy() {
		return (currentPanel != null && currentPanel.isActive()) || alertShowing
				|| hudPanel.eventPanel.isOpen() || travelPanel.isOpen()
				|| rewardChestStage != null || blueprintPopup != null
				|| (dialog != null && !dialog.isFinished());
	}

	public boolean canInteract() {
		return getState() == 0 && !isBusy();
	}

	/**
	 * Shows the next queued unlock notice; when none is left the notice layer goes away (and the
	 * credits roll if the end notice was among them).
	 */
	public void startNextEventIfQueued() {
		if (unlockTracker.alerts.isEmpty()) {
			alertShowing = false;
			labMode = 0;
			stage.remove();
			if (creditsPending) {
				creditsPending = false;
				fadeIn(1007, 3f);
			}
			return;
		}
		Alert alert = unlockTracker.alerts.remove(0);
		// notice 8 starts the timed special offer (event 20) instead of a popup
		if (alert.type == 8) {
			GameEvent offer = hub.profile.data.getGameEvent(20);
			offer.count = 1;
			offer.lastHappening = System.currentTimeMillis();
			hub.profile.saveGame();
			alertShowing = false;
			openOffer();
			return;
		}
		alertShowing = true;
		if (alert.type == 1)
			creditsPending = true;
		if (alert.type == 3) {
			UpgradeDonePanel panel = new UpgradeDonePanel(game, hub, this);
			panel.buildLayout();
			panel.loadUpgrade(alert.eventId);
			stage.addActor(panel);
			currentPanel = panel;
		} else {
			RewardSlot panel = new RewardSlot(game, hub, this);
			panel.setData(alert);
			stage.addActor(panel);
			currentPanel = panel;
		}
		hub.stage.addActor(stage);
		currentPanel.onOpening();
	}

	/**
	 * Opens the special-offer dialog; its button comes back when it closes while the offer lasts.
	 */
	private void openOffer() {
		eventPopupPending = false;
		OfferWidget offer = new OfferWidget(game, hub, this);
		offer.setup(screenHeight * 0.75f, this, BundleDefinition.POTE_OFFER, true);
		showPanel(offer);
		currentPanel = offer;
		offer.startOpenAnimation(screenWidth / 2, Gdx.graphics.getHeight() / 2);
	}

	/**
	 * Puts the offer's item on the map as the event button, under which CloudSyncScreen counts
	 * down the offer time.
	 */
	public void createOfferButton() {
		BundleDefinition bundle = game.bundles.get(BundleDefinition.POTE_OFFER);
		eventButton = new SpineActor();
		eventButton.initWithSkin(game, bundle.model, screenHeight * 0.0006f, renderCamera, this, bundle.skin);
		eventButton.setWidth(screenHeight * 0.16f);
		eventButton.setHeight(screenHeight * 0.16f);
		eventButton.setX(screenWidth - screenHeight * 0.12f);
		eventButton.setY(screenHeight * 0.5f);
		eventButton.setListener(this);
		eventButton.moveX = researchDone ? 0 : 0.4f;
		eventPopupPending = true;
	}

	/**
	 * Wraps the dialog in a panel that closes it on a tap outside and puts it on the shared stage.
	 */
	private void showPanel(AnimatedDialog panel) {
		DelayedPanel overlay = new DelayedPanel();
		overlay.addActor(panel);
		panel.transition = overlay;
		hub.stage.addActor(overlay);
	}

	private void openChallengeDialog(MapCell cell) {
		challengeDialog.show(cell.stageState2);
		showPanel(challengeDialog);
		currentPanel = challengeDialog;
		stageTapEnabled = false;
		challengeDialog.onOpening();
	}

	/**
	 * The new-version notice.
	 */
	public void openQuestScreen() {
		NewVersionDialog panel = new NewVersionDialog(game, hub, this);
		panel.setupNewVersion();
		showPanel(panel);
		currentPanel = panel;
		panel.onOpening();
	}

	/**
	 * Opened over the settings dialog, which stays the current panel.
	 */
	public void showLanguagePicker() {
		LanguageScreen picker = new LanguageScreen(game, hub, this);
		picker.buildLayout();
		showPanel(picker);
		picker.startOpenAnimation(screenWidth / 2, Gdx.graphics.getHeight() / 2);
	}

	/**
	 * The quit confirmation; it clears currentPanel itself when hidden.
	 */
	private void openQuitDialog() {
		GameOverScreen quit = new GameOverScreen(game, hub, this);
		quit.showGameOver();
		hub.stage.addActor(quit);
		currentPanel = quit;
		quit.onOpening();
	}

	private void openChest(MapCell chest) {
		rewardChestStage = chest;
		chest.spawnCount = 0;
		chest.hovered = false;
		chest.animator.setAnimation("open", false);
	}

	/**
	 * Called by StageRenderer when the chest has opened: records it as opened and hands out its
	 * prize, a blueprint flying up as a card or an item shown in the reward dialog.
	 */
	public void applyChestReward() {
		MapCell chest = rewardChestStage;
		rewardChestStage = null;
		hub.profile.data.getStageState(chest.stageId).state = 1;
		hub.profile.saveGame();
		int id = ExpendableIdMap.idMap.get(chest.stageId);
		if (id >= ExpendableDefinition.START_BLUEPRINTS) {
			blueprintPopup = new FlyingCard(game);
			blueprintPopup.start(chest.getX(), chest.getY(), this, id - ExpendableDefinition.START_BLUEPRINTS);
		} else {
			showExpendableScreen(game.getExpendable(id), true);
		}
	}

	/**
	 * The blueprint card has flown off: shows the found blueprint.
	 */
	public void startExpendable(ExpendableDefinition definition) {
		BlueprintDialog panel = new BlueprintDialog(this, game.textureStore, definition);
		// it removes only itself when hidden, so it goes on the stage without a wrapper
		hub.stage.addActor(panel);
		currentPanel = panel;
		panel.startOpenAnimation(screenWidth / 2, Gdx.graphics.getHeight() / 2);
	}

	/**
	 * Shows a won item (or vitamins); grantReward adds it to the profile.
	 */
	public void showExpendableScreen(ExpendableDefinition definition, boolean grantReward) {
		RewardDialog panel = new RewardDialog(this, game.textureStore, 0, definition, -1, grantReward);
		// as the blueprint dialog, without a wrapper
		hub.stage.addActor(panel);
		currentPanel = panel;
		panel.startOpenAnimation(screenWidth / 2, Gdx.graphics.getHeight() / 2);
	}

	@Override
	public PillHud getOverlay() {
		return hudOverlay;
	}

	@Override
	public void onPressed(FadeButton button) {
		if (button == labSpineButton)
			fadeIn(1004, 3f);
		if (button == shopButton)
			fadeIn(1006, 3f);
		if (button == modeButton)
			fadeIn(1010, 3f);
		if (button == dailyQuestButton)
			fadeIn(1011, 3f);
		if (button == eventButton)
			openOffer();
		// card buttons come from the shared stage, so they are gated here
		if (button == travelButton && canInteract())
			travelPanel.openPanel();
		if (button == companionButton && canInteract())
			fadeIn(1009, 3f);
	}

	@Override
	public void onReleased(FadeButton button) {
	}

	private void clampScroll() {
		float margin = screenHeight * 0.2f;
		float low = mapMinX - margin;
		float high = mapMaxX + margin - screenWidth;
		if (high < low)
			scrollX = (low + high) / 2;
		else if (scrollX < low)
			scrollX = low;
		else if (scrollX > high)
			scrollX = high;
		low = mapMinY - margin;
		high = mapMaxY + margin - screenHeight;
		if (high < low)
			scrollY = (low + high) / 2;
		else if (scrollY < low)
			scrollY = low;
		else if (scrollY > high)
			scrollY = high;
	}

	/**
	 * A touch that starts on a HUD card button, or while the map is busy, belongs to the stage.
	 * Otherwise moving it further than the slop drags the map, and lifting it without a drag taps.
	 */
	private void handleTouch() {
		boolean down = EventTimeline.isActive(0);
		if (down) {
			lastTouchX = EventTimeline.getTriggerX();
			lastTouchY = Gdx.graphics.getHeight() - EventTimeline.getTriggerY();
		}
		if (down && !touching) {
			touching = true;
			dragging = false;
			touchTaken = !canInteract() || !stageTapEnabled;
			for (Actor a : overlayActors) {
				if (a.hit(lastTouchX - a.getX(), lastTouchY - a.getY(), true) != null)
					touchTaken = true;
			}
			touchStartX = lastTouchX;
			touchStartY = lastTouchY;
			scrollStartX = scrollX;
			scrollStartY = scrollY;
		} else if (down) {
			if (!touchTaken) {
				float slop = screenHeight * 0.02f;
				if (Math.abs(lastTouchX - touchStartX) > slop || Math.abs(lastTouchY - touchStartY) > slop) {
					dragging = true;
					followGlobby = false;
				}
				if (dragging) {
					scrollX = scrollStartX - (lastTouchX - touchStartX);
					scrollY = scrollStartY - (lastTouchY - touchStartY);
					clampScroll();
				}
			}
		} else if (touching) {
			touching = false;
			if (!touchTaken && !dragging && canInteract())
				onTap(lastTouchX, lastTouchY);
		}
	}

	private void onTap(float x, float y) {
		if (labUnlocked && labSpineButton.bounds.contains(x, y)) {
			labSpineButton.press();
			return;
		}
		if (shopUnlocked && shopButton.bounds.contains(x, y)) {
			shopButton.press();
			return;
		}
		if (drawModeAnim && modeButton.bounds.contains(x, y)) {
			modeButton.press();
			return;
		}
		if (dailyQuestUnlocked && dailyQuestButton.moveX <= 0 && dailyQuestButton.bounds.contains(x, y)) {
			dailyQuestButton.press();
			return;
		}
		if (eventPopupPending && eventButton.moveX <= 0 && eventButton.bounds.contains(x, y)) {
			eventButton.press();
			return;
		}
		for (MapCell cell : stageList) {
			if (!cell.bounds.contains(x, y))
				continue;
			if (cell.kind == 0 && cell.locked) {
				// tapping the cell globby stands on opens its dialog at once
				if (cell == focusedStage && globby.isInTarget())
					globbyArrived = false;
				else
					selectStage(cell);
				return;
			}
			if (cell.kind == 5 && cell.spawnCount == 1) {
				openChest(cell);
				return;
			}
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.36f, 0.62f, 0.55f, 1);
		// color buffer bit
		Gdx.gl.glClear(16384);

		hub.beginFrame();
		if (delta > 0.05f)
			delta = 0.05f;
		hub.update(delta);
		// purchase results of the offer
		super.render(delta);

		int state = getState();
		if (state == 1003) {
			hub.mode = 1;
			hub.profile.data.currentStageId = pendingStage;
			hub.setScreen(new StageScreen(pendingStage, pendingStageType, false, false));
			return;
		}
		if (state == 1004) {
			hub.setScreen(new LabScreen());
			return;
		}
		if (state == 1005) {
			hub.setScreen(new UpgradeScreen());
			return;
		}
		if (state == 1006) {
			hub.setScreen(new ShopScreen(2));
			return;
		}
		if (state == 1007) {
			hub.setScreen(new CreditsScreen());
			return;
		}
		if (state == 1008) {
			// language or save replaced: reload the texts of the saved language (event 19)
			int language = hub.profile.data.getGameEvent(19).count;
			if (language != 0)
				game.reloadLocalized(language);
			hub.setScreen(new WorldMapScreen(true));
			return;
		}
		if (state == 1009) {
			hub.setScreen(new CompanionShopScreen());
			return;
		}
		if (state == 1010) {
			hub.mode = 2;
			hub.setScreen(new StageScreen(hub.profile.getMaxStageReached(), 1, true, false));
			return;
		}
		if (state == 1011) {
			GameEvent daily = hub.profile.data.getGameEvent(18);
			daily.count++;
			daily.lastHappening = System.currentTimeMillis();
			hub.profile.saveGame();
			hub.mode = 3;
			hub.setScreen(new StageScreen(hub.profile.getMaxStageReached(), 1, false, true));
			return;
		}

		pendingTransitionTimer -= delta;
		// the rate and new-version notices turn stage taps off; they come back once nothing is open
		if (!stageTapEnabled && !isBusy())
			stageTapEnabled = true;

		handleTouch();

		globby.moveGlobby(delta);
		if (followGlobby && !dragging) {
			float k = Math.min(1, delta * 3);
			scrollX += (globby.x - screenWidth / 2 - scrollX) * k;
			scrollY += (globby.y - screenHeight / 2 - scrollY) * k;
			clampScroll();
		}
		if (!globbyArrived && globby.isInTarget() && canInteract()) {
			globbyArrived = true;
			if (focusedStage != null)
				openChallengeDialog(focusedStage);
		}
		globby.scrollX = scrollX;
		globby.scrollY = scrollY;
		for (MapCell cell : stageList) {
			cell.setOffsetX(scrollX);
			cell.setOffsetY(scrollY);
		}

		unlockTracker.alertResearch(hub, hub.profile.checkUpgradeReady(hub));
		unlockTracker.checkStar(hub);
		if (!unlockTracker.triggerHappening())
			unlockTracker.checkUpdate(hub);
		if (unlockTracker.hasAlerts() && !alertShowing && canInteract() && pendingTransitionTimer <= 0)
			startNextEventIfQueued();

		labSpineButton.showText = researchPrompt;

		polygonBatch.begin();
		polygonBatch.setColor(Color.WHITE);
		stageRenderer.render(polygonBatch, delta);
		// the blueprint card has handed over to its dialog once it has flown off
		if (blueprintPopup != null && blueprintPopup.isFinished())
			blueprintPopup = null;
		globby.render(renderCamera, polygonBatch);
		polygonBatch.setColor(Color.WHITE);
		hudOverlay.render(delta, polygonBatch);
		if (labUnlocked) {
			labSpineButton.act(delta);
			labSpineButton.draw(polygonBatch, 1);
		}
		if (shopUnlocked) {
			shopButton.act(delta);
			shopButton.draw(polygonBatch, 1);
		}
		if (drawModeAnim) {
			modeButton.act(delta);
			modeButton.draw(polygonBatch, 1);
		}
		hudPanel.updateTimers(delta);
		for (int i = flyers.size() - 1; i >= 0; i--) {
			StarFlyer flyer = flyers.get(i);
			flyer.update(delta);
			if (flyer.sprite != null) {
				polygonBatch.setColor(Color.WHITE);
				polygonBatch.draw(starRegion, flyer.sprite.x, flyer.sprite.y, flyer.sprite.width, flyer.sprite.height);
			}
			for (Particle p : flyer.particles) {
				polygonBatch.setColor(1, 1, 1, p.alpha);
				polygonBatch.draw(p.texture, p.x, p.y, p.width / 2, p.height / 2, p.width, p.height, 1, 1, p.rotation);
			}
			if (flyer.sprite == null && flyer.particles.isEmpty())
				flyers.remove(i);
		}
		polygonBatch.setColor(Color.WHITE);
		polygonBatch.end();

		hub.stage.act(delta);
		hub.stage.draw();

		// the offer's purchase drops fly over the dialogs
		if (dialog != null) {
			dialog.update(delta);
			polygonBatch.begin();
			dialog.draw(polygonBatch);
			polygonBatch.end();
		}

		// escape or back key: closes what is open, else asks to quit
		if (Gdx.input.isKeyJustPressed(131) || Gdx.input.isKeyJustPressed(4)) {
			if (currentPanel != null && currentPanel.isActive())
				currentPanel.onClosing();
			else if (hudPanel.eventPanel.isOpen())
				hudPanel.eventPanel.onClosing();
			else if (travelPanel.isOpen())
				travelPanel.close();
			else if (getState() == 0)
				openQuitDialog();
		}

		renderFade(polygonBatch, delta);
	}
}
