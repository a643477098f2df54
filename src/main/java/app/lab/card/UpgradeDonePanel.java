/*
 * Shows the finished-upgrade card with the upgrade's icon, name, entries and level meter, plus an
 * OK button that fades it out. buildLayout sizes the panel and creates the button and background
 * bands. loadUpgrade fills in the upgrade data, and both must run before draw reads the icon, name
 * and meter. When the panel is hidden, it refreshes the screen that opened it and saves the
 * profile.
 */
package app.lab.card;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

public class UpgradeDonePanel extends AnimatedDialog implements ButtonListener
{
	float screenHeight,width;
	float nameHalfWidth;
	private Rectangle bounds = new Rectangle();
	com.badlogic.gdx.graphics.g2d.GlyphLayout titleFont = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
	boolean soundPlayed=false;
	CardActor okButton;
	UpgradeDefinition upgradeDef;
	LevelPrice level;
	com.badlogic.gdx.graphics.g2d.TextureRegion icon;
	ExpendableDefinition expendable;
	String nameText;
	LevelMeter levelBar;
	 
	LinkedList<UpgradeBit> bits = new LinkedList<UpgradeBit>();
	Color fadeColor = new Color(0.1F, 0.1F, 0.1F, 1.0F);

	public UpgradeDonePanel(GameData gameData, GameState gameState,	BaseScreen baseScreen) {
		super(gameData, gameState, baseScreen);
	}
	@Override
	public void onHidden() {
		// The owning screen must be a LabScreen or a WorldMapScreen; any other BaseScreen makes
		// the cast throw ClassCastException. On the world map it sets the lab button to idle, sets
		// researchPrompt and calls startNextEventIfQueued.
		remove();
		BaseScreen sc=this.dialogDef;
		if (sc instanceof LabScreen) {
		   ((LabScreen)sc).rebuildUpgradeTree();		
		} else {
			WorldMapScreen msc = ((WorldMapScreen)sc);
			msc.labSpineButton.animator.play("idle");
			msc.researchPrompt=true;
			msc.startNextEventIfQueued();
		}
		this.dialogDef.hub.profile.saveGame();
	}
	@Override
	public void onClosing() {
		startFadeOut() ;

	}
	@Override
	public void onOpening() {
		// The opening animation starts from the center of the screen.
		super.startOpenAnimation(com.badlogic.gdx.Gdx.graphics.getWidth() / 2, com.badlogic.gdx.Gdx.graphics.getHeight() / 2.0F);
	}
	public void buildLayout() {
		Gdx.graphics.getWidth();
		screenHeight=(int)Gdx.graphics.getHeight();
		setHeight( GameState.getBaseSize() * 0.86F);
		setWidth( (getHeight() * 1.6F));
		// adjust size to fit on screen
		centerOnScreen();
		this.closeY= getY();
		closeY = getY();
		titleOffset= 0.93f;
		title=this.game.bundle.get("up_finished").toUpperCase();
		width = getWidth() * 0.8F;

		 okButton = new CardActor(
				 this.dialogDef.game.getIconSprite("btn_basic"), 
				   this.game.bundle.get("bt_ok").toUpperCase(),
				    0.38f * getHeight(), // width
				   this.dialogDef.game, this.dialogDef.mainFont 
				   );
			okButton.setY( getHeight() *0.04f);
			okButton.setX(getWidth() * 0.5F - okButton.getWidth() / 2.0F);
			okButton.setListener(this);

			addChild(okButton);


			// Margins use the screen's pixel height converted to fractions of the panel height. A
			// 1000-pixel screen with an 860 panel gives outer bands of about 0.116 and a middle
			// band of 660/860 times 0.98, about 0.752.
			float margin = screenHeight*0.1f;
			float mH = getHeight()-2*margin;
			this.effects.add(new Segment(margin/getHeight(), FramePanel.darkBlue));
			this.effects.add( new Segment( mH/getHeight()*0.98f , FramePanel.midBlue  ) );
			this.effects.add(new Segment(margin/getHeight(), FramePanel.lightBlue));
			
			float wd = getHeight() * 0.389F;
			this.bounds.set(getWidth() * 0.05F,  getHeight() * 0.372F, wd, wd );
			
		
	}
	

		
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch paramBatch, float parentAlpha) {
		// The background dim reaches full opacity once glow is 0.5.
		this.fadeColor.a = this.glow * 2.0F;
		paramBatch.setColor(this.fadeColor);
		paramBatch.draw(this.dialogDef.blankTexture, 0.0F, 0.0F, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());

		// clearScreen and drawFrame run in every state except 2002.
		if (this.state != 2002) {
			super.clearScreen(paramBatch, this.dialogDef.hub);
		} else if (!this.soundPlayed) {
			// play the sound once when the panel is fully shown
			this.game.playSound("research.mp3", 1.0F);
			this.soundPlayed = true;
		}
		this.renderer.segments = this.effects;
		super.draw(paramBatch, parentAlpha);
		
		
		this.drawPrevious = true;
		
		this.renderer.segments = null;
		
	
			
		this.smallFont.setColor(Color.WHITE);
		float middleLine = getHeight();
		float textMargin = screenHeight*0.1f;
		// Centers the text in a band 80% of the panel width, placed 1.6 screen margins below the
		// top edge.
		this.smallFont.draw(paramBatch, this.titleFont, getX() + (getWidth() - this.width) / 2.0F, getY() + middleLine - textMargin * 1.6F);
	
		this.renderer.sizeScale = 0.5F;
		this.renderer.style = 1;
			if (this.expendable != null) {
				this.renderer.tint.set(this.expendable.getColor());
			} else {
				this.renderer.tint.set(DialogBase.iceColor);
			}

		this.renderer.set(this.bounds);
		this.renderer.drawAt(paramBatch, 0.0F, getX(), getY());
		paramBatch.setColor(Color.WHITE);
		
		paramBatch.draw(this.icon, getX() + this.bounds.getX() + (this.bounds.getWidth()-this.bounds.getHeight())/2.0F,
			getY() + this.bounds.getY(), this.bounds.getHeight(), this.bounds.getHeight());
		
		this.font.draw(paramBatch, this.nameText,  getX()+getWidth()*0.17F-this.nameHalfWidth, getY()+getHeight()*0.8F);
		this.drawEntries(bits, paramBatch, getX() + getWidth() * 0.34F, getY() + getHeight() * 0.68F);
		LevelMeter lvl = this.levelBar;
		// shift the level bar depending on the number of level steps
		float w = ((6f-lvl.maxLevel))*(0.007f);
		this.levelBar.render(paramBatch, getX() + getWidth() * (0.087f+w), getY() + getHeight() * 0.38F);
		
		// last
		if (this.state != 2002) {
			super.drawFrame(paramBatch, this.dialogDef.hub);
		}
	}
	/**
	 * Reads the saved level from the profile and builds the price level, entries, icon, name width
	 * and level meter from it. Unlike the research panel, the meter shows the saved level without
	 * adding one. Resetting soundPlayed lets the sound play once for each load.
	 */
	public void loadUpgrade(int upgradeId) {
		this.upgradeDef = game.getUpgrade(upgradeId);
		this.expendable = game.getExpendable(upgradeId);
		SavedUpgrade savedLevel = this.dialogDef.hub.profile.getOrCreateUpgrade(upgradeId) ;
		this.level =  upgradeDef.getbyLevel( savedLevel.level);
		this.bits=this.upgradeDef.getUpgradeBit(level, dialogDef,-1);
		this.icon = this.upgradeDef.getIcon(game);
		this.nameText = this.upgradeDef.getName(game).toUpperCase();
		
		this.soundPlayed = false;
		com.badlogic.gdx.graphics.g2d.GlyphLayout nameLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
		nameLayout.setText(this.font, this.nameText);
		this.nameHalfWidth = nameLayout.width / 2.0F;
		levelBar = new LevelMeter(game, font);
		levelBar.maxLevel = this.upgradeDef.prices.size() + 1;
		levelBar.setLevel(savedLevel.level);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	@Override
	public void onPressed(FadeButton paramFadeButton) {
	}
	@Override
	public void onReleased(FadeButton paramFadeButton) {
		 // OK acts on release rather than on press; once the fade-out ends, onHidden runs.
		 if (paramFadeButton == this.okButton) {
				
				startFadeOut() ;
			}
	}
}
