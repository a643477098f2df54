/*
 * Slide-in side menu on the world map that lists stats, achievements, rate, feedback and share
 * entries, and handles a release on an entry by its actionId. build() must run before the menu is
 * used: it sizes the panel against the right edge and creates and stacks the entries. The state
 * field reads 1999 while closed and 2002 while fully open. A click or touch on the close icon
 * closes the menu, and so does any handled entry. Input has effect only after the menu has been
 * open for a short time.
 */
package app.battle.board;

import app.core.GameData;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.ui.dialog.InfoDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;

public class SideMenu extends AnimatedDialog implements ButtonListener {
    float screenWidth2, bb;
    GameData assets;
    TextureRegion blankTex3, blankTex4;
    float slideSpeed2 = 2f;
    LinkedList<MenuItem> items = new LinkedList<>();
    Vector2 coord2 = new Vector2();
    TextureRegion closeIcon;
    /**
     * Touch area of the close icon in local coordinates. It is set during draw and read by act and
     * by MenuClickListener, so it stays empty until the first draw.
     */
    Rectangle closeBounds = new Rectangle();
    /**
     * Seconds since the menu left the closed state; reset to 0 while closed, and used to ignore
     * input right after opening.
     */
    float openTime = 0;

    WorldMapScreen gameContext;

    public SideMenu(WorldMapScreen panel) {
        super(panel.game, panel.hub, panel);
        gameContext = panel;
        assets = gameContext.game;
    }

    @Override
    public void onClosing() {
        startFadeOut();
    }

    public void build() {
        // Starts closed.
        state = 1999;
        bb = GameState.getBaseSize();
        screenWidth2 = Gdx.graphics.getWidth();
        blankTex4 = assets.textureStore.getRegion("blank");
        blankTex3 = assets.textureStore.getRegion("semiblank");
        setWidth(bb * 0.66f);

        // Puts the panel flush with the right edge of the screen.
        setX((screenWidth2 - getWidth()));
        setY(0);
        setHeight(bb);
        // The entries carry action ids 0, 3, 4, 5 and 7; onReleased matches these.
        items.add(new MenuItem(assets.bundle.get("m_stats"), assets.getIconSprite("stats"), gameContext.mainFont, 0));
        items.add(new MenuItem(assets.bundle.get("m_achiev"), assets.getIconSprite("icon_achievements"), gameContext.mainFont, 3));
        items.add(new MenuItem(assets.bundle.get("m_rate"), assets.getIconSprite("icon_rate_us"), gameContext.mainFont, 4));
        items.add(new MenuItem(assets.bundle.get("m_feedback"), assets.getIconSprite("icon_feed"), gameContext.mainFont, 5));
        items.add(new MenuItem(assets.bundle.get("m_share"), assets.getIconSprite("icon_share"), gameContext.mainFont, 7));
        addListener(new MenuClickListener(this));
        closeIcon = assets.getIconSprite("icon_close");
        int i = 0;
        for (MenuItem s : items) {
            addActor(s);
            s.setListener(this);
            // Stacks entries downward from 76% of the panel height. Example: panel height 1000 and
            // entry height 50 give y = 760, 710, 660 and so on.
            s.setY(getHeight() * 0.76f - i * s.getHeight());
            i++;
        }
    }

