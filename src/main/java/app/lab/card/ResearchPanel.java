/*
 * Shows the research card for one upgrade level in the lab and starts that research when the
 * player presses Start. setup must run before the panel is drawn. It stores the upgrade, price and
 * explanation, and reads the shared research event slot to tell whether this upgrade or another
 * one is in progress. It also lays out the icon, the price grid and the level meter. Pressing
 * Start fills the event with its end time and hands it to the lab screen's progress panel and
 * upgrade tree. It then deducts the price, saves the profile and schedules a completion
 * notification before the panel fades out.
 */
package app.lab.card;

import app.battle.board.ItemGrid;
import app.core.ui.GameState;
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
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.PriceDefinition;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

public class ResearchPanel extends AnimatedDialog implements ButtonListener
{
	CardActor startButton;
	String nameText;
	float screenHeight;
	
	com.badlogic.gdx.graphics.g2d.TextureRegion icon, timeIcon;
	
	private Rectangle iconBounds = new Rectangle();
	float textX,textY, nameHalfWidth;
	String description, inProgressText,otherInProgressText;
	 
	UpgradeDefinition upgradeDef;
	ExpendableDefinition expendable;
	
	/**
	 * Replaced in setup by the entries built from the upgrade and its price; draw renders them
	 * with drawEntries.
	 */
	LinkedList<UpgradeBit> bits = new LinkedList<UpgradeBit>();
	LabScreen labScreen;
	public ResearchPanel(LabScreen labScreen) {
		super(labScreen.game, labScreen.hub, labScreen);
		this.labScreen = labScreen;
	}

	ItemGrid itemGrid;

	LevelPrice levelPrice;
	LevelMeter levelBar;
	/**
	 * Subtracts every entry of levelPrice.price from the profile fields; startResearch calls
	 * saveGame afterwards so the deduction is stored together with the research event.
	 */
	private void payPrice() {
		// A cur of -2 takes from vitamins; any other cur takes from that item's count.
		for (PriceDefinition p : this.levelPrice.price) {
			// currency -2 is paid in vitamins, everything else from the item stock
			if (p.cur == -2) this.dialogDef.hub.profile.data.vitamins -= p.amt; else
				this.dialogDef.hub.profile.getSecondaryEvent(p.cur).count -= p.amt;
		}
	}

	/**
	 * Order matters: the event slot is filled first so its end time can reach the progress panel
	 * and the notification, and the price is paid before saveGame so both are stored together.
	 * Example: a 30-minute price sets the end time to now plus 1,800,000 ms.
	 */
	private void startResearch() {
		this.game.playSound("research.mp3", 1.0F);
		// Slot 5000 holds the active research; a count of 1 marks it running, and setup reads that
		// later to set eventState.
		GameEvent event = this.dialogDef.hub.profile.data.getGameEvent(5000);
		event.what = this.upgradeDef.id;
		event.count = 1;
		
		event.whatB = this.levelPrice.level;
		event.lastHappening = System.currentTimeMillis() + this.levelPrice.minutes * 60 * 1000;
		this.labScreen.progressPanel.startResearch(this.levelPrice,this.upgradeDef,event.lastHappening );
		this.labScreen.upgradeTree.setActiveLevel(this.upgradeDef.id);
		payPrice();
		this.dialogDef.hub.profile.saveGame();
		this.dialogDef.hub.services.scheduleNotification(1, 0, 
			this.game.bundle.get("research_compl"), this.game.bundle.get("start_new_res"), event.lastHappening);
		this.dialogDef.hub.services.logEvent("StartResearch", "itemid", Integer.valueOf( this.upgradeDef.id));
		
		// Runs before needsRefresh is cleared; with the flag false, a later setStartEnabled(true)
		// removes the button instead of enabling it.
		setStartEnabled(false);
		this.labScreen.labStand.refreshParts(this.dialogDef.hub);
		this.labScreen.upgradeTree.updateSlots(this.dialogDef.hub);
		this.labScreen.needsRefresh=false;
	}
	@Override
	public void onHidden() {
		remove();
		if (transition != null) {
			transition.remove();
		}
	
	}
	@Override
	public void onClosing() {
		  startFadeOut();
	}
	/**
	 * Selects which in-progress text draw shows; 0 shows neither.
	 */
	int eventState=0;
	
