/*
 * Shows the lab's research card: the upgrade under research, a countdown bar and three buttons
 * that shorten the wait with pills, vitamins or a rewarded video. The research itself is kept in
 * the profile's game event with id 5000, where lastHappening holds the end time in milliseconds.
 * setup reads that event and calls startResearch, which fills the card and adds the buttons. Each
 * frame, act recomputes progress from the clock and draw paints the card, or a locked frame when
 * no research is running. Every speed-up, whether from a button, a tap, a key or an ad reward,
 * goes through speedUpResearch, which moves the stored end time earlier and saves the game.
 */
package app.lab.card;

import app.core.GameData;
import app.core.GameUtils;
import app.core.Oscillator;
import app.core.RandomUtils;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.state.*;
import app.core.ui.BaseScreen;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.battle.board.BarPainter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.UpgradeDefinition;

public class ResearchCard extends PreferredSizeLabel implements ButtonListener, app.ads.reward.RewardedAdListener {
    TextureRegion icon;
    /**
     * Absolute end of the running research in epoch milliseconds. It mirrors lastHappening of
     * event 5000 and is rewritten whenever speedUpResearch moves that time.
     */
    long endTime;
    float padding;
    LevelPrice price;
    TextureRegion blankRegion;
    CardActor vitButton;
    CardActor pillButton;
    CardActor adButton;
    /**
     * Full length of the research in milliseconds. It is the denominator of progress, so it stays
     * 0 until startResearch runs.
     */
    long durationMillis;
    TextureRegion bgRegion;
    TextureRegion cardUpRegion;
    String pillText;
    String vitText;
    String adText;
    float scale;
    FramePanel lockedFrame;
    String lockedLabel;
    float lockedLabelWidth;
    LevelMeter levelIndicator;
    String timeTemplate;
    /**
     * Fraction of time still left, clamped to 0..1 in act; 1 means nothing has elapsed yet.
     */
    float progress;
    Rectangle iconBounds = new Rectangle();
    String name = "";
    String timeLeftText = "";
    Rectangle barBounds = new Rectangle();
    com.badlogic.gdx.graphics.Color accentColor = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);
    /**
     * The ad listener callbacks only raise this flag and refreshPending; act does the actual work
     * on its next frame.
     */
    boolean flashPending = false;
    boolean adOffered = false;
    /**
     * Seconds left before a collected ad reward is applied; act counts it down from 1.
     */
    public float flashTimer = 0;
    GlyphLayout layout = new GlyphLayout();

    GameData data;
     BaseScreen game;
     LabScreen screen;
     BitmapFont labelFont;
     BitmapFont titleFont;

    /**
     * Overwritten in setup by the "price_pill" config value; the button label is built from it
     * there.
     */
    long pillPrice = 150;
    long vitPrice = 1;

    /**
     * Hours skipped by the vitamin button; setup replaces it with the "hours_vit" config value.
     */
    int vitHours = 3;

    private Rectangle pillIconBounds = new Rectangle();
    Rectangle savedBarBounds = new Rectangle();
    float displayProgress = 1;
    float phase = 0;
    private com.badlogic.gdx.graphics.Color disabledColor = new com.badlogic.gdx.graphics.Color(DialogBase.blueColor);
    private com.badlogic.gdx.graphics.Color ribbonColor = new com.badlogic.gdx.graphics.Color(.3f, .6f, .71f, 1f);
    com.badlogic.gdx.graphics.Color gradientColor = new com.badlogic.gdx.graphics.Color();
    com.badlogic.gdx.graphics.Color goldColor = new com.badlogic.gdx.graphics.Color(.9f, .73f, .13f, 1f);
    com.badlogic.gdx.graphics.Color paleGoldColor = new com.badlogic.gdx.graphics.Color(.92f, .79f, .43f, 1f);
    Oscillator colorPulse = new Oscillator();
    Oscillator glowPulse = new Oscillator();
    com.badlogic.gdx.graphics.Color lockedColor = new com.badlogic.gdx.graphics.Color(.25f, .47f, .76f, 1f);
    com.badlogic.gdx.graphics.Color lockedTextColor = new com.badlogic.gdx.graphics.Color(.29f, .54f, .88f, 1f);
    /**
     * Starts at 1 so that tickCountdown first checks for completion about one second after the
     * card appears.
     */
    float tickTimer = 1;
    boolean refreshPending = false;

    public ResearchCard(LabScreen stage) {
        this.game = stage;
        this.screen = stage;
        labelFont = stage.smallFont;
        titleFont = stage.mainFont;
        data = stage.game;
    }

    @Override
    public void onCancel() {
        // The ad was cancelled, so act greys the ad button on its next frame.
        refreshPending = true;
    }

    @Override
    public void onCollect() {
        // The reward is granted: act starts a one-second timer and then skips 30 minutes.
        flashPending = true;
    }

    /**
     * Runs every frame from act, so the buttons follow the profile balance and ad readiness as
     * they change. For example, with pillPrice 150 and 149 pills the pill button is disabled and
     * shows the grey "lab/btadvbw" background.
     */
    private void refreshButtons() {

        if (pillPrice <= screen.hub.profile.data.pills) {
            pillButton.setEnabled(true);
            pillButton.background = data.textureStore.getRegion("lab/btadvance");
        } else {
            pillButton.setEnabled(false);
            pillButton.background = data.textureStore.getRegion("lab/btadvbw");
        }

        if (vitPrice <= screen.hub.profile.data.vitamins) {
            vitButton.setEnabled(true);
            vitButton.background = data.textureStore.getRegion("lab/btadvance");
        } else {
            vitButton.setEnabled(false);
            vitButton.background = data.textureStore.getRegion("lab/btadvbw");
        }

        // The ad button needs both a loaded video and the coin flip made in setup; either one
        // alone leaves it grey.
        if (screen.hub.isVideoAdReady() && adOffered) {
            adButton.setEnabled(true);
            adButton.background = data.textureStore.getRegion("lab/btadvance");
        } else {
            adButton.setEnabled(false);
            adButton.background = data.textureStore.getRegion("lab/btadvbw");
        }


    }

    private void resetViewAdButton(boolean offer) {
        adButton.setEnabled(false);
        adButton.background = data.textureStore.getRegion("lab/btadvbw");
    }

    /**
     * Polls at most once per second and does nothing while a hint is on screen. Once the end time
     * has passed, it asks the profile whether the upgrade is ready.
     */
    private void tickCountdown(float deltaTime) {
        tickTimer -= deltaTime;

        if (tickTimer < 0) {
            tickTimer = 1;

            if (!screen.isHintActive()) {
                long endTime = this.endTime - System.currentTimeMillis();
                if (endTime < 0) {
                    GameState state = screen.hub;
                    GameEvent e = state.profile.checkUpgradeReady(state);
                    // A count of -1 marks an event not yet shown. Setting it to -2 before
                    // showEvent keeps this same event from being shown again on later ticks.
                    if (e.count == -1) {
                        e.count = -2;
                        screen.showEvent(e);
                    }
                }
            }
        }
    }

    /**
     * Clears the icon, which makes draw fall back to the locked frame, and detaches the three
     * buttons.
     */
    public void dispose() {

        icon = null;
        name = null;

        removeActor(pillButton);
        removeActor(adButton);
        removeActor(vitButton);

    }

    /**
     * Reads bgRegion, so computeBgWidth must run first. Builds the fixed layout and the buttons,
     * then resumes any research already stored in event 5000.
     */
    public void setup(final float parentWidth, FramePanel lockedFrame) {
        this.lockedFrame = lockedFrame;

        com.badlogic.gdx.Gdx.graphics.getHeight();

        pillPrice = screen.hub.services.getConfigValue("price_pill");
        vitHours = (int) screen.hub.services.getConfigValue("hours_vit");

        cardUpRegion = game.game.textureStore.getRegion("lab/basecardup");
        lockedLabel = data.bundle.get("no_research").toUpperCase();

        pillText = data.bundle.get("adv_pill").toUpperCase();
        vitText = data.bundle.get("adv_vit").toUpperCase();
        adText = data.bundle.get("adv_pill").toUpperCase();
		// On average half of the cards offer the ad button at all, whatever the ad's availability.
		adOffered = RandomUtils.randomChance(.5f);

        layout.setText(titleFont, lockedLabel);
        lockedLabelWidth = layout.width;

        setHeight(parentWidth);

        // The card height equals parentWidth and the width keeps the background's aspect ratio.
        // For example, with parentWidth 150 and a 300-high, 900-wide region the width becomes 450.
        setWidth(parentWidth / bgRegion.getRegionHeight() * bgRegion.getRegionWidth());
        blankRegion = data.textureStore.getRegion( "blank");

        pillIconBounds.height = .72f * parentWidth;
        pillIconBounds.width = pillIconBounds.height / cardUpRegion.getRegionHeight() * cardUpRegion.getRegionWidth();
        pillIconBounds.x = getWidth()*.045f;
        pillIconBounds.y = (getHeight() - pillIconBounds.height) / 2;

        padding = getHeight()*.1f;
        // Square icon area set to a third of parentWidth and centred horizontally.
        iconBounds.width = iconBounds.height = .33f * parentWidth;
        iconBounds.x = getWidth()/2 - iconBounds.width / 2;
        iconBounds.y = parentWidth - iconBounds.height - padding;

        TextureRegion pillIcon = data.getAtlasRegion("stuff/spines/iconanim/iconanim.atlas", "icon_pill");

        pillButton = new CardActor(data.textureStore.getRegion("lab/btadvance"),
                "" + pillPrice, getWidth() * .1f, data, labelFont, pillIcon);

        pillButton.setListener(this);
        pillButton.labelOffsetY = -0.29f;
        pillButton.bounceOffset = 0.23f;
        pillButton.setY(getHeight() * .3f);
        pillButton.scale = 0.55f;

        adButton = new CardActor(data.textureStore.getRegion("lab/btadvbw"), data.getIconSprite("icon_viewad"),
                pillButton.getWidth(), data);
        adButton.setHeight(pillButton.getHeight());
        adButton.setY(pillButton.getY());
        adButton.scale = 0.87f;

        if (screen.hub.isVideoAdReady() && Math.random() > 0.24f) {
            pillButton.setEnabled(true);
            pillButton.background = data.textureStore.getRegion("lab/btadvance");
        } else {
            pillButton.setEnabled(false);
        }

		float gap = getWidth()*.02f;

        TextureRegion vitIcon = data.getAtlasRegion("stuff/spines/iconanim/iconanim.atlas", "icon_vit");

        vitButton = new CardActor(data.textureStore.getRegion( "lab/btadvance"),
                "" + vitPrice, pillButton.getWidth(), data, labelFont, vitIcon);
        vitButton.setHeight(pillButton.getHeight());
        vitButton.labelOffsetY = -0.29f;
        vitButton.bounceOffset = 0.23f;
        vitButton.setY(pillButton.getY());
        vitButton.scale = 0.55f;
        // The buttons are laid out from the right-hand part of the card: vitamins at 62% of the
        // width, then pills, then ad, each one a button width plus a 2% gap further right.
        vitButton.setX(getWidth()*.62f);

        vitButton.setListener(this);

        pillButton.setX(vitButton.getX() + pillButton.getWidth() + gap);
        adButton.setX(pillButton.getX() + pillButton.getWidth() + gap);

        adButton.setListener(this);

        scale = .85f;

        levelIndicator = new LevelMeter(data, labelFont);

        // The research record is event id 5000. A positive count means research is running, "what"
        // is the upgrade id, "whatB" the level being bought and lastHappening the end time.
        GameEvent res = game.hub.profile.data.getGameEvent(5000);

        if (res.count > 0) {
            UpgradeDefinition def = data.getUpgrade(res.what);

            price = def.getbyLevel(res.whatB);
            long time = res.lastHappening;

            startResearch(price, def, time);
        }

        // Sample text used in draw to measure a fixed width for the countdown label, so the
        // label's position does not depend on the digits shown.
        timeTemplate = data.bundle.format("x_to_finish", "22:22:22");
        // Registers this card to receive the rewarded-ad callbacks onCollect and onCancel.
        screen.hub.setRewardedAdListener(this);

        refreshButtons();
    }

    /**
     * Loads the background region that setup and draw rely on and returns the card width for a
     * given height. For example, a frame height of 150 and a 300×900 region give 450.
     */
    public float computeBgWidth(float frameWidth) {
        bgRegion = game.game.textureStore.getRegion("lab/bgresearch");
        return  frameWidth / bgRegion.getRegionHeight() * bgRegion.getRegionWidth();
    }

    /**
     * Loads what draw shows for the running upgrade. Setting icon here is what switches draw from
     * the locked frame to the active card.
     */
    public void startResearch(LevelPrice price, UpgradeDefinition def, long endTime) {
        icon = def.getIcon(data);
        name = def.getName(game.game).toUpperCase();
        this.endTime = endTime;
        // Converts the price's minutes to milliseconds; 45 minutes gives 2,700,000 ms.
        durationMillis = price.minutes * 60 * 1000;
        this.price = price;
        accentColor = def.getColor(data);

        layout.setText(labelFont, name);

        levelIndicator.setLevel(this.price.level);
        levelIndicator.upgraded = true;
        // The meter's top is one above the number of price levels; 4 prices give a maximum of 5.
        levelIndicator.maxLevel = def.prices.size() + 1;
        String str = data.bundle.format("x_to_finish", "00:00");
        layout.setText(labelFont, str);

        // The speed-up buttons become children only once research is running, so the locked card
        // has none.
        addActor((com.badlogic.gdx.scenes.scene2d.Actor) pillButton);
        addActor((com.badlogic.gdx.scenes.scene2d.Actor) adButton);
        addActor((com.badlogic.gdx.scenes.scene2d.Actor) vitButton);

        screen.labStand.playEvent(screen.hub.profile.data.getGameEvent(5000));
    }


    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        tickCountdown(deltaTime);
        colorPulse.update(deltaTime);
        glowPulse.update(deltaTime);

        levelIndicator.tick(deltaTime);

        // Handles the flags raised by the ad callbacks here in act rather than in the callbacks
        // themselves.
        if (refreshPending) {
            resetViewAdButton(false);

            refreshPending = false;
        }

        if (flashPending) {
            flashTimer = 1;
            flashPending = false;
        }

        if (flashTimer > 0) {
            flashTimer -= deltaTime;

            // When the one-second delay after an ad reward runs out, another ad is scheduled and
            // 30 minutes are skipped. The null button makes speedUpResearch log the method
            // "viewad".
            if (flashTimer <= 0) {
                screen.hub.profile.scheduleAd();
                speedUpResearch(30, null);
            }
        }

        // The remaining time divided by the duration. With 15 of 30 minutes left, this is 900,000
        // / 1,800,000 = 0.5. Elapsed or future values are clamped just below.
        progress = (endTime - System.currentTimeMillis()) / ((float) durationMillis);

        if (progress > 1) {
            progress = 1;
        }

        if (progress < 0) {
            progress = 0;
        }

        // The shown value jumps up at once but eases down, closing a tenth of the gap each frame.
        // From 1 toward 0.5 it goes 0.95, then 0.905, and so on, which animates the bar after a
        // speed-up.
        if (displayProgress < progress) {
            displayProgress = progress;
        }

        if (displayProgress > progress) {
            displayProgress = displayProgress - ((displayProgress - progress) / 10);
        }

        refreshButtons();

        // key code 39 advances the research by one minute while tapEnabled is set
        if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(39)) {
            if (GameState.tapEnabled) {
                speedUpResearch(1, null);
            }
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {

        // Reformats the countdown on every draw, so it updates without a separate timer.
        timeLeftText = data.bundle.format("x_to_finish", GameUtils.formatCountdown(this.endTime));
        batch.setColor(1, 1, 1, 1);
        batch.draw(bgRegion, getX(), getY(), getWidth(), getHeight());

        // A non-null icon means research is running; otherwise the else branch draws the empty
        // locked frame.
        if (icon != null) {
            GameUtils.scaleRectUp(savedBarBounds, 1.4f);

            //draw progress bar
            batch.setColor(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);

            barBounds.width = getWidth()*.325f;
            barBounds.x = getWidth()*.22f;
            barBounds.y = getHeight()*.3f;
            barBounds.height = getHeight()*.16f;

            colorPulse.speed = 2;
            glowPulse.speed = 1.5f;

            com.badlogic.gdx.graphics.Color empty = disabledColor;
            com.badlogic.gdx.graphics.Color full = ribbonColor;
            float cycleValue = colorPulse.value;
            com.badlogic.gdx.graphics.Color targetColor = GameUtils.lerpColor(empty, full, cycleValue);

            com.badlogic.gdx.graphics.Color gradientStart = gradientColor;
            com.badlogic.gdx.graphics.Color glowColor = goldColor;
            com.badlogic.gdx.graphics.Color yellow = paleGoldColor;
            float phase = glowPulse.value;
            GameUtils.lerpColorInto(glowColor, yellow, gradientStart, phase);

            // The fill is 1 - displayProgress, so the bar grows as time elapses. Its colour pulses
            // between the blue and ribbon colours, and its gradient shifts between two gold tones.
            BarPainter.drawBar(batch, blankRegion,
                    getX() + barBounds.x, getY() + barBounds.y, barBounds.width, barBounds.height, 1 - displayProgress,
                    targetColor, gradientStart, 1);

            //draw card
            batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

                batch.draw(cardUpRegion, getX() + pillIconBounds.x, getY() + pillIconBounds.y, pillIconBounds.width,
                    pillIconBounds.height);


            if (icon != null) {

                float iconSize = getHeight() * .65f;
                batch.draw(icon, getX() + getWidth() * .05f, getY() + getHeight() * .15f, iconSize, iconSize);

                // A tap inside the icon skips one minute when tapEnabled is set. The touch Y is
                // flipped by the screen height because input Y counts down from the top while
                // drawing counts up from the bottom.
                if (GameState.tapEnabled && EventTimeline.justTriggered() &&
                        GameUtils.rectContains(getX() + getWidth() * .05f,
                                getY() + getHeight() * .15f, iconSize, iconSize, EventTimeline.getTriggerX(),
                                com.badlogic.gdx.Gdx.graphics.getHeight() - EventTimeline.getTriggerY())) {
                    speedUpResearch(1, null);
                }

            }

            titleFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);

            titleFont.getData().setScale(0.65f);
            titleFont.draw(batch, name, getX() + getWidth() * .217f, getY() + getHeight() * .75f);

            titleFont.getData().setScale(1);

            labelFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            labelFont.getData().setScale(scale);

            layout.setText(labelFont, timeTemplate);

            float labelAdjust = pillButton.getHeight() * 0.1f;

            // Aligns the countdown so the measured sample text would end at 57% of the card width.
            float timeX = getWidth() * .57f - layout.width;
            labelFont.draw(batch, timeLeftText, getX() + timeX, getY() + pillButton.getY() - labelAdjust);

            layout.setText(labelFont, pillText);
            float pillLabelX = (pillButton.getWidth() / 2) - layout.width / 2;
            labelFont.draw(batch, pillText, getX() + pillButton.getX() + pillLabelX,
                    getY() + pillButton.getY() - labelAdjust);

            labelFont.draw(batch, adText, getX() + adButton.getX() + pillLabelX,
                    getY() + adButton.getY() - labelAdjust);

            layout.setText(labelFont, vitText);
            float f = (pillButton.getWidth() / 2) - layout.width / 2;
            labelFont.draw(batch, vitText, getX() + vitButton.getX() + f,
                    getY() + vitButton.getY() - labelAdjust);

            labelFont.getData().setScale(1);

            // Keeps this frame's bar rectangle; the next draw enlarges that copy by 1.4 before the
            // bar is positioned again.
            savedBarBounds.set(barBounds);

            levelIndicator.render(batch, getX() + getWidth() * .22f, getY() + getHeight() * .46f);

        } else {

            // Locked state: a frame inset by 4% of the width, with the "no_research" label centred
            // horizontally using the width measured in setup.
            float framePadding = getWidth() * .04f;

            lockedFrame.style = 1;
            lockedFrame.sizeScale = .4f;

            lockedFrame.set(framePadding * 1.20f, framePadding * .52f,
                    getWidth() - (framePadding * 2), getHeight() - framePadding);

            lockedFrame.color.set(lockedColor);

            lockedFrame.drawAt(batch, 0, getX(), getY());

            titleFont.setColor(lockedTextColor);
            float tx = getX()+lockedFrame.getX() + lockedFrame.getWidth() / 2 - lockedLabelWidth / 2;
            float ty = getY()+lockedFrame.getY() + (lockedFrame.getHeight() * .58f);
            titleFont.draw(batch, lockedLabel, tx, ty);

        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void onReleased(FadeButton button) {

        // The pill button skips 30 minutes; speedUpResearch also deducts pillPrice because it is
        // passed the pill button.
        if (button == pillButton) {
            speedUpResearch(30, pillButton);
        }

        // The vitamin button skips vitHours hours given in minutes; with the default 3 that is 180
        // minutes.
        if (button == vitButton) {
            speedUpResearch(vitHours * 60, vitButton);
        }

        // Greys the ad button at once so it cannot be pressed twice. The reward itself arrives
        // later through onCollect.
        if (button == adButton) {
            adButton.setEnabled(false);
            adButton.background = data.textureStore.getRegion("lab/btadvbw");
        }

        if (button == adButton && screen.hub.isVideoAdReady()) {
            screen.hub.services.showRewardedAd();
        }

    }

    /**
     * Moves the research end earlier by the given number of minutes and charges the currency that
     * matches the button. It then reschedules the completion notification, saves the game, logs
     * the method and plays a sound.
     */
    private void speedUpResearch(int amount, CardActor button) {
        GameEvent v = screen.hub.profile.data.getGameEvent(5000);

        // Does nothing, and charges nothing, when the stored research has already finished.
        if (v.lastHappening <= System.currentTimeMillis()) {
            return;
        }

        // The chained assignment changes both the saved event and the card's copy. For example, 30
        // minutes takes 1,800,000 ms off both.
        endTime = v.lastHappening -= amount * 60 * 1000;

        String method = null;

        // The profile balance and the stage view's target counters are updated together, so the
        // displayed totals follow the deduction.
        if (button == pillButton) {
            app.state.GameState balance = screen.hub.profile.data;
            balance.pills -= pillPrice;

            screen.stageView.targetPills = balance.pills;
            method = "pills";
        } else if (button == vitButton) {
            app.state.GameState balance = screen.hub.profile.data;
            balance.vitamins -= vitPrice;
            screen.stageView.shownVits = balance.vitamins;
            screen.stageView.targetVits = balance.vitamins;
            method = "vitamin";
        } else {
            method = "viewad";
        }

        // The completion notification is placed at the new end time.
        screen.hub.services.scheduleNotification(1, 0, data.bundle.get("research_compl"),
                data.bundle.get("start_new_res"), v.lastHappening);

        // When the skip goes past the present, both ends are set one millisecond in the past, so
        // the next tickCountdown reports the research as ready.
        if (endTime >= System.currentTimeMillis()) {
        } else {
            endTime = v.lastHappening = System.currentTimeMillis() - 1;
        }

        // Saves right after the change, so the shorter end time and the deducted currency are
        // stored together.
        screen.hub.profile.saveGame();

        screen.hub.services.logEvent("advanceResearch", method, 1);

        data.playSound("lab_advance.mp3", 1);

    }

    @Override
    public void onPressed(FadeButton button) {
    }
}
