package app.core.ui;

import app.core.ui.fx.LoadoutScreen;
import app.core.ui.fx.StageClearPanel;
import app.core.world.GridCell;
import app.core.world.PowerupRoller;
import app.core.world.StageRunner;
import app.battle.board.ExpendableController;
import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import app.dialog.TickerText;
import app.effects.PlayScreen;
import app.roulette.RewardDialog;
import app.roulette.RouletteActor;
import app.ui.dialog.EndlessGameOverDialog;
import app.ui.dialog.GameOverScreen2;
import app.ui.dialog.LevelUpDialog;
import app.ui.dialog.PauseDialog;
import app.ui.dialog.RunScreen;
import app.ui.dialog.WatchAdSaveDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.ExpendableDefinition;

import entities.GlobCluster;

import tutorial.GlobbyTutorial;

/**
 * In-stage screen. The loadout comes first; then StageRunner plays the stage frame by frame and
 * PlayScreen draws it, while taps shoot cells and use the item slots. States: 0 loadout, 1000
 * running, 1001 paused, 1002 result panel, 1003 save offer, 1004/1005 roulette prize, 1006 intro
 * dialog, 1101 stage cleared, 12000 tutorial step; 1100 leaves for the map and 11218, 11220 and
 * 11221 play the same stage again.
 */
public class StageScreen extends BaseScreen implements ButtonListener {
    public StageRunner stageModel;
    public PlayScreen stageController;
    public GlobbyTutorial board;
    public TickerText messageBanner;
    public TextureRegion trailRegion;
    public GridCell inputTarget;
    public float screenWidth;
    public float screenHeight;
    public boolean won = false;
    public boolean lost = false;
    public boolean halted = false;
    public float idleTimer = 0;
    public float elapsedTime = 0;

    boolean stageStarted = false;
    boolean[] touching = new boolean[3];
    PauseDialog pauseDialog;
    WatchAdSaveDialog saveDialog;
    GameOverScreen2 failPanel;
    EndlessGameOverDialog endlessPanel;
    RouletteActor roulette;
    RewardDialog itemPopup;

    // Alpha of the black overlay, followed here because BaseScreen keeps its own private.
    float shade = 0;
    float shadeSpeed = 0;

    /**
     * The runner only stores its arguments here; it is initialized in buildScene, once hub and
     * game are set. The kind of run is the hub's mode, set by the caller just before (1 normal, 2
     * endless, 3 daily): the title starts a new profile's first stage as (1, 1, false, true) in
     * mode 1, so the last flag is not the daily and is not read.
     */
    public StageScreen(int stageId, int difficulty, boolean isChallenge, boolean direct) {
        stageModel = new StageRunner(stageId, this, difficulty, isChallenge, false);
    }

    /**
     * Back from the shop (ShopScreen mode 1): the stage last chosen on the map (saved in
     * currentStageId), played as a normal stage; its runner is made in buildScene, where the save is
     * at hand.
     */
    public StageScreen() {
    }

    @Override
    public void buildScene() {
        if (stageModel == null)
            stageModel = new StageRunner(hub.profile.data.currentStageId, this, 1, false, false);
        stageModel.isBossFight = hub.mode == 3;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        blankTexture = game.textureStore.getRegion("blank");
        // The aim ribbon takes its colours from its vertices, so a white texture shows them.
        trailRegion = game.textureStore.getRegion("blank");

        // The runner reads screenWidth and screenHeight while it places hazards and Globby.
        stageModel.initialize(game);
        stageController = new PlayScreen(this);
        stageController.setup(stageModel.waveSchedule.stage);
        // The infections placed at the start (a boss stage's boss) finish their set-up once the
        // renderer is there (boss texts, positions, lights); then the clusters add their parts.
        for (int i = 0; i < stageModel.infections.size(); i++)
            stageModel.infections.get(i).postLogic(stageModel);
        for (GlobCluster cluster : stageModel.clusters)
            cluster.postLogicInit(stageModel);
        board = new GlobbyTutorial(game, this, stageController.skeletonRenderer);
        messageBanner = new TickerText(mainFont);

        // The loadout sets state 1000 and calls showStageTitle when its Start has run.
        hub.stage.addActor(new LoadoutScreen(this));
        fadeOut(0, 3);
    }

