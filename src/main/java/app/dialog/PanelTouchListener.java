/*
 * Click handler for DelayedPanel that closes the panel's child dialogs lying outside the click. x
 * and y arrive in the panel's local coordinates, the same space the children's bounds are in. It
 * keeps the owner's 0.75 s elapsed gate and active flag and uses the same in-order walk as
 * DelayedPanel.act, stopping at the first child that contains the point.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.core.GameUtils;
import app.core.ui.TravelPanel;

class PanelTouchListener extends ClickListener {
    final DelayedPanel owner;

    PanelTouchListener(DelayedPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (owner.elapsed > 0.75f && owner.active) {
            for (Actor actor : owner.getChildren()) {
                if (actor instanceof AnimatedDialog) {
                    if (GameUtils.containsPoint(actor, x, y)) {
                        break;
                    } else {
                        ((AnimatedDialog) actor).onClosing();
                    }
                }
                if (actor instanceof TravelPanel) {
                    if (GameUtils.containsPoint(actor, x, y)) {
                        break;
                    } else {
                        ((TravelPanel) actor).close();
                    }
                }
            }
        }
    }
}
