package app.core.ui;

import app.ads.reward.RewardedAdListener;
import app.cloud.CloudDataListener;
import app.core.GameData;
import app.core.TextureStore;
import app.dialog.AnimatedDialog;
import app.services.PlatformServices;
import app.state.SaveManager;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;
import com.me.infection.dao.GameEvent;

import java.util.HashMap;
import java.util.LinkedList;

import entities.BacGroup;
import platform.HideListener;
import platform.ScoreSubmitListener;

/**
 * The main game class. It owns the screens, the definitions (GameData), the save (SaveManager),
 * the shared stage, batch and fonts, and the platform services. LoadingScreen, the first screen,
 * runs the boot steps one per frame.
 */
public class GameState extends Game {

    // debug and cheat flags, all off
    public static boolean debug = false;
    public static boolean compact = false;
    public static boolean unlockAll = false;
    public static boolean demoMode = false;
    public static boolean release = true;
    public static boolean skipRendering = false;
    public static boolean skipSave = false;
    public static boolean tapEnabled = false;
    public static boolean timelineActive = false;
    public static String debugStage = null;
    public static String trackData = null;
    // recorded input to replay; empty: ShopScreen loads the timeline each time it builds
    public static String replayData = "";

    public static boolean adsDisabled = false;
    public static boolean rateAvailable = false;
    public static boolean paused = false;
    // a touch began this frame, set by beginFrame
    public static boolean touchDown = false;
    // boot finished; dialogs take taps only from then on
    public static boolean ready = false;
    public static long lastUpdateCheck = 0;

    public PlatformServices services;
    public PurchaseManager purchaseManager;
    public PurchaseObserver purchaseObserver;
    public Object installer;
    public boolean storeReady;
    public boolean noPurchases;

    public GameData gameData;
    public SaveManager profile;
    public TextureStore textureStore;
    public Stage stage;
    public TwoColorPolygonBatch polygonBatch;
    public BitmapFont font;
    public BitmapFont smallFont;
    public SkeletonRenderer layoutMode;
    public FrameBuffer frameBuffer;
    public LinkedList<Sound> queuedSounds = new LinkedList<Sound>();

    public CloudDataListener cloudListener;
    public app.state.GameState cloudSave;
    public boolean signedIn = false;
    public long lastCloudCheck = 0;

    public RewardedAdListener rewardedAdListener;
    ScoreSubmitListener resultListener;
    public AnimatedDialog activeDialog;
    LinkedList<AnimatedDialog> openPanels = new LinkedList<AnimatedDialog>();

    // mode of the stage played, 1 = normal
    public int mode = 1;
    public boolean isActive = false;
    public boolean inputBlocked = false;
    public boolean introShown = false;
    public boolean companionUnlocked = false;
    /** Cleared by the hidden ten-tap area in the settings dialog (StarRewardAction). */
    public boolean tutorialComplete = true;

    public boolean debugPrint = false;
    public String debugText;
    public DebugOverlay debugOverlay = new DebugOverlay();
    public HashMap<Integer, String> debugTexts = new HashMap<Integer, String>();

    public GameState(PlatformServices services, PurchaseManager purchaseManager) {
        this.services = services;
        this.purchaseManager = purchaseManager;
    }

    /**
     * The size every layout is based on: the screen height (the game is laid out in landscape).
     */
    public static float getBaseSize() {
        return Gdx.graphics.getHeight();
    }

    // upgrade levels counted for a bonus type; -1 = the levels saved in the profile
    public static int getModifier(int type) {
        return -1;
    }

    @Override
    public void create() {
        polygonBatch = new TwoColorPolygonBatch();
        stage = new Stage(new ScreenViewport(), polygonBatch);
        Gdx.input.setInputProcessor(stage);
        // back is handled by the screens (key 4)
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        gameData = new GameData();
        profile = new SaveManager(gameData);
        isActive = true;
        setScreen(new LoadingScreen());
    }

    /**
     * Hands the screen the shared objects, clears the shared stage of the old screen's actors and
     * builds the new screen before it is shown.
     */
    @Override
    public void setScreen(Screen screen) {
        BaseScreen next = (BaseScreen) screen;
        if (this.screen != null)
            ((BaseScreen) this.screen).unloadAssets();
        stage.clear();
        next.hub = this;
        next.game = gameData;
        next.polygonBatch = polygonBatch;
        next.mainFont = font;
        next.smallFont = smallFont;
        // the score listener belongs to the endless game over, gone with its screen
        resultListener = null;
        // the settings' hidden reset (generic event -2): the tutorial's steps show again from the next stage
        if (next instanceof StageScreen && profile.getGenericEvent(-2).count == 1) {
            for (int id : new int[] {2000, 2003, 2005, 2006, 2007, 2008})
                profile.data.getGameEvent(id).count = 0;
            profile.getGenericEvent(-2).count = 0;
            tutorialComplete = true;
            profile.saveGame();
        }
        next.onShow();
        next.buildScene();
        super.setScreen(next);
    }

