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
import app.core.economy.Balance;
import app.core.ui.BaseScreen;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.lab.ProgressBar;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.A;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.UpgradeDefinition;

/**
 * Lab card for the research in progress, with pill, vitamin and video-ad buttons to shorten it.
 */
public class ResearchCard extends PreferredSizeLabel implements ButtonListener, c.g.a.e_2 {
    s icon;
    long endTime;
    float padding;
    LevelPrice price;
    s blankRegion;
    CardActor vitButton;
    CardActor pillButton;
    CardActor adButton;
    long durationMillis;
    s bgRegion;
    s cardUpRegion;
    String pillText;
    String vitText;
    String adText;
    float scale;
    FramePanel lockedFrame;
    String lockedLabel;
    float lockedLabelWidth;
    LevelMeter levelIndicator;
    String timeTemplate;
    float progress;
    A iconBounds = new A();
    String name = "";
    String timeLeftText = "";
    A barBounds = new A();
    c.d.a.d.b_2 accentColor = new c.d.a.d.b_2(c.d.a.d.b_2.a);
    boolean flashPending = false;
    boolean adOffered = false;
    public float flashTimer = 0;
    d_2 layout = new d_2();

    GameData data;
     BaseScreen game;
     LabScreen screen;
     b_2 labelFont;
     b_2 titleFont;

    long pillPrice = 150;
    long vitPrice = 1;

    int vitHours = 3;

    private A pillIconBounds = new A();
    A savedBarBounds = new A();
    float displayProgress = 1;
    float phase = 0;
    private c.d.a.d.b_2 disabledColor = new c.d.a.d.b_2(DialogBase.blueColor);
    private c.d.a.d.b_2 ribbonColor = new c.d.a.d.b_2(.3f, .6f, .71f, 1f);
    c.d.a.d.b_2 gradientColor = new c.d.a.d.b_2();
    c.d.a.d.b_2 goldColor = new c.d.a.d.b_2(.9f, .73f, .13f, 1f);
    c.d.a.d.b_2 paleGoldColor = new c.d.a.d.b_2(.92f, .79f, .43f, 1f);
    Oscillator colorPulse = new Oscillator();
    Oscillator glowPulse = new Oscillator();
    c.d.a.d.b_2 lockedColor = new c.d.a.d.b_2(.25f, .47f, .76f, 1f);
    c.d.a.d.b_2 lockedTextColor = new c.d.a.d.b_2(.29f, .54f, .88f, 1f);
    float tickTimer = 1;
    boolean refreshPending = false;

    public ResearchCard(LabScreen stage) {
        this.game = stage;
        this.screen = stage;
        labelFont = stage.labelFont;
        titleFont = stage.titleFont;
        data = stage.game;
    }

    @Override
    public void c() {
        refreshPending = true;
    }

    @Override
    public void e() {
        flashPending = true;
    }

    /**
     * Runs every update, so button states follow balance changes immediately; the ad button also
     * needs adOffered, a coin flip made in setup.
     */
    private void refreshButtons() {

        if (pillPrice <= screen.hub.progress.balance.pills) {
            pillButton.d(true);
            pillButton.background = data.textureStore.b("lab/btadvance");
        } else {
            pillButton.d(false);
            pillButton.background = data.textureStore.b("lab/btadvbw");
        }

        if (vitPrice <= screen.hub.progress.balance.vitamins) {
            vitButton.d(true);
            vitButton.background = data.textureStore.b("lab/btadvance");
        } else {
            vitButton.d(false);
            vitButton.background = data.textureStore.b("lab/btadvbw");
        }

        if (screen.hub.isVideoAdReady() && adOffered) {
            adButton.d(true);
            adButton.background = data.textureStore.b("lab/btadvance");
        } else {
            adButton.d(false);
            adButton.background = data.textureStore.b("lab/btadvbw");
        }


    }

    private void resetViewAdButton(boolean offer) {
        adButton.d(false);
        adButton.background = data.textureStore.b("lab/btadvbw");
    }

    /**
     * Checks once the summed delta passes 1, and not at all while a hint is shown.
     */
    private void tickCountdown(float deltaTime) {
        tickTimer -= deltaTime;

        if (tickTimer < 0) {
            tickTimer = 1;

            if (!screen.isHintActive()) {
                long endTime = this.endTime - System.currentTimeMillis();
                if (endTime < 0) {
                    GameState state = screen.hub;
                    GameEvent e = state.progress.getResearchEvent(state);
                    // Setting count to -2 means the finished-research event is shown only once.
                    if (e.count == -1) {
                        e.count = -2;
                        screen.showEvent(e);
                    }
                }
            }
        }
    }

    public void dispose() {

        icon = null;
        name = null;

        c(pillButton);
        c(adButton);
        c(vitButton);

    }

