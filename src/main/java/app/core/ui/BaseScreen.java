/*
 * Base class for game screens that draws a full-screen black fade between screen states and queues
 * one-off message popups. fadeOut and fadeIn save a target state and switch to a fade state.
 * renderFade, called each frame, then moves fadeAlpha and switches to the target state once the
 * fade ends. Subclasses must implement buildScene and can override the empty lifecycle and event
 * hooks. The shared hub object supplies textures, sounds and the stage that popups are added to.
 */
package app.core.ui;

import app.core.GameData;
import app.dialog.DelayedPanel;
import app.ui.dialog.MessageDialog2;
import app.battle.board.PillHud;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;

import java.util.HashMap;

public abstract class BaseScreen implements Screen {
    public DelayedPanel stage;
    public TextureRegion blankTexture;
    public GameState hub;
    public TwoColorPolygonBatch polygonBatch;
    public HashMap<Integer, Color> fadeInColors = new HashMap<Integer, Color>();
    public HashMap<Integer, Color> fadeOutColors = new HashMap<Integer, Color>();
    public GlyphLayout glyphLayout = new GlyphLayout();
    public BitmapFont mainFont;
    public BitmapFont smallFont;
    public GameData game;
    public int targetState = 0;
    private int currentState = 0;
    /**
     * Opacity of the black overlay, from 0 (clear) to 1 (fully black); renderFade changes it by
     * fadeSpeed per second.
     */
    private float fadeAlpha;
    private float fadeSpeed;
    public boolean transitionDone = false;
    protected boolean ready = true;
    /**
     * Message waiting to be shown; spawnPopup consumes it and sets it back to null.
     */
    String pendingText = null;

    public BaseScreen() {
        fadeAlpha = 0f;
        // A speed of 1 makes a full fade take one second; a speed of 2 makes it take half a
        // second.
        fadeSpeed = 1f;
        fadeInColors.put(2, new Color(0.62f, 0.62f, 0.62f, 1f));
        fadeOutColors.put(2, new Color(0.45f, 0.07f, 0.75f, 1f));
    }

    public void onExpendableAdded(ExpendableDefinition e) {

    }

    /**
     * Starts from a fully black overlay (alpha 1) that clears at speed i per second, then switches
     * to targetState when renderFade sees alpha drop below 0.
     */
    public void fadeOut(int targetState, float i) {
        this.targetState = targetState;
        this.setState(-10);
        fadeAlpha = 1;
        fadeSpeed = i;

    }

    public void fadeIn(int targetState, float i) {
        // A call made while a fade-in is already running is ignored, so the alpha is not reset to
        // 0 partway through.
        if (currentState != -9) {
            this.targetState = targetState;
            this.setState(-9);
            fadeAlpha = 0;

            fadeSpeed = i;
        }
    }

    public void onExpendableRemoved(ExpendableDefinition e) {

    }

    public void requestPlatformUpdate() {
        // Closes the application on every platform except iOS; on iOS the call does nothing.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            Gdx.app.exit();
        }
    }

    public int getState() {
        return this.currentState;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        // Stops each sound in the hub's queue so none keeps playing while the app is paused.
        for (Sound s : hub.queuedSounds) {
            s.stop();
        }
    }

    public void renderFade(Batch batch, float delta) {
        // The blank region is looked up once and cached on first use.
        if (blankTexture == null)
            blankTexture = hub.textureStore.getRegion("blank");

        // State -10 fades the black overlay out, state -9 fades it in
        boolean drawBlank = false;
        // Example with fadeSpeed 2 and delta 0.1: alpha goes 1.0, 0.8, 0.6, and so on; the first
        // value below 0 sets the target state and clamps alpha to 0.
        if (currentState == -10) {
            fadeAlpha -= fadeSpeed * delta;
            if (fadeAlpha < 0) {
                this.setState(targetState);
                fadeAlpha = 0f;
            }
            drawBlank = true;
        }
        if (currentState == -9) {
            fadeAlpha += delta * fadeSpeed;

            if (fadeAlpha > 1) {
                this.setState(targetState);
                fadeAlpha = 1f;
            }
            drawBlank = true;
        }

        // Once a fade has ended, the overlay is still drawn while alpha is above 0.5, so a
        // finished fade-in (alpha 1) leaves the screen black until another fade starts.
        if (drawBlank || fadeAlpha > 0.5f) {
            batch.begin();
            // The tint is reset to opaque white after drawing so later draws with this batch are
            // not darkened.
            batch.setColor(0f,0f,0f, fadeAlpha);
            batch.draw(blankTexture, 0f,0f,
                    Gdx.graphics.getWidth(), Gdx.graphics
                            .getHeight());
            batch.setColor(1,1,1,1);
            batch.end();
        }
    }

    public PillHud getOverlay() {
        return null;
    }

    @Override
    public void dispose() {

    }

    public void onEvent(int eventCode, int data) {
    }

    public void onShow() {

    }

    // Called by the main class on the screen it leaves.
    public void unloadAssets() {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * Shows at most one popup per setPendingText call, because pendingText is cleared at the end.
     * The dialog is wrapped in a DelayedPanel that is added to the hub stage. It is centred
     * horizontally on the screen and placed at half of GameState.getBaseSize() vertically.
     */
    public void spawnPopup(float delta) {
        if (pendingText != null) {
            DelayedPanel dialog2 = new DelayedPanel();
            MessageDialog2 m2 = new MessageDialog2(game, hub, this);
            m2.initWithMessage(pendingText);
            m2.transition = dialog2;
            m2.setPosition(Gdx.graphics.getWidth() / 2, GameState.getBaseSize() / 2f);
            dialog2.addActor(m2);
            hub.stage.addActor(dialog2);
            dialog2.setDelay(20);
            m2.setHoldTimer(10);
            pendingText = null;
        }
    }

    public abstract void buildScene();

    public void setState(int state) {
        // Logs each state change to standard output, including the fade states -10 and -9.
        System.out.println("state " + currentState + " => " + state);
        this.currentState = state;
    }

    public void setPendingText(String text) {
        this.pendingText = text;
    }

    /** Input is to be ignored until this time (System.currentTimeMillis()); see setInputDelay. */
    public long inputDelayUntil = 0;

    /**
     * Ignores input for the given number of milliseconds from now.
     */
    public void setInputDelay(int millis) {
        // The deadline is replaced, not extended: with 500 the deadline is now plus 500 ms, even
        // if an earlier, later deadline was set.
        inputDelayUntil = System.currentTimeMillis() + millis;
    }
}
