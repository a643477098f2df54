package app.lab.card;

import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.core.ui.BaseScreen;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.battle.board.PillHud;
import c.d.a.d.b_2;
import c.d.a.g_2;
import c.e.a.z;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.A;
import com.me.infection.dao.GameEvent;

import java.util.LinkedList;

/**
 * Lab screen: the research stand on the left, the upgrade tree with four colour tabs beside it,
 * and drifting lab icons behind both.
 */
public class LabScreen extends BaseScreen implements ButtonListener {
    CardActor backButton;
    CardActor greenButton;
    CardActor pinkButton;
    CardActor yellowButton;
    CardActor baseButton;
    float screenWidth;
    float screenHeight;
    LinkedList<CardActor> upgradeButtons = new LinkedList<CardActor>();
    s bgTexture;
    UpgradeTree upgradeTree;
    FramePanel layer;
    ResearchPanel detailPanel;
    ResearchCard progressPanel;
    LabStand labStand;
    PillHud stageView;
    s labIcon;
    s tabTexture;
    LinkedList<A> cells = new LinkedList<A>();
    float cellWidth;
    float cellHeight;
    UpgradeDonePanel eventPanel;
    private float offsetY;
    public boolean needsRefresh = false;

    @Override
    public void render(float delta) {
        g_2.g.glClearColor(0.5f, 0.6f, 0.6f, 1);
        // clear the color buffer
        g_2.g.glClear(16384);

        hub.prepare();
        assetCache.g();
        assetCache.a(b_2.a);
        assetCache.a(bgTexture, 0, 0, screenWidth, g_2.b.getHeight());

        float speed = screenHeight / 220;
        hub.update(delta);
        // The cap only limits the icon drift below, because hub.update has already received the
        // full delta. At a screenHeight of 660 the speed is 3 units per second, so one frame moves
        // an icon at most 0.15.
        if (delta > .05f) {
            delta = .05f;
        }
        // faint lab icons drifting diagonally across the background
        assetCache.a(1, 1, 1, 0.17f);
        for (int n = 0; n < cells.size(); n++) {
            A v = cells.get(n);
            assetCache.a(labIcon, v.x_2, v.y, cellWidth, cellHeight, cellWidth, cellHeight, 1, 1, -45);
            v.x_2 += delta * speed;
            v.y -= delta * speed;
            // An icon leaving the right edge restarts one icon width left of the screen, and one
            // fully below the bottom restarts at the top, so the 36 icons keep circulating.
            if (v.x_2 > screenWidth) {
                v.x_2 = -cellWidth;
            }
            if (v.y + cellHeight < 0) {
                v.y = screenHeight;
            }

        }

        assetCache.a(b_2.a);
        layer.tint.c(DialogBase.blueColor);
        labStand.stepParts();
        labStand.drawStand(assetCache, delta);
        stageView.render(delta, assetCache);
        assetCache.end();
        hub.scene.act();
        hub.scene.draw();

        // Both ways out call fadeIn(100, 4). Once the state reads 100, the world map takes over,
        // flagged as returning from research.
        if (getState() == 100) {
            WorldMapScreen map = new WorldMapScreen();
            map.researchDone = true;
            hub.setScreen(map);
        }

        // escape or back key
        if (g_2.d.e(131) || g_2.d.e(4)) {
            // While the detail panel is open, back closes only the panel.
            if (detailPanel != null && detailPanel.isActive()) {
                detailPanel.onClosing();
            } else {

                this.fadeIn(100, 4);
            }
        }

        renderFade(assetCache, delta);

    }

