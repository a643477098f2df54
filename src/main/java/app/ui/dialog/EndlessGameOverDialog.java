/*
 * Endless-mode game-over panel. show records the score and wave, loads two artworks, sizes the
 * panel and builds home and replay cards. It then hands the score to screen.services, opens itself
 * through the stage's hub and logs the wave. The leaderboard card is built but becomes a child
 * only when success is called. act ramps the backdrop and flips blinkOn every 0.35 s. draw uses
 * blinkOn to swap the artworks over a gradient rectangle. Home and replay fade the stage screen to
 * panels 1100 and 11218.
 */
package app.ui.dialog;

import app.core.GameData;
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
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import platform.ScoreSubmitListener;

public class EndlessGameOverDialog extends AnimatedDialog implements ButtonListener, ScoreSubmitListener{
	
	CardActor leaderButton, replayButton, homeButton;
	TextureRegion artwork, altArtwork;
	int wave, score;
	String scoreText, waveText;
	
	/**
	 * Holds GL resources of its own, which dispose releases.
	 */
	ShapeRenderer shapeRenderer = new ShapeRenderer();
	
	private Color violetColor = new Color(0.41f, 0.26f, 0.89f, 1.0f);
	private Color skyColor = new Color(0.0f, 0.57f, 0.99f, 1.0f);
	private Color indigoColor = new Color(0.42f, 0.24f, 0.88f, 1.0f);
	
	/**
	 * alpha is the backdrop opacity ramped by act. draw doubles it, so the 0.3 cap gives roughly
	 * 0.6 opacity.
	 */
	float blinkTimer, alpha = 0.0f;
	
	boolean blinkOn = true; 
	StageScreen game6;
	
	public EndlessGameOverDialog(GameData levelData, GameState gameState, StageScreen stage) {
		super(levelData, gameState, stage);
		// With state at 1999 from construction, draw renders nothing until state changes.
		state = 1999;
		this.game6 = stage;
	}
	
	@Override
	public void onHidden(){
		remove();
	}

	/** Frees the shape renderer; StageScreen calls it when the stage is left. */
	public void dispose() {
		shapeRenderer.dispose();
	}
	
	@Override
	public void act(float delta){
		super.act(delta);

		if(state == 2000){
			if(alpha < 0.3f)
				alpha += delta;
		}
		if(state == 2003){
			if(alpha > 0){
				alpha -= delta;
				if(alpha < 0) alpha = 0 ;
			}
		}		
		
		// Each time the timer reaches zero it resets to 0.35 and toggles, so each artwork stays up
		// for about 0.35 s.
		blinkTimer -= delta;
		
		if(blinkTimer <= 0.0f){
			blinkTimer = 0.35f;
			blinkOn = !blinkOn;
		}
	}
	
	@Override 
	public void onPressed(FadeButton button){
		// leaderButton can only be pressed after success has added it as a child.
		if(button.equals(leaderButton)){
			screen.services.showLeaderboards();
		}
		
		if(button.equals(replayButton))
			game6.fadeIn(11218, 4.0f);
		
		if(button.equals(homeButton))
			game6.fadeIn(1100, 4.0f);
	}
	
	@Override
	public void onReleased(FadeButton button) {}

	@Override
	public void error() {
		Gdx.app.error("hs", "Error submiting high score!");
	}

	@Override
	public void success() {
		// The leaderboard card joins the row only after the submission succeeds, and the children
		// are arranged again to include it.
		addChild(leaderButton);
		arrangeChildren(false);
		Gdx.app.error("hs", "SUCC submiting high score!");
	}
	
