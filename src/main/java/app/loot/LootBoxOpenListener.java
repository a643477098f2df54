package app.loot;

import app.dialog.DelayedPanel;
import app.core.ui.EventTimeline;
import c.d.a.g.a.b.e_2;
import c.d.a.g.a.f_2;

/**
 * Click listener for a LootBoxCard. It opens a LootBoxWindow wrapped in a fading DelayedPanel.
 */
class LootBoxOpenListener extends e_2 {
    final LootBoxCard screen;

    LootBoxOpenListener(LootBoxCard screen) {
        this.screen = screen;
    }

    @Override
    public void b(f_2 event, float x, float y) {
        DelayedPanel transition = new DelayedPanel();
        transition.image = screen.game.game.textureStore.b("blank");
        LootBoxWindow newDialog = new LootBoxWindow(screen.game.game, screen.game.hub, screen.game);
        newDialog.buildLayout();
        transition.b(newDialog);
        // The window keeps the panel so its act step can drive the panel's alpha.
        newDialog.transition = transition;

        screen.game.hub.stage.a(transition);
        // Y is flipped against the screen height before the open animation starts there.
        newDialog.startOpenAnimation( EventTimeline.getTriggerX(), c.d.a.g_2.b.getHeight() - EventTimeline.getTriggerY() );
    }
}