    @Override
    public void onPressed(FadeButton actor) {
        if (actor == backButton) {
            this.fadeIn(100, 4);
        }
        // Cards open the detail panel inside the shared stage with that card's price and time,
        // animating from the last trigger point.
        if (actor instanceof UpgradeCard) {
            UpgradeCard card = (UpgradeCard) actor;
            detailPanel.setup(card.upgrade, card.levelPrice, card.timeText);
            stage.show(detailPanel);
            detailPanel.transition = stage;
            hub.scene.add(stage);
            detailPanel.startOpenAnimation(EventTimeline.getTriggerX(), EventTimeline.getTriggerY());

        }
        // Mode values must match the tab order in UpgradeTree.build: base 0, green 1, pink 2,
        // yellow 3. Pressing the current tab changes nothing.
        if (baseButton == actor) {
            if (upgradeTree.mode != 0) {
                upgradeTree.mode = 0;
                upgradeTree.selectTab(upgradeTree.mode);
            }
        }
        if (greenButton == actor) {
            if (upgradeTree.mode != 1) {
                upgradeTree.mode = 1;
                upgradeTree.selectTab(upgradeTree.mode);
            }
        }
        if (yellowButton == actor) {
            if (upgradeTree.mode != 3) {
                upgradeTree.mode = 3;
                upgradeTree.selectTab(upgradeTree.mode);
            }
        }
        if (pinkButton == actor) {
            if (upgradeTree.mode != 2) {
                upgradeTree.mode = 2;
                upgradeTree.selectTab(upgradeTree.mode);
            }
        }
        // Tab buttons are also raised, after any mode change above.
        if (upgradeButtons.contains(actor)) {
            selectButton((CardActor) actor);
        }
    }

    @Override
    public void onReleased(FadeButton actor) {
    }

    @Override
    public void buildScene() {
        screenWidth = g_2.b.getWidth();
        screenHeight = GameState.getVirtualHeight();
        bgTexture = game.textureStore.getRegion("bgshop");
        detailPanel = new ResearchPanel(this);
        eventPanel = new UpgradeDonePanel(game, hub, this);
        eventPanel.buildLayout();
        progressPanel = new ResearchCard(this);
        stage = new DelayedPanel();
        labIcon = game.getIconSprite("icon_lab");
        tabTexture = game.textureStore.getRegion("lab/tab");

        // The icon grid and icon size follow screen height, not width.
        float width = screenHeight;

        layer = new FramePanel(game.textureStore);
        stageView = new PillHud();
        stageView.init(hub.profile, game, overlayTexture, new z());
        labStand = new LabStand(this);
        labStand.init(screenHeight * 0.42f, layer);
        labStand.y = screenHeight * 0.075f;
        upgradeTree = new UpgradeTree(this);
        float treeTallness = screenHeight * 0.3f;
        progressPanel.computeBgWidth(treeTallness);
        // This local shadows the field. It sets 6 columns screenWidth/6 apart, with 6 rows a
        // quarter of screen height apart. The field below is the icon draw size.
        float cellWidth = screenWidth / 6;

        float cellHeight = width / 4;
        this.cellWidth = width * 0.13f;
        this.cellHeight = (this.cellWidth / labIcon.b() * labIcon.a());
        // indent flips on every icon and each column holds an even count, so every column starts
        // shifted. Alternate rows are offset by half a column, which is 100 when screenWidth is
        // 1200.
        boolean indent = true;
        for (int l = 0; l <= 5; l++) {
            for (int m = 0; m <= 5; m++) {
                A mark = new A();
                mark.x_2 = l * cellWidth;
                if (indent) {
                    mark.x_2 += cellWidth * 0.5f;
                    indent = false;
                } else {
                    indent = true;
                }
                mark.y = m * cellHeight;
                cells.add(mark);
            }
        }
        progressPanel.setup(treeTallness, layer);
        // Whatever space is left after the stand (plus a 2% gap) and progressPanel.C() is split
        // evenly on both sides. For example, with screenWidth 1280, a stand of 400 and 600 for the
        // panel, 272 is left, the stand sits at 136 and the panel at 544.
        float freeSpace = screenWidth - (labStand.getWidth() * 1.02f + progressPanel.C());
        labStand.setX(freeSpace / 2);
        float panelLeft = labStand.getX() + labStand.getWidth() * 1.02f;
        progressPanel.d(panelLeft);
        float spacer = progressPanel.C() * 0.02f;
        upgradeTree.d(panelLeft + spacer);
        upgradeTree.build(game, progressPanel.C() - spacer, screenHeight * 0.4f, layer);
        upgradeTree.e(screenHeight * 0.1f);
        progressPanel.e(upgradeTree.E() + upgradeTree.t() * 1.1f);
        backButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_back"),
                screenHeight * 0.09f, game);
        backButton.d(backButton.C() * 0.36f);
        backButton.e(GameState.getVirtualHeight() - backButton.C() * 1.36f);
        backButton.setListener(this);

        hub.scene.add(backButton);

        hub.scene.add(upgradeTree);

