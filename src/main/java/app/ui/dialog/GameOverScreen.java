/*
 * Quit-confirmation panel built on ConfirmDialog. showGameOver loads the game-over art, sizes the
 * panel from screen height, builds buttons with no yes background, and uppercases the quit text.
 * draw places the art near the top, a tinted renderer shape behind it and the wrapped text below
 * it. Confirming calls dialogDef.requestPlatformUpdate, while close and dismiss fade the panel
 * out. onHidden removes the panel and clears the map screen's currentPanel.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GameOverScreen extends ConfirmDialog {
	TextureRegion artwork;
	String title2;
	float titleY, artY;
	
	private Color bgColor = new Color(0.96f, 0.8f, 0.95f, 1.0f);
	
	WorldMapScreen game3;
	
	public GameOverScreen(GameData levelData, GameState gameState, WorldMapScreen game) {
		super(levelData, gameState, game);
		this.game3 = game;
		// The base title stays empty; the visible text comes from title2.
		title = "";
	}
	
	@Override
	public void onHidden(){
		remove();
		game3.currentPanel = null; 
	}
	
	@Override
	public void onOpening(){
		super.onOpening();
	}
	
	@Override
	public void onDismiss(){
		super.onDismiss();
		startFadeOut();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(state != 1999){
			// Backdrop alpha is twice glow.
			batch.setColor(0.1f, 0.1f, 0.1f, glow * 2.0f);
			batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			clearScreen(batch, dialogDef.hub);
			
			renderer.segments = effects;
			drawPrevious = true;
			super.draw(batch, parentAlpha);
			batch.setColor(Color.WHITE);
			
			// The art fills 61% of the height, with its top 7% of the height below the panel's
			// top.
			float itemHeight = getHeight() * 0.61f;
			
			float h = itemHeight;
			float artWidth = h / artwork.getRegionHeight() * artwork.getRegionWidth();
			
			float artX = (getWidth() - artWidth) / 2.0f;
			float artY = getHeight() - itemHeight - getHeight() * 0.07f;
			
			// The tinted shape is 1.3 times the art's width and 93% of its height.
			float uw = artWidth*1.3f, uh = 0.93f*itemHeight;
			
			renderer.set(getX() + getWidth() * 0.5f - uw * 0.5f, getY()+ artY + itemHeight * 0.06999999f, uw, uh);
			renderer.tint.set(bgColor);
			renderer.style = 1;
			renderer.sizeScale = 0.33f;
			renderer.draw(batch, 0);
			
			batch.setColor(Color.WHITE);
			batch.draw(artwork, getX() + artX, getY() + artY, artWidth, itemHeight);
			// Stored so the wrapped quit text starts just above the art's bottom edge, offset by
			// 0.7% of the height.
			this.artY = artY + getHeight()*0.007f;
			
			font.setColor(Color.WHITE);
			// Wraps at 70% of the width with center alignment; drawn from 15% in, this centers the
			// block in the panel.
			textMeasure.setText(font, title2, Color.WHITE, getWidth() * 0.7f, 1, true);
			font.draw(batch, textMeasure, getX() + getWidth() * 0.15f, getY()+ this.artY);
			
			renderer.segments = null;
			drawFrame(batch, dialogDef.hub);
		}
		
	}
		
	
	@Override
	public void onConfirm() {
		dialogDef.requestPlatformUpdate();
		
	}
	
	@Override 
	public void onPressed(FadeButton button){
		// Close fades out here, and the press still reaches the base class afterward.
		if(button == closeButton)
			startFadeOut();
		super.onPressed(button);
	}
	
	public void showGameOver() {
		float srcWidth = Gdx.graphics.getWidth(), srcHeight = Gdx.graphics.getHeight();
		
		this.artwork = game.textureStore.getRegion("arts/gameover");
		
		// A 1000 px tall screen gives a 570 × 810 panel.
		setWidth(srcHeight * 0.57f);
		setHeight(srcHeight * 0.81f);
		
		buildButtons(true);
		yesButton.showBackground = false;
		
		centerOnScreen();
		closeY = getY();
		closeY = getY();
		
		title = "";
		title2 =  game.bundle.get("quit_game").toUpperCase();
		textMeasure.setText(font, title2, Color.WHITE, getWidth() * 0.8f, 1, true);
		titleY = getWidth() / 2.0f - textMeasure.width / 2.0f;
		
		addCloseButton(game, 0.65f);
		closeButton.setListener(this);
		
		effects.add(new Segment(0.2137931f, FramePanel.darkBlue));
		effects.add(new Segment(0.062068965f, FramePanel.midBlue));
		
		effects.add(new Segment(0.59310347f, FramePanel.darkBlue));
		effects.add(new Segment(0.11724138f, FramePanel.midBlue));
		
	}
}
