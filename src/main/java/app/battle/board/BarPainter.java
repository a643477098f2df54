/*
 * Draws a two-layer horizontal bar from one texture region: a full-size background in one tint,
 * then a foreground whose width is scaled by the remaining fraction.
 */
package app.battle.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BarPainter {
    public static final Color BAR_FILL = new Color(0.9f, 0.73f, 0.13f, 1f), BAR_BACK = new Color(0f, 0.29f, 0.37f, 1f);

    /**
     * A remain of 0.5 covers the left half. Values outside 0..1 are not clamped here. The batch
     * color is left at the fill tint afterwards.
     */
    public static void drawBar(Batch batch, TextureRegion fillRegion,
                               float x, float y, float width,
                               float height, float remain, Color bgC,
                               Color fillC, float alpha) {
        batch.setColor(bgC.r, bgC.g, bgC.b, alpha);
        batch.draw(fillRegion, x, y, width, height);

        batch.setColor(fillC.r, fillC.g, fillC.b, alpha);
        batch.draw(fillRegion, x, y, width * remain, height);
    }

}
