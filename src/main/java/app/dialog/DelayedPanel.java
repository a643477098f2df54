package app.dialog;

import c.d.a.Gdx;
import c.d.a.d.Color;
import c.d.a.g.a.Actor;
import app.core.GameUtils;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.TravelPanel;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.C;

/**
 * Fills the window size read at construction. Taps and EventTimeline triggers close the children
 * they miss.
 */
public class DelayedPanel extends PreferredSizeLabel {
    public TextureRegion image;
    float elapsed;

    public Color tint = new Color(Color.e);
    public float alpha = 1;
    public boolean active = true;
    C hitArea = new C();

    public DelayedPanel() {
        c(Gdx.b.getWidth());
        b(Gdx.b.getHeight());

        b(new PanelTouchListener(this));
    }

    @Override
    public void draw(Batch batch, float alpha) {

        if (image != null) {
            // Only the field alpha scales the image. The alpha parameter is passed on to super.
            batch.a(tint.J, tint.K, tint.L, tint.M * this.alpha);

            batch.a(image, 0, 0, C(), t());
        }

        super.draw(batch, alpha);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        // Counted from construction and never reset, so the 0.75 s guard applies only once.
        elapsed += delta;

        if (GameState.ready) {
            if (EventTimeline.tryTrigger()) {
                if (elapsed > 0.75f && active) {

                    for (Actor actor : N()) {
                        if (actor instanceof AnimatedDialog) {
                            // The trigger y is subtracted from the window height before
                            // hit-testing. A hit stops the scan, as in PanelTouchListener.
                            if (GameUtils.containsPoint(actor, EventTimeline.getTriggerX(), Gdx.b.getHeight() - EventTimeline.getTriggerY())) {
                                break;
                            } else {
                                ((AnimatedDialog) actor).onClosing();
                            }
                        }
                        if (actor instanceof TravelPanel) {
                            if (GameUtils.containsPoint(actor, EventTimeline.getTriggerX(), Gdx.b.getHeight() - EventTimeline.getTriggerY())) {
                                break;
                            } else {
                                ((TravelPanel) actor).fireReleased();
                            }
                        }
                    }
                }
            }
        }
    }
}
