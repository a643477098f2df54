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
import c.d.a.Gdx;
import c.d.a.d.Color;

import com.badlogic.gdx.math.A;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

/**
 * Shown when an upgrade's research has finished. Closing it rebuilds the lab tree or resumes the
 * world map's queued events, then saves.
 */
public class UpgradeDonePanel extends AnimatedDialog implements ButtonListener
{
	float screenHeight,width;
	float nameHalfWidth;
	private A bounds = new A();
	com.badlogic.gdx.graphics.g2d.d_2 titleFont = new com.badlogic.gdx.graphics.g2d.d_2();
	boolean soundPlayed=false;
	CardActor okButton;
	UpgradeDefinition upgradeDef;
	LevelPrice level;
	com.badlogic.gdx.graphics.g2d.s icon;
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
		H();
		BaseScreen sc=this.parentScreen;
		// The parent must be a LabScreen or a WorldMapScreen. Any other type fails the cast.
		if (sc instanceof LabScreen) {
		   ((LabScreen)sc).rebuildUpgradeTree();		
		} else {
			WorldMapScreen msc = ((WorldMapScreen)sc);
			msc.labSpineButton.animation.play("idle");
			msc.researchPrompt=true;
			// Lets the world map continue with the next queued event once this panel is gone.
			msc.startNextEventIfQueued();
		}
		this.parentScreen.hub.data.save();
	}
	@Override
	public void onClosing() {
		startFadeOut() ;

	}
	@Override
	public void onOpening() {
		// Opens from the centre of the window.
		super.startOpenAnimation(c.d.a.Gdx.b.getWidth() / 2, c.d.a.Gdx.b.getHeight() / 2.0F);
	}
	public void buildLayout() {
		Gdx.b.getWidth();
		screenHeight=(int)Gdx.b.getHeight();
		b( GameState.getBaseSize() * 0.86F);
		c( (t() * 1.6F));
		// adjust size to fit on screen
		R();
		this.closeY= E();
		closeY = E();
		titleOffset= 0.93f;
		title=this.game.bundle.get("up_finished").toUpperCase();
		width = C() * 0.8F;

		 okButton = new CardActor(
				 this.parentScreen.game.getIconSprite("btn_basic"), 
				   this.game.bundle.get("bt_ok").toUpperCase(),
				    0.38f * t(), // width
				   this.parentScreen.game, this.parentScreen.backgroundTexture 
				   );
			okButton.e( t() *0.04f);
			okButton.d(C() * 0.5F - okButton.C() / 2.0F);
			okButton.setListener(this);

			c(okButton);


			float margin = screenHeight*0.1f;
			// With a screen height of 720 and t() = 619.2: the margins are 72 each, and the middle
			// segment is 98% of the remaining 475.2.
			float mH = t()-2*margin;
			this.effects.add(new Segment(margin/t(), FramePanel.a));
			this.effects.add( new Segment( mH/t()*0.98f , FramePanel.b  ) );
			this.effects.add(new Segment(margin/t(), FramePanel.c_4));
			
			float wd = t() * 0.389F;
			this.bounds.set(C() * 0.05F,  t() * 0.372F, wd, wd );
			
		
	}
	

		
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a_2 paramBatch, float parentAlpha) {
		this.fadeColor.M = this.glow * 2.0F;
		paramBatch.a(this.fadeColor);
		paramBatch.a(this.parentScreen.blankTexture, 0.0F, 0.0F, c.d.a.Gdx.b.getWidth(), c.d.a.Gdx.b.getHeight());

		if (this.state != 2002) {
			super.clearScreen(paramBatch, this.parentScreen.hub);
		} else if (!this.soundPlayed) {
			// play the sound once when the panel is fully shown
			this.game.playSound("research.mp3", 1.0F);
			this.soundPlayed = true;
		}
		this.renderer.segments = this.effects;
		super.draw(paramBatch, parentAlpha);
		
		
		this.drawPrevious = true;
		
		this.renderer.segments = null;
		
	
			
		this.smallFont.a(Color.a);
		float middleLine = t();
		float textMargin = screenHeight*0.1f;
		this.smallFont.a(paramBatch, this.titleFont, D() + (C() - this.width) / 2.0F, E() + middleLine - textMargin * 1.6F);
	
		this.renderer.sizeScale = 0.5F;
		this.renderer.style = 1;
			if (this.expendable != null) {
				this.renderer.tint.c(this.expendable.getColor());
			} else {
				this.renderer.tint.c(DialogBase.iceColor);
			}

		this.renderer.set(this.bounds);
		this.renderer.drawAt(paramBatch, 0.0F, D(), E());
		paramBatch.a(Color.a);
		
		paramBatch.a(this.icon, D() + this.bounds.getX() + (this.bounds.getWidth()-this.bounds.getHeight())/2.0F,
			E() + this.bounds.getY(), this.bounds.getHeight(), this.bounds.getHeight());
		
		this.font.a(paramBatch, this.nameText,  D()+C()*0.17F-this.nameHalfWidth, E()+t()*0.8F);
		this.drawEntries(bits, paramBatch, D() + C() * 0.34F, E() + t() * 0.68F);
		LevelMeter lvl = this.levelBar;
		// shift the level bar depending on the number of level steps
		float w = ((6f-lvl.maxLevel))*(0.007f);
		this.levelBar.render(paramBatch, D() + C() * (0.087f+w), t() * 0.38F);
		
		// last
		if (this.state != 2002) {
			super.drawFrame(paramBatch, this.parentScreen.hub);
		}
	}
	/**
	 * Must run before the panel is drawn, because draw uses levelBar, icon and bits from here. The
	 * saved level already includes the finished step, so unlike ResearchPanel no +1 is added.
	 */
	public void loadUpgrade(int upgradeId) {
		this.upgradeDef = game.getUpgrade(upgradeId);
		this.expendable = game.getExpendable(upgradeId);
		SavedUpgrade savedLevel = this.parentScreen.hub.data.getUpgrade(upgradeId) ;
		this.level =  upgradeDef.getbyLevel( savedLevel.level);
		this.bits=this.upgradeDef.getUpgradeBit(level, parentScreen,-1);
		this.icon = this.upgradeDef.getIcon(game);
		this.nameText = this.upgradeDef.getName(game).toUpperCase();
		
		// Reset so that each loaded upgrade plays its sound once.
		this.soundPlayed = false;
		com.badlogic.gdx.graphics.g2d.d_2 nameLayout = new com.badlogic.gdx.graphics.g2d.d_2();
		nameLayout.a(this.font, this.nameText);
		this.nameHalfWidth = nameLayout.b / 2.0F;
		levelBar = new LevelMeter(game, font);
		levelBar.maxLevel = this.upgradeDef.prices.size() + 1;
		levelBar.setLevel(savedLevel.level);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	@Override
	public void onPressed(FadeButton paramFadeButton) {
	}
	@Override
	public void onReleased(FadeButton paramFadeButton) {
		 // Closes on release, not on press.
		 if (paramFadeButton == this.okButton) {
				
				startFadeOut() ;
			}
	}
}
