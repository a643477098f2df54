/*
 * Closes the side menu on a click inside its close area, but only while the menu is fully open
 * (state 2002) and has been open for more than 0.6 seconds.
 */
package app.battle.board;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuClickListener extends ClickListener {
    final SideMenu menu;

    MenuClickListener(SideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (menu.state == 2002) {
            if (menu.openTime > .6f) {
                if (menu.closeBounds.contains(x, y))
                    menu.onClosing();
            }
        }
    }
}
