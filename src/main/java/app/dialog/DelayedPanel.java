/*
 * Full-screen panel that draws an optional tinted backdrop and closes its child dialogs when the
 * user taps or triggers outside them. Taps arrive through PanelTouchListener, and EventTimeline
 * triggers are polled in act. Both walk the children in order, close each AnimatedDialog or
 * TravelPanel that is not under the point, and stop at the first one that is. Both are ignored
 * while active is false and until elapsed, which starts at 0 and grows in act, passes 0.75 s.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.core.GameUtils;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.TravelPanel;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class DelayedPanel extends PreferredSizeLabel {
    public TextureRegion image;
    /**
     * Seconds since construction, or since the shifted start set by setDelay; PanelTouchListener
     * reads it too.
     */
    float elapsed;

    public Color tint = new Color(Color.BLACK);
    public float alpha = 1;
    public boolean active = true;
    Vector2 hitArea = new Vector2();

    public DelayedPanel() {
        setWidth(Gdx.graphics.getWidth());
        setHeight(Gdx.graphics.getHeight());

        addListener(new PanelTouchListener(this));
    }

    /**
     * Taps and triggers are ignored for the given number of seconds from now, in place of the
     * 0.75 s after construction.
     */
    public void setDelay(int seconds) {
        // Example: setDelay(2) sets elapsed to -1.25, which passes 0.75 after 2 s.
        elapsed = 0.75f - seconds;
    }

    @Override
    public void draw(Batch batch, float alpha) {

        if (image != null) {
            // The backdrop uses the panel's own alpha field times the tint alpha; the alpha passed
            // to draw is used only by super.draw.
            batch.setColor(tint.r, tint.g, tint.b, tint.a * this.alpha);

            batch.draw(image, 0, 0, getWidth(), getHeight());
        }

        super.draw(batch, alpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;

        if (GameState.ready) {
            if (EventTimeline.justTriggered()) {
                if (elapsed > 0.75f && active) {

                    for (Actor actor : getChildren()) {
                        if (actor instanceof AnimatedDialog) {
                            // The trigger Y is flipped by the screen height to match the actor's
                            // bottom-left origin.
                            if (GameUtils.containsPoint(actor, EventTimeline.getTriggerX(), Gdx.graphics.getHeight() - EventTimeline.getTriggerY())) {
                                // A child under the point stops the walk, so children after it
                                // stay open while earlier ones have already been closed.
                                break;
                            } else {
                                ((AnimatedDialog) actor).onClosing();
                            }
                        }
                        if (actor instanceof TravelPanel) {
                            if (GameUtils.containsPoint(actor, EventTimeline.getTriggerX(), Gdx.graphics.getHeight() - EventTimeline.getTriggerY())) {
                                break;
                            } else {
                                ((TravelPanel) actor).close();
                            }
                        }
                    }
                }
            }
        }
    }
}
