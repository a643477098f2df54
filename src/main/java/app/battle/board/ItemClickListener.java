/*
 * Click handler for a menu item that sets its press state to 1, but only from the idle state 0, so
 * other press states are left alone.
 */
package app.battle.board;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemClickListener extends ClickListener {
    final MenuItem item;

    ItemClickListener(MenuItem item) {
        this.item = item;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (item.pressState == 0)
            item.pressState = 1;
    }
}
