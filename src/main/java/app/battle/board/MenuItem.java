/*
 * Menu entry button that draws an icon followed by upper-cased text. Its size comes from the text
 * measured at the reduced iconScale. The font's scale is switched to iconScale around each
 * measurement and each draw, then set back to 1.
 */
package app.battle.board;

import app.dialog.FadeButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuItem extends FadeButton {
    public TextureRegion icon;
    BitmapFont font;
    public String text;
    GlyphLayout layout;
    public int actionId;
    float iconScale = 0.85f;

    public MenuItem(String text, TextureRegion icon, BitmapFont font, int isLink) {
        this.text = text.toUpperCase();

        this.icon = icon;
        this.font = font;
        // SideMenu decides what a released item does by this value.
        this.actionId = isLink;
        layout = new GlyphLayout();
        font.getData().setScale(iconScale);
        layout.setText(font, text);
        font.getData().setScale(1);

        // Height is 2.5 times the text height, and width is half the screen height.
        setHeight(layout.height * 2.5f);

        setWidth(Gdx.graphics.getHeight() * 0.5f);
        addListener(new ItemClickListener(this));

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Example: height 50 gives an 40-square icon and a margin of 4.95, with the icon raised
        // 1.98 above the bottom.
        float iconSize = getHeight() * 0.8f;
        float space = getHeight() * 0.099f;
        batch.setColor(Color.WHITE);
        batch.draw(icon, getX() + space, space * 0.4f + getY(), iconSize, iconSize);
        font.setColor(Color.WHITE);
        font.getData().setScale(iconScale);
        // The text starts after the icon plus 2.8 margins, and is placed from the height measured
        // in the constructor.
        font.draw(batch, text, getX() + iconSize  + space * 2.8f, getY() + layout.height * 1.5f);
        font.getData().setScale(1);

    }

}
