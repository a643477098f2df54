/*
 * Animates one consumable card flying up the board. setCard places a new actor, replacing any card
 * already in flight. Each update call advances the card's clock and moves, spins and scales it in
 * three timed stages. It draws a tinted circle behind the card art and, during the middle stage, a
 * glow skeleton. Once the card rises above the given height, it is cleared and the listener is
 * told. update does nothing until setCard has been called.
 */
package app.battle.board;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.dialog.SpineAnimator;
import app.core.world.AnimatedActor;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;

public class CardFlyEffect {
    public AnimatedActor card;
    public FinishListener listener;
    GameData game;
    ExpendableDefinition definition;
    public SpineAnimator glowAnim;
    float travelX, height;
    public boolean finished = false;
    TextureRegion cardTexture;
    public boolean landed;

    public CardFlyEffect(GameData game, float travelX, float height) {
        this.game = game;
        this.height = height;
        this.travelX = travelX;
        cardTexture = game.textureStore.getRegion("circle");
        glowAnim = new SpineAnimator();
        // The glow's scale follows the board height; a height of 1000 gives 0.175.
        glowAnim.loadSpine(game, "Brightness", "default", 0.000175f * this.height, 1, false);
        glowAnim.setAnimation("shining", false);
    }

    public boolean hasCard() {
        return card != null;
    }

    /**
     * card.x is the horizontal centre, at half of travelX. The square side is 40% of height. With
     * height 1000, the side is 400 and y is 430, so the card's middle sits at 63% of height.
     */
    public void setCard(ExpendableDefinition card) {
        this.definition = card;
        this.card = new AnimatedActor();
        this.card.textureScale = 0.33F;

        this.card.texture = game.getCardSprite(card.card);
        this.card.width = this.card.height = this.height * 0.4f;
        this.card.x = this.travelX * 0.5F;
        this.card.y = this.height * 0.63F - this.card.height / 2f;
    }

    public void update(Batch batch, float delta, BaseScreen screen, SkeletonRenderer spineRenderer) {
        if (card != null) {

            card.t += delta;
            // Stage one lasts 0.33s. The card spins at 1080°/s (about one turn over the stage),
            // gains 1.6 texture scale per second (0.33 to about 0.86) and rises at 48% of height
            // per second. landed latches true after 0.27s and is not reset here.
            if (card.t < 0.33F) {
                card.rotation += 1080 * delta;
                card.textureScale += 1.6F * delta;
                card.y += height * delta * 0.48f;
                if (card.t > 0.27F && !landed) {
                    landed = true;
                }
            } else if (card.t > 0.33F && card.t < 0.9f) {
                card.rotation = 0;
            } else if (card.t > 0.9F) {
                card.y += height * delta * 2.42F;
                card.x -= travelX * delta * 2.72F;
                card.textureScale -= 3.00F * delta;
                card.rotation -= 1100 * delta;
            }

            // card is nulled before the listener runs, so hasCard is already false inside
            // onFinished. Nothing is drawn on this last frame.
            if (card.y > height) {
                card = null;
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }

            float w = card.width * card.textureScale;
            float h = card.height * card.textureScale;
            float x = card.x - w / 2f;
            // At textureScale 1 the box starts exactly at card.y. Larger scales shift it down by
            // h·(scale−1)/2.
            float y = card.y - h * (card.textureScale - 1) / 2f;

            // A circle in the definition's color goes behind the card. The batch is then reset to
            // white so the card art, rotated about its own centre, is drawn untinted.
            batch.setColor(definition.getColor());
            batch.draw(cardTexture, x, y, w, h);
            batch.setColor(Color.WHITE);
            batch.draw(card.texture, x, y, w / 2f, h / 2f, w, h,
                    1, 1, card.rotation);

            // The glow advances only during the hold stage, at 1.5× speed, centred on the card
            // box.
            if (card.t > 0.33F && card.t < 0.9f) {
                glowAnim.skeleton.setPosition(x + w/2f, y + h/2f);
                glowAnim.advance(delta, 1.5F);
                glowAnim.animationState.apply(glowAnim.skeleton);
                glowAnim.skeleton.updateWorldTransform();
                spineRenderer.draw(batch, glowAnim.skeleton);
            }

        }
    }
}
