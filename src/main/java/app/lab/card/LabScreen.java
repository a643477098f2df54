/*
 * Runs the lab screen. buildScene lays out a tube stand, a progress panel and a tabbed upgrade
 * tree side by side, with four tab buttons under the tree and a back button in the corner. render
 * draws a drifting icon backdrop, the stand and the HUD, then the scene2d stage. Button presses
 * arrive through onPressed, which opens the research detail panel for upgrade cards, switches the
 * tree's mode for tabs and starts the exit fade for back. Game event 5000 in the profile decides
 * whether a level is marked active on open, and rebuildUpgradeTree swaps in a freshly built tree
 * in place of the current one.
 */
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.GameEvent;

import java.util.LinkedList;

public class LabScreen extends BaseScreen implements ButtonListener {
    CardActor backButton;
    CardActor greenButton;
    CardActor pinkButton;
    CardActor yellowButton;
    CardActor baseButton;
    float screenWidth;
    float screenHeight;
    /**
     * Tab buttons in the order green, pink, yellow, base. onPressed uses membership here to detect
     * a tab press, and selectButton walks this list to lower every tab.
     */
    LinkedList<CardActor> upgradeButtons = new LinkedList<CardActor>();
    TextureRegion bgTexture;
    UpgradeTree upgradeTree;
    FramePanel layer;
    ResearchPanel detailPanel;
    ResearchCard progressPanel;
    LabStand labStand;
    PillHud stageView;
    TextureRegion labIcon;
    TextureRegion tabTexture;
    /**
     * Lower-left positions of the 36 backdrop icons, built as a 6 by 6 grid in buildScene and
     * moved every frame by render.
     */
    LinkedList<Rectangle> cells = new LinkedList<Rectangle>();
    /**
     * Drawn size of each backdrop icon: 13% of the base size wide, with the height kept to the
     * icon's aspect. This is not the grid spacing, which buildScene computes in locals of the same
     * name.
     */
    float cellWidth;
    float cellHeight;
    UpgradeDonePanel eventPanel;
    /**
     * Resting y of an unselected tab button, 60% of its height below zero. It is set before
     * selectButton is first called.
     */
    private float offsetY;
    /**
     * Set when event 5000's count is not 1 at build time, and set again by every
     * rebuildUpgradeTree.
     */
    public boolean needsRefresh = false;

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.5f, 0.6f, 0.6f, 1);
        // clear the color buffer
        Gdx.gl.glClear(16384);

        hub.beginFrame();
        polygonBatch.begin();
        polygonBatch.setColor(Color.WHITE);
        polygonBatch.draw(bgTexture, 0, 0, screenWidth, Gdx.graphics.getHeight());

        // Drift speed in pixels per second, scaled to the base size; for example, 660 gives 3
        // px/s.
        float speed = screenHeight / 220;
        hub.update(delta);
        // The hub receives the true delta. The clamp stops a long frame from moving the icons and
        // animations by more than 0.05 s worth.
        if (delta > .05f) {
            delta = .05f;
        }
        // faint lab icons drifting diagonally across the background
        polygonBatch.setColor(1, 1, 1, 0.17f);
        for (int n = 0; n < cells.size(); n++) {
            Rectangle v = cells.get(n);
            polygonBatch.draw(labIcon, v.x, v.y, cellWidth, cellHeight, cellWidth, cellHeight, 1, 1, -45);
            // Each icon moves right and down by the same step. Leaving past the right edge wraps
            // it to one cell left of zero, and dropping fully below the bottom wraps it to the
            // top.
            v.x += delta * speed;
            v.y -= delta * speed;
            if (v.x > screenWidth) {
                v.x = -cellWidth;
            }
            if (v.y + cellHeight < 0) {
                v.y = screenHeight;
            }

        }

        polygonBatch.setColor(Color.WHITE);
        layer.tint.set(DialogBase.blueColor);
        labStand.stepParts();
        labStand.drawStand(polygonBatch, delta);
        stageView.render(delta, polygonBatch);
        // The batch ends before the stage draws, so scene2d actors such as the tree and tab
        // buttons appear over the stand and backdrop.
        polygonBatch.end();
        hub.stage.act();
        hub.stage.draw();

        // The back paths call fadeIn with 100. This check opens a new world map once getState()
        // reports that value, with researchDone set on it.
        if (getState() == 100) {
            WorldMapScreen map = new WorldMapScreen();
            map.researchDone = true;
            hub.setScreen(map);
        }

        // escape or back key
        if (Gdx.input.isKeyJustPressed(131) || Gdx.input.isKeyJustPressed(4)) {
            // An open detail panel takes the key first and closes. The key leaves the screen only
            // when no panel is active.
            if (detailPanel != null && detailPanel.isActive()) {
                detailPanel.onClosing();
            } else {

                this.fadeIn(100, 4);
            }
        }

        // Called after the stage draws, so whatever it draws lies on top of this frame.
        renderFade(polygonBatch, delta);

    }

    @Override
    public void onPressed(FadeButton actor) {
        if (actor == backButton) {
            this.fadeIn(100, 4);
        }
        // An upgrade card fills the detail panel with its definition, next price and time text.
        // The panel goes into the shared container, which is added to the hub stage, and it opens
        // from the trigger point with y flipped against the window height.
        if (actor instanceof UpgradeCard) {
            UpgradeCard card = (UpgradeCard) actor;
            detailPanel.setup(card.definition, card.nextPrice, card.timeText);
            stage.addActor(detailPanel);
            detailPanel.transition = stage;
            hub.stage.addActor(stage);
            detailPanel.startOpenAnimation(EventTimeline.getTriggerX(), Gdx.graphics.getHeight() - EventTimeline.getTriggerY());

        }
        // Tab modes follow the tree's tab order: base 0, green 1, pink 2, yellow 3. A press on the
        // tab already shown leaves the tree alone.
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
        // The tab is raised on every tab press, even when the mode did not change.
        if (upgradeButtons.contains(actor)) {
            selectButton((CardActor) actor);
        }
    }

    @Override
    public void onReleased(FadeButton actor) {
    }

    @Override
    public void buildScene() {
        screenWidth = Gdx.graphics.getWidth();
        // Heights use the base size, while widths use the real window width.
        screenHeight = GameState.getBaseSize();
        bgTexture = game.textureStore.getRegion("bgshop");
        detailPanel = new ResearchPanel(this);
        eventPanel = new UpgradeDonePanel(game, hub, this);
        eventPanel.buildLayout();
        progressPanel = new ResearchCard(this);
        stage = new DelayedPanel();
        labIcon = game.getIconSprite("icon_lab");
        tabTexture = game.textureStore.getRegion("lab/tab");

        float width = screenHeight;

        layer = new FramePanel(game.textureStore);
        stageView = new PillHud();
        stageView.init(hub.profile, game, smallFont, new SkeletonRenderer());
        labStand = new LabStand(this);
        // The stand is 42% of the base size tall and sits 7.5% of it above the bottom.
        labStand.init(screenHeight * 0.42f, layer);
        labStand.y = screenHeight * 0.075f;
        upgradeTree = new UpgradeTree(this);
        float treeTallness = screenHeight * 0.3f;
        progressPanel.computeBgWidth(treeTallness);
        // Grid spacing for the backdrop is a sixth of the width across and a quarter of the base
        // size up. Six columns span the screen while six rows run past the top; for example, base
        // 640 gives a row step of 160 and rows up to y 800.
        float cellWidth = screenWidth / 6;

        float cellHeight = width / 4;
        this.cellWidth = width * 0.13f;
        this.cellHeight = (this.cellWidth / labIcon.getRegionWidth() * labIcon.getRegionHeight());
        // indent flips on every rectangle. Each column holds 6, an even count, so every column
        // starts with it true, and rows 0, 2 and 4 shift right by half a step; for example,
        // spacing 200 puts them 100 further right.
        boolean indent = true;
        for (int l = 0; l <= 5; l++) {
            for (int m = 0; m <= 5; m++) {
                Rectangle mark = new Rectangle();
                mark.x = l * cellWidth;
                if (indent) {
                    mark.x += cellWidth * 0.5f;
                    indent = false;
                } else {
                    indent = true;
                }
                mark.y = m * cellHeight;
                cells.add(mark);
            }
        }
        progressPanel.setup(treeTallness, layer);
        // Centers the stand and progress panel as a pair. With width 1000, stand 300 and panel
        // 500, freeSpace is 1000 - 806 = 194, so the stand starts at 97, the panel at 97 + 306 =
        // 403, and 97 is left on the right.
        float freeSpace = screenWidth - (labStand.getWidth() * 1.02f + progressPanel.getWidth());
        labStand.setX(freeSpace / 2);
        float panelLeft = labStand.getX() + labStand.getWidth() * 1.02f;
        progressPanel.setX(panelLeft);
        float spacer = progressPanel.getWidth() * 0.02f;
        // The tree is inset by 2% of the panel width and built that much narrower, so its right
        // edge meets the panel's.
        upgradeTree.setX(panelLeft + spacer);
        upgradeTree.build(game, progressPanel.getWidth() - spacer, screenHeight * 0.4f, layer);
        upgradeTree.setY(screenHeight * 0.1f);
        // The progress panel sits above the tree with a gap of 10% of the tree height. The tree
        // must be built first so its height is known.
        progressPanel.setY(upgradeTree.getY() + upgradeTree.getHeight() * 1.1f);
        backButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_back"),
                screenHeight * 0.09f, game);
        backButton.setX(backButton.getWidth() * 0.36f);
        backButton.setY(GameState.getBaseSize() - backButton.getWidth() * 1.36f);
        backButton.setListener(this);

        hub.stage.addActor(backButton);

        hub.stage.addActor(upgradeTree);

        hub.stage.addActor(progressPanel);
        hub.profile.checkUpgradeReady(hub);
        // Event 5000 is read after checkUpgradeReady. A count of 1 makes its what value the tree's
        // active level at the end of the build; any other count sets needsRefresh.
        GameEvent event = hub.profile.data.getGameEvent(5000);
        if (event.count != 1) {
            needsRefresh = true;
        }
        baseButton = new CardActor(tabTexture, game.bundle.get("up_cell").toUpperCase(),
                upgradeTree.getWidth() * 0.2f, game, this.smallFont);
        baseButton.setX(upgradeTree.getX() + upgradeTree.getWidth() * 0.07f);
        baseButton.labelOffsetY = 0.2f;
        // offsetY must be set before selectButton runs, since that call sets every tab's targetY
        // to it.
        this.offsetY = -baseButton.getHeight() * 0.60f;
        baseButton.setY(offsetY);

        greenButton = new CardActor(tabTexture, game.bundle.get("up_green").toUpperCase(),
                upgradeTree.getWidth() * 0.2f, game, this.smallFont);
        greenButton.setY(baseButton.getY());
        // Each later tab steps right by 1.1 of the base tab's width, which leaves a 10% gap.
        greenButton.setX(baseButton.getX() + baseButton.getWidth() * 1.1f);

        pinkButton = new CardActor(tabTexture, game.bundle.get("up_pink").toUpperCase(), upgradeTree.getWidth() * 0.2f,
                game, this.smallFont);
        pinkButton.setY(baseButton.getY());
        pinkButton.setX(greenButton.getX() + baseButton.getWidth() * 1.1f);

        yellowButton = new CardActor(tabTexture, game.bundle.get("up_yellow").toUpperCase(),
                upgradeTree.getWidth() * 0.2f, game, this.smallFont);
        yellowButton.setY(baseButton.getY());
        yellowButton.setX(pinkButton.getX() + baseButton.getWidth() * 1.1f);

        upgradeButtons.add(greenButton);
        upgradeButtons.add(pinkButton);
        upgradeButtons.add(yellowButton);
        upgradeButtons.add(baseButton);

        // Tabs are added to the hub stage after the tree, so they draw above it. The 0.25 label
        // offset here replaces the 0.2 set on baseButton above.
        for (CardActor button : upgradeButtons) {
            hub.stage.addActor(button);
            button.setListener(this);
            button.labelOffsetY = 0.25f;
        }
        // The base tab starts raised, matching the tree's initial mode 0.
        selectButton(baseButton);
        if (event.count == 1) {
            upgradeTree.setActiveLevel(event.what);
        }
        this.fadeOut(0, 3);
    }

    /**
     * Replaces the tree with one rebuilt from the current game data and profile, at the same size
     * and position, and returns the stand and open panels to idle. Event 5000's count is reset to
     * 0, so a later buildScene marks no active level.
     */
    public void rebuildUpgradeTree() {
        this.progressPanel.dispose();
        this.labStand.resetIdle();
        hub.profile.data.getGameEvent(5000).count = 0;
        // detach the open panels from the scene
        eventPanel.remove();
        stage.remove();
        needsRefresh = true;
        // The new tree gets its own FramePanel rather than the shared layer.
        UpgradeTree aux = new UpgradeTree(this);
        aux.build(game, upgradeTree.getWidth(), upgradeTree.getHeight(), new FramePanel(game.textureStore));
        aux.setX(upgradeTree.getX());
        aux.setY(upgradeTree.getY());
        upgradeTree.remove();

        hub.stage.addActor(aux);
        // Removing and re-adding each tab puts it after the new tree in the stage's child order,
        // so the tabs keep drawing on top.
        for (CardActor button : upgradeButtons) {
            button.remove();
        }
        for (CardActor button : upgradeButtons) {
            hub.stage.addActor(button);
        }
        // The mode is copied while upgradeTree still names the old tree. After the swap,
        // setActiveLevel(-1) clears highlighting on every card.
        aux.mode = this.upgradeTree.mode;
        aux.selectTab(this.upgradeTree.mode);
        this.upgradeTree = aux;
        this.upgradeTree.setActiveLevel(-1);

    }

    /**
     * True while the shared container that holds the detail or event panel is attached anywhere
     * under the hub stage root.
     */
    public boolean isHintActive() {
        return hub.stage.getRoot().isAscendantOf(stage);
    }

    /**
     * Lowers every tab to offsetY, then raises the chosen one to a third of its height below zero.
     * For example, a height of 60 gives -36 for the others and -20 for the chosen tab.
     */
    private void selectButton(CardActor actor) {
        for (CardActor card : upgradeButtons) {
            card.targetY = offsetY;
        }
        actor.targetY = -actor.getHeight() / 3;

    }

    /**
     * Shows the upgrade-done panel in the same container as the detail panel, loaded with the
     * event's what value. It opens from the horizontal center at 74% of the window height.
     */
    public void showEvent(GameEvent event) {
        stage.addActor(eventPanel);
        hub.stage.addActor(stage);
        eventPanel.loadUpgrade(event.what);
        eventPanel.startOpenAnimation(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * 0.74f);
    }
}
