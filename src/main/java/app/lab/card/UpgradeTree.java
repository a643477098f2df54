package app.lab.card;

import app.core.GameData;
import app.dialog.DialogBase;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.core.ui.GameState;
import c.d.a.g.a.a.O;
import c.d.a.g.a.a.m;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

/**
 * The four columns of upgrade cards shown under the lab tabs, with a selector frame around the
 * visible column.
 */
public class UpgradeTree extends PreferredSizeLabel {
    PanelBackground selector;
    LinkedList<O> groups;
    LinkedList<UpgradeCard> slots;
    m selectedTab;
    int mode = 0;
    LinkedList<m> tabs = new LinkedList<m>();
    FramePanel layer;
    LabScreen screen;
    public UpgradeTree( LabScreen screen ) {
        groups = new LinkedList<O>();
        slots = new LinkedList<UpgradeCard>();
        this.screen = screen;
    }

    public void updateSlots( GameState profile ) {
        for ( UpgradeCard card : slots ) {
            UpgradeCard.updatePriceColors( card.priceBar, card.levelPrice, profile );
        }
    }

    public void build( GameData game, float width, float height, FramePanel layer ) {
        this.layer = layer;
        this.c( width );
        this.b( height );
        selector = new PanelBackground( new FramePanel(game.textureStore), 4 );
        selector.alpha = 0.9f;
        selector.c( width );
        selector.b( height );
        selector.setInset( .04f );

        O mainColumn = new O();
        O greenColumn = new O();
        O pinkColumn =  new O();
        O yellowColumn =  new O();

        // pad is 2% of C(). Cards get width - 2 * pad, so one pad fits on each side.
        float pad = C() * .02f; 
        groups.add( mainColumn );
        groups.add( greenColumn );
        groups.add( pinkColumn );
        groups.add( yellowColumn );

        for ( O colum : groups ) { 
            colum.f( pad );
            colum.g( pad / 2 );
            colum.b( 8 );
        }

        // Ids below 100 always go in the main column. Every other id also gets a card in slots
        // even when no column lists it, so updateSlots and setActiveLevel still reach it.
        for ( UpgradeDefinition up : game.upgradeList ) {
            if ( up.id < 100 ) {
                UpgradeCard card = new UpgradeCard( up.id );
                card.setup( layer, game, screen.hub, width - 2 * pad );
                card.setListener( this.screen );
                slots.add( card );
                mainColumn.b( card );

            } else {
                UpgradeCard card = new UpgradeCard( up.id );
                card.setup( layer, game, screen.hub, width - 2 * pad );
                card.setListener( this.screen );
                slots.add( card );
                ExpendableDefinition expendable = game.getExpendable( up.id  );
                // Green and pink cards show only once owned.
                if ( screen.hub.profile.isOwned( up.id ) ) {

                    if ( expendable.color == ExpendableDefinition.COLOR_GREEN ) {
                        greenColumn.b( card );
                    } else if ( expendable.color == ExpendableDefinition.COLOR_PINK ) {
                        pinkColumn.b( card );
                    }
                }
                if ( expendable.color == ExpendableDefinition.COLOR_YELLOW ) {
                    // listed when sold in the shop and owned, or when some are still in stock
                    boolean comming = expendable.shop && screen.hub.profile.isOwned( up.id );
                    if ( comming || screen.hub.profile.getOwned( expendable.id ).qty > 0 ) {
                        yellowColumn.b( card );
                    }
                }

            }

        }

        mainColumn.Q();
        greenColumn.Q();

        // Tab order sets the indices used by selectTab and by the LabScreen mode: 0 main, 1 green,
        // 2 pink, 3 yellow.
        m tab1 = new m( mainColumn );
        m tab2 = new m( greenColumn );
        m tab3 = new m( pinkColumn );
        m tab4 = new m( yellowColumn );
        selectedTab = tab1;
        tabs.add( tab1);
        tabs.add( tab2);
        tabs.add( tab3);
        tabs.add( tab4);
        for ( m tab : tabs ) {
            tab.b( true, false );
        }
        selectedTab.c( true );
        selector.b( selectedTab );
        b( selector );

    }

    @Override
    public void a(a_2 batch, float parentAlpha) {

        layer.drawActor(this);
        layer.tint.c(DialogBase.blueColor);
        layer.draw( batch, 0 );
        super.a(batch, parentAlpha);
    }

    /**
     * index must be 0 to 3, or tabs.get throws. The selector leaves the old tab before joining the
     * new one.
     */
    public void selectTab( int index ) {
        // move the selector frame onto the chosen tab
        selector.c( selectedTab );
        c( selector );
        selectedTab = tabs.get(index);
        selectedTab.c( true );
        selector.b( selectedTab );
        selector.Q();
        b( selector );
    }

    /**
     * Each call advances the matching card's meter by one and marks that card pressed. Every other
     * card with a meter gets highlighted, and -1 then clears all highlights.
     */
    public void setActiveLevel( int level ) {
        for ( UpgradeCard card : slots ) {
            if ( card.levelIndicator != null ) {
                if ( card.level == level ) {
                    card.levelIndicator.upgrade();
                    card.pressed = true;
                } else {

                    card.highlighted = true;
                }
            }
            if ( level == -1 ) {
                card.highlighted = false;
            }
        }
    }
}