	public void setup(UpgradeDefinition upgradeDefinition, LevelPrice price, String explanation) {
		this.upgradeDef = upgradeDefinition;
		this.expendable = game.getExpendable(upgradeDefinition.id);
		// State 1999 makes draw return without rendering anything until the state changes.
		this.state=1999;
		this.levelPrice = price;
		this.description = explanation;
		screenHeight=(int)Gdx.graphics.getHeight(); 
		
		setHeight( GameState.getBaseSize() * 0.86F);
		// The panel is 1.6 times as wide as it is tall, and both sides scale from the base size; a
		// base size of 1000 gives 860 by 1376.
		setWidth( (getHeight() * 1.6F));
		// adjust size to fit on screen
		centerOnScreen();
		this.closeY= getY();
		timeIcon = this.game.getIconSprite("icon_time");
		inProgressText= this.game.bundle.get("res_in_progress");
		otherInProgressText= this.game.bundle.get("anres_in_progress");
		GameEvent event = this.dialogDef.hub.profile.data.getGameEvent(5000);
		// 1: this upgrade is being researched, 2: another one is
		eventState=0;
		if (event.count == 1) {
			if (event.what == upgradeDefinition.id) {
				eventState = 1;
			} else {
				eventState = 2;
			}
		}
		// The start button, close button and three background bands are built only on the first
		// setup call; later calls reuse them because effects is no longer empty. The band
		// fractions 0.149, 0.571 and 0.267 stack dark, mid and light blue.
		if (this.effects.size() == 0) {
			this.startButton = new CardActor(this.dialogDef.game.getIconSprite("btn_basic_bc"), 
				   this.game.bundle.get("start").toUpperCase(),
				   getWidth() * 154.0F / 601.0F, // width
				   this.dialogDef.game, this.dialogDef.mainFont, 
				   this.dialogDef.game.textureStore.getRegion("icon_research"));

			startButton.iconOffsetX = 0.5F;
			startButton.textScale = 0.55f;
			startButton.setText(game.bundle.get("start").toUpperCase());
			startButton.scale = 0.71f;
			startButton.textScale = 0.55f;
			startButton.labelOffsetX=-0.0f;
			startButton.labelOffsetY=-0.05f;
			this.startButton.setEnabled(false);
			// Centers the button at 74.5% of the panel width and 14.1% of its height.
			this.startButton.setY(getHeight() * 0.14133333F - this.startButton.getHeight() / 2.0F);
			this.startButton.setX(getWidth() * 0.7454243F - this.startButton.getWidth() / 2.0F);
			this.startButton.setListener(this);

			addChild(this.startButton);
			addCloseButton(game, 0.65f);
			closeButton.setListener(this);
			this.effects.add(new Segment(0.14933333F, FramePanel.darkBlue));
			this.effects.add( new Segment(0.5706667F, FramePanel.midBlue));
			this.effects.add(new Segment(0.26666668F, FramePanel.lightBlue));
		}
		

		// A running research adds the button with addChild and otherwise with addActor;
		// setStartEnabled below may still remove it or add it again.
		if (this.eventState != 0) {
			addChild(this.startButton);
		} else {
			addActor(this.startButton);
		}
		
		this.icon = this.upgradeDef.getIcon(this.game);
		// power up text
		this.nameText = this.upgradeDef.getName(this.game).toUpperCase();
		
		this.textMeasure.setText(this.font, this.nameText);
		this.nameHalfWidth = this.textMeasure.width / 2.0F;
		this.title = this.game.bundle.format("upgrade_x", this.nameText).toUpperCase() ;
		
		
		this.titleOffset = (0.92F);
		
		// Square icon area whose sides are 0.389 of the panel height.
		float wd = getHeight() * 0.389F;
		this.iconBounds.set(getWidth() * 0.05F,  getHeight() * 0.372F, wd, wd);
		this.itemGrid = new ItemGrid();
		this.itemGrid.columns = 12;
		this.itemGrid.spacingX = getHeight() * 0.2F;
		this.itemGrid.spacingY = getHeight() * 0.1F;
		this.itemGrid.originX = getWidth() * 0.12F;
		this.itemGrid.originY = getHeight() * 0.17F;
		
		this.textMeasure.setText(this.font, explanation);
		// Puts the explanation one and a half text heights below the grid origin and centers it on
		// a point 1.17 grid spacings to the right.
		this.textY = this.itemGrid.originY - this.textMeasure.height * 1.5F;
		this.textX = this.itemGrid.originX + this.itemGrid.spacingX * 1.17F - this.textMeasure.width / 2.0F;
		// The price icons are built into itemGrid first, and the grid's visible flag then decides
		// whether Start is offered.
		UpgradeCard.buildPriceIcons(this.itemGrid, this.levelPrice, this.game, this.textMeasure, this.dialogDef.smallFont);
		UpgradeCard.updatePriceColors(itemGrid, this.levelPrice, this.dialogDef.hub);
		setStartEnabled(this.itemGrid.visible);
		
		this.levelBar = new LevelMeter(this.game, this.font);
		this.levelBar.upgraded = true;
		
		// One more level than there are prices, so three prices give a meter of four levels.
		this.levelBar.maxLevel=( this.upgradeDef.prices.size() + 1);
		
		SavedUpgrade savedLevel = this.screen.profile.getOrCreateUpgrade(this.upgradeDef.id) ;
		this.levelBar.setLevel(savedLevel.level+1); // display +1 while researching
		bits=this.upgradeDef.getUpgradeBit(levelPrice, dialogDef,0);

	}

