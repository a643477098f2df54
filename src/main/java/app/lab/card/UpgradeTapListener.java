/*
 * Click listener that marks an upgrade card's first tap by moving its pressState from 0 to 1;
 * later taps leave it unchanged.
 */
package app.lab.card;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class UpgradeTapListener extends ClickListener {
    final UpgradeCard card;

    @Override
    public void clicked( InputEvent event, float x2, float y2 ) {
        // record the first tap on the card
        if ( card.pressState == 0 ) {	
            card.pressState = 1;
        }
    }

    UpgradeTapListener( UpgradeCard c ) {
        card = c;
    }
}
