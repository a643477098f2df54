/*
 * Base for buttons that play a short press-in, hold and release animation and notify a
 * ButtonListener. A press starts when press(), checkTouch or a subclass's listener sets pressState
 * to 1. act then advances the states frame by frame and exposes pressProgress, from 0 to 1, for
 * subclasses to offset their drawing. It calls onPressed at the end of the press-in and onReleased
 * after the settle phase.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import app.core.GameUtils;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.StageState;

public class FadeButton extends PreferredSizeLabel {
    public StageState stageState;
    public float originX;
    public float originY;
    /**
     * 0 is idle; see act for states 1 to 4. Presses only start from 0, so taps during the
     * animation are ignored.
     */
    public int pressState = 0;
    public static final Color accentColor = new Color(0.18f, 0.62f, 0.54f, 1);
    /**
     * With 0.05 s the cycle is 0.05 in, 0.025 held, 0.05 out and 0.1 settling, about 0.225 s
     * before onReleased.
     */
    protected float pressDuration = 0.05f;
    protected float stateTime;
    protected float pressProgress;
    public String label = "";
    private ButtonListener listener;
    public float lastX;
    public float lastY;

    public void fireReleased() {
        if (listener != null) {
            listener.onReleased(this);
        }
    }

    public void press() {
        if (pressState == 0) {
            pressState = 1;
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Tests a point in parent coordinates against the bounds, enlarged by GameUtils.scaleRect with
     * factor 1.5, and starts a press on a hit while idle.
     */
    public void checkTouch(float x, float y) {
        touchBox.x = getX();
        touchBox.y = getY();
        touchBox.width = getWidth();
        touchBox.height = getHeight();
        GameUtils.scaleRect(touchBox, 1.5f);
        if (touchBox.contains(x, y)) {
            if (pressState == 0) {
                pressState = 1;
            }
        }
    }


    private Rectangle hitBox = new Rectangle();

    public boolean containsPoint(float x, float y) {
        hitBox.set(getX(), getY(), getWidth(), getHeight());
        return hitBox.contains(x, y);
    }


    // press states: 1 pressing in, 2 held, 3 releasing, 4 settling before the release callback
    @Override
    public void act(float delta) {
        // Reset each frame so idle and settling buttons draw unpressed.
        pressProgress = 0;
        // States are checked from 4 down to 1, so a state entered this frame is not advanced again
        // until the next frame.
        if (pressState == 4) {
            stateTime += delta;
            pressProgress = 0;
            if (stateTime > pressDuration * 2) {
                pressState = 0;
                stateTime = 0;
                fireReleased();
            }
        }
        if (pressState == 3) {
            stateTime += delta;
            // Falls from 1 to 0 over pressDuration.
            pressProgress = 1 - stateTime / pressDuration;
            if (stateTime > pressDuration) {
                pressState = 4;
                stateTime = 0;
            }
        }
        if (pressState == 2) {
            stateTime += delta;
            pressProgress = 1;
            if (stateTime > pressDuration / 2) {
                pressState = 3;
                stateTime = 0;
            }
        }
        if (pressState == 1) {
            stateTime += delta;
            pressProgress = stateTime / pressDuration;
            if (stateTime > pressDuration) {
                pressProgress = 1;
                if (listener != null) {
                    listener.onPressed(this);
                }
                pressState = 2;
                stateTime = 0;
            }
        }
    }

    /**
     * extend this rectangle's radius in a click hit test
     */
    protected Rectangle touchBox = new Rectangle();
}
