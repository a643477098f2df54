/*
 * Draws a full-width translucent strip with one line of text scrolling left across it, fading in
 * and later out. init stores the font, the screen width and the blank texture, measures the text
 * at the enlarged scale, and places two copies of it one text width plus spacing apart. update
 * moves the fade value toward its target and slides both copies left, wrapping each one behind the
 * other. draw tints the strip and the text by the fade value. The font's scale is raised only
 * while measuring or drawing and is set back to 1 afterward, so the shared font keeps its normal
 * size.
 */
package app.roulette;

import app.core.RandomUtils;
import app.core.ui.BaseScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;

public class PrizeBanner {

    public String text;
    /**
     * Its alpha is multiplied by progress in draw, so at full fade-in the strip is at most half
     * opaque.
     */
    public Color backgroundColor = new Color(0.21f, 0.21f, 0.85f, 0.5f);
    public Color textColor = new Color();
    com.badlogic.gdx.graphics.g2d.BitmapFont font;
    com.badlogic.gdx.graphics.g2d.GlyphLayout layout;
    private float textY;
    private float textWidth;
    private float textHeight;
    private float spacing;
    private LinkedList<Vector2> chips = new LinkedList<>();
    Rectangle bounds = new Rectangle();
    TextureRegion blankTexture;
    float screenWidth;
    /**
     * Fade amount from 0 to 1: in state 0 it rises twice as fast as time passes (full in half a
     * second), in state 1 it falls to 0 over one second.
     */
    private float progress;
    int state = 0;
    float fontScale = 2.4f;

    public PrizeBanner() {
        layout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
    }

    /**
     * Measures at fontScale so textWidth matches the drawn size; spacing is 20% of the screen
     * width (e.g. 1920 wide gives 384). font and screenWidth must already be set, which init does
     * first.
     */
    public void setText(String s){
        font.getData().setScale(fontScale);
        layout.setText(font, s);
        textWidth = layout.width;
        textHeight = layout.height;
        spacing = screenWidth *0.2f;
        font.getData().setScale(1);
        text=s;
    }

    /**
     * The strip hangs below y and is 30% of the screen height tall.
     */
    public void setY(float y) {
        textY=y;
        bounds.height= Gdx.graphics.getHeight()*0.3f;
        bounds.y=y-bounds.height;
    }

    public void init(com.badlogic.gdx.graphics.g2d.BitmapFont font, String text, BaseScreen stage) {
        this.font = font;
        this.text = text;
        blankTexture = stage.game.textureStore.getRegion("blank");
        screenWidth = Gdx.graphics.getWidth();
        setText(text);
        setY(Gdx.graphics.getHeight()/2f + layout.height /2);
        // These replace the strip placement that setY just made, so it spans 35% to 65% of the
        // screen height until a later setY call moves it.
        bounds.height= Gdx.graphics.getHeight()*0.3f;
        bounds.y= Gdx.graphics.getHeight()*0.35f;
        bounds.x=0;
        bounds.width=screenWidth;

        // two copies of the text scroll one after the other
        float v = RandomUtils.randomFloat(Gdx.graphics.getWidth()/2f);
        // The first copy starts at a random x in the left half of the screen; the second follows
        // one text width plus spacing to its right.
        chips.add(new Vector2(v,0));
        chips.add(new Vector2(v+textWidth+spacing,0));
    }

    public void update(float delta) {
        if (state ==0) {
            progress+=delta*2;
            if (progress>1) {
                progress=1;
            }
        }

        if (state ==1) {
            progress-=delta;
            if (progress<0) {
                progress=0;
                // Returning here stops the scrolling once the banner has fully faded out.
                return;
            }
        }

        for (Vector2 c: chips) {
            // Each copy moves half a screen width per second.
            c.x-=Gdx.graphics.getWidth()*delta*0.5f;

            // A copy fully off the left edge jumps right by two periods, landing behind the other
            // copy; e.g. textWidth 600 and spacing 384 give a jump of 1968.
            if (c.x+ textWidth <0)
                c.x+=(textWidth +spacing)*2;
        }
    }

    public void draw(Batch batch, float alpha) {
        batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a *progress);
        batch.draw(blankTexture, bounds.x, bounds.y, bounds.width, bounds.height);

        font.getData().setScale(fontScale);
        // The text is drawn white, with only its alpha following the fade.
        font.setColor(1, 1, 1, progress);
        for (Vector2 c : chips) {
            font.draw(batch, text, c.x, textY- layout.height *0.7f);
        }


        font.getData().setScale(1);
    }
}