    /**
     * computeBgWidth must have been called first: bgRegion is only assigned there and is divided
     * by below.
     */
    public void setup(final float parentWidth, FramePanel lockedFrame) {
        this.lockedFrame = lockedFrame;

        c.d.a.g_2.b.getHeight();

        // The configured pill price replaces the default of 150; hours_vit is truncated to an int.
        pillPrice = screen.hub.services.getConfigValue("price_pill");
        vitHours = (int) screen.hub.services.getConfigValue("hours_vit");

        cardUpRegion = game.game.textureStore.b("lab/basecardup");
        lockedLabel = data.bundle.a("no_research").toUpperCase();

        pillText = data.bundle.a("adv_pill").toUpperCase();
        vitText = data.bundle.a("adv_vit").toUpperCase();
        adText = data.bundle.a("adv_pill").toUpperCase();
		adOffered = RandomUtils.chance(.5f);

        layout.a(titleFont, lockedLabel);
        lockedLabelWidth = layout.b;

        b(parentWidth);

        c(parentWidth / bgRegion.a() * bgRegion.b());
        blankRegion = data.textureStore.b( "blank");

        pillIconBounds.height = .72f * parentWidth;
        pillIconBounds.width = pillIconBounds.height / cardUpRegion.a() * cardUpRegion.b();
        pillIconBounds.x_2 = C()*.045f;
        pillIconBounds.y = (t() - pillIconBounds.height) / 2;

        padding = t()*.1f;
        iconBounds.width = iconBounds.height = .33f * parentWidth;
        iconBounds.x_2 = C()/2 - iconBounds.width / 2;
        iconBounds.y = parentWidth - iconBounds.height - padding;

        s pillIcon = data.getAtlasRegion("stuff/spines/iconanim/iconanim.atlas", "icon_pill");

        pillButton = new CardActor(data.textureStore.b("lab/btadvance"),
                "" + pillPrice, C() * .1f, data, labelFont, pillIcon);

        pillButton.setListener(this);
        pillButton.labelOffsetY = -0.29f;
        pillButton.bounceOffset = 0.23f;
        pillButton.e(t() * .3f);
        pillButton.scale = 0.55f;

        adButton = new CardActor(data.textureStore.b("lab/btadvbw"), data.getIconSprite("icon_viewad"),
                pillButton.C(), data);
        adButton.b(pillButton.t());
        adButton.e(pillButton.E());
        adButton.scale = 0.87f;

        if (screen.hub.isVideoAdReady() && Math.random() > 0.24f) {
            pillButton.d(true);
            pillButton.background = data.textureStore.b("lab/btadvance");
        } else {
            pillButton.d(false);
        }

		float gap = C()*.02f;

        s vitIcon = data.getAtlasRegion("stuff/spines/iconanim/iconanim.atlas", "icon_vit");

        vitButton = new CardActor(data.textureStore.b( "lab/btadvance"),
                "" + vitPrice, pillButton.C(), data, labelFont, vitIcon);
        vitButton.b(pillButton.t());
        vitButton.labelOffsetY = -0.29f;
        vitButton.bounceOffset = 0.23f;
        vitButton.e(pillButton.E());
        vitButton.scale = 0.55f;
        vitButton.d(C()*.62f);

        vitButton.setListener(this);

        // Button order matters: vit is placed first, then pill to its right and ad to the right of
        // pill, each one gap apart.
        pillButton.d(vitButton.D() + pillButton.C() + gap);
        adButton.d(pillButton.D() + pillButton.C() + gap);

        adButton.setListener(this);

        scale = .85f;

        // Created before startResearch below, which writes to it.
        levelIndicator = new LevelMeter(data, labelFont);

        GameEvent res = game.hub.progress.balance.getGameEvent(5000);

        // A positive count means a research is already running; it resumes with its stored end
        // time.
        if (res.count > 0) {
            UpgradeDefinition def = data.getUpgrade(res.what);

            price = def.getbyLevel(res.whatB);
            long time = res.lastHappening;

            startResearch(price, def, time);
        }

        timeTemplate = data.bundle.a("x_to_finish", "22:22:22");
        screen.hub.addAdListener(this);

        // Runs last, so the enabled states set above are replaced by balance-based ones.
        refreshButtons();
    }

    /**
     * Must run before setup and draw, which use bgRegion.
     */
    public float computeBgWidth(float frameWidth) {
        bgRegion = game.game.textureStore.b("lab/bgresearch");
        return  frameWidth / bgRegion.a() * bgRegion.b();
    }

