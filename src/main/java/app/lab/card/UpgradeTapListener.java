package app.lab.card;

import c.d.a.g.a.b.e_2;
import c.d.a.g.a.f_2;

/**
 * This listener only moves tapState from 0 to 1; any other value is left as is.
 */
class UpgradeTapListener extends e_2 {
    final UpgradeCard card;

    @Override
    public void b( f_2 event, float x2, float y2 ) {
        // record the first tap on the card
        if ( card.tapState == 0 ) {	
            card.tapState = 1;
        }
    }

    UpgradeTapListener( UpgradeCard c ) {
        card = c;
    }
}
