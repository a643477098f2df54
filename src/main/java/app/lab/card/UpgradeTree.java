/*
 * Builds a framed, tabbed list of upgrade cards: one card per entry in the game's upgrade list,
 * sorted into four vertically scrolling columns behind a shared selector background. Ids under 100
 * go to the main column. Other ids go to the green or pink column when their blueprint is
 * unlocked, or to the yellow column when sold in the shop and unlocked or still in stock. One tab
 * is attached at a time: LabScreen sets mode and calls selectTab, and setActiveLevel marks cards
 * after an upgrade.
 */
package app.lab.card;

import app.core.GameData;
import app.dialog.DialogBase;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.core.ui.GameState;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

public class UpgradeTree extends PreferredSizeLabel {
    PanelBackground selector;
    /**
     * Column order is main, green, pink, yellow, matching the tab indices and LabScreen's mode
     * values 0 to 3.
     */
    LinkedList<VerticalGroup> groups;
    /**
     * Every card built, including ones placed in no column, so updateSlots and setActiveLevel
     * reach them too.
     */
    LinkedList<UpgradeCard> slots;
    ScrollPane selectedTab;
    int mode = 0;
    LinkedList<ScrollPane> tabs = new LinkedList<ScrollPane>();
    FramePanel layer;
    LabScreen screen;
    public UpgradeTree( LabScreen screen ) {
        groups = new LinkedList<VerticalGroup>();
        slots = new LinkedList<UpgradeCard>();
        this.screen = screen;
    }

    /**
     * Recolors each card's price display against the profile.
     */
    public void updateSlots( GameState profile ) {
        for ( UpgradeCard card : slots ) {
            UpgradeCard.updatePriceColors( card.priceGrid, card.nextPrice, profile );
        }
    }

    public void build( GameData game, float width, float height, FramePanel layer ) {
        this.layer = layer;
        this.setWidth( width );
        this.setHeight( height );
        selector = new PanelBackground( new FramePanel(game.textureStore), 4 );
        selector.alpha = 0.9f;
        selector.setWidth( width );
        selector.setHeight( height );
        selector.setInset( .04f );

        VerticalGroup mainColumn = new VerticalGroup();
        VerticalGroup greenColumn = new VerticalGroup();
        VerticalGroup pinkColumn =  new VerticalGroup();
        VerticalGroup yellowColumn =  new VerticalGroup();

        // Each column gets 2% of the tree width as padding and half that between cards, and cards
        // are built to the width less both side pads.
        float pad = getWidth() * .02f; 
        groups.add( mainColumn );
        groups.add( greenColumn );
        groups.add( pinkColumn );
        groups.add( yellowColumn );

        for ( VerticalGroup colum : groups ) { 
            colum.pad( pad );
            colum.space( pad / 2 );
            colum.align( 8 );
        }

        for ( UpgradeDefinition up : game.upgradeList ) {
            if ( up.id < 100 ) {
                UpgradeCard card = new UpgradeCard( up.id );
                card.setup( layer, game, screen.hub, width - 2 * pad );
                card.setListener( this.screen );
                slots.add( card );
                mainColumn.addActor( card );

            } else {
                UpgradeCard card = new UpgradeCard( up.id );
                card.setup( layer, game, screen.hub, width - 2 * pad );
                card.setListener( this.screen );
                slots.add( card );
                ExpendableDefinition expendable = game.getExpendable( up.id  );
                // A green or pink card stays out of every column until its blueprint is unlocked.
                if ( screen.hub.profile.isBlueprintUnlocked( up.id ) ) {

                    if ( expendable.color == ExpendableDefinition.COLOR_GREEN ) {
                        greenColumn.addActor( card );
                    } else if ( expendable.color == ExpendableDefinition.COLOR_PINK ) {
                        pinkColumn.addActor( card );
                    }
                }
                if ( expendable.color == ExpendableDefinition.COLOR_YELLOW ) {
                    // listed when sold in the shop and owned, or when some are still in stock
                    boolean comming = expendable.shop && screen.hub.profile.isBlueprintUnlocked( up.id );
                    // The yellow check runs separately from the unlock branch above, using the
                    // stock count from getOrCreatePowerup.
                    if ( comming || screen.hub.profile.getOrCreatePowerup( expendable.id ).qty > 0 ) {
                        yellowColumn.addActor( card );
                    }
                }

            }

        }

        mainColumn.pack();
        greenColumn.pack();

        ScrollPane tab1 = new ScrollPane( mainColumn );
        ScrollPane tab2 = new ScrollPane( greenColumn );
        ScrollPane tab3 = new ScrollPane( pinkColumn );
        ScrollPane tab4 = new ScrollPane( yellowColumn );
        selectedTab = tab1;
        tabs.add( tab1);
        tabs.add( tab2);
        tabs.add( tab3);
        tabs.add( tab4);
        for ( ScrollPane tab : tabs ) {
            // Horizontal scrolling is off, so each tab scrolls only vertically.
            tab.setScrollingDisabled( true, false );
        }
        // Only the first tab starts attached; the others wait for selectTab.
        selectedTab.setFillParent( true );
        selector.addActor( selectedTab );
        addActor( selector );

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The shared frame layer is drawn with the blue tint before the children, so cards sit
        // over the frame.
        layer.drawActor(this);
        layer.tint.set(DialogBase.blueColor);
        layer.draw( batch, 0 );
        super.draw(batch, parentAlpha);
    }

    /**
     * index must be 0 to 3, or tabs.get throws. The old tab is detached, the new one fills the
     * selector, and the selector is re-added as this group's last child.
     */
    public void selectTab( int index ) {
        // move the selector frame onto the chosen tab
        selector.removeActor( selectedTab );
        removeActor( selector );
        selectedTab = tabs.get(index);
        selectedTab.setFillParent( true );
        selector.addActor( selectedTab );
        selector.pack();
        addActor( selector );
    }

    /**
     * A card whose level equals level has its meter upgraded and is marked pressed; every other
     * card with a meter is highlighted. With -1, highlighting is then cleared on every card, which
     * is how a rebuilt tree starts with nothing highlighted.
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
