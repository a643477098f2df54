/*
 * Builds a short message panel sized from screen height, with one card centered near its bottom.
 * The message is uppercased once in showMessageButton and wrapped at 70% width in each draw.
 * showMessageButton also registers the dialog as the hub's activeDialog, and onHide clears that
 * registration. The card and the close button both end in a fade-out.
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
import platform.HideListener;

/**
 * Message dialog with a single card button. Pressing it starts the Play Games sign-in and closes
 * the dialog; onHide stops analytics tracking.
 */
public class InfoDialog extends AnimatedDialog implements HideListener, ButtonListener {
	String message;
	float textX, textY;

	CardActor button;
	
	WorldMapScreen game4;
	
	public InfoDialog(GameData levelData, GameState gameState, WorldMapScreen game) {
		super(levelData, gameState, game);
		this.game4 = game;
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
	public void draw(Batch batch, float parentAlpha) {
		
		if(state != 1999){
			
			// Backdrop alpha is twice glow.
			batch.setColor(0.1f, 0.1f, 0.1f, glow * 2.0f);
			batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			// At state 2002, clearScreen and drawFrame are skipped.
			if(state != 2002)
				clearScreen(batch, dialogDef.hub);
			
			renderer.segments = effects;
			drawPrevious = true;
			super.draw(batch, parentAlpha);
			batch.setColor(Color.WHITE);
			
			// The message starts at 85% of the panel height.
			textY = getY() + getHeight() * 0.85f;
			font.setColor(Color.WHITE);
			textMeasure.setText(font, message, Color.WHITE, getWidth() * 0.7f, 1, true);
			font.draw(batch, textMeasure, getX() + getWidth() * 0.15f, textY);
			
			renderer.segments = null;
			
			if(state != 2002)
				drawFrame(batch, dialogDef.hub);
		}
		
	}
	
	public void showMessageButton(String message) {
		float srcWidth = Gdx.graphics.getWidth(), srcHeight = Gdx.graphics.getHeight();
		
		// For a 1000 px tall screen the panel is 810 × 350.
		setHeight(srcHeight * 0.35f);
		setWidth(srcHeight * 0.81f);
		
		centerOnScreen();
		
		// Card width is 14% of the screen height, then drawn at 0.75 scale.
		button = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("gp_deactive"), srcHeight * 0.14f, game);
		button.setListener(this);
		button.scale = 0.75f;
		// Centered horizontally: half the panel width minus half the card width.
		button.setX(getWidth() / 2.0f - button.getWidth() / 2.0f);
		button.setY(getHeight() * 0.10f);
		addChild(button);
		
		title = "";
		this.message = message.toUpperCase();
		textMeasure.setText(font, this.message, Color.WHITE, getWidth() * 0.8f, 1, true);
		textX = getWidth() / 2.0f - textMeasure.width / 2.0f;
		
		addCloseButton(game, 1.2f);
		closeButton.setListener(this);
		
		effects.add(new Segment(0.7741379f, FramePanel.midBlue));
		effects.add(new Segment(0.2f, FramePanel.lightBlue));
		// The hub keeps this dialog as active until onHide sets it back to null.
		dialogDef.hub.activeDialog = this;
		
	}

	@Override
	public void onHide() {
		dialogDef.hub.services.stopTracking();
		dialogDef.hub.activeDialog = null;
		
	}
	
	@Override 
	public void onPressed(FadeButton button){
		if(button == closeButton)
			startFadeOut();
		if(button == this.button){
			dialogDef.hub.services.signIn();
			// onClosing is what fades the dialog out after sign-in starts.
			onClosing();
		}
	}

	@Override
	public void onReleased(FadeButton button) {
		
	}
}
