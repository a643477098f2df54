/*
 * A label that draws a texture region scaled to a given width with its aspect ratio kept, and its
 * text centred near the bottom in the dialog plum colour. Clicks go to a MapTravelListener that
 * carries the stage index.
 */
package app.core.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.dialog.DialogBase;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.graphics.Color;

public class LevelButton extends PreferredSizeLabel {

    public TextureRegion region;
    GlyphLayout glyphLayout;
    BitmapFont font;
    String label;

    public int index = 1;

    public LevelButton(TravelPanel mapScreen, WorldMapScreen game, String str, TextureRegion buttonTextureRegion, int index, float buttonWidth) {

        this.region = buttonTextureRegion;
        this.index = index;

        setWidth(buttonWidth);
        // Height follows the region's aspect ratio: a 100x50 region at width 200 gives height 100.
        setHeight(buttonWidth / buttonTextureRegion.getRegionWidth() * buttonTextureRegion.getRegionHeight());

        this.label = str;

        font = game.smallFont;
        glyphLayout = new GlyphLayout();

        // The text is measured once here; the label never changes, so the stored width keeps it
        // centred in draw.
        glyphLayout.setText(font, str);


        addListener(new MapTravelListener(this, game, index, mapScreen));

    }

    @Override
    public void draw(Batch batch, float alpha) {
        batch.draw(region, getX(), getY(), getWidth(), getHeight());


        Color plumColor = DialogBase.plumColor;

        // The plum colour takes the alpha passed to draw, so the text fades with its parent.
        font.setColor(plumColor.r, plumColor.g, plumColor.b, alpha);
        // Centred horizontally, with the baseline 12% of the height above the bottom.
        font.draw(batch, label, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + getHeight() * 0.12f);
    }
}
