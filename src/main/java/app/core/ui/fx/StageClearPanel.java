/*
 * Stage-clear result panel built on LevelUpScreen. initFor sizes the panel, stores its centered x
 * in animationTime, parks it off the left edge, opens it and sets the title. act runs a slide
 * keyed on selectedAction, then ticks fade timers and globules once introDelay has run out. isDone
 * places the buttons, may advance and save the level, and chooses pendingAction. After a level-up,
 * exitTimer counts down before the hint is shown and the panel is removed.
 */
package app.core.ui.fx;

import app.core.TextureStore;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.core.world.DyingFadeTimer;
import app.core.world.FadeTimer;
import app.core.world.GlobuleActor;
import app.core.world.GridCell;
import app.core.world.PowerupInventory;
import app.core.world.PowerupRoller;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class StageClearPanel extends LevelUpScreen{

	/**
	 * A value of -1 means idle. isDone sets it to 1.1 seconds only when a level-up occurs.
	 */
	float exitTimer = -1;
	PowerupInventory resultData;
	
	public StageClearPanel(StageScreen stage,TextureStore cache,BitmapFont font,PowerupInventory resultData) {
		super(stage.game,stage.hub,stage);
		this.resultData = resultData;
		
		
		this.stageScreen = stage;
		
	}

	@Override
	public boolean isDone() {
		
		// Despite its name, this flag holds canLevelUp. When it is true, the OK button is removed,
		// the level is advanced and reported, and the exit timer is started.
		boolean gameOver = stageScreen.hub.profile.canLevelUp();

		state4 = 2;
		
		
		if( !gameOver )
			addChild(okButton);
		else
			okButton.remove();

		// This line can only turn showingIntro off. It stays on only if a video ad is ready,
		// spawnSpacing exceeds 300, the stage is not a boss fight, and a random draw passes, which
		// happens about 88% of the time.
		showingIntro = showingIntro && ( stageScreen.hub.isVideoAdReady() && stageScreen.stageModel.spawnSpacing > 300  && Math.random() > 0.12f && !stageScreen.stageModel.isBossFight  );
		
		if(showingIntro && !gameOver){
			
			addChild(doubleXpButton);
			// With two buttons their centers sit at 3/8 and 5/8 of the width; a 1000-wide panel
			// puts them at 375 and 625.
			okButton.setX(getWidth()/8*3 -okButton.getWidth()/2);
			doubleXpButton.setX(getWidth()/8*5 -doubleXpButton.getWidth()/2);
		}else{
			okButton.setX(getWidth()/2 - okButton.getWidth()/2);
		}
		
		if(gameOver){
			
			stageScreen.hub.profile.advanceLevel();
			stageScreen.hub.services.report("level", stageScreen.hub.profile.data.level);
			
			exitTimer = 1.1f;
		}
		
		// Saving comes after any level advance, so the new level is written.
		stageScreen.hub.profile.saveGame();
		
		GridCell rewardHolder = null;
		// Outside boss fights and hub mode 2, an XP reward is rolled 22% of the time. If that
		// gives nothing and the board has started, an empty GridCell is used instead.
		if( !stageScreen.stageModel.isBossFight && stageScreen.hub.mode != 2 && Math.random() < 0.22)
			rewardHolder = PowerupRoller.rollXpReward(stageScreen.hub);
		
		if(rewardHolder == null && stageScreen.board.started)
			rewardHolder = new GridCell();
		
		if(rewardHolder != null && !GameState.adsDisabled){
			stageScreen.inputTarget = rewardHolder;
			pendingAction = 1004;
		}else
			pendingAction = 1101;

		return true;
	}

	@Override
	public void act(float delta) {

		super.act(delta);
		
		if(exitTimer > 0){
			exitTimer -= delta;
			if(exitTimer <= 0){
				
				stageScreen.showHint(stageScreen.hub.profile.data.level,pendingAction);
				remove();
				
			}
		
		}
		
		
		// Slide animation steps driven by selectedAction
		if(selectedAction == 4){

			// The checks run in the order 4, 3, 1, 0, so any state change takes effect on the next
			// frame.
			setX(getX() + getWidth()*delta * 4.5f);
			if(getX() > com.badlogic.gdx.Gdx.graphics.getWidth()){
				selectedAction = 5;
				
				super.triggerAction();
			}	
			

		}

		if(selectedAction == 3){

			setX(getX() - getWidth()*delta*2);
			
			if(getX() < animationTime * 0.65f)
				selectedAction = 4;

		}
			
		if(selectedAction == 1){

			setX(getX() - getWidth()*delta);
			
			// Snapping to animationTime removes any overshoot past the centered position.
			if(getX() < animationTime){
				selectedAction = 2;
				setX(animationTime);
			}
			
		}
		

		if(selectedAction == 0){

			// With animationTime 268.8 and width 1382.4, the panel enters from -1382.4 at 5529.6
			// px/s until x passes 295.7. It then eases back left at one width per second.
			setX(getX() + getWidth()*delta*4);
			if(getX() > animationTime * 1.1f)
				selectedAction = 1;
		}
		
		if(selectedAction > 0){
			
			introDelay -= delta;
			if(introDelay > 0)
				return;

			// Stop at the first timer or globule that has not finished yet
			for( DyingFadeTimer fadeTimer : stageScreen.stageModel.partStats.values() ){
				
				fadeTimer.update(delta,stageScreen.game);
				
				if(fadeTimer.state < FadeTimer.STATE_DONE)
					return;
			}
			
			for( GlobuleActor globule : stageScreen.stageModel.itemStats.values() ){
				
				globule.update(delta,stageScreen.game);

				if(globule.state < FadeTimer.STATE_DONE)
					return;
			}
			
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);

		
		
		font.setColor(1,1,1,1);
		// drawPartIcons reports a gift, in which case the time text is left out.
		boolean isGift = drawPartIcons(batch);
		float fontOffX = barX;
		float fontOffY = -getHeight()*0.12f + timeY;
		fontOffX += getWidth()*0.01f;
		
		if(!isGift)
			font.draw(batch,timeText,
				getX() + fontOffX,
				getY() + fontOffY+getHeight()*0.03f);
		
		// After the first draw, a state4 of -1 becomes 0.
		if(state4 == -1)
			state4 = 0;
	}
	

	
	public void initFor(StageScreen stage,int totalScore,int numCrystals) {
		
		setHeight(stage.screenHeight * 0.8f);
		setWidth(getHeight() * 1.6f);
		
		// The centered x is computed first and saved in animationTime after initialize. The panel
		// then moves to -width so the slide starts fully off-screen.
		setX(stage.screenWidth/2 - getWidth()/2);

		super.initialize(stage, totalScore, false);
		
		animationTime = getX();
		setX(-getWidth());
		
		
		stage.hub.closePanels();
		stage.hub.openPanel(this);
		
		if(stage.stageModel.isBossFight){
			title = stage.game.bundle.get("daily_finished").toUpperCase();
		}else{
			// numCrystals is used as an index into game.stages to pick the display name.
			String dispName = stage.game.stages.get(numCrystals).getStageDisplayName();
			title = stage.game.bundle.format("stage_clear",dispName).toUpperCase();
		}
		
		titleOffset = 0.92f;
		
	}
}
