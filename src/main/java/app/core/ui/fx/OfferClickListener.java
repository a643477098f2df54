/*
 * Handles clicks on an OfferWidget. It drops clicks during the widget's opening cooldown, clicks
 * in its top 20% band, and clicks made while the owner's previous particle burst is still running.
 * Otherwise it starts a new burst from just above the widget's centre, sized by the bundle
 * quantity, and logs a click_offer event with the item id.
 */
package app.core.ui.fx;

import app.battle.board.ParticleBurst;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;

class OfferClickListener extends ClickListener {
    final OfferWidget widget;

    OfferClickListener(OfferWidget widget) {
        this.widget = widget;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // clickCooldown starts at 1.1 and act lowers it each frame, so clicks in roughly the first
        // 1.1 seconds after the widget opens do nothing.
        if (widget.clickCooldown > 0) {
            return;
        }
        System.out.println("clicked1");
        // y is local to the widget, so only the lower 80% responds: for a 500-high widget, y must
        // be below 400.
        if (y < widget.getHeight() * 0.8f) {
            System.out.println("clicked2");
            Vector2 offset = new Vector2();
            // Only one burst runs at a time; an unfinished dialog on the owner blocks a new one.
            if (widget.owner.dialog != null && !widget.owner.dialog.isFinished()) {
                return;
            }
            widget.owner.dialog = new ParticleBurst(widget.owner.game);
            offset.set(0,0);
            // localToScreenCoordinates gives y-down screen coordinates, so the height is flipped
            // back to y-up and then raised by 40% of the widget height, putting the burst origin
            // above the horizontal centre.
            widget.localToScreenCoordinates(offset);
            float actualW = (offset.x + widget.getWidth()/2);
            float actualH = com.badlogic.gdx.Gdx.graphics.getHeight() - offset.y;
            actualH += widget.getHeight() * 0.4f;
            widget.owner.dialog.isVitamin = widget.bundle.isVitamin();
            // isVitamin is set on the new burst before spawn; grantsVitamin and item are assigned
            // only after spawn returns.
            widget.owner.dialog.spawn(widget.bundle.getQuantity(),actualW,actualH,widget.owner,true);
            widget.owner.dialog.grantsVitamin = false;
            widget.owner.dialog.item = widget.item;
            widget.owner.hub.services.logEvent("click_offer","",widget.item.id);
        }
    }
}