	@Override
	public void onPressed(FadeButton paramFadeButton) {
		// Start runs the research before closing, so the event and payment are saved before the
		// fade-out begins.
		if (paramFadeButton == this.closeButton) {
			onClosing();
		}
		if (paramFadeButton == this.startButton){
			startResearch() ;
			onClosing();
		}
	}
	@Override
	public void onReleased(FadeButton paramFadeButton) {
		
	}
	
	public void setStartEnabled(boolean paramBoolean) {
		// The button is disabled with the dim background, enabled only while labScreen.needsRefresh
		// is set, and otherwise passed to H().
		if (!paramBoolean) {
			this.startButton.setEnabled(false);
			this.startButton.background = this.dialogDef.game.getIconSprite("btn_basic_bc");
		} else if (!this.labScreen.needsRefresh) {
			this.startButton.remove();
		} else {
			addActor(this.startButton);
			this.startButton.setEnabled(true);
			this.startButton.background = this.dialogDef.game.getIconSprite("btn_basic" );
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The level meter advances its own animation by each frame's delta.
		this.levelBar.tick(delta);
	}
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch paramBatch, float parentAlpha) {
		if (this.state == 1999){
			return;
		}
		// Dims the whole screen with alpha twice glow, which reaches full opacity at a glow of
		// 0.5.
		paramBatch.setColor(0.1F, 0.1F, 0.1F, this.glow * 2.0F);
		paramBatch.draw(this.blankRegion, 0.0F, 0.0F, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
		if (this.state != 2002) {
			super.clearScreen(paramBatch, this.dialogDef.hub);
		}
		// The segments apply only to the panel body drawn by super.draw; they are cleared so that
		// the icon frame drawn next uses the plain style.
		this.renderer.segments = this.effects;
		super.draw(paramBatch, parentAlpha);
		
		this.renderer.segments = null;
		this.renderer.sizeScale = 0.5f;
		this.renderer.style = 1;
		if (this.expendable != null) {
			this.renderer.tint.set(this.expendable.getColor());
		} else {
			this.renderer.tint.set(DialogBase.iceColor);
		}
		this.renderer.set(this.iconBounds);
		this.renderer.drawAt(paramBatch, 0.0F, getX(), getY());
		paramBatch.setColor(Color.WHITE);
		// Insets the icon by half the difference between width and height, which is zero for the
		// square bounds set in setup.
		paramBatch.draw(this.icon, getX() + this.iconBounds.getX() + (this.iconBounds.getWidth() - this.iconBounds.getHeight()) / 2.0F, getY()+iconBounds.getY(), 
			this.iconBounds.getHeight(), this.iconBounds.getHeight());

		// shift the level bar depending on the number of level steps
		float w = ((6f-this.levelBar.maxLevel))*(0.007f);
		// Example: four prices give maxLevel 5, which places the bar at 9.4% of the width instead
		// of 8.7%.
		this.levelBar.render(paramBatch, getX() + getWidth() * (0.087f+w), getY() + getHeight() * 0.38F);

		// The expendable color tints the price grid text; white is set again before the
		// description is drawn.
		if (this.expendable != null) {
			this.font.setColor(this.expendable.getColor());
		}
		
		this.itemGrid.draw(paramBatch, this.renderer, getX(), getY());
		this.drawEntries(bits, paramBatch, getX() + getWidth() * 0.34F, getY() + getHeight() * 0.68F);
		this.font.setColor(DialogBase.whiteColor);
		this.font.draw(paramBatch, this.description, this.textX + getX(), this.textY + getY());
		
		float iconSize = this.itemGrid.spacingY * 0.85F;
		float fo = 0.8f;
		this.font.draw(paramBatch, this.nameText, getX()+getWidth()*0.17F-this.nameHalfWidth, getY()+getHeight()*fo);
		
		if (this.eventState == 2) {
			this.font.draw(paramBatch, this.otherInProgressText, getX() + getWidth() * 0.53F, this.textY + getY());
		} else if (this.eventState == 1) {
			this.font.draw(paramBatch, this.inProgressText, getX() + getWidth() * 0.53F, this.textY + getY());
		}
		// Places the time icon left of the description, 1.2 icon sizes over and 0.8 below its
		// baseline; the icon is 0.85 of the grid's vertical spacing.
		paramBatch.draw(this.timeIcon, this.textX + getX() - 1.2F * iconSize, 
			this.textY + getY() - 0.8F * iconSize, iconSize, iconSize);
		// The frame is drawn last and, like clearScreen above, is skipped in state 2002.
		if (this.state != 2002) {
			drawFrame(paramBatch,this.screen);
		}
	}

	

}
