/*
 * Draws the lab stand: a stand texture scaled to a given height, a tube skeleton above it, and one
 * animated pot with a number badge for each part index 0 to 5 whose secondary event count is above
 * zero. The tube's controller bone is pinned to a point beside the stand. init must run before
 * drawStand, since it loads the textures, builds the parts and places the tube. While an event
 * card is set, the card and a tinted circle bob inside the tube; resetIdle clears the card, and
 * stepParts moves each badge number toward its pot's count.
 */
package app.lab.card;

import app.core.GameUtils;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.world.AnimatedActor;
import app.core.world.ExtendedStats;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.PartDefinition;

import java.util.LinkedList;

/**
 * Part and tube coordinates are kept relative to getX() and getY() and offset at draw time.
 */
public class LabStand extends Rectangle {

    TextureRegion standTexture;
    /**
     * Current card offset from the tube origin, recomputed each frame in drawStand.
     */
    float bobX;
    float bobY;
    float bobSize;
    int maxPartIndex = 5;
    /**
     * For each part, rank is the badge number drawn, uses the target count and bonus the part
     * index.
     */
    LinkedList<ExtendedStats> parts = new LinkedList<ExtendedStats>();
    Vector2 controllerPoint = new Vector2();
    SkeletonRenderer spineRenderer = new SkeletonRenderer();
    /**
     * Random phases and speeds, between 0.3 and 0.6, give each stand its own bob.
     */
    float bobPhaseX = RandomUtils.randomFloat( 3 );
    float bobPhaseY = RandomUtils.randomFloat( 3 );
    float bobSpeedX = RandomUtils.randomRange( .3f, .6f );
    float bobSpeedY = RandomUtils.randomRange( .3f, .6f );
    AnimatedActor player;
    TextureRegion circleTexture;
    BaseScreen owner;
    TextureRegion cardTexture;
    ExpendableDefinition expendable;
    FramePanel layer;
    public LabStand( BaseScreen owner ) {
        this.owner = owner;
    }
    public void init( float height, FramePanel layer ) {
        this.layer = layer;
        this.standTexture = owner.game.textureStore.getRegion("lab/estande");
        float screenHeight = Gdx.graphics.getHeight();
        setHeight( height );
        // Width keeps the texture's aspect; for example, height 200 on a 400 by 300 region gives
        // 266.7.
        setWidth( height / standTexture.getRegionHeight() * standTexture.getRegionWidth() );
        this.bobSize = height * .35f;
        this.circleTexture = owner.game.textureStore.getRegion("circle");
        float startX = getWidth() * .35f;
        float startY = getHeight() * .77f;
        // Horizontal step per row as fractions of the stand width: rows 0 and 2 use 0.33 and row 1
        // uses 0.23. Each value is also used as that row's start x.
        float[] weights = new float[] { .33f, .23f, .33f };

        player = new AnimatedActor();
        player.spine = new SpineAnimator();
        // The tube's skeleton scale is tied to the stand height, so it stays in proportion.
        player.spine.loadSpine( owner.game,  "tube", "default", 1, height * 0.00187f, false );
        player.animationSpeed = .3f;

        GameEvent event = owner.hub.profile.data.getGameEvent( 5000 );
        // Event 5000 picks the tube animation. A count other than 1 plays idlewithout, a what
        // below 100 plays idle, and 100 or more goes through playEvent, which also loads the card.
        if ( event.count != 1 ) {
            player.spine.play("idlewithout");
        } else {
            if ( event.what < 100 ) {
                player.spine.play("idle");
            } else {
                playEvent(event);
            }
        }
        player.x = getWidth() / 2;
        // The tube origin sits 44.3% of the height above the stand's top.
        player.y = getHeight() + getHeight() * .443f;

        // pots are laid out in rows of two, three and the rest
        float accX = 0;
        int parity = 0;
        for ( int n = 0; n <= maxPartIndex; n++ ) {
            int level = owner.hub.profile.getSecondaryEventCount( n );
            if ( level > 0 ) {
                ExtendedStats part = new ExtendedStats();
                part.spine = new SpineAnimator();
                part.uses = level;
                part.rank = level;
                part.bonus = n;
                String slotName = PartDefinition.getPartName(n);
                part.spine.loadSpine( owner.game,  "pote", slotName, 1, height * 0.00062f, false );
                part.spine.play( slotName );
                part.x = getWidth() * accX * weights[parity] + startX;
                part.y = startY;
                this.parts.add( part );

                // Trace: the first pot sits at startX and the second at startX + 0.33 width, which
                // closes row 0. Row 1 starts at 0.23 width with three pots, and the last row
                // starts at 0.33 width and 0.29 of the height lower. Setting accX to -1 lets the
                // increment below make it 0 for the next pot. With six indices at most, parity
                // never passes 2.
                if ( accX == 2 || (accX == 1 && parity == 0) ) {
                    accX = -1;
                    parity++;
                    startX = getWidth() * weights[parity];
                    startY = startY - getHeight() * .29f;
                }
                accX++;
            }
        }
    }
    /**
     * Returns the tube to idlewithout with a 0.2 blend. Clearing cardTexture stops drawStand from
     * drawing the card.
     */
    public void resetIdle() {

        cardTexture = null;
        expendable = null;
        player.spine.mixAnimation( "idlewithout", true, .2f );
    }
    /**
     * Moves each badge number one step per call toward the part's count, so a change from 2 to 5
     * shows over three calls.
     */
    public void stepParts() {
        for ( ExtendedStats stats :  this.parts ) {
            if ( stats.rank > stats.uses ) {
                stats.rank--;
            } else if ( stats.rank < stats.uses ){
                stats.rank++;
            }
        }
    }

