/*
 * Builds and runs the failure screen for a stage on top of LevelUpScreen. initLayout sizes the
 * panel, loads the two failure arts, creates the home and replay buttons, sets the title and logs
 * a game_over_normal event. The buttons are only added to the panel when isDone finds no level-up;
 * otherwise the level is advanced and reported, and a hint follows after a short delay. act fades
 * the backdrop, blinks between the two arts and turns active timeline triggers into button
 * presses. onPressed hands control back to the stage screen through fadeIn codes.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.core.ui.fx.LevelUpScreen;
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
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.StageDefinition;

import java.util.HashMap;

/**
 * Shown when a stage is failed, with home and replay buttons.
 */
public class GameOverScreen2 extends LevelUpScreen  implements ButtonListener {
	
	CardActor replayButton,homeButton;
	
	/**
	 * Backdrop dim level. It rises in state 2000 until it reaches 0.3 and falls to 0 in state
	 * 2003; draw uses twice this value as alpha, so the dim peaks near 0.6.
	 */
	float fade = 0f;
	Vector2 touchPoint = new Vector2();
	ShapeRenderer shapeRenderer = new ShapeRenderer();
	private Color topColor = new Color(0f,0.57f, 0.99f,1f);
	private Color bottomColor = new Color(0.42f,0.24f, 0.88f,1f);
	boolean blinkOn = true;
	StageScreen gameContext;
	float blinkTimer;
	/**
	 * Countdown started by isDone on a level-up; when it crosses zero, the hint for the new level
	 * is shown once.
	 */
	float exitDelay = 0f;
	TextureRegion artFailed, artFailedAlt;

	public GameOverScreen2(GameData g, GameState c, StageScreen a) {
		super(g, c, a);
		stageScreen = a;
		state=1999;
		
		gameContext = a;
	}

	@Override
	public void onSlideDone() {
		// Resets state4 to 0 when the slide animation ends.
		this.state4=0;
	}

	@Override
	public void onHidden() {
		this.remove();
	}

	/** Frees the shape renderer; StageScreen calls it when the panel is replaced or the stage is left. */
	public void dispose() {
		shapeRenderer.dispose();
	}
	
	/**
	 * Always saves and returns true. Without a level-up, the home and replay buttons are added.
	 * With a level-up, the level is advanced, reported to services and the hint is scheduled 0.4s
	 * later.
	 */
	@Override
	public boolean isDone() {
		boolean cleared = stageScreen.hub.profile.canLevelUp();
		
		state4 = 2;
		if (!cleared) {
			spawnBurst();
		}else {
			exitDelay = 0.4f;
		}
		if (cleared) {
			stageScreen.hub.profile.advanceLevel();
			stageScreen.hub.services.report("level", stageScreen.hub.profile.data.level);
		}
		stageScreen.hub.profile.saveGame();
		return true;
	}

	@Override
	public void act(float delta) {

		
		super.act(delta);

		if (state==2000) {

			if (fade<0.3f) {
				fade+=delta;

			}
		}

		if (state==2003) {
			if (fade>0f) {
				fade-=delta;
				if (fade<0f) {
					fade=0f;
				}
			}

		}
		// introDelay only counts down while state is 2002.
		if (state==2002) introDelay-=delta;
		
		blinkTimer-=delta;
		// Toggles every 0.35s, which swaps the two failure arts in draw.
		if (blinkTimer<=0f) {
			blinkTimer = 0.35f;
			blinkOn = !blinkOn;
		}
		if (exitDelay>0f) {
			exitDelay-=delta;
			if (exitDelay<=0f) {
				stageScreen.showHint(stageScreen.hub.profile.data.level, 0);
			}
		}
		
		// For each of the three timeline slots that is active, the trigger point is converted to
		// panel coordinates and presses any button containing it. initLayout must have created the
		// buttons before this runs.
		if (GameState.timelineActive) {
			
			for (int t = 0; t < 3; t++) {
				if (EventTimeline.isActive(t)) {
					float tx= EventTimeline.getTriggerXFor(t);
					float ty= EventTimeline.getTriggerYFor(t);
					touchPoint.set(tx,ty);
					this.screenToLocalCoordinates(touchPoint);
					if (homeButton.containsPoint(touchPoint.x,touchPoint.y)) {
						onPressed(homeButton);
					}
					if (replayButton.containsPoint(touchPoint.x,touchPoint.y)) {
						onPressed(replayButton);
					}
				}
			}	
		}
	}
	

