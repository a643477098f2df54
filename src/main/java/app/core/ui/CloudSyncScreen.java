/*
 * Adds the world map's two corner buttons and side menu, and keeps the local save in step with the
 * cloud copy. setupUi has to run first, because it creates the buttons, eventPanel and the shared
 * overlay that onPressed uses. When the profile data is complete, setupUi asks for a sync at most
 * once per 30 minutes and registers this object as the cloud listener. onCloudResult then either
 * opens a snapshot panel for a newer cloud save or stamps, saves and uploads the local one.
 * updateTimers is called each frame to animate and draw the daily quest and event buttons, with a
 * countdown under the event button.
 */
package app.core.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.me.infection.dao.GameEvent;

import app.cloud.CloudDataListener;
import app.core.GameData;
import app.core.GameUtils;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.FadeButton;
import app.dialog.SpineActor;
import app.ui.dialog.CloudSaveScreen;
import app.ui.dialog.RateUsDialog;
import app.ui.dialog.SettingsDialog;
import app.state.GameState;
import app.battle.board.SideMenu;
import com.badlogic.gdx.Gdx;

public class CloudSyncScreen implements ButtonListener, CloudDataListener {

    GameData assets;
    float screenHeight;
    CardActor configButton;
    CardActor menuButton;
    SettingsDialog confirmPanel;

    public SideMenu eventPanel;
    public CloudSaveScreen snapshotPanel;

    DelayedPanel overlay;
     WorldMapScreen game;
     GlyphLayout font;

    /**
     * Countdown text last drawn under the event button, rebuilt every frame while it is shown.
     */
    String latestTime = "";

    public CloudSyncScreen(WorldMapScreen screen) {
        font = new GlyphLayout();
        latestTime = "";
        this.game = screen;
        screenHeight = Gdx.graphics.getHeight();
        assets = game.game;


        // The sample string is measured once, and its width centres the live countdown in
        // updateTimers, so the centring matches a five-character timer rather than the actual
        // text.
        font.setText(game.smallFont, "05:55");
    }

    public void setupUi() {
        configButton = new CardActor(assets.getIconSprite("btn_square"), assets.getIconSprite("icon_config"), screenHeight * 0.09f, assets);
        configButton.scale = .75f;
        configButton.setListener(this);
        // Sits 0.36 widths from the left edge, with its bottom 1.36 widths below getBaseSize.
        configButton.setX((float) (configButton.getWidth() * 0.36f));
        configButton.setY((float) (app.core.ui.GameState.getBaseSize() - configButton.getWidth() * 1.36f));
        game.overlayActors.add(configButton);


        menuButton = new CardActor(assets.getIconSprite("btn_square"), assets.getIconSprite("icon_menu"), screenHeight * 0.09f, assets);
        menuButton.scale = .75f;
        menuButton.setListener(this);
        // Mirrors the config button on the right: on a 1280-wide screen with a 100-wide button, x
        // = 1280 - 136 = 1144.
        menuButton.setX((float) (Gdx.graphics.getWidth() - menuButton.getWidth() * 1.36f));
        menuButton.setY((float) (app.core.ui.GameState.getBaseSize() - menuButton.getWidth() * 1.36f));
        game.overlayActors.add(menuButton);

        eventPanel = new SideMenu(game);

        eventPanel.build();

        game.hub.stage.addActor(eventPanel);

        // One overlay shared by every opening of the settings dialog; onPressed dereferences it,
        // so presses must come after setupUi.
        overlay = new DelayedPanel();

        if (game.hub.profile.data.isComplete()) {
            long time = System.currentTimeMillis();

            // check the cloud at most every 30 minutes
            if ((time - game.hub.lastCloudCheck) > 30 * 60 * 1000) {
                // The check time is stamped when the request is sent, not when it answers, so a
                // slow or failing sync is not re-requested within the 30 minutes (1,800,000 ms).
                game.hub.lastCloudCheck = System.currentTimeMillis();
                // Registers this object so that onCloudResult receives the sync result.
                game.hub.cloudListener = this;
                game.hub.services.requestSync();
            }
        }


    }

    /**
     * Builds a RateUsDialog, wraps it in a new inactive DelayedPanel, makes it the current panel
     * and opens it from the centre of the screen.
     */
    public void showLoadingOverlay() {
        RateUsDialog panel = new RateUsDialog(assets, game.hub, game);

        panel.build();

        DelayedPanel overlay = new DelayedPanel();
        overlay.active = false;
        game.hub.stage.addActor(overlay);
        game.currentPanel = panel;
        panel.transition = overlay;
        overlay.addActor(panel);
        panel.startOpenAnimation(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);

    }


    @Override
    public void onPressed(FadeButton button) {
       // Settings open only while the map allows interaction; the dialog is built on the first
       // press and reused after that.
       if (button == configButton && game.canInteract()) {
            if (confirmPanel == null) {
                confirmPanel = new SettingsDialog(assets, game.hub, game);
                confirmPanel.build();
            }
            // The shared overlay and dialog are re-added to the stage on each press.
            overlay.addActor(confirmPanel);
            confirmPanel.transition = overlay;
            game.hub.stage.addActor(overlay);
            game.currentPanel = confirmPanel;
            confirmPanel.startOpenAnimation(configButton.getX(), configButton.getY());
        }

        // The menu button is not gated by canInteract; it opens the side menu when its state is
        // 1999 and closes it when its state is 2002, and does nothing in any other state.
        if (button == menuButton) {
            if (eventPanel.state == 1999) {
                eventPanel.startOpenAnimation(menuButton.getX(), menuButton.getY());
            }
            if (eventPanel.state == 2002) {
                eventPanel.onClosing();
            }
        }
    }