    /**
     * Ids under 100 only switch the animation. Others also look up the expendable and its card
     * sprite, which drawStand then bobs inside the tube.
     */
    public void playEvent( GameEvent event) { 
        if ( event.what < 100 ) {
            player.spine.play( "idle" );
        } else {
            player.spine.play( "idle2without" );
            expendable = this.owner.game.getExpendable( event.what );
            cardTexture = this.owner.game.getCardSprite( expendable.card);

        }
    }
    /**
     * Updates only the target counts; the badges catch up through stepParts. Parts are not added
     * here, so an index whose count was 0 at init stays absent.
     */
    public void refreshParts( GameState profile ) {
        for ( ExtendedStats part : parts ) {
            part.uses = profile.profile.getSecondaryEventCount( part.bonus );
        }
    }

    public void drawStand( Batch batch, float delta ) {
        float screenHeight = Gdx.graphics.getHeight();
        float size = screenHeight * .1f;
        batch.draw( standTexture, getX(), getY(), getWidth(), getHeight() );

        for ( ExtendedStats part : parts ) {

            // Each pot is advanced, placed at its offset from the stand and posed before the
            // renderer draws it.
            part.spine.advance( delta, 1 );
            part.spine.skeleton.setPosition( part.x + getX(), part.y + getY() );
            part.spine.apply();
            spineRenderer.draw( batch, part.spine.skeleton );
            GameUtils.drawNumberBadge( Color.BLUE, batch, part.rank, 
                    part.x + getX() +  .06f * size, 
                    part.y + getY() - .31f * size, 
                    size * .5f, 
                    owner.smallFont, this.circleTexture, .7f );
        }

        player.spine.advance(delta, player.animationSpeed);
        player.spine.skeleton.setPosition( player.x + getX(), player.y + getY() );
        // pin the tube's controller bone to a fixed point beside the stand
        Bone target = player.spine.skeleton.findBone( "controler" );
        // The point is in world space, 1.25 stand widths from the stand's left and 55% of the
        // height above its top. It is converted to the parent bone's local space because bone
        // positions are local to their parent.
        controllerPoint.set( getX() + getWidth() * 1.25f, getHeight() + getY() + getHeight() * .550f  );
        target.getParent().worldToLocal( controllerPoint );
        target.setPosition( controllerPoint.x, controllerPoint.y );
        // Marks the bone's applied values stale, so apply() poses it from the new position.
        target.setAppliedValid( false );
        player.spine.apply();
        if ( cardTexture != null ) {
            // the researched card bobs gently inside the tube
            bobPhaseX += bobSpeedX * delta;
            bobPhaseY += bobSpeedY * delta;
            // bobX centers the card on the tube origin by subtracting half its size and swings it
            // by 13% of bobSize. bobY sits 10% of bobSize lower and swings by the same amount. For
            // example, a bobSize of 70 keeps x between -44.1 and -25.9.
            bobX = bobSize * MathUtil.sin( bobPhaseX ) * .13f - bobSize / 2;
            bobY = bobSize * MathUtil.cos( bobPhaseY) * .13f - bobSize * .1f;

            // Circle and card are drawn before the tube skeleton, so the tube renders over them.
            // The color is reset before the card, so only the circle takes the expendable's tint.
            batch.setColor( expendable.getColor() );
            batch.draw( circleTexture, player.x + getX() + bobX, player.y + getY() + bobY , bobSize, bobSize);

            batch.setColor( Color.WHITE );

            batch.draw( cardTexture, player.x + getX() + bobX, player.y + getY() + bobY, bobSize, bobSize );
        }
        spineRenderer.draw( batch, player.spine.skeleton );
    }
}
