/*
 * Runs the opening screen. buildScene fits the backdrop to the screen, measures the start prompt,
 * loads the Logo spine, queues further spines, starts music and schedules a reminder notification.
 * Each render frame draws a slowly pulsing backdrop and, after a short delay, a tinted band with
 * blinking text and the logo animation, whose progress triggers sounds. Once any EventTimeline is
 * active, the timer has run out and the state is 0, a fade toward state 1002 begins. In that state
 * render switches to a StageScreen on a first run, or to the WorldMapScreen otherwise.
 */
package app.core.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.SpineAnimator;
import app.dialog.SpineData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

public class LoadingScreen2 extends BaseScreen implements ButtonListener {
    TextureRegion blankTexture2;
    TextureRegion foregroundTexture;
    TextureRegion loadingBackground;
    float barGap;
    float barWidth;
    float lineSpacing;
    float barY;
    float screenWidth;
    float titleY;
    float screenHeight;
    float titleX;
    SpineAnimator logoAnimation;


    float touchX;
    float touchY;

    CardActor skipButton;

    String touchText;
    float touchScale = 1;

    float bgScaleY;
    float fgScale;

    float fgX;
    float fgY;

    SkeletonRenderer renderer = new SkeletonRenderer();

    public LoadingScreen2() {

    }


    @Override
    public void unloadAssets() {
        // Releases the two backdrop regions and the Logo spine that buildScene fetched.
        game.textureStore.unloadRegion("bg_loading");
        game.textureStore.unloadRegion("fg_loading");
        game.unloadSpine("Logo");


    }

    /**
     * Six spines always load; the last two depend on firstRun, so this runs only after buildScene
     * has decided it.
     */
    private void queueAssets() {
        game.preloadSounds();
        SpineData spineLoader = new SpineData();


        spineLoader.loadSpine("dropSmoke", game, false);
        spineLoader.loadSpine("aim_items", game, false);
        spineLoader.loadSpine("blob", game, false);
        spineLoader.loadSpine("cell", game, false);
        spineLoader.loadSpine("hill", game, false);
        spineLoader.loadSpine("CoinStage", game, false);


        if (firstRun) {
            spineLoader.loadSpine("BG", game, false);
            spineLoader.loadSpine("Roleta", game, false);
        } else {
            spineLoader.loadSpine("LabSpine", game, false);
            spineLoader.loadSpine("btnShop", game, false);
        }

    }

    float bgX;
    float bgY;
    /**
     * Seconds before the fade to the next screen may start; the skip button resets it to 0.7.
     */
    float timer = .4f;
    boolean firstRun = false;
    float speedMultiplier = 1;
    float elapsed;
    /**
     * Delay before the band, text and logo appear: 0.2 s normally, 2.6 s in compact mode.
     */
    float frameTimer = 0.2f;
    float alpha = 0;
    float blinkTimer = 0;
    Color tintColor = new Color(.34f, .68f, .77f, 1f);
    float animSpeed = 1;
    /**
     * One flag and one progress fraction per star sound; starCount is the index of the next star,
     * from 0 to 3.
     */
    boolean[] starShown = new boolean[3];
    float[] starThresholds = new float[3];
    int starCount = 0;
    float scrollOffset = 0;

