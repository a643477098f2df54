/*
 * Shows a "new version" notice on the world map as a confirm dialog. setupNewVersion sizes the
 * dialog from the screen height and centres it. It also builds the base buttons and a close
 * button, measures the localized text and adds two background bands. draw dims the screen by glow,
 * paints the framed background and draws the message wrapped and centred. The close button,
 * dismiss and confirm all fade the dialog out through onClosing; confirm also removes
 * dialogDef.stage.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

public class NewVersionDialog extends ConfirmDialog {


    WorldMapScreen mapScreen;
    private Color accentColor = new Color(0.96f, 0.80f, 0.95f, 1.0f);
    String newVersionText;
    float textX;
    float textY;

    @Override
    public void onDismiss(){
       // Runs the base dismiss handling before starting the fade-out.
       super.onDismiss();
        onClosing();
    }

    public NewVersionDialog(GameData game, GameState hub, WorldMapScreen owner) {
        super(game, hub,owner);
        mapScreen =(WorldMapScreen) owner;

        title = "";
    }

    @Override
    public void onClosing(){
        startFadeOut();
    }

    @Override
    public void onOpening(){
        super.onOpening();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // 1999: hidden
        if(state==1999) return;

        batch.setColor(0.1f, 0.1f, 0.1f, glow* 2.0f  );
        batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        clearScreen(batch,dialogDef.hub);

        renderer.segments = effects;
        drawPrevious = true;
        super.draw(batch, parentAlpha);

        batch.setColor(Color.WHITE);

        textY = getHeight()*0.79f;
        font.setColor(Color.WHITE);
        // Measured each frame at 70% width and drawn from 15% in, so the wrapped block sits
        // centred with 15% margins on each side.
        textMeasure.setText(font,newVersionText,Color.WHITE,getWidth()*0.7f,Align.center,true);

        font.draw(batch,textMeasure,getX()+getWidth()*0.15f,getY()+textY);


        renderer.segments = null;

        drawFrame(batch,dialogDef.hub);

    }

    @Override
    public void onConfirm(){
        onClosing();
        dialogDef.stage.remove();

    }

    @Override
    public void onPressed(FadeButton button) {
        // The close button starts the fade-out; the press is still passed to the base class
        // afterwards.
        if(button==closeButton){
            onClosing();
        }
        super.onPressed(button);
    }

    public void setupNewVersion(){

        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        // Both sides come from screen height, so the dialog keeps the same aspect ratio on any
        // screen width.
        setHeight(h*0.37f);
        setWidth(h*0.76f);


        super.createButtons(false,getHeight()*0.55f);
        noButton.showBackground = false;


        centerOnScreen();

        closeY = getY();
        closeY = getY();

        title = "";

        newVersionText = game.bundle.get("new_version").toUpperCase();
        textMeasure.setText(font,newVersionText,Color.WHITE,getWidth()*0.8f,Align.center,true);
        
        textX = getWidth()/2 - textMeasure.width/2;

        addCloseButton(game,1.15f);
        closeButton.setListener(this);


        effects.add(new Segment(0.78f,FramePanel.midBlue));
        effects.add(new Segment(0.2f,FramePanel.lightBlue));
    }

}