	public void initLayout(int missing) {

		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

		
		this.setWidth(GameState.getBaseSize() * 0.87f);
		// The panel is 1.27 screen heights tall and 87% of the base size wide.
		this.setHeight(h*1.27f);
		super.initialize(gameContext, gameContext.hub.profile.data.level,true);

		this.setTextShift(getWidth()*0.06f);
		
		effects.clear();
		this.effects.add(new Segment(0.13333334f,FramePanel.darkBlue));
		this.effects.add(new Segment(0.7226667f,FramePanel.midBlue));
		this.effects.add(new Segment(0.13066667f,FramePanel.lightBlue));

		
		artFailed  = game.textureStore.getRegion("arts/gameover");
		artFailedAlt  = game.textureStore.getRegion("arts/gameover2");
		
		
		centerOnScreen();
		// The centered y is kept in closeY before the panel moves to y=h, just above the top edge,
		// to slide in from there.
		closeY = getY();

		this.closeY = this.getY();
		this.setY(h);

		titleOffset = 0.93f;
		// The home and replay buttons are squares at 17% of the screen height.
		float replaySz = h*0.17f;

		
	
			
			
			homeButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_home"), replaySz, game);
			homeButton.setListener((ButtonListener)this);
			homeButton.bounceOffset = 0.05f;
			
			replayButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_replay"), replaySz, game);
			replayButton.setListener((ButtonListener)this);
			
			
			// Only y is set here; x is set in spawnBurst when the buttons are added.
			homeButton.setY(getHeight()*0.043f);
			replayButton.setY(homeButton.getY());
			
		
		// Boss fights use the daily_failed text; other stages format stage_failed with the stage's
		// display name.
		if (gameContext.stageModel.isBossFight)
			title = game.bundle.get("daily_failed").toUpperCase();
		else {
			StageDefinition def = game.stages.get(gameContext.stageModel.stageId);
			String levelTitle = def.getStageDisplayName();
			title = game.bundle.format("stage_failed", levelTitle).toUpperCase();
		}
	
		HashMap<String,Integer> payload = new HashMap<String,Integer>();
		payload.put("stage", gameContext.stageModel.stageId);
		payload.put("diff", gameContext.stageModel.difficulty);
		payload.put("wave", gameContext.stageModel.waveIndex);
		// Logs 1 when lastPinkIndex is positive, else 0.
		payload.put("cells", gameContext.stageModel.playerState.lastPinkIndex>0?1:0);
		gameContext.hub.services.logEvent("game_over_normal", payload);
		
		

	}
	
	
	/**
	 * Adds both buttons and centers them at 40% and 60% of the width: with a panel width of 500
	 * and a button width of 100, x is 150 and 250.
	 */
	public void spawnBurst() {
			this.addChild(homeButton);
			this.addChild(replayButton);
			homeButton.setX(this.getWidth()*0.4f - homeButton.getWidth()/2f);
			replayButton.setX(this.getWidth()*0.6f - replayButton.getWidth()/2f);
		
	}
	

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if (state==0) return;

		// Dims the whole screen under the panel with the current fade level.
		batch.setColor(0.1f,0.1f,0.1f,fade*2f);
		batch.draw(blankRegion3,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		

		drawPrevious = true;
		super.draw(batch, parentAlpha);
		batch.setColor(Color.WHITE);
		
		this.renderer.segments = null;
		
		// The art is 56% of the panel height with its width kept to the region's aspect ratio: a
		// 200x100 region on a 1000-high panel draws 560 high and 1120 wide.
		float artHeight = getHeight() * 0.56f * 1f;
		float artWidth = artHeight / artFailed.getRegionHeight() * artFailed.getRegionWidth();

		float artX = this.getWidth()*0.04f;
		float artY = getHeight()-artHeight-this.getHeight()*0.19f;
	
		// The backdrop box starts 7% of the art height above the art's bottom and is 93% as tall.
		renderer.set(this.getX()+artX, this.getY()+artY+artHeight*0.06999999f, artWidth*1f, artHeight*0.93f);
		
		// The batch is ended because ShapeRenderer draws on its own; it is begun again before
		// renderer.draw and the art draw, which need it.
		batch.end();
		
		
		Gdx.gl.glEnable(3042); // GL_BLEND
		Gdx.gl.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		
		// Vertical gradient: the first two colors fill the bottom corners and the last two the
		// top, so the box fades from purple at the bottom to blue at the top.
		shapeRenderer.rect(renderer.getX(),renderer.getY(),renderer.getWidth(),renderer.getHeight()*0.99f,bottomColor,bottomColor,topColor,topColor);

		shapeRenderer.end();
		batch.begin();
		
		renderer.tint.set(Color.WHITE);
		renderer.style = 3;
		renderer.sizeScale = 0.66f;
		renderer.draw(batch,0);
		
		batch.setColor(Color.WHITE);
		batch.draw(blinkOn?artFailedAlt:artFailed,this.getX()+artX,this.getY()+artY,artWidth, artHeight);

	}
	
	@Override
	public void onPressed(FadeButton a) {
		// Replay fades the stage screen with 11221 for boss fights and 11220 otherwise; home uses
		// 1100.
		if (a.equals(replayButton)){ 
			if (this.gameContext.stageModel.isBossFight)
				gameContext.fadeIn(11221, 4f);
			else 
				gameContext.fadeIn(11220, 4f);
		
		}
		
		if (a.equals(homeButton)){ 
			gameContext.fadeIn(1100, 4f);
		
		}
		
	}

	@Override
	public void onReleased(FadeButton a) {
		
	}

}