    @Override
    public void onReleased(FadeButton button) {

    }

    @Override
    public void onCloudResult(GameState state) {
        // Event 12's lastHappening holds millisecond times, so the cloud copy wins only if it is
        // at least 2 ms newer: cloud 1002 against local 1000 opens the snapshot, but cloud 1001
        // against local 1000 falls through to the local save.
        if (state.getGameEvent(12).lastHappening > game.hub.profile.data.getGameEvent(12).lastHappening + 1) {
            System.out.println("Cloud snapshot is newer !!");
            showCloudSnapshot(state);
        } else {
            System.out.println("Cloud snapshot is older. just save it");
            // Stamping now before saving lets the uploaded save carry a time at least as new as
            // the cloud's, so the next check treats the cloud copy as older.
            game.hub.profile.data.getGameEvent(12).lastHappening = System.currentTimeMillis();
            game.hub.profile.saveGame();
            // Reads the bytes only after saveGame, so the upload contains the freshly stamped
            // save.
            game.hub.services.upload(game.hub.profile.readSaveBytes());
        }
    }

    @Override
    public void setMessage(String msg) {

    }

    /**
     * Replaces snapshotPanel on each call and shows it, built from the cloud state, over a
     * full-screen tinted overlay at 0.8 alpha, opening from the screen centre.
     */
    public void showCloudSnapshot(GameState state) {

        snapshotPanel = new CloudSaveScreen(assets, game.hub, game);

        snapshotPanel.buildLayout(state);
        DelayedPanel overlay = new DelayedPanel();
        overlay.tint.set(.37f, .02f, .42f, 0.8f);
        overlay.image = assets.textureStore.getRegion("blank");
        overlay.addActor(snapshotPanel);
        snapshotPanel.transition = overlay;
        game.hub.stage.addActor(overlay);
        game.currentPanel = snapshotPanel;

        snapshotPanel.startOpenAnimation(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
    }

    @Override
    public void showNoCloudFound() {

    }

    /**
     * For each button, moveX acts as a delay in seconds: the button acts and draws only once it
     * reaches 0 or below, and it counts down only while interaction is allowed and no transition
     * is pending. For example, 0.5 takes about 30 frames at 60 fps.
     */
    public void updateTimers(float delta) {
        WorldMapScreen screen = this.game;
        SpineActor actor = screen.dailyQuestButton;
        SpineActor actor2 = screen.eventButton;
        if (screen.dailyQuestUnlocked) {
            if (actor != null) {

                if (actor.moveX <= 0) {

                    actor.act(delta);
                    // Once the one-shot appear animation ends, play resumes at normal speed with a
                    // looping idle, mixed over 0.1 s.
                    if (actor.animator.isAnimationFinished("appear")) {
                        actor.animationSpeed = 1;
                        actor.animator.mixAnimation("idle", true, 0.1f);
                    }
                    // In compact mode the button still animates but is not drawn.
                    if (!app.core.ui.GameState.compact) {
                        actor.draw(screen.polygonBatch, 1);
                    }
                }
                if (this.game.canInteract() && game.pendingTransitionTimer <= 0) {
                    actor.moveX -= delta;
                }
            }
        }
        if (screen.eventPopupPending) {

            if (actor2 != null) {

                if (actor2.moveX <= 0) {

                    actor2.act(delta);
                    if (actor2.animator.isAnimationFinished("appear")) {
                        actor2.animationSpeed = 1;
                        actor2.animator.mixAnimation("idle", true, 0.1f);
                    }
                    if (!app.core.ui.GameState.compact) {
                        actor2.draw(screen.polygonBatch, 1);

                        // Event 20's lastHappening marks the start of the five-minute window that
                        // the countdown shows.
                        GameEvent firstEvent = game.hub.profile.data.getGameEvent(20);

                        // seconds left of the five minute window
                        long rem = (300000L - (System.currentTimeMillis() - firstEvent.lastHappening)) / 1000;

                        // Remaining time below 1 s clears the flag, which stops drawing from the
                        // next frame; this frame still shows the timer. The clearing happens only
                        // on the non-compact drawing path.
                        if (rem < 1)
                            screen.eventPopupPending = false;

                        latestTime = GameUtils.formatTimer(rem, false);
                        // A dark red copy offset by 1.5 px down and left acts as a shadow under
                        // the yellow text, 0.58 button heights below the button's y.
                        screen.smallFont.setColor(0.56f, 0.0f, 0.0f, 1.0f);
                        screen.smallFont.draw(screen.polygonBatch, latestTime, actor2.getX() - font.width / 2 - 1.5f, actor2.getY() - actor2.getHeight() * 0.58f - 1.5f);
                        screen.smallFont.setColor(0.98f, 0.85f, 0.11f, 1.0f);
                        screen.smallFont.draw(screen.polygonBatch, latestTime, actor2.getX() - font.width / 2, actor2.getY() - actor2.getHeight() * 0.58f);
                    }


                }
                if (this.game.canInteract() && game.pendingTransitionTimer <= 0) {
                    actor2.moveX -= delta;
                }
            }
        }
    }
}
