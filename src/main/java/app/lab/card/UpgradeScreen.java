/*
 * Draws a screen of faint drifting icons over a background, with a title and a pill HUD drawn by
 * the polygon batch. The level, upgrades, powerups and summary panels sit on the hub stage.
 * buildScene lays the panels out side by side and calls fadeOut with state 0, while the back
 * button starts fadeIn toward state 4. render checks for state 4 every frame and then switches to
 * a new world map screen marked researchDone.
 */
package app.lab.card;

import app.battle.board.LevelProgressWidget;
import app.battle.board.PillHud;
import app.battle.board.UpgradesPanel;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.math.Rectangle;

import java.util.LinkedList;

public class UpgradeScreen extends BaseScreen implements ButtonListener
{
	CardActor backButton;
	com.badlogic.gdx.graphics.g2d.TextureRegion background, statsTexture;
	String title;
	float cellWidth, cellHeight, screenWidth, screenHeight;
	LevelProgressWidget levelPanel;
	UpgradesPanel upgradesPanel;
	PowerupBanner powerupsPanel;
	PillHud statsPanel;
	PlaytimePanel summaryPanel;

	// lays out a staggered 6x6 grid of drifting background icons
	private void buildGrid() {
		float horizontalSpacing, verticalSpacing;
		horizontalSpacing=screenWidth/6;
		verticalSpacing=screenHeight/4;
		this.cellWidth = 0.07F * this.screenHeight;
		// Keeps the texture's aspect ratio at a width of 7% of the screen height.
		this.cellHeight = this.cellWidth / this.statsTexture.getRegionWidth() * this.statsTexture.getRegionHeight();
		boolean offset = true;
		// Six columns of six cells. The offset flag flips on every cell, and each column has an
		// even count, so every column starts shifted and alternate cells move by half a column.
		// Rows are a quarter of the screen height apart, so rows 4 and 5 start above the screen
		// and drift down into view.
		for (int t = 0; t <= 5; t++) {
			for (int p = 0; p <= 5; p++) {
				Rectangle pos = new Rectangle();
				pos.x = t * horizontalSpacing;
				if (offset) {
					pos.x += horizontalSpacing * 0.5F;
					offset = false;
				} else {
					offset = true;
				}
				pos.y = p * verticalSpacing + verticalSpacing * 0.5F;
				this.particles.add(pos);
			}
		}
	}
	private LinkedList<Rectangle> particles = new LinkedList<>();
	
