/*
 * Click handler for SpineActor: while the actor is idle it starts the FadeButton press cycle and,
 * when animationName is set, plays it once without looping.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PlayClickListener extends ClickListener {
    final SpineActor owner;

    PlayClickListener(SpineActor owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (owner.pressState == 0) {
            owner.pressState = 1;
            if (owner.animationName != null) {
                owner.animator.setAnimation(owner.animationName, false);
            }
        }
    }
}