    // seconds played that the saved clock has not taken yet
    float playTime;

    /**
     * Adds whole seconds of play to the saved play-time clock (profile.data.playTime), which
     * the stats, the lab and UnlockTracker read; it starts once the boot has loaded the profile.
     */
    @Override
    public void render() {
        if (profile.data != null) {
            playTime += Gdx.graphics.getDeltaTime();
            if (playTime >= 1) {
                profile.data.playTime += (int) playTime;
                playTime -= (int) playTime;
            }
        }
        super.render();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        super.resize(width, height);
    }

    // The dialog on top hears that the app went to the background (e.g. behind the sign-in screen).
    @Override
    public void pause() {
        isActive = false;
        if (activeDialog instanceof HideListener)
            ((HideListener) activeDialog).onHide();
        super.pause();
    }

    @Override
    public void resume() {
        isActive = true;
        super.resume();
    }

    // called at the top of each screen's render
    public void beginFrame() {
        touchDown = Gdx.input.justTouched();
    }

    public void update(float delta) {
        if (timelineActive)
            EventTimeline.advance(delta);
    }

    public void loadAssets() {
        textureStore = new TextureStore(gameData.assetManager);
        gameData.textureStore = textureStore;
        textureStore.game = gameData;
    }

    public void loadDefinitions() {
        gameData.loadAll(0);
    }

    /**
     * Loads the save, then the language it holds (event 19; 0 keeps the device language).
     */
    public void loadProfile() {
        profile.loadGame();
        int language = profile.data.getGameEvent(19).count;
        if (language != 0)
            gameData.reloadLocalized(language);
    }

    public void loadInterface() {
        font = new BitmapFont();
        smallFont = new BitmapFont();
        layoutMode = new SkeletonRenderer();
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
    }

    /**
     * Play Games sign-in waits for the profile: a sign-in resets and saves a counter in it.
     */
    public void loadExtras() {
        services.signInSilently();
        if (timelineActive)
            EventTimeline.loadTimeline();
    }

    public void finishLoading() {
        gameData.assetManager.finishLoading();
    }

    public void loadStep(int step) {
        log("load step " + step);
    }

    public void log(String message) {
        Gdx.app.log("game", message);
    }

    // frame-time log, debug builds only
    public void log(float delta, String tag) {
        if (debug)
            log(tag + " " + delta);
    }

    public ScoreSubmitListener getResultListener() {
        return resultListener;
    }

    // the dialog waits for the score submit
    public void showDialog(ScoreSubmitListener listener) {
        resultListener = listener;
    }

    public void setPaused(boolean paused) {
        GameState.paused = paused;
    }

    public void signOut() {
        services.signOut();
    }

    // debug builds only; this build has no debug menu
    public void openDebugMenu() {
    }

    /** A video is offered once one is loaded and the cooldown SaveManager.scheduleAd set (event 6) has passed. */
    public boolean isVideoAdReady() {
        GameEvent ad = profile.data.getGameEvent(6);
        return services.isReady() && System.currentTimeMillis() - ad.lastHappening >= ad.whatB;
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    public void progressAchievement(int id, int steps) {
        services.progressAchievement(id, steps);
    }

    // spawn recording is a debug tool; off
    public void recordSpawn(BacGroup group, int wave, int position, LinkedList<Vector2> spawnPoints) {
    }

    /**
     * Stores the chosen language in save event 19, where loadProfile and the settings read it.
     */
    public void recordChoice(int language, int previous) {
        profile.data.getGameEvent(19).count = language;
        profile.saveGame();
        log("language " + previous + " => " + language);
    }

    public boolean canRollReward() {
        return true;
    }

    public void openPanel(AnimatedDialog panel) {
        openPanels.add(panel);
        stage.addActor(panel);
    }

    public void closePanels() {
        for (AnimatedDialog panel : openPanels)
            panel.remove();
        openPanels.clear();
    }

    public void setDebugText(int id, String text) {
        debugTexts.put(id, text);
    }

    public void addSound(Sound sound) {
        queuedSounds.add(sound);
    }

    // debug text overlay; off
    public static class DebugOverlay {
        public void refresh(boolean stageCoordinates) {
        }
    }
}
