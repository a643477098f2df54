/*
 * Shows a pause overlay for a stage screen with home, replay and resume card buttons plus a close
 * button. act fades a black dim layer in while opening and out while closing. While a touch is
 * down, act also polls up to three pointers from EventTimeline and sends each hit to onPressed.
 * Resume and close switch to the closing state. Home and replay add the pills collected in the
 * stage to the profile, save it and ask the owner to fade to a target chosen per button. The
 * leaving flag keeps a second press from adding the pills twice.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class PauseDialog extends AnimatedDialog implements ButtonListener {

 
    float dimAlpha = 0.0f;

    CardActor resumeButton;
	CardActor  homeButton;
	CardActor replayButton;

	TextureRegion pausePanel;

	StageScreen owner;
    Vector2 touchPoint = new Vector2();
    /**
     * Shared by home and replay: once either has fired, both are ignored, so the pills are saved
     * only once.
     */
    boolean leaving = false;
	Color panelColor = new Color(0.63f,0.88f,0.88f,1);

    /**
     * Resets the owner's state to 1000 before the dialog removes itself.
     */
    @Override
    public void onHidden(){
        owner.setState(1000);
        GameState hubState =   owner.hub;
        boolean paused = GameState.paused;
        remove();


    }

	public PauseDialog(GameData game, GameState hub, StageScreen owner) {
		super(game, hub,owner);
		// 1999: hidden, 2000: opening, 2003: closing
        state = 1999;
		this.owner = owner;
		buildUi();
	}




	@Override
    public void act(float delta) {
  

    	super.act(delta);




        if (state == 2000) {

            // Dims at 1 per second until it reaches 0.45, about 0.45 s.
            if (dimAlpha < 0.45f) {
                dimAlpha += delta;
             }
        } 
        if (state == 2003) {
            if (dimAlpha > 0.0f) {
                // Clears at 0.8 per second, so a full 0.45 dim takes about 0.56 s.
                dimAlpha -=  delta*0.8f;
                if (dimAlpha < 0.0f) dimAlpha = 0.0f;
            }
        }

        if(GameState.touchDown)
    	 for(int i=0;i<3;i++){

        	// Touch coordinates come in screen space, so each is mapped into the dialog's local
        	// space before the hit tests against the buttons.
        	if(EventTimeline.isActive(i)) {

                float touchX = EventTimeline.getTriggerXFor(i);
                float touchY = EventTimeline.getTriggerYFor(i);

                 touchPoint.set(touchX,touchY);
                 screenToLocalCoordinates(touchPoint);

                 // The hasParent checks stop buttons removed in mode 2 from firing while hidden.
                 if(homeButton.hasParent() && homeButton.containsPoint(touchPoint.x, touchPoint.y)){
                      onPressed(homeButton);
                  }

                if(closeButton.containsPoint(touchPoint.x, touchPoint.y)){
                    onPressed(closeButton);
                }

                if(replayButton.hasParent() && replayButton.containsPoint(touchPoint.x, touchPoint.y)){
                    onPressed(replayButton);
                }

                if(resumeButton.containsPoint(touchPoint.x, touchPoint.y)){
                    onPressed(resumeButton);
                }

            }

        }

    }

    @Override
    public void onPressed (FadeButton button){
        if (button == resumeButton || button==closeButton) {
            state = 2003;
         }

        if (button == homeButton && !leaving) {
            leaving = true;
            // The stage's collected pills are added to the profile and saved before the owner
            // fades away.
            owner.hub.profile.data.pills += owner.stageModel.pillsCollected;
            owner.hub.profile.saveGame();
            owner.fadeIn(1100, 3);

         }

        if (replayButton == button && !leaving) {
            leaving = true;
            owner.hub.profile.data.pills += owner.stageModel.pillsCollected;
            owner.hub.profile.saveGame();

            // The fade target depends on whether the current stage is a challenge.
            if(owner.stageModel.isChallenge) {
                owner.fadeIn(11218, 3);
            }else{
                owner.fadeIn(11220, 3);
            }
        }
    }

    @Override
    public void onReleased(FadeButton button) {

    }

    public void buildUi(){

        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

     	pausePanel = game.textureStore.getRegion("arts/pause");


        setWidth(GameState.getBaseSize()*0.88f);
        setHeight(h*1.0f);

        centerOnScreen();

        // closeY keeps the centred y. The next setY moves the dialog to the screen height, above
        // the top edge.
        closeY = getY();
        closeY = getY();

        setY(h);

        title = game.bundle.get("pause_title");
        titleOffset = 0.94f;


		TextureRegion baseSprite = game.getIconSprite("btn_square");
        TextureRegion iconSprite = game.getIconSprite("icon_home");
		 // The buttons are sized from screen height, 22% each, and all share y at 5% of the dialog
		 // height.
		 float buttonWidth = h*(0.22f);
         homeButton = addCard( baseSprite,iconSprite, buttonWidth);
        homeButton.setListener(this);
        homeButton.bounceOffset=0.05f;

        replayButton = addCard(game.getIconSprite("btn_square"),game.getIconSprite("icon_replay"), buttonWidth);
        replayButton.setListener(this);

        resumeButton = addCard(game.getIconSprite("btn_square"),game.getIconSprite("icon_resume"), buttonWidth);
        resumeButton.setListener(this);

        resumeButton.setY(getHeight()*0.05f);
        replayButton.setY(resumeButton.getY());
        homeButton.setY(resumeButton.getY());

        addCloseButton(game,0.7f);
        closeButton.setListener(this);


        effects.add(new Segment(0.21724138f,FramePanel.darkBlue));
        effects.add(new Segment(0.062068965f,FramePanel.midBlue));
        effects.add(new Segment(0.59310347f,FramePanel.darkBlue));
        effects.add(new Segment(0.11724138f,FramePanel.midBlue));

        // in mode 2 only the resume button is shown
        if(owner.hub.mode== 2) {
            replayButton.remove();
            homeButton.remove();
            // With two buttons removed, resume is recentred horizontally.
            resumeButton.setX(getWidth()/2 - resumeButton.getWidth()/2);
        }



    }


    @Override
    public void draw(Batch batch, float parentAlpha) {


        if(state==1999) return;

         batch.setColor(0, 0, 0, dimAlpha  );
        batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        renderer.segments = effects;
        super.draw(batch, parentAlpha);
        batch.setColor(Color.WHITE);

        // The art height is 56% of the dialog. Width is the region width times height/region
        // height. For example, dialog height 1000 gives a panel at y 320..880, leaving a 12% top
        // margin.
        float przyciskh = getHeight() * 0.56f;
        float ratio = przyciskh/pausePanel.getRegionHeight();
        float przyciskw = pausePanel.getRegionWidth()*ratio;

        // Centres the art horizontally. For example, dialog width 900 and art width 600 give a gap
        // of 150.
        float gap = ((getWidth() - przyciskw)/2);

        float pauseY = getHeight()*0.12f;
        float przycisky = getHeight()-przyciskh-(pauseY);

        float scaleX = 1.0f;
        float scaleY = 0.99f;

        // The tinted backing starts 1% of the art height above its bottom and is 99% tall. With
        // the 1000 example it spans 325.6..880, so its top lines up with the art's top.
        float pY = przycisky + 0.00999999f*przyciskh;
        float pW = przyciskw*scaleX;
        float pH = przyciskh*scaleY;

        renderer.set(getX() + getWidth()/2 - pW/2, getY() + pY, pW, pH);

        renderer.tint.set(panelColor);
		renderer.style = 1;
		renderer.sizeScale = 0.44f;
        renderer.draw(batch,0);

        batch.setColor(Color.WHITE);
        batch.draw(pausePanel,getX()+gap, getY() + przycisky, przyciskw,przyciskh);

        renderer.segments = null;

     }

}