    boolean introSoundPlayed = false;

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0.5f, 0.6f, 0.6f, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);
        hub.beginFrame();
        // Caps the step at 0.05 s, so a 0.2 s stall advances animations and timers by only 0.05.
        if (delta > 0.05f)
            delta = 0.05f;
        if (getState() == 1002) {
            if (firstRun) {


                hub.mode = 1;
                hub.setScreen(new StageScreen(1, 1, false, true));
            } else {
                hub.setScreen(new WorldMapScreen(true));

            }
        }

        polygonBatch.begin();
        // elapsed runs at half speed. Its sine is added to the foreground scale and subtracted
        // from the background scale once per frame, so the two layers pulse in opposite directions
        // by amounts proportional to the screen width.
        elapsed += delta / 2;
        fgScale += screenWidth * .00000024f * MathUtil.sin(elapsed);
        bgScaleY -= screenWidth * .00000016f * MathUtil.sin(elapsed);

        // Both layers are re-centred on 49.5% of the screen every frame, because their scales just
        // changed.
        fgX = (screenWidth * .495f) - (fgScale * foregroundTexture.getRegionWidth()) / 2;
        fgY = (screenHeight * .495f) - (fgScale * foregroundTexture.getRegionHeight()) / 2;
        bgX = (screenWidth * .495f) - (bgScaleY * loadingBackground.getRegionWidth()) / 2;
        bgY = (screenHeight * .495f) - (bgScaleY * loadingBackground.getRegionHeight()) / 2;


        polygonBatch.draw(loadingBackground, bgX, bgY, loadingBackground.getRegionWidth() * bgScaleY, loadingBackground.getRegionHeight() * bgScaleY);
        polygonBatch.draw(foregroundTexture, fgX, fgY, foregroundTexture.getRegionWidth() * fgScale, foregroundTexture.getRegionHeight() * fgScale);


        blinkTimer += delta;
        frameTimer -= delta;

        if (frameTimer < 0) {
            // The band fades in at 1 alpha per second and stops at 0.5, reached about 0.5 s after
            // the delay ends.
            alpha += delta;
            if (alpha > 0.5f)
                alpha = 0.5f;
            if (!GameState.compact) {
                polygonBatch.setColor(tintColor.r, tintColor.g, tintColor.b, alpha);

                float bandHeight = screenHeight * 0.18f;
                // The band is 18% of the screen tall, and its bottom sits 0.65 band heights below
                // touchY, so the prompt lies inside it.
                polygonBatch.draw(blankTexture2, 0, touchY - 0.65f * bandHeight, screenWidth, bandHeight);
                polygonBatch.setColor(Color.WHITE);


                // blinkTimer cycles from 0 to 1.4 s and the prompt shows only in the second half;
                // a black copy offset by 2 px shadows the white text, and the shared font is set
                // back to scale 1 afterwards.
                if (blinkTimer > 0.7f) {
                    mainFont.getData().setScale(touchScale);
                    mainFont.setColor(Color.BLACK);
                    mainFont.draw(polygonBatch, touchText, touchX - 2, touchY - 2);
                    mainFont.setColor(Color.WHITE);
                    mainFont.draw(polygonBatch, touchText, touchX, touchY);
                    mainFont.getData().setScale(1);
                }

            }
            // The blink cycle resets even in compact mode, where the prompt is not drawn.
            if (blinkTimer > 1.4f) {
                blinkTimer = 0;
            }
            logoAnimation.advance(delta, animSpeed);

            // The logo is centred at half the base size in compact mode, and at 67% of it
            // otherwise.
            if (GameState.compact) {
                logoAnimation.skeleton.setPosition(Gdx.graphics.getWidth() / 2, GameState.getBaseSize() / 2);
            } else {

                logoAnimation.skeleton.setPosition(Gdx.graphics.getWidth() / 2, GameState.getBaseSize() * 0.67f);

            }
            logoAnimation.apply();
            // During show, the shield sound plays once past 12% progress, and a star sound at each
            // threshold (58%, 66%, 78%), at most one per frame. The starCount < 3 guard keeps the
            // index inside the three-element arrays.
            if (logoAnimation.isPlaying(0, "show") && starCount < 3) {
                if (logoAnimation.getProgress() > 0.12 && !introSoundPlayed) {
                    introSoundPlayed = true;
                    game.playSound("intro_shield.mp3", 1.0f);
                }
                if (logoAnimation.getProgress() > starThresholds[starCount] && !starShown[starCount]) {
                    starShown[starCount] = true;
                    starCount++;
                    game.playSound("intro_star.mp3", 1.0f);

                }
            }
            // When show ends, the logo loops idle at 0.2 speed through animSpeed.
            if (logoAnimation.isAnimationFinished("show")) {
                logoAnimation.play("idle");
                animSpeed = 0.2f;
            }

            renderer.draw(polygonBatch, logoAnimation.skeleton);


        }


        polygonBatch.end();

        // left arrow key
        if (Gdx.input.isKeyPressed(21)) {
            scrollOffset -= delta / 4;
        }

        // right arrow key
        if (Gdx.input.isKeyPressed(22)) {
            scrollOffset += delta / 4;
        }


        hub.stage.act(delta);
        timer -= delta;


        hub.stage.draw();

        // The transition waits for an active EventTimeline as well as the timer, and starts only
        // from state 0, so it is triggered once.
        if (EventTimeline.hasAnyActive()) {
            if (timer < 0 && getState() == 0) {
                fadeIn(1002, 4);
            }

        }
        renderFade(polygonBatch, delta);

        // Keeps the asset manager loading the queued spines while the screen shows.
        game.assetManager.update();


    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }


    @Override
    public void onPressed(FadeButton button) {
        // The skip button, added only in debug builds, starts a new profile on the first-run path
        // and gives the next transition a 0.7 s wait.
        if (button == skipButton) {
            timer = 0.7f;
            firstRun = true;
            hub.profile.newGame();

        }

    }

    @Override
    public void onReleased(FadeButton button) {
        System.out.println("pressesd " + button);
    }

    @Override
    public void onEvent(int what, int extra) {

    }

    @Override
    public void buildScene() {
        screenHeight = Gdx.graphics.getHeight();
        screenWidth = Gdx.graphics.getWidth();


        // Queries the GL maximum texture size into an int buffer and logs the first value.
        IntBuffer buf = BufferUtils.newIntBuffer(16);

        // GL_MAX_TEXTURE_SIZE
        Gdx.gl20.glGetIntegerv(3379, buf);

        System.out.println("Texture SIZE :::" + buf.get());

        // A profile whose event 0 count is zero is treated as a first run.
        if (hub.profile.data.getGameEvent(0).count == 0) {
            firstRun = true;
        }

        blankTexture2 = game.textureStore.getRegion("blank");
        loadingBackground = game.textureStore.getRegion("bg_loading");
        foregroundTexture = game.textureStore.getRegion("fg_loading");


        // Cover-fit by width first, falling back to height if the result is too short. On 1280x720
        // a 2048x512 region gets 0.625, giving a height of 320 < 720, so the scale becomes 720/512
        // = 1.40625.
        bgScaleY = screenWidth / loadingBackground.getRegionWidth();
        fgScale = screenWidth / foregroundTexture.getRegionWidth();

        if (foregroundTexture.getRegionHeight() * fgScale < screenHeight) {
            fgScale = screenHeight / foregroundTexture.getRegionHeight();
        }

        if (loadingBackground.getRegionHeight() * bgScaleY < screenHeight) {
            bgScaleY = screenHeight / loadingBackground.getRegionHeight();
        }


        // The background is enlarged a further 6% beyond its cover-fit scale.
        bgScaleY *= 1.06f;


        touchText = game.bundle.get("touch_start").toUpperCase();


        GlyphLayout touchLayout = new GlyphLayout();
        // The prompt is measured at the 1.2 scale it is drawn at in render, then the font is
        // restored to scale 1.
        touchScale = 1.2f;
        mainFont.getData().setScale(touchScale);
        touchLayout.setText(mainFont, touchText);
        mainFont.getData().setScale(1);

        touchX = screenWidth / 2 - touchLayout.width / 2;
        // The prompt is centred horizontally, 19% of the height up.
        touchY = screenHeight * 0.19f;


        bgX = (screenWidth * .495f) - (bgScaleY * loadingBackground.getRegionWidth()) / 2;
        bgY = (screenHeight * .495f) - (bgScaleY * loadingBackground.getRegionHeight()) / 2;
        fgX = (screenWidth * .495f) - (fgScale * foregroundTexture.getRegionWidth()) / 2;
        fgY = (screenHeight * .495f) - (fgScale * foregroundTexture.getRegionHeight()) / 2;

        glyphLayout.setText(mainFont, "Infection");

        titleX = screenWidth / 2 - glyphLayout.width / 2;
        titleY = screenHeight * 0.70f;


        renderFade(polygonBatch, 0);

        // On a 1000-wide screen the bar is 200 wide, with gaps of (1000 - 400) / 5 = 120.
        barWidth = screenWidth / 5;

        barGap = ((screenWidth - barWidth * 2) / 5);


        float fontHeight = glyphLayout.height;
        lineSpacing = fontHeight * 3;

        // barY sits below the title by one text height, 10% of the screen and three text heights.
        barY = titleY - fontHeight - screenHeight * 0.1f - lineSpacing;

        skipButton = new CardActor(game.getIconSprite("btn_basic"), "clear", screenHeight * 0.22f, game, mainFont);
        skipButton.setText("Clear");
        skipButton.setY(20);
        skipButton.setX(20);
        if (GameState.debug) {
            hub.stage.addActor(skipButton);
        }
        skipButton.setListener(this);

        logoAnimation = new SpineAnimator();


        // The logo scales with screen height: 720 gives 0.972, or 1.188 in compact mode.
        float vr = screenHeight * 0.00135f;


        if (GameState.compact) {
            vr = screenHeight * 0.00165f;
            frameTimer = 2.6f;
        }
        logoAnimation.loadSpine(game, "Logo", "default", vr, 1, false);


        logoAnimation.setAnimation("show", false);


        // Starts the fade in state 0, the state that render checks before beginning its own
        // transition.
        fadeOut(0, 4);


        queueAssets();


        game.playMusic("boss.mp3", true, hub, false);

        // Star thresholds are fractions of the show animation's progress, in rising order.
        starShown[0] = starShown[1] = starShown[2] = false;
        starThresholds[0] = 0.58f;
        starThresholds[1] = 0.66f;
        starThresholds[2] = 0.78f;


        // nudge notification in seven to nine days
        hub.services.scheduleNotification(3, 0, game.bundle.get("not_nudge_t"), game.bundle.get("not_nudge_b"), System.currentTimeMillis() + RandomUtils.randomIntRange(7.0f, 9.0f) * (1000 * 60 * 60 * 24));


    }


}
