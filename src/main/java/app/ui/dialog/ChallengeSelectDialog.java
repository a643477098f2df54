/*
 * Shows a difficulty picker for one stage. show takes a StageState, sizes and centers the panel,
 * and builds the three cards on the first call only. It unlocks normal when timesBeatenA is
 * nonzero and deadly when timesBeatenB is nonzero. Pressing a card fades the map screen to panel
 * 1003 and stores the stage and a type number in mapScreen's pending fields. The close button
 * fades the dialog out, and onHidden removes it and brings back the map's start button. act ramps
 * a backdrop alpha, and draw renders the backdrop, the panel, a star above each card and a label
 * below it.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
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
import com.me.infection.dao.StageState;

public class ChallengeSelectDialog extends AnimatedDialog implements ButtonListener{
	/**
	 * Assigned by show and read by draw and onPressed, so show has to run before the dialog draws
	 * content or handles a press.
	 */
	StageState state2;
	
	CardActor easyButton, normalButton, deadlyButton;

	int selection = 0;
	
	/**
	 * Side length of each star icon, set in show to 12% of the dialog height.
	 */
	float starSize = 0.0f; 

	private Color accentColor = new Color(0.11f, 0.48f, 0.84f, 1.0f);
	
	TextureRegion starFilled, starEmpty;
	
	WorldMapScreen mapScreen;
	
	public ChallengeSelectDialog(GameData levelData, GameState gameState, WorldMapScreen game) {
		super(levelData, gameState, game);
		// Both star sprites are looked up once here; draw picks one of them per card each frame.
		starFilled = levelData.getDiffSprite("starcolor");
		starEmpty = levelData.getDiffSprite("starbw");
		this.mapScreen = game;
	}
	
	@Override
	public void onHidden(){
		remove();
		mapScreen.showStartButton();
		super.onHidden();
	}
	
	@Override
	public void onClosing(){
		startFadeOut();
	}
	@Override
	public void onOpening(){
		state = 2000;
	}
	
	public void show(StageState stageState) {
		// draw skips everything while state is 1999; onOpening later moves it to 2000.
		state = 1999;
		float srcWidth = Gdx.graphics.getWidth(), srcHeight = Gdx.graphics.getHeight();
		
		this.state2 = stageState;
		setHeight(GameState.getBaseSize() * 0.73f);
		// Width follows screen height while height follows the base size, so a 1000 px tall screen
		// gives a 1200 px wide panel.
		setWidth(srcHeight * 1.2f);
		centerOnScreen();
		
		closeY = getY();
		closeY = getY();
		starSize = getHeight() * 0.12f;
		
		title =  game.bundle.get("dlg_choose_challenge").toUpperCase();	
		textMeasure.setText(smallFont, title);
		// Fraction of the height where the title goes: with a height of 400 and a text height of
		// 20, (400 − 22.8) / 400 ≈ 0.943.
		titleOffset = (getHeight() - textMeasure.height * 1.14f) / getHeight();
		
		float buttonWidth = getHeight() * 0.37f;
		
		// Cards and background segments are created only on the first show, and later calls reuse
		// them.
		if(easyButton == null){
			easyButton = addCard(game.getIconSprite("btn_square"), game.getDiffSprite("easy"), buttonWidth);
			normalButton = addCard(game.getIconSprite("btn_square"), game.getDiffSprite("normal"), buttonWidth);
			deadlyButton = addCard(game.getIconSprite("btn_square"), game.getDiffSprite("deadly"), buttonWidth);
			
			easyButton.scale = normalButton.scale = deadlyButton.scale = 0.85f;
			
			easyButton.setListener(this);
			normalButton.setListener(this);
			deadlyButton.setListener(this);
			
			// All three cards share one row at 22% of the dialog height.
			float difficultyY = getHeight() * 0.22f;
			
			easyButton.setY(difficultyY);
			normalButton.setY(difficultyY);
			deadlyButton.setY(difficultyY);
			
			// Background band fractions, alternating dark and mid blue.
			effects.add(new Segment(0.13793103f , FramePanel.darkBlue));
			effects.add(new Segment(0.062068965f , FramePanel.midBlue));

			effects.add(new Segment(0.6827586f , FramePanel.darkBlue));
			effects.add(new Segment(0.10344828f , FramePanel.midBlue));
		}
		
		// Normal stays disabled and tinted light gray until timesBeatenA is nonzero.
		if(state2.timesBeatenA == 0){
			normalButton.setEnabled(false);
			normalButton.setTint(Color.LIGHT_GRAY);
		} else {
			normalButton.setEnabled(true);
		}
		
		// Deadly is gated the same way on timesBeatenB.
		if(state2.timesBeatenB == 0){
			deadlyButton.setEnabled(false);
			deadlyButton.setTint(Color.LIGHT_GRAY);
		} else {
			deadlyButton.setEnabled(true);
		}
		
		closeButton = addCloseButton(game, 0.65f);
		closeButton.setListener(this);
	}
	
	@Override 
	public void onPressed(FadeButton button){
		if(button.equals(closeButton)){
			startFadeOut();
		}
		else if(button.equals(easyButton) || button.equals(normalButton) || button.equals(deadlyButton)){
			// The selected stage and type go to mapScreen right after panel 1003 is opened: 1 for
			// easy, 2 for normal, 3 for deadly.
			mapScreen.fadeIn(1003, 4.0f);
			mapScreen.pendingStage = state2.stage;
			
			if(button.equals(easyButton)){
				mapScreen.pendingStageType = 1;
			}
			else if(button.equals(normalButton)){
				mapScreen.pendingStageType = 2;
			}
			else {
				mapScreen.pendingStageType = 3;
			}
		}
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		// While state is 2000, glow grows by delta until it passes 0.5 and may overshoot by one
		// frame. At 2003 it shrinks and is clamped at 0.
		if(state == 2000){
			if(glow < 0.5f)
				glow += delta;
		}
		if(state == 2003){
			if(glow > 0){
				glow -= delta;
				if(glow < 0) glow = 0 ;
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawEnabled = false;
		if(state != 1999) {
			// Before the first show the cards do not exist, so nothing is drawn.
			if(easyButton == null)
				return;
			// Full-screen dark backdrop whose alpha is glow.
			batch.setColor(0.1f, 0.1f, 0.1f,  glow);
			batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			// At state 2002, both clearScreen and drawFrame are skipped.
			if(state != 2002)
				super.clearScreen(batch, dialogDef.hub);
			
			// renderer.segments holds effects only while this panel draws and is reset to null
			// right after.
			renderer.segments = effects;
			renderer.drawActor(this);
			
			super.draw(batch, parentAlpha);
			
			renderer.segments = null;
			// Stars sit at 61% of the height. Each one is centered over its card by adding half
			// the card width to the card's X and subtracting half the star size.
			float ity = getY() + getHeight() * 0.61f;
			
			// A star is filled when its beaten count is above zero, and empty otherwise.
			TextureRegion sb = state2.timesBeatenA > 0 ? starFilled : starEmpty;
			batch.draw(sb, 
					getX() + easyButton.getX() + easyButton.getWidth() / 2.0f - starSize / 2.0f,
					ity, starSize, starSize);
			sb = state2.timesBeatenB > 0 ? starFilled : starEmpty;
			batch.draw(sb, 
					getX() + normalButton.getX() + easyButton.getWidth() / 2.0f - starSize / 2.0f,
					ity, starSize, starSize);
			sb = state2.timesBeatenC > 0 ? starFilled : starEmpty;
			batch.draw(sb, 
					getX() + deadlyButton.getX() + easyButton.getWidth() / 2.0f - starSize / 2.0f,
					ity, starSize, starSize);
			
			String easy = game.bundle.get("diff_easy").toUpperCase(); 
			String normal = game.bundle.get("diff_normal").toUpperCase(); 
			String deadly = game.bundle.get("diff_deadly").toUpperCase();
			
			// Labels sit 4% of the height below the card row, and each is centered using its
			// measured width.
			ity = getY() + easyButton.getY() - getHeight() * 0.04f;
			textMeasure.setText(font, easy);
			font.draw(batch, easy, getX() + easyButton.getX() + easyButton.getWidth() / 2.0f - textMeasure.width / 2.0f,
					ity);
			textMeasure.setText(font, normal);
			font.draw(batch, normal, getX() + normalButton.getX() + easyButton.getWidth() / 2.0f - textMeasure.width / 2.0f,
					ity);
			textMeasure.setText(font, deadly);
			font.draw(batch, deadly, getX() + deadlyButton.getX() + easyButton.getWidth() / 2.0f - textMeasure.width / 2.0f,
					ity);
			
			if(state != 2002)
				super.drawFrame(batch, dialogDef.hub);
			
			// Resets the batch color so the dark backdrop tint does not carry into later draws.
			batch.setColor(Color.WHITE);
		}
	}

	@Override
	public void onReleased(FadeButton button) {
		button.equals(closeButton);
	}
}