    public void startResearch(LevelPrice price, UpgradeDefinition def, long endTime) {
        icon = def.getIcon(data);
        name = def.getName(game.game).toUpperCase();
        this.endTime = endTime;
        // Minutes to milliseconds: 30 minutes gives 1,800,000.
        durationMillis = price.minutes * 60 * 1000;
        this.price = price;
        accentColor = def.getColor(data);

        layout.a(labelFont, name);

        levelIndicator.setLevel(this.price.level);
        levelIndicator.upgraded = true;
        levelIndicator.maxLevel = def.prices.size() + 1;
        String str = data.bundle.a("x_to_finish", "00:00");
        layout.a(labelFont, str);

        // The three buttons must already exist, so this is only valid after setup has created
        // them.
        b((c.d.a.g.a.b_2) pillButton);
        b((c.d.a.g.a.b_2) adButton);
        b((c.d.a.g.a.b_2) vitButton);

        screen.labStand.showResearch(screen.hub.progress.balance.getGameEvent(5000));
    }


    @Override
    public void a(float deltaTime) {
        super.a(deltaTime);
        tickCountdown(deltaTime);
        colorPulse.update(deltaTime);
        glowPulse.update(deltaTime);

        levelIndicator.tick(deltaTime);

        if (refreshPending) {
            resetViewAdButton(false);

            refreshPending = false;
        }

        if (flashPending) {
            flashTimer = 1;
            flashPending = false;
        }

        // The ad speed-up is delayed: flashTimer starts at 1 and the 30-minute advance runs once
        // it reaches 0.
        if (flashTimer > 0) {
            flashTimer -= deltaTime;

            if (flashTimer <= 0) {
                screen.hub.progress.countAdView();
                speedUpResearch(30, null);
            }
        }

        // progress is the fraction of time remaining, clamped to 0..1; with 15 of 30 minutes left
        // it is 0.5.
        progress = (endTime - System.currentTimeMillis()) / ((float) durationMillis);

        if (progress > 1) {
            progress = 1;
        }

        if (progress < 0) {
            progress = 0;
        }

        // The shown value jumps up at once but falls by a tenth of the gap each update, for
        // example 1.0 to 0.5 goes 0.95, then 0.905.
        if (displayProgress < progress) {
            displayProgress = progress;
        }

        if (displayProgress > progress) {
            displayProgress = displayProgress - ((displayProgress - progress) / 10);
        }

        refreshButtons();

        // key code 39 advances the research by one minute while tapEnabled is set
        if (c.d.a.g_2.d.e(39)) {
            if (GameState.tapEnabled) {
                speedUpResearch(1, null);
            }
        }
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {

        // Rebuilt every frame so the countdown stays current.
        timeLeftText = data.bundle.a("x_to_finish", GameUtils.formatTimeLeft(this.endTime));
        batch.a(1, 1, 1, 1);
        batch.a(bgRegion, D(), E(), C(), t());

        // A null icon means no research is running, and the locked frame is drawn instead.
        if (icon != null) {
            GameUtils.scaleRectUp(savedBarBounds, 1.4f);

            //draw progress bar
            batch.a(c.d.a.d.b_2.b);

            barBounds.width = C()*.325f;
            barBounds.x_2 = C()*.22f;
            barBounds.y = t()*.3f;
            barBounds.height = t()*.16f;

            colorPulse.speed = 2;
            glowPulse.speed = 1.5f;

            c.d.a.d.b_2 empty = disabledColor;
            c.d.a.d.b_2 full = ribbonColor;
            float cycleValue = colorPulse.value;
            c.d.a.d.b_2 targetColor = GameUtils.lerpColor(empty, full, cycleValue);

            c.d.a.d.b_2 gradientStart = gradientColor;
            c.d.a.d.b_2 glowColor = goldColor;
            c.d.a.d.b_2 yellow = paleGoldColor;
            float phase = glowPulse.value;
            GameUtils.lerpColorInto(glowColor, yellow, gradientStart, phase);

            // The bar is filled with 1 - displayProgress, so it grows as time runs down.
            ProgressBar.draw(batch, blankRegion,
                    D() + barBounds.x_2, E() + barBounds.y, barBounds.width, barBounds.height, 1 - displayProgress,
                    targetColor, gradientStart, 1);

            //draw card
            batch.a(c.d.a.d.b_2.a);

                batch.a(cardUpRegion, D() + pillIconBounds.x_2, E() + pillIconBounds.y, pillIconBounds.width,
                    pillIconBounds.height);


            if (icon != null) {

                float iconSize = t() * .65f;
                batch.a(icon, D() + C() * .05f, E() + t() * .15f, iconSize, iconSize);

                // The trigger's Y is subtracted from getHeight() to flip it into the drawing's
                // vertical direction before the hit test.
                if (GameState.tapEnabled && EventTimeline.tryTrigger() &&
                        GameUtils.containsPoint(D() + C() * .05f,
                                E() + t() * .15f, iconSize, iconSize, EventTimeline.getTriggerX(),
                                c.d.a.g_2.b.getHeight() - EventTimeline.getTriggerY())) {
                    speedUpResearch(1, null);
                }

            }

            titleFont.a(c.d.a.d.b_2.a);

            // The fonts come from the screen, so each scale change below is set back to 1
            // afterwards.
            titleFont.m().c(0.65f);
            titleFont.a(batch, name, D() + C() * .217f, E() + t() * .75f);

            titleFont.m().c(1);

            labelFont.a(c.d.a.d.b_2.a);
            labelFont.m().c(scale);

            layout.a(labelFont, timeTemplate);

            float labelAdjust = pillButton.t() * 0.1f;

            // Placement uses the fixed template width, not the live string, so the label does not
            // shift as digits change.
            float timeX = C() * .57f - layout.b;
            labelFont.a(batch, timeLeftText, D() + timeX, E() + pillButton.E() - labelAdjust);

            layout.a(labelFont, pillText);
            float pillLabelX = (pillButton.C() / 2) - layout.b / 2;
            labelFont.a(batch, pillText, D() + pillButton.D() + pillLabelX,
                    E() + pillButton.E() - labelAdjust);

            labelFont.a(batch, adText, D() + adButton.D() + pillLabelX,
                    E() + adButton.E() - labelAdjust);

            layout.a(labelFont, vitText);
            float f = (pillButton.C() / 2) - layout.b / 2;
            labelFont.a(batch, vitText, D() + vitButton.D() + f,
                    E() + vitButton.E() - labelAdjust);

            labelFont.m().c(1);

            savedBarBounds.set(barBounds);

            levelIndicator.render(batch, D() + C() * .22f, E() + t() * .46f);

        } else {

            float framePadding = C() * .04f;

            lockedFrame.style = 1;
            lockedFrame.edgeScale = .4f;

            lockedFrame.set(framePadding * 1.20f, framePadding * .52f,
                    C() - (framePadding * 2), t() - framePadding);

            lockedFrame.color.c(lockedColor);

            lockedFrame.draw(batch, 0, D(), E());

            titleFont.a(lockedTextColor);
            float tx = D()+lockedFrame.getX() + lockedFrame.getWidth() / 2 - lockedLabelWidth / 2;
            float ty = E()+lockedFrame.getY() + (lockedFrame.getHeight() * .58f);
            titleFont.a(batch, lockedLabel, tx, ty);

        }

        super.a(batch, parentAlpha);
    }

    @Override
    public void onReleased(FadeButton button) {

        if (button == pillButton) {
            speedUpResearch(30, pillButton);
        }

        if (button == vitButton) {
            speedUpResearch(vitHours, vitButton);
        }

        // No speed-up happens here for the ad button; the ad speed-up is applied in update when
        // flashTimer runs out.
        if (button == adButton) {
            adButton.d(false);
            adButton.background = data.textureStore.b("lab/btadvbw");
        }

        if (button == adButton && screen.hub.isVideoAdReady()) {
            screen.hub.services.showRewardedVideo();
        }

    }

    /**
     * amount is subtracted as minutes from the stored end time; a null button charges nothing and
     * is logged as viewad.
     */
    private void speedUpResearch(int amount, CardActor button) {
        GameEvent v = screen.hub.progress.balance.getGameEvent(5000);

        // A research that has already finished cannot be advanced or charged again.
        if (v.lastHappening <= System.currentTimeMillis()) {
            return;
        }

        endTime = v.lastHappening -= amount * 60 * 1000;

        String method = null;

        if (button == pillButton) {
            Balance balance = screen.hub.progress.balance;
            balance.pills -= pillPrice;

            screen.stageView.pillTarget = balance.pills;
            method = "pills";
        } else if (button == vitButton) {
            Balance balance = screen.hub.progress.balance;
            balance.vitamins -= vitPrice;
            screen.stageView.vitCount = balance.vitamins;
            screen.stageView.vitTarget = balance.vitamins;
            method = "vitamin";
        } else {
            method = "viewad";
        }

        screen.hub.services.scheduleNotification(1, 0, data.bundle.a("research_compl"),
                data.bundle.a("start_new_res"), v.lastHappening);

        // An end time pushed into the past is set to one millisecond ago, so the research reads as
        // finished.
        if (endTime >= System.currentTimeMillis()) {
        } else {
            endTime = v.lastHappening = System.currentTimeMillis() - 1;
        }

        // Saved after the charge and end time are both updated, so they persist together.
        screen.hub.progress.save();

        screen.hub.services.logEvent("advanceResearch", method, 1);

        data.playSound("lab_advance.mp3", 1);

    }

    @Override
    public void onPressed(FadeButton button) {
    }
}
