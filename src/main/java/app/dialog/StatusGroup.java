/*
 * Stage whose draw leaves the shared batch set to its camera's projection, so drawing done with
 * that batch afterwards uses this stage's camera.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.Viewport;

public class StatusGroup extends Stage {
    public StatusGroup(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }

    @Override
    public void draw() {
        super.draw();

        getBatch().setProjectionMatrix(getCamera().combined);
    }
}
