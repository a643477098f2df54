/*
 * Shows a bonus message beside a looping companion animation, with an OK button and a close
 * button. It opens and closes with AnimatedDialog's scale animation instead of the slide.
 * buildLayout sizes the dialog and creates its buttons, frame bands, wrapped body text and spine
 * animator. Until the dialog rests in state 2002, draw renders into the hub's frame buffer and
 * then draws that capture scaled; at rest it draws directly.
 */
package app.dialog;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;

public class BonusDialog extends AnimatedDialog implements ButtonListener {

    BaseScreen definition;
    String bodyText;
    float screenHeight;
    CardActor okButton, secondButton;
    GlyphLayout layout = new GlyphLayout();
    Rectangle bounds = new Rectangle();
    float bodyWidth;

    SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    SpineAnimator spineActor;
    boolean spineReady = false;
    Color clearColor = new Color(0.1f, 0.1f, 0.1f, 1f);

    public BonusDialog(GameData game, GameState screen, BaseScreen def) {
        super(game, screen, def);
        this.definition = def;
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void onClosing() {
        super.onClosing();
        // super.onClosing sets the slide-out state 2004; startFadeOut then replaces it with the
        // scale-down state 2006.
        this.startFadeOut();
    }

    @Override
    public void onOpening() {
        // Scaling grows out of the screen centre, and startOpenAnimation also plays the pop sound.
        startOpenAnimation(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2f);
    }

    public void buildLayout() {

        screenHeight = Gdx.graphics.getHeight();

        setWidth(GameState.getBaseSize() * 0.510f);
        setHeight(screenHeight * 0.80f);

        // Needs the width and height set above, since centring uses them.
        centerOnScreen();

        closeY = getY();
        closeY = getY();
        this.titleOffset = 0.91f;

        // draw buttons/text and card
        okButton = new CardActor(
                this.dialogDef.game.getIconSprite("btn_basic"),
                this.game.bundle.get("bt_ok").toUpperCase(),
                0.43f * this.getHeight(),
                dialogDef.game,
                dialogDef.smallFont
        );

        title = this.game.bundle.get("fp_bonus").toUpperCase();
        bodyText = this.game.bundle.get("fp_bonus_body");


        bodyWidth = this.getWidth() * 0.560f;
        layout.setText(font, bodyText, Color.WHITE, bodyWidth, 8, true);

        okButton.setY(getHeight() * 0.080f);
        okButton.setX(getWidth() * 0.70f - okButton.getWidth() / 2);
        okButton.setListener(this);
        addChild(okButton);


        secondButton = addCloseButton(this.game, 0.90f);
        secondButton.setListener(this);

        // Band heights are fractions of the dialog height. On a 1000-pixel screen the dialog is
        // 800 tall and the margin is 75, so the outer bands are 0.094 each and the middle one is
        // 650/800*0.965 ≈ 0.78.
        float margin = screenHeight * 0.075f;
        float effectHeight = getHeight() - (margin * 2);
        effects.add(new Segment(margin / this.getHeight(), FramePanel.darkBlue));
        effects.add(new Segment(effectHeight / this.getHeight() * 0.965f, FramePanel.midBlue));
        effects.add(new Segment(margin / this.getHeight(), FramePanel.lightBlue));

        spineActor = new SpineAnimator();
        // Scales with screen height: 1.76 on a 1000-pixel screen.
        float spineScale = screenHeight * 0.001760f;

        spineReady = true;
        CompanionDefinition definition = game.getCompanionByUnlock("un_prch");
        spineActor.loadSpine(game, definition.spine, "default", 1.0f, spineScale, true);
        float s = getHeight() * 0.35f;
        bounds.set(getWidth() / 2 - s / 2, getHeight() * 0.49f, s, s);


    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (spineReady && spineActor != null) {
            // animate the dialog spine
            spineActor.advance(delta, 1.0f);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The full-screen dim is drawn before the capture starts, so it is never scaled; its alpha
        // is twice glow, about 0.4 once the dialog has opened.
        clearColor.a = glow * 2;
        batch.setColor(clearColor);
        batch.draw(this.dialogDef.blankTexture,
                0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // capture scene behind dialog
        if (state != 2002) {
            super.clearScreen(batch, dialogDef.hub);
        }

        renderer.segments = effects;
        super.draw(batch, parentAlpha);
        // The shadow copy is drawn from the next frame on.
        drawPrevious = true;

        // The bands are used only for this dialog's own frame.
        renderer.segments = null;
        batch.setColor(Color.WHITE);

        if (spineActor != null) {
            spineActor.skeleton.setPosition(
                    getX() + getWidth() * 0.20f,
                    getY() + getHeight() * 0.50f
            );
            spineActor.apply();
            skeletonRenderer.draw(batch, spineActor.skeleton);

        }
        smallFont.setColor(Color.WHITE);
        font.draw(batch, layout, this.getX() + this.getWidth() * 0.370f, this.getY() + this.getHeight() * 0.62f);


        if (state != 2002) {
            drawFrame(batch, dialogDef.hub);
        }
    }

    @Override
    public void onPressed(FadeButton actor) {

    }

    @Override
    public void onReleased(FadeButton actor) {
        // Both buttons fade the dialog out directly, without going through onClosing.
        if (actor == okButton || secondButton == actor) {
            startFadeOut();
        }
    }
}
