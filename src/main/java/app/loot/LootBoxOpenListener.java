/*
 * On a click, builds a LootBoxWindow inside a DelayedPanel backdrop drawn with the "blank" region,
 * adds the backdrop to the hub stage, and starts the window's open animation from the last
 * EventTimeline trigger point.
 */
package app.loot;

import app.dialog.DelayedPanel;
import app.core.ui.EventTimeline;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class LootBoxOpenListener extends ClickListener {
    final LootBoxCard screen;

    LootBoxOpenListener(LootBoxCard screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        DelayedPanel transition = new DelayedPanel();
        transition.image = screen.game.game.textureStore.getRegion("blank");
        LootBoxWindow newDialog = new LootBoxWindow(screen.game.game, screen.game.hub, screen.game);
        newDialog.buildLayout();
        transition.addActor(newDialog);
        // LootBoxWindow.act writes transition.alpha every frame, so this link must exist before
        // the window starts acting.
        newDialog.transition = transition;

        screen.game.hub.stage.addActor(transition);
        // The y value is flipped against the screen height to convert between top-down and
        // bottom-up coordinates.
        newDialog.startOpenAnimation( EventTimeline.getTriggerX(), com.badlogic.gdx.Gdx.graphics.getHeight() - EventTimeline.getTriggerY() );
    }
}
