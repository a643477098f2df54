/*
 * Confirm-style message panel that reports to a CloudSaveScreen. showMessage stores a conflict
 * code, builds buttons, uppercases the message and adds a close button and background bands. On
 * confirm the stored code picks which listener method runs. Confirm, dismiss and close each fade
 * the panel out.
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

public class MessageDialog extends ConfirmDialog {
	
	String message;
	float textWidth, textY;
	/**
	 * Stays 0 until showMessage sets it, and with 0 a confirm calls neither listener method.
	 */
	int level = 0;
	
	WorldMapScreen game2;
	CloudSaveScreen listener;
	
	public MessageDialog(GameData levelData, GameState gameState, WorldMapScreen game, CloudSaveScreen listener) {
		super(levelData, gameState, game);
		this.game2 = game;
		this.listener = listener;
		title = "";
	}
	
	@Override
	public void onHidden(){
		super.onHidden();
	}
	
	@Override
	public void onClosing(){
		startFadeOut();
	}

	@Override
	public void onDismiss(){
		super.onDismiss();
		startFadeOut();
	}
	
	/**
	 * @param conflict 1 saves progress, 2 applies cloud data when confirmed
	 */
	public void showMessage(String message, int conflict) {
		float srcWidth = Gdx.graphics.getWidth(), srcHeight = Gdx.graphics.getHeight();
		
		this.level = conflict;
		
		// Both sides scale with screen height, so a 1000 px tall screen gives an 810 x 350 panel.
		setHeight(srcHeight * 0.35f);
		setWidth(srcHeight * 0.81f);
		
		// The second argument is 60% of the panel height, which is 210 for a 350 px panel.
		createButtons(true, getHeight() * 0.6f);
		centerOnScreen();
		
		title = "";
		this.message = message.toUpperCase();
		textMeasure.setText(font, this.message, Color.WHITE, getWidth() * 0.8f, 1, true);
		textWidth = getWidth() / 2.0f - textMeasure.width / 2.0f;
		
		addCloseButton(game, 1.2f);
		closeButton.setListener(this);
		
		effects.add(new Segment(0.7741379f, FramePanel.midBlue));
		effects.add(new Segment(0.2f, FramePanel.lightBlue));
		
	}
	
	@Override
	public void onConfirm(){
		// Any code other than 1 or 2 calls no listener method but still closes the panel.
		if(level == 1) listener.saveProgress();
		else if(level == 2) listener.applyCloudData();
		onClosing();
	}
	
	@Override 
	public void onPressed(FadeButton button){
		if(button == closeButton)
			startFadeOut();
		// Close fades out here, and the press still reaches the base class afterward.
		super.onPressed(button);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(state != 1999){
			batch.setColor(0.1f, 0.1f, 0.1f, glow * 2.0f);
			batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			clearScreen(batch, dialogDef.hub);
			
			renderer.segments = effects;
			drawPrevious = true;
			super.draw(batch, parentAlpha);
			batch.setColor(Color.WHITE);
			
			// The message starts at 80% of the panel height.
			textY = getY() + getHeight() * 0.80f;
			
			font.setColor(Color.WHITE);
			textMeasure.setText(font, message, Color.WHITE, getWidth() * 0.7f, 1, true);
			// Wrapped at 70% of the width with center alignment, starting 15% in, so the text is
			// centered.
			font.draw(batch, textMeasure, getX() + getWidth() * 0.15f, textY);
			
			renderer.segments = null;
			drawFrame(batch, dialogDef.hub);
		}
		
	}
		
	
}
