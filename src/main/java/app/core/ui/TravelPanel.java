/*
 * Fast-travel popup that shows a horizontal row of level buttons inside a DelayedPanel window. Two
 * buttons are always present, and two more appear once the profile's highest stage reaches 40 and
 * 60. build must run once before openPanel. openPanel adds the window to the stage and sets open.
 * act then eases openness up or down and removes the window once it is fully closed. A click
 * anywhere on the panel closes it.
 */
package app.core.ui;

import app.core.GameData;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import java.util.LinkedList;

public class TravelPanel extends PreferredSizeLabel{
	LinkedList<LevelButton> items = new LinkedList<LevelButton>();
	GameData assets;
	com.badlogic.gdx.graphics.g2d.TextureRegion blankTexture;
	boolean open =false;
	com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup travelList;
	com.badlogic.gdx.graphics.g2d.GlyphLayout font = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
	DelayedPanel panelWindow = new DelayedPanel();
	
	String fastTravelLabel;
	WorldMapScreen game;
	/**
	 * Visibility from 0 to 1; it takes about 0.33 s to open and 0.25 s to close.
	 */
	float openness = 0;
	
	public TravelPanel(WorldMapScreen worldMapScreen) {
		game = worldMapScreen;
		assets = worldMapScreen.game;
		
	}

	public void close(){
		open=false;
	}
	
	public void build() {
		 
		float h = Gdx.graphics.getHeight();
		float height = 0.45f*h;
		
		travelList = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
		travelList.addActor(new LevelButton(this, game, assets.bundle.get("tr_pink_hills"), assets.textureStore.getRegion("travel/mundo0"), 1,  height));
		travelList.addActor(new LevelButton(this, game, assets.bundle.get("tr_chr"), assets.textureStore.getRegion("travel/mundo1"), 20,  height));
		
		// Later worlds are listed only once the highest stage reached meets their threshold.
		int unlocked = game.hub.profile.getMaxStageReached();
		
		if(unlocked>=40)
			travelList.addActor(new LevelButton(this, game, assets.bundle.get("tr_sph"), assets.textureStore.getRegion("travel/mundo2"), 40, height));
		if(unlocked>=60)
			travelList.addActor(new LevelButton(this, game, assets.bundle.get("tr_gne"), assets.textureStore.getRegion("travel/mundo3"), 60, height));
		
		setWidth(Gdx.graphics.getWidth());
		// The panel is 1.29 times the button height and centred vertically on the screen.
		setHeight(height*1.29f);
		setY(h/2-getHeight()/2);

		blankTexture = assets.textureStore.getRegion("blank");
		
		travelList.setHeight(getHeight()*0.9f);
		travelList.setWidth(getWidth());
		travelList.space(h*0.05f);
		// Align value 1 centres the buttons in the group.
		travelList.align(1);
		
		this.addActor(travelList);
		
		panelWindow.addActor(this);
		panelWindow.image = blankTexture;
		panelWindow.tint.set(0,0,0,0.2f);
		
		fastTravelLabel = assets.bundle.get("fast_travel");
		font.setText(game.mainFont, fastTravelLabel);
		this.addListener(new TravelClickListener(this));
		
	}

	public boolean isOpen() {
		return open;
	}

	public void openPanel() {
		game.hub.stage.addActor(panelWindow);
		open=true;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(open){
			openness += delta*3;
			if(openness>1) openness = 1;
		}		
		if(!open){
			openness -= delta*4;
			if(openness<0){
				openness = 0;
				// The window leaves the stage only after it has fully faded out, so closing stays
				// animated.
				panelWindow.remove();
			}
		}
		panelWindow.alpha = openness;
	}
	
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		batch.setColor(0,0,0,openness*0.3f);
		batch.draw(blankTexture,getX(), getY(), getWidth(), getHeight() );
		
		batch.setColor(1,1,1,openness);
		
		super.draw(batch, openness);
		// The label is drawn twice: first in black, offset one pixel down and left as a shadow,
		// then in white on top.
		game.mainFont.setColor(Color.BLACK.r,Color.BLACK.r,Color.BLACK.r,openness);
		game.mainFont.draw(batch, fastTravelLabel, getX()+getWidth()/2-font.width/2-1, getY()+getHeight()*0.96f-1);
		game.mainFont.setColor(DialogBase.whiteColor.r,DialogBase.whiteColor.g,DialogBase.whiteColor.b,openness);
		game.mainFont.draw(batch, fastTravelLabel, getX()+getWidth()/2-font.width/2, getY()+getHeight()*0.96f);
	
	}


}
