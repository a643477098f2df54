/*
 * Shows a level-up dialog for a stage screen. setupLevelUp must run first: it loads the level's
 * definition, texts, icon or companion animation, and OK button, and lays out a square portrait
 * panel with four bonus circles between the old and new level numbers. act then runs the phases.
 * First the five slots fill one after another. Next the panel rises and shrinks toward the top.
 * Last the OK button is added and draw shows the title and description. Pressing OK starts the
 * fade-out, after which onHidden hands rewardId to the owner screen or shows its fail panel.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.me.infection.dao.LevelUpDefinition;

public class LevelUpDialog extends AnimatedDialog implements ButtonListener  {

	/**
	 * Base colour of the level numbers and circles; each slot lerps from it to gold as its
	 * progress goes from 0 to 1.
	 */
	Color textColor = new Color(0.0f,0.66f,0.61f,1);

	TextureRegion iconRegion;
	Rectangle panel = new Rectangle();
	String previousLevelText;
	String levelText;
	float portraitSize;
	float shrinkRatio;
	SpineAnimator hooverAnimation;
	SkeletonRenderer companionRenderer;
	int rewardId;
	String title3;
	String description;
	CardActor okButton;


	LevelUpDefinition definition;
    float textScale = 1.5f;
    /**
     * Phase 0 fills the slots, phase 1 moves and shrinks the panel, phase 2 shows the title,
     * description and OK button.
     */
    int phaseCounter = 0;
    float  bonusStep = 0.2f;
    /**
     * Five entries: indices 0 to 3 are the circles and index 4 is the new level number, so it is
     * one longer than bonusX.
     */
    float[] bonusProgress = new float[5];
    float[] bonusX = new float[4];
    float targetY;
    float slotStartX;
    float slotEndX;
    TextureRegion circleRegion;

    float bonusSize;
    float elapsed;
    private Color highlightColor = new Color(0.85f,0.51f,0.89f,1);
    StageScreen gameScreen;

    /**
     * A zero rewardId means there is no reward state to enter, so the owner's fail panel is shown
     * instead.
     */
    @Override
    public void onHidden(){
		remove();

		if(rewardId!=0){
			rewardHost.setState(rewardId);
		}else{
			gameScreen.showFailPanel();

			remove();
		}


	}

	BaseScreen rewardHost;
	/**
	 * The owner is kept twice: as a StageScreen for the fail panel and as a BaseScreen for the
	 * reward state.
	 */
	public LevelUpDialog(GameData game, GameState hub, StageScreen owner) {
		super(game, hub,owner);
		gameScreen = (StageScreen)owner;
		// 1999: hidden, 2000: opening, 2003: closing
		state = 1999;
		this.rewardHost = owner;
	}


	 @Override

	    public void act(float delta) {
	        super.act(delta);

	        if (state == 2000) {

				if (glow < 0.3f) {
					glow += delta;
				}

			}
	        if (state == 2003) {
	            if (glow > 0.0f) {
	                glow -= delta;
	                if (glow < 0.0f) glow = 0.0f;
	            }
	        }

	        if(phaseCounter==0){
	        	// Slot i starts filling once elapsed passes 0.34 + 0.2*i and then fills at 2 per
	        	// second, so it takes 0.5 s. Elapsed runs 1.35 times faster than real time, so
	        	// slot 4 starts after about 0.84 s and is full at about 1.34 s.
	        	elapsed+=delta*1.35f;

				for(int i=0;i<bonusProgress.length;i++){
					float step = i*bonusStep;
					if(elapsed>0.34f+step){
						bonusProgress[i]+=delta*2;
						if(bonusProgress[i]>1)bonusProgress[i]=1;
					}
				}

				// The exact comparison works because the loop clamps each value to 1.
				if(bonusProgress[4]==1){
					phaseCounter=1;
					game.playSound("ui_levelup.mp3",1.0f);
				}


			}

			if(phaseCounter==1){

	        	// Rises by 60% of the dialog height per second until it passes targetY.
	        	panel.y+=getHeight()*delta*0.6f;

	        	if(panel.height>shrinkRatio*1.9f) {
	        		// Width and height are set together so the panel stays square; each frame
	        		// multiplies both by (1 - delta), about 1.6% at 60 fps.
	        		panel.height=panel.width*=(1-delta);
				}

				if(panel.y>targetY){
	        		panel.y=targetY;
	        		phaseCounter=2;
					addActor(okButton);
				}

				// The panel shrinks, so its x and the circle slots are recomputed each frame.
				// Example: width 1000 and panel 300..700 give slots 220, 260, 740 and 780.
				panel.x = getWidth()/2 - panel.width/2;
				slotStartX = getWidth()*0.18f;
				bonusX[0] = slotStartX + (((panel.x-slotStartX)/3)*1);
				bonusX[1] = slotStartX + (((panel.x-slotStartX)/3)*2);

				slotEndX = getWidth()*0.82f;
				bonusX[2] = panel.x+panel.width  + (((slotEndX-(panel.x+panel.width))/3)*1);
				bonusX[3] = panel.x+panel.width  + (((slotEndX-(panel.x+panel.width))/3)*2);
			}

			if(hooverAnimation!=null){
				hooverAnimation.advance(delta,1.0f);
			}
	    }

	    @Override
	    public void onReleased(FadeButton button) {

 		}

		@Override
		public void onPressed(FadeButton button) {
			if(button==closeButton){
				state=2003;
			}
 			if(button==okButton){
				startFadeOut();
			}

		}

	  /**
	   * Must be called before the dialog is drawn, because draw reads definition, iconRegion,
	   * circleRegion and okButton from here.
	   */
	  public void setupLevelUp(GameData game,int level,int rewardStateId){
 
	  	float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

	    this.rewardId = rewardStateId;

	    previousLevelText = ""+(level-1);
	    levelText = ""+(level);

	    definition = this.game.getLevelUp(level);
	    circleRegion  = 	game.textureStore.getRegion("wcircle");

	    title3 =definition.getTitle(game).toUpperCase();
	     description = definition.getText(game).toUpperCase();

		 iconRegion = game.getCardSprite(definition.getIcon());
		 
		 setWidth(GameState.getBaseSize()*0.87f);

		 setHeight(h*1.1f);
		  centerOnScreen();

		 // The panel is a square 40% of the dialog height, centred. portraitSize keeps its
		 // starting size so the companion can be scaled as the panel shrinks.
		 panel.height = portraitSize = getHeight()*0.4f;
		 panel.width = panel.height;
		 panel.y = getHeight()/2f - panel.width/2;
		 panel.x =getWidth()/2 - panel.width/2;
		 shrinkRatio = 0.16239317f;
		 // This is where the panel's top meets the dialog's top, using the starting height.
		 targetY = getHeight() - panel.height;

		 slotStartX = getWidth()*0.18f;
		 bonusX[0] = slotStartX + (((panel.x-slotStartX)/3)*1);
		 bonusX[1] = slotStartX + (((panel.x-slotStartX)/3)*2);

		 slotEndX = getWidth()*0.82f;
		 bonusX[2] = panel.x+panel.width  + (((slotEndX-(panel.x+panel.width))/3)*1);
		 bonusX[3] = panel.x+panel.width  + (((slotEndX-(panel.x+panel.width))/3)*2);

		 title = game.bundle.get("levelup_bonus").toUpperCase();
		 bonusSize = getHeight()*(0.021f  );
		titleOffset = 0.92f;

 		okButton = new CardActor(rewardHost.game.getIconSprite("btn_basic"),game.bundle.get("bt_ok"),getWidth()*169/601f,rewardHost.game,rewardHost.mainFont);
 		// Centring uses the reduced width, so the width is set before setX.
 		okButton.setWidth(okButton.getWidth()*0.4f);
 		okButton.setY(getHeight()*0.04f);
		okButton.setX(getWidth()/2f - okButton.getWidth()/2f);
 		okButton.scale = 0.92f;
		okButton.iconOffsetX = (1/okButton.scale*0.25f );
 		okButton.setListener(this);


	    effects.add(new Segment(0.16239317f,FramePanel.darkBlue));
	    effects.add(new Segment(0.0491453f,FramePanel.midBlue));
		effects.add(new Segment(0.52991456f,FramePanel.darkBlue));

	    effects.add(new Segment(0.123931624f,FramePanel.midBlue));

		effects.add(new Segment(0.12179487f,FramePanel.lightBlue));
 
		// type 7 unlocks the companion
		if(this.definition.type == 7) {

			// The companion animation replaces the static icon in draw. Its first companion is
			// unlocked here, at setup rather than on OK.
			hooverAnimation = new SpineAnimator();

			 hooverAnimation.loadSpine(game,"Hoover","default",1,h*0.00048f ,false);
			 hooverAnimation.play("idle");

		 	companionRenderer = new SkeletonRenderer();

			game.companions.get(0).getState(rewardHost.hub).unlockCompanion();
			screen.companionUnlocked = true;
		}

	  }

	  @Override
	    public void draw(Batch batch, float parentAlpha) {

			// Nothing is drawn until the state leaves hidden.
			if(state==1999) return;

 
		  clearScreen(batch,screen);

		  // Glow grows until it reaches 0.3, so the overlay alpha ends near 0.6.
		  batch.setColor(0.1f, 0.1f, 0.1f, glow* 2.0f  );
		  batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


		  // The bands are attached only for the background and panel draws, then set back to null
		  // before drawFrame.
		  renderer.segments = effects;
		  drawPrevious = true;
		  super.draw(batch, parentAlpha);


		  batch.setColor(Color.WHITE);
		  renderer.set(panel);
		  renderer.tint.set(highlightColor);
		  // Definition types 4, 6 and 5 replace the default highlight tint; any other type keeps
		  // it.
		  if(definition.type==4){
		  	renderer.tint.set(DialogBase.mintColor);
		  }
		  if(definition.type==6){
			  renderer.tint.set(DialogBase.redColor);
		  }
		  if(definition.type==5){
			  renderer.tint.set(DialogBase.lilacColor);
		  }
 
		  renderer.style = 1;
		  renderer.sizeScale = 0.33f;
		  renderer.drawAt(batch, 0, getX(), getY());
 

		  if(hooverAnimation!=null){



			  // The scale follows panel.height/portraitSize, so the companion shrinks with the
			  // panel (1.0 at setup).
			  hooverAnimation.setScale(panel.height/portraitSize);
			  hooverAnimation.skeleton.setPosition(getX()+getWidth()/2,getY()+panel.y+panel.getHeight()*0.75f);

			  hooverAnimation.apply();

			  companionRenderer.draw(batch,hooverAnimation.skeleton);

		  }else{

				batch.setColor(Color.WHITE);
				batch.draw(iconRegion, getX()+panel.x, getY()+panel.y, panel.width, panel.height);



		  }

		  smallFont.getData().setScale(textScale);
		  smallFont.setColor(textColor);
		  textMeasure.setText(smallFont,previousLevelText);
		  float textY = getY() + panel.y + panel.height/2 + textMeasure.height/2;
		  // Right-aligns the old level number to slotStartX, with the text vertically centred on
		  // the panel.
		  float textX = getX() + slotStartX  - (textMeasure.width);

		  smallFont.draw(batch,previousLevelText,textX,getY() +  panel.y + panel.height/2 + textMeasure.height/2);

		  	for(int i=0;i<bonusX.length;i++){

				batch.setColor(textColor);
				// The pulse is sin(progress*pi): scale 1 at 0 and at 1, and a peak of 1.75 at
				// progress 0.5. Subtracting half the text height puts the circle's centre on the
				// panel centre.
				float circleScale = 1.0f + (MathUtil.sin(bonusProgress[i]*Math.PI))*0.75f;
				float r = bonusSize*circleScale;
				batch.setColor(GameUtils.lerpColor(textColor,DialogBase.goldColor,bonusProgress[i]));
				batch.draw(circleRegion,getX()+bonusX[i] - (r/2),textY -(textMeasure.height/2)-(r/2),r,r);

			}

		  // The same pulse, smaller: the new level peaks at 1.2 * 1.5 = 1.8 scale halfway through
		  // its fill.
		  float levelScale = 1.0f + (MathUtil.sin(bonusProgress[4]*Math.PI))*0.2f;
			levelScale*=textScale;
		  smallFont.getData().setScale(levelScale);
		  textMeasure.setText(smallFont,levelText);
		  	textY = getY() + panel.y + panel.height/2 + textMeasure.height/2;
		  smallFont.setColor(GameUtils.lerpColor(textColor,DialogBase.goldColor,bonusProgress[4]));
		  smallFont.draw(batch,levelText,getX()+slotEndX,textY);
		  // The shared font scale is reset so later text and other users draw at 1.0.
		  smallFont.getData().setScale(1.0f);
		  batch.setColor(Color.WHITE);


		  if(phaseCounter==2){
			  smallFont.setColor(Color.WHITE);

			  textMeasure.setText(smallFont,title3);
				float titleY = getY() + getHeight()*0.55f;

			  smallFont.draw(batch,title3,getX()+getWidth()/2f - textMeasure.width/2,titleY);

			  smallFont.setColor(Color.WHITE);
			  textMeasure.setText(font,description,Color.WHITE,getWidth()*0.8f,Align.center,true);
				float maxWidth = getWidth() * 0.8f;
				float descriptionY = getY()+getHeight()*0.44f;
			  // The wrap width is 80% of the dialog, starting 40% left of centre, so the block is
			  // centred.
			  font.draw(batch,description,  (getX()+getWidth()/2f) - getWidth()*0.4f,descriptionY,maxWidth,Align.center,true);
		  }




		  renderer.segments = null;
		  drawFrame(batch,screen);






	    }
}
