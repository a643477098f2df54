package app.roulette;

import app.core.RandomUtils;
import app.core.ui.BaseScreen;
import app.gdx.base.Gdx;
import app.gdx.base.graphics.Color;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.A;
import com.badlogic.gdx.math.C;

import java.util.LinkedList;

/**
 * Text scrolls in two copies across a translucent band, and both fade with progress.
 */
public class PrizeBanner {

    public String text;
    public Color backgroundColor = new Color(0.21f, 0.21f, 0.85f, 0.5f);
    public Color textColor = new Color();
    com.badlogic.gdx.graphics.g2d.b_2 font;
    com.badlogic.gdx.graphics.g2d.d_2 layout;
    private float textY;
    private float textWidth;
    private float textHeight;
    private float spacing;
    private LinkedList<C> chips = new LinkedList<>();
    A bounds = new A();
    s blankTexture;
    float screenWidth;
    private float progress;
    int state = 0;
    float fontScale = 2.4f;

    public PrizeBanner() {
        layout = new com.badlogic.gdx.graphics.g2d.d_2();
    }

    public void setText(String s){
        // The shared font is scaled only to measure the text and is then restored to 1.
        font.m().c(fontScale);
        layout.a(font, s);
        textWidth = layout.b;
        textHeight = layout.c_4;
        spacing = screenWidth *0.2f;
        font.m().c(1);
        text=s;
    }

    public void setY(float y) {
        textY=y;
        bounds.height= Gdx.graphics.getHeight()*0.3f;
        bounds.y=y-bounds.height;
    }

    public void init(com.badlogic.gdx.graphics.g2d.b_2 font, String text, BaseScreen stage) {
        this.font = font;
        this.text = text;
        blankTexture = stage.game.atlas.findRegion("blank");
        screenWidth = Gdx.graphics.getWidth();
        setText(text);
        // init then overwrites the band position set here; later setY calls move it again.
        setY(Gdx.graphics.getHeight()/2f + layout.c_4 /2);
        bounds.height= Gdx.graphics.getHeight()*0.3f;
        bounds.y= Gdx.graphics.getHeight()*0.35f;
        bounds.x_2=0;
        bounds.width=screenWidth;

        // two copies of the text scroll one after the other
        float v = RandomUtils.randomFloat(Gdx.graphics.getWidth()/2f);
        chips.add(new C(v,0));
        chips.add(new C(v+textWidth+spacing,0));
    }

    public void update(float delta) {
        if (state ==0) {
            // State 0 fades in over 0.5 s. State 1 fades out over 1 s and stops scrolling at 0.
            progress+=delta*2;
            if (progress>1) {
                progress=1;
            }
        }

        if (state ==1) {
            progress-=delta;
            if (progress<0) {
                progress=0;
                return;
            }
        }

        for (C c: chips) {
            c.d-=Gdx.graphics.getWidth()*delta*0.5f;

            // A copy leaving fully on the left jumps two periods ahead so that it trails the other
            // copy.
            if (c.d+ textWidth <0)
                c.d+=(textWidth +spacing)*2;
        }
    }

    public void draw(a_2 batch, float alpha) {
        batch.a(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a *progress);
        batch.a(blankTexture, bounds.x_2, bounds.y, bounds.width, bounds.height);

        // The scale is set for drawing and restored afterwards so other users of the font are
        // unaffected.
        font.m().c(fontScale);
        font.a(1, 1, 1, progress);
        for (C c : chips) {
            font.a(batch, text, c.d, textY- layout.c_4 *0.7f);
        }


        font.m().c(1);
    }
}