    @Override
    public void render(float delta) {
        hub.beginFrame();
        // One long frame must not move the stage a whole step at once.
        if (delta > 0.05f)
            delta = 0.05f;
        hub.update(delta);

        int state = getState();
        if (state == 1100) {
            hub.setScreen(new WorldMapScreen());
            return;
        }
        // Replay, retry and the daily retry all play the same stage again.
        if (state == 11218 || state == 11220 || state == 11221) {
            hub.setScreen(new StageScreen(stageModel.stageId, stageModel.difficulty, stageModel.isChallenge, stageModel.isBossFight));
            return;
        }
        // The stage clear panel asks for the roulette; the prize it gives is shown by
        // showItemPopup, and closing that leaves the stage.
        if (state == 1004) {
            roulette = new RouletteActor();
            roulette.init(this, inputTarget);
            hub.stage.addActor(roulette);
            setState(1005);
        }
        if (state == 1005 && itemPopup != null && itemPopup.consumed) {
            roulette.remove();
            setState(1101);
        }
        if (state == 1101) {
            fadeIn(1100, 4);
        }
        // The save offer was closed: with the video watched, revive has asked for the bombs.
        if (state == 1003 && !saveDialog.hasParent()) {
            stageModel.bombPending = false;
            setState(1000);
        }
        if (state == 12000 && EventTimeline.justTriggered()) {
            board.advance();
        }

        // The stage goes on behind the result panels, but nothing is shot and no result counts.
        float stageDelta = 0;
        if (getState() == 1000) {
            stageDelta = delta;
            updateStage(delta);
        } else if (halted) {
            stageDelta = delta;
            stageModel.update(delta, game);
        }
        idleTimer -= stageDelta;

        shade += shadeSpeed * delta;
        if (shade < 0)
            shade = 0;
        if (shade > 1)
            shade = 1;

        stageController.render2(stageDelta, delta);
        // The aim ribbon is drawn by render2 (BoardRenderer.render).
        polygonBatch.begin();
        if (board.globby != null)
            board.render(polygonBatch, delta);
        drawBanner(stageDelta);
        polygonBatch.end();

        hub.stage.act(delta);
        hub.stage.draw();

        // escape or back key
        if (Gdx.input.isKeyJustPressed(131) || Gdx.input.isKeyJustPressed(4)) {
            if (getState() == 1000) {
                openPause();
            } else if (pauseDialog != null && pauseDialog.isActive()) {
                pauseDialog.onClosing();
            }
        }

        renderFade(polygonBatch, delta);
    }

    /**
     * One running frame: touches, the tutorial, the runner, and the result it returns (1 won, 2
     * no lives left, 3 no shots left).
     */
    private void updateStage(float delta) {
        if (!stageStarted) {
            stageStarted = true;
            stageModel.spawnCompanion();
            stageModel.applyBeginEffects();
            board.checkEvents(this, stageModel);
        }
        elapsedTime += delta;
        // The save offer leaves a second without taps when it closes (setInputDelay).
        if (System.currentTimeMillis() >= inputDelayUntil)
            handleTouches(delta);
        stageModel.useAdrenaline();
        board.checkTutorialTriggers(this, stageModel);
        int result = stageModel.update(delta, game);
        if (result == 1) {
            endStage(true);
        } else if (result == 2 || result == 3) {
            endStage(false);
        }
    }