	public void show(int score, int wave) {
		this.wave = wave;
		this.score = score;
		
		float srcWidth = Gdx.graphics.getWidth(), srcHeight = Gdx.graphics.getHeight();
		
		
		artwork = game.textureStore.getRegion("arts/gameover");
		altArtwork = game.textureStore.getRegion("arts/gameover2");

		// Width follows the base size and height follows the screen height.
		setWidth(GameState.getBaseSize() * 0.87f);
		setHeight(srcHeight * 0.91f);
		
		centerOnScreen();
		closeY = getY();
		closeY = getY();
		
		// The centered Y is kept in closeY before the panel is moved to srcHeight, the top edge of
		// the screen.
		setY(srcHeight);
		titleOffset = 0.93f;
		
		// Buttons are 19% of the screen height, so a 1000 px screen gives 190 px cards.
		float buttonWidth = srcHeight * 0.19f;
		
		homeButton = addCard(game.getIconSprite("btn_square"), game.getIconSprite("icon_home"), buttonWidth);
		homeButton.setListener(this);
		homeButton.bounceOffset = 0.05f;
		
		replayButton = addCard(game.getIconSprite("btn_square"), game.getIconSprite("icon_replay"), buttonWidth);
		replayButton.setListener(this);
		
		// Built directly instead of through addCard, so it is not a child until success.
		leaderButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_leader"), buttonWidth, game);
		leaderButton.setListener(this);
		
		homeButton.setY(getHeight() * 0.05f);
		
		replayButton.setY(homeButton.getY());
		leaderButton.setY(homeButton.getY());
		
		title = game.bundle.get("game_over");
		
		screen.services.setScore(score);
		game6.hub.showDialog(this);
		game6.hub.services.logEvent("game_over_endless", "wave", game6.stageModel.waveIndex);
		
		// Both lines are formatted once here rather than in every frame.
		scoreText = game.bundle.format("endl_score", score).toUpperCase();
		waveText = game.bundle.format("endl_wave", wave).toUpperCase();
		
		// Background band fractions, alternating dark and mid blue.
		effects.add(new Segment(0.2137931f, FramePanel.darkBlue));
		effects.add(new Segment(0.062068965f, FramePanel.midBlue));

		effects.add(new Segment(0.59310347f, FramePanel.darkBlue));
		effects.add(new Segment(0.11724138f, FramePanel.midBlue));
	}
	
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(state != 1999) {
			
			batch.setColor(0.1f, 0.1f, 0.1f, alpha * 2.0f);
			batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			renderer.segments = effects;
			drawPrevious = true;
			super.draw(batch, parentAlpha);
			batch.setColor(Color.WHITE);
			
			renderer.segments = null;
			
			// The art takes half the panel height and keeps its aspect ratio. A 200×100 region on
			// an 800-tall panel gives h = 400 and artWidth = 400 / 100 × 200 = 800.
			float h = getHeight() * 0.5f;
			float artWidth = h / artwork.getRegionHeight() * artwork.getRegionWidth();
			float artX = (getWidth() - artWidth) / 2.0f;
			float artY = getHeight() - h - getHeight() * 0.22f;
			
			float uw = artWidth * 1, uh = 0.93f*h;
			
			// The renderer box sits behind the art. It is as wide as the art, 93% of h tall, and
			// raised 7% of h above the art's bottom.
			renderer.set(getX() + getWidth() * 0.5f - uw * 0.5f, getY()+ artY + h * 0.06999999f, uw, uh);
			
			// The sprite batch is ended because ShapeRenderer cannot draw while a SpriteBatch is
			// open, and batch.begin resumes sprite drawing afterward.
			batch.end();
			
			// alpha blending: GL_BLEND, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			Gdx.gl.glEnable(3042);
			Gdx.gl.glBlendFunc(770, 771);
			
			shapeRenderer.begin(ShapeType.Filled);
			// Corner colors run bottom-left, bottom-right, top-right, top-left, so the gradient
			// goes from indigo at the bottom to sky at the top.
			shapeRenderer.rect(renderer.getX(), renderer.getY(), renderer.getWidth(), renderer.getHeight() * 0.99f, indigoColor, indigoColor, skyColor, skyColor);
			shapeRenderer.end();
			
			batch.begin();
			
			renderer.tint.set(Color.WHITE);
			renderer.style = 3;
			renderer.sizeScale = 0.66f;
			renderer.draw(batch, 0);
			
			batch.setColor(Color.WHITE);
			
			// blinkOn alternates the two game-over artworks.
			batch.draw(blinkOn ? altArtwork : artwork , getX() + artX, getY() + artY, artWidth, h);
			
			font.setColor(Color.WHITE);
			// The 1.3 scale covers only the score and wave lines and is reset to 1 so later text
			// with this font keeps its size.
			font.getData().setScale(1.3f);
			font.draw(batch, scoreText, getX() + getWidth() * 0.2f, getY() + getHeight() * 0.85f);
			font.draw(batch, waveText, getX() + getWidth() * 0.6f, getY() + getHeight() * 0.85f);
			font.getData().setScale(1.0f);
			}
		
	}
}