        hub.scene.add(progressPanel);
        hub.profile.attach(hub);
        // A count of 1 on event 5000 marks a research to show, and its what becomes the active
        // level once the tabs exist. Any other count flags a refresh.
        GameEvent event = hub.profile.events.getEvent(5000);
        if (event.count != 1) {
            needsRefresh = true;
        }
        baseButton = new CardActor(tabTexture, game.bundle.get("up_cell").toUpperCase(),
                upgradeTree.C() * 0.2f, game, this.overlayTexture);
        baseButton.d(upgradeTree.D() + upgradeTree.C() * 0.07f);
        baseButton.labelOffsetY = 0.2f;
        // Tabs rest 60% of t() below zero, and the selected one rises to a third. A t() of 90
        // gives -54 and -30.
        this.offsetY = -baseButton.t() * 0.60f;
        baseButton.e(offsetY);

        greenButton = new CardActor(tabTexture, game.bundle.get("up_green").toUpperCase(),
                upgradeTree.C() * 0.2f, game, this.overlayTexture);
        greenButton.e(baseButton.E());
        // Each tab steps right by 1.1 times baseButton.C() from the previous one.
        greenButton.d(baseButton.D() + baseButton.C() * 1.1f);

        pinkButton = new CardActor(tabTexture, game.bundle.get("up_pink").toUpperCase(), upgradeTree.C() * 0.2f,
                game, this.overlayTexture);
        pinkButton.e(baseButton.E());
        pinkButton.d(greenButton.D() + baseButton.C() * 1.1f);

        yellowButton = new CardActor(tabTexture, game.bundle.get("up_yellow").toUpperCase(),
                upgradeTree.C() * 0.2f, game, this.overlayTexture);
        yellowButton.e(baseButton.E());
        yellowButton.d(pinkButton.D() + baseButton.C() * 1.1f);

        // This order is also the order they are re-added in rebuildUpgradeTree.
        upgradeButtons.add(greenButton);
        upgradeButtons.add(pinkButton);
        upgradeButtons.add(yellowButton);
        upgradeButtons.add(baseButton);

        for (CardActor button : upgradeButtons) {
            hub.scene.add(button);
            button.setListener(this);
            button.labelOffsetY = 0.25f;
        }
        selectButton(baseButton);
        if (event.count == 1) {
            upgradeTree.setActiveLevel(event.what);
        }
        this.fadeOut(0, 3);
    }

    /**
     * Swaps in a freshly built tree of the same size and position, clears event 5000 so no
     * research stays active, and keeps the current tab.
     */
    public void rebuildUpgradeTree() {
        this.progressPanel.reset();
        this.labStand.resetIdle();
        hub.profile.events.getEvent(5000).count = 0;
        // detach the open panels from the scene
        eventPanel.H();
        stage.H();
        needsRefresh = true;
        UpgradeTree aux = new UpgradeTree(this);
        aux.build(game, upgradeTree.C(), upgradeTree.t(), new FramePanel(game.textureStore));
        aux.d(upgradeTree.D());
        aux.e(upgradeTree.E());
        upgradeTree.H();

        hub.scene.add(aux);
        // Tabs are removed and added again after the new tree, so they come after it in the scene.
        for (CardActor button : upgradeButtons) {
            button.H();
        }
        for (CardActor button : upgradeButtons) {
            hub.scene.add(button);
        }
        aux.mode = this.upgradeTree.mode;
        aux.selectTab(this.upgradeTree.mode);
        this.upgradeTree = aux;
        // -1 clears every card's highlight.
        this.upgradeTree.setActiveLevel(-1);

    }

    /**
     * True while the shared stage panel is anywhere in the scene.
     */
    public boolean isHintActive() {
        return hub.scene.getRootGroup().containsActor(stage, true);
    }

    /**
     * All tabs drop to the resting offset first, so only one is raised at a time.
     */
    private void selectButton(CardActor actor) {
        for (CardActor card : upgradeButtons) {
            card.targetY = offsetY;
        }
        actor.targetY = -actor.t() / 3;

    }

    public void showEvent(GameEvent event) {
        stage.show(eventPanel);
        hub.scene.add(stage);
        eventPanel.loadUpgrade(event.what);
        // Opens from the horizontal centre of the screen, 74% of the way up.
        eventPanel.startOpenAnimation(g_2.b.getWidth() / 2, g_2.b.getHeight() * 0.74f);
    }
}