    /**
     * Pointers 0 to 2 through EventTimeline (y from the bottom): a touch takes an item slot or
     * the pause icon, holds drag the held item and fire cells on the left, and every touch
     * collects the pills and lights near it. Pick delays only run while collecting runs, so it
     * also runs when nothing is touched.
     */
    private void handleTouches(float delta) {
        ExpendableController controller = stageController.controller;
        float pickDelta = delta;
        for (int i = 0; i < 3; i++) {
            if (EventTimeline.isActive(i)) {
                float x = EventTimeline.getTriggerXFor(i);
                float y = screenHeight - EventTimeline.getTriggerYFor(i);
                boolean down = !touching[i];
                touching[i] = true;
                if (down) {
                    controller.touchDown(x, y, i, stageModel, false);
                } else if (controller.heldItem != null && controller.heldPointer == i) {
                    controller.touchDrag(x, y);
                }
                if (!stageController.isOverHud(x, y))
                    stageModel.shootCell(i, game, x, y, down);
                stageModel.collectPills(x, y, pickDelta);
                stageModel.updateLightEffects(x, y, pickDelta);
                pickDelta = 0;
            } else if (touching[i]) {
                touching[i] = false;
                if (controller.heldPointer == i)
                    controller.touchUp(stageModel);
            }
        }
        if (pickDelta > 0) {
            stageModel.collectPills(-screenWidth, -screenHeight, pickDelta);
            stageModel.updateLightEffects(-screenWidth, -screenHeight, pickDelta);
        }
    }

    /**
     * Opens the result (the stage clear panel, the endless game over, or the fail panel), then
     * banks the pills and the xp, counts the stage in event 0 (0 marks a first run), records a won
     * normal stage, and saves.
     */
    private void endStage(boolean win) {
        halted = true;
        won = win;
        lost = !win;
        setState(1002);

        if (win) {
            StageClearPanel panel = new StageClearPanel(this, game.textureStore, mainFont, stageModel.playerState);
            panel.initFor(this, hub.profile.data.level, stageModel.stageId);
        } else if (stageModel.isChallenge) {
            // The endless score is the xp the kills gave.
            EndlessGameOverDialog dialog = endlessPanel = new EndlessGameOverDialog(game, hub, this);
            dialog.show((int) stageModel.spawnSpacing, stageModel.waveIndex + 1);
            hub.stage.addActor(dialog);
            dialog.onOpening();
        } else {
            showFailPanel();
        }

        // The panels' ring starts from the saved xp and counts the stage's xp up on top, so it is
        // saved once they have read it; their level check (canLevelUp) then sees it.
        if (!stageModel.isChallenge)
            hub.profile.data.xp += (int) stageModel.spawnSpacing;
        // a won stage's xp also fills the roulette's meter (event 5), which the clear panel rolls
        if (win && !stageModel.isChallenge)
            PowerupRoller.addXp((int) stageModel.spawnSpacing, hub);
        // The pills of the stage are banked, as PauseDialog does when the stage is left.
        hub.profile.data.pills += stageModel.pillsCollected;
        hub.profile.triggerEvent(0);
        if (win && !stageModel.isChallenge && !stageModel.isBossFight)
            hub.profile.grantPowerup(stageModel.stageId, stageModel.difficulty);
        else
            hub.profile.saveGame();
    }

    private void openPause() {
        pauseDialog = new PauseDialog(game, hub, this);
        hub.stage.addActor(pauseDialog);
        pauseDialog.onOpening();
        setState(1001);
    }

    /**
     * The wave banner waits while its timer is below zero; the final wave is drawn in pink.
     */
    private void drawBanner(float delta) {
        if (!messageBanner.active)
            return;
        messageBanner.update(delta);
        if (messageBanner.timer < 0)
            return;
        Color band = messageBanner.highlighted ? TickerText.pink : TickerText.purple;
        polygonBatch.setColor(band.r, band.g, band.b, messageBanner.alpha);
        polygonBatch.draw(blankTexture, messageBanner.bounds.x, messageBanner.bounds.y, messageBanner.bounds.width, messageBanner.bounds.height);
        polygonBatch.setColor(Color.WHITE);
        // yOffset is the bottom of the centred text, so its top is as far below the top edge.
        mainFont.setColor(1, 1, 1, messageBanner.alpha * 2);
        mainFont.draw(polygonBatch, messageBanner.text, messageBanner.xOffset, screenHeight - messageBanner.yOffset);
        mainFont.setColor(Color.WHITE);
    }