    public boolean isOpen() {
        return state != 1999;
    }
    public boolean isExpanded() {
        return state == 2002;
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        if (state != 1999)
            openTime += delta;
        else
            openTime = 0;
        if (GameState.touchDown && state == 2002) {
            // While fully open, any of the first three active touch points inside closeBounds
            // closes the menu. The point is converted to local coordinates first because
            // closeBounds is local.
            for (int i = 0; i < 3; i++)
                if (EventTimeline.isActive(i)) {
                    coord2.set(EventTimeline.getTriggerXFor(i), EventTimeline.getTriggerYFor(i));

                    screenToLocalCoordinates(coord2);
                    if (closeBounds.contains(coord2.x, coord2.y))
                        onClosing();
                }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (state != 1999) {
            // Full-screen purple tint that grows with twice the glow value.
            batch.setColor(0.44f, 0.12f, 0.66f, glow * 2f);
            batch.draw(blankTex4, 0, 0, screenWidth2, Gdx.graphics.getHeight());

            // clearScreen here and drawFrame below run only while the menu is not fully open.
            if (state != 2002)
                clearScreen(batch, dialogDef.hub);
            batch.setColor(0.22f, 0.22f, 0.22f, glow * 0.5f);

            // Thin shadow strip to the left of the panel, 3% of its width.
            float sw = getWidth() * 0.03f;
            batch.draw(blankTex3, getX() - sw, 0f, sw, bb);
            batch.setColor(Color.WHITE);

            // The panel background is drawn through the inherited renderer, with teal tint, style
            // 1 and scale 0.3, before the children.
            renderer.tint.set(DialogBase.tealColor);
            renderer.style = 1;
            hidden = true;
            renderer.sizeScale = 0.3f;
            renderer.drawActor(this);
            renderer.draw(batch, 0);
            super.draw(batch, parentAlpha);

            float size3 = getHeight() * 0.1f;
            // touch area of the close icon, in local coordinates
            closeBounds.set(getWidth() * 0.85f, getHeight() * 0.86f, size3 * 1.4f, size3 * 1.4f);
            // The icon is drawn from 0.81 width and 0.87 height. The touch area starts at 0.85 and
            // 0.86 and is 1.4 icon sizes wide, so it reaches further right and up than the icon.
            batch.draw(closeIcon, getX() + getWidth() * 0.81f, getY() + getHeight() * 0.87f, size3, size3);


            if (state != 2002)
                drawFrame(batch, dialogDef.hub);
        }
    }




    @Override
    public void onPressed(FadeButton s) {

    }

    @Override
    public void onReleased(FadeButton s) {
        // Releases count only when the menu is fully open and has been open for more than 0.5 s.
        if (state == 2002)
            if (openTime > 0.5f) {
                if (s instanceof MenuItem) {
                    MenuItem m = (MenuItem) s;
                    if (m.actionId == 7)
                        gameContext.hub.services.share();
                    if (m.actionId == 4) {
                        // If rateAvailable is set, only the loading overlay is shown. Otherwise
                        // the rate page opens and game event 13's count is set to 10.
                        if (GameState.rateAvailable) {
                            gameContext.hudPanel.showLoadingOverlay();
                        } else {
                            gameContext.hub.services.openRatePage();
                            dialogDef.hub.profile.data.getGameEvent(13).count = 10;
                        }
                    }
                    // Ids 6, 1 and 2 are not used by any entry built in this class.
                    if (m.actionId == 6)
                        gameContext.fadeIn(1009, 3.0f);
                    if (m.actionId == 1)
                        gameContext.fadeIn(1004, 3.0f);
                    if (m.actionId == 0)
                        gameContext.fadeIn(1005, 3.0f);
                    if (m.actionId == 2)
                        gameContext.fadeIn(1006, 3.0f);
                    if (m.actionId==5)
                        gameContext.hub.services.sendFeedback();
                    if (m.actionId == 3) {
                        // If not signed in, an info dialog asking the player to sign in is opened
                        // instead. It is wrapped in a DelayedPanel added to the stage and made the
                        // current panel, and it opens from the screen centre.
                        if (gameContext.hub.signedIn)
                            gameContext.hub.services.showAchievements();
                        else{
                            InfoDialog dialog = new InfoDialog(assets,screen,gameContext);
                            DelayedPanel trans = new DelayedPanel();
                            gameContext.hub.stage.addActor(trans);
                            gameContext.currentPanel = dialog;
                            dialog.transition = trans;
                            trans.addActor(dialog);
                            dialog.showMessageButton(assets.bundle.get("confirm_signin"));
                            dialog.startOpenAnimation(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
                        }
                    }
                    // Every handled entry closes the menu afterwards.
                    onClosing();
                }
            }
    }
}