	@Override
	public void render ( float delta ) {
	    Gdx.gl.glClearColor(0.5F, 0.6F, 0.6F, 1.0F);
	    Gdx.gl.glClear( 16384 ); // color buffer bit
	    
	   
	    hub.beginFrame();
	    polygonBatch.begin();
	    polygonBatch.setColor(Color.WHITE);
	    polygonBatch.draw(this.background, 0.0F, 0.0F, this.screenWidth, Gdx.graphics.getHeight());
	    polygonBatch.setColor(1.0F, 1.0F, 1.0F, 0.13F);
	    // Particles move screenHeight/220 pixels per second on each axis; a 1100-pixel base height
	    // gives 5 pixels per second.
	    float change = this.screenHeight / 220.0F;
		for (int i = 0; i < this.particles.size(); i++) {
			Rectangle p = (Rectangle)this.particles.get(i);
			polygonBatch.draw(this.statsTexture, p.x, p.y, this.cellWidth, this.cellHeight);
			// move diagonally and wrap around the screen edges
			p.x += delta * change;
			p.y -= delta * change;
			if (p.x > this.screenWidth) {p.x = -this.cellWidth;}
			if (p.y + this.cellHeight < 0.0F){ p.y = this.screenHeight;}
		}
		polygonBatch.setColor(Color.WHITE);

	    // The clamp comes after the particles have moved, so only hub.update and the HUD are
	    // limited to 0.05 seconds per frame.
	    if ( delta > 0.05f ) delta = 0.05f;
	    
	    hub.update( delta );
	    
	    
	    statsPanel.render(delta, this.polygonBatch);
		
		UpgradeScreen.this.mainFont.setColor(DialogBase.whiteColor);
		UpgradeScreen.this.mainFont.draw(this.polygonBatch, this.title, this.screenWidth * 0.11F, this.screenHeight * 0.945F);
		
	    // The batch ends before the stage draws its panels on top.
	    this.polygonBatch.end();
	    
	    hub.stage.act();
		hub.stage.draw();
		// State 4 is the state the back button fades toward; reaching it replaces this screen with
		// a world map marked researchDone.
		if ( this.getState() == 4 ) {
			WorldMapScreen worldMap = new WorldMapScreen();
			worldMap.researchDone = true;
			hub.setScreen(worldMap); // go to world map
		}
		renderFade( this.polygonBatch , delta); // fade for this screen
	}
	@Override
	public void buildScene () {
		this.screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		this.screenHeight = GameState.getBaseSize();
		
		 this.stage = new DelayedPanel();

			this.backButton = new CardActor(this.game.getIconSprite("btn_square"), this.game.getIconSprite("icon_back"), screenHeight * 0.09F, this.game);
			this.backButton.setX(this.backButton.getWidth() * 0.36F);
			this.backButton.setY(GameState.getBaseSize() - this.backButton.getWidth() * 1.36F);
			this.backButton.setListener(this);
			this.hub.stage.addActor(this.backButton);
			
			this.background = this.game.textureStore.getRegion("bgshop") ;
			this.statsTexture = this.game.getIconSprite("stats") ;
			
			// LevelProgressWidget
			
			this.levelPanel = new LevelProgressWidget(this);
			// The first two panels are 75% of the base height tall and 57% of that wide, with 4%
			// margins; the powerups panel takes the width left after four margins. With base 1000
			// and width 1920, that gives 750 by 427.5 panels, 30-pixel margins and a 945-wide
			// powerups panel.
			float pnlH = screenHeight * 0.75f;
			float pnlW = pnlH * 0.57f;
			float pnlMargin = pnlH * 0.04f;
			levelPanel.start(pnlH, pnlW);
			levelPanel.setText(game.bundle.get("w_level"));
			levelPanel.setY(screenHeight * 0.1F);
			levelPanel.setX(pnlMargin);
			
			// UpgradesPanel
			upgradesPanel= new UpgradesPanel(this);
			upgradesPanel.start(pnlH, pnlW);
			upgradesPanel.setText(game.bundle.get("w_upgrades"));
			upgradesPanel.setY(levelPanel.getY());
			upgradesPanel.setX(levelPanel.getX()+levelPanel.getWidth()+pnlMargin);
			
			// LoadoutScreen
			float w=screenWidth - pnlMargin*4-upgradesPanel.getWidth()-levelPanel.getWidth();
			this.powerupsPanel = new PowerupBanner(this);
			this.powerupsPanel.start(pnlH, w);
			this.powerupsPanel.setText(this.game.bundle.get("w_powerups"));
			this.powerupsPanel.setY(levelPanel.getY());
			this.powerupsPanel.setX(upgradesPanel.getX()+upgradesPanel.getWidth()+pnlMargin);
			
			this.hub.stage.addActor(upgradesPanel);
			this.hub.stage.addActor(levelPanel);
			this.hub.stage.addActor(powerupsPanel);
			
			this.title = this.game.bundle.get("m_stats").toUpperCase();
			
			this.statsPanel = new PillHud();
		
			this.statsPanel.init(this.hub.profile, this.game,this.smallFont,new SkeletonRenderer());
			this.statsPanel.showStars = true;
			this.statsPanel.stars = this.hub.profile.getActiveSlots();

			summaryPanel=new PlaytimePanel(this);
			summaryPanel.setY(0.0F);
			summaryPanel.setX(levelPanel.getX());
			// The summary spans the width between equal side margins and 90% of the space below
			// the panels.
			summaryPanel.layout(Gdx.graphics.getWidth() - 2.0F * levelPanel.getX(), levelPanel.getY() * 0.9F);
			this.hub.stage.addActor(summaryPanel);
			buildGrid();
			// Starts fadeOut with state 0 only after every actor and the particle grid exist.
			fadeOut(0, 3.0f); 
	}
	@Override
	public void onPressed(FadeButton paramFadeButton) {
		if (paramFadeButton == this.backButton)
			fadeIn(4, 4.0F);
	}

	@Override
	public void onReleased(FadeButton paramFadeButton) {}

	
}
