package app.dialog;

import c.d.a.g.a.Stage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.b.Viewport;

public class StatusGroup extends Stage {
    public StatusGroup(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }

    @Override
    public void o() {
        // The extra call runs after the base o(), so it sees that call's result.
        super.o();

        r().b(s().d);
    }
}