    /**
     * Called once the loadout is gone: endless and daily runs explain themselves in a dialog
     * that sets 1000 again when hidden; a normal stage shows its name.
     */
    public void showStageTitle() {
        if (stageModel.isChallenge || stageModel.isBossFight) {
            RunScreen intro = new RunScreen(game, hub, this, stageModel.isChallenge);
            hub.stage.addActor(intro);
            intro.onOpening();
            setState(1006);
        } else {
            messageBanner.start(stageModel.waveSchedule.stage.getStageDisplayName().toUpperCase());
        }
    }

    /**
     * The runner ran out of shots with lives left and may end here: a rewarded video can save
     * the stage. False when no video is ready, and the defeat check then runs as usual.
     */
    public boolean openRewardPanel() {
        if (halted || !hub.isVideoAdReady()) {
            stageModel.bombPending = false;
            return false;
        }
        saveDialog = new WatchAdSaveDialog(game, hub, this);
        saveDialog.buildLayout();
        hub.stage.addActor(saveDialog);
        saveDialog.onOpening();
        setState(1003);
        return true;
    }

    /**
     * The save offer's video was watched to the end: a column of bombs clears the left side and
     * the stage goes on.
     */
    public void revive() {
        stageModel.requestBomb();
        saveDialog.onClosing();
    }

    public void showFailPanel() {
        if (failPanel != null) {
            failPanel.remove();
            failPanel.dispose();
        }
        failPanel = new GameOverScreen2(game, hub, this);
        failPanel.initLayout(0);
        hub.stage.addActor(failPanel);
        failPanel.onOpening();
        setState(1002);
    }

    /**
     * A result panel saw a level reached: the level-up dialog shows it, and closing it goes on
     * with action (a state, or the fail panel when 0).
     */
    public void showHint(int level, int action) {
        LevelUpDialog dialog = new LevelUpDialog(game, hub, this);
        dialog.setupLevelUp(game, level, action);
        hub.stage.addActor(dialog);
        dialog.startOpenAnimation(screenWidth / 2, screenHeight / 2);
    }

    public void showItemPopup(ExpendableDefinition definition, int vitamins) {
        itemPopup = new RewardDialog(this, game.textureStore, 0, definition, vitamins, true);
        hub.stage.addActor(itemPopup);
        itemPopup.startOpenAnimation(screenWidth / 2, screenHeight / 2);
    }

    // The companion won in endless mode.
    public void setCompanion(CompanionDefinition definition) {
        definition.getState(hub).unlockCompanion();
        hub.companionUnlocked = true;
        hub.profile.saveGame();
    }

    /**
     * Stage sprites fade with the screen: 1 while the black overlay is clear, 0 when it is full.
     */
    public float getFadeAlpha() {
        return 1 - shade;
    }

    @Override
    public void fadeOut(int targetState, float i) {
        super.fadeOut(targetState, i);
        shade = 1;
        shadeSpeed = -i;
    }

    @Override
    public void fadeIn(int targetState, float i) {
        // As in BaseScreen, a fade-in already running is not restarted.
        if (getState() != -9) {
            shade = 0;
            shadeSpeed = i;
        }
        super.fadeIn(targetState, i);
    }

    // The pause icon of the status bar.
    @Override
    public void onPressed(FadeButton button) {
        if (button == stageController.controller.controlPanel.infectionIcon && getState() == 1000)
            openPause();
    }

    @Override
    public void onReleased(FadeButton button) {
    }

    @Override
    public void unloadAssets() {
        stageController.clearOverlays();
        if (failPanel != null)
            failPanel.dispose();
        if (endlessPanel != null)
            endlessPanel.dispose();
    }
}
