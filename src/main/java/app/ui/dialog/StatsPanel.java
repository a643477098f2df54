/*
 * Draws a column of statistics from one game state: pills, vitamins, beaten stage count, level and
 * play time, with every value in a shared column and a date below. setStats must run before draw,
 * since draw reads the stored state. setStats also caches the beaten-stage count and, unless
 * viewing past data, formats the lastHappening time of game event 12 into dateText.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.GameUtils;
import app.core.ui.WorldMapScreen;
import app.dialog.DialogBase;
import app.dialog.PreferredSizeLabel;
import app.state.GameState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.GameEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatsPanel extends PreferredSizeLabel {
	
	private GameState stats;
	int level;
	public boolean highlighted = false;
	Color highlightColor = new Color(1.0f, 0.5f, 0.6f, 1.0f);
	String dateText = "";
	
	BitmapFont font;
	boolean viewingPast;
	GlyphLayout layout = new GlyphLayout();
	GameData game;
	
	public StatsPanel(WorldMapScreen screen, BitmapFont font,
            GameData game, boolean viewingPast) {
		
		this.font = font;
        this.viewingPast=viewingPast;
        this.game = game;
        
        starSprite = game.getDiffSprite("starcolor");
        
        pillSprite = game.textureStore.getRegion("iconpill");
        vitSprite = game.textureStore.getRegion("iconvit");
	}
	
	TextureRegion pillSprite, vitSprite;
	TextureRegion starSprite;
	
	public GameState getStats() {
		return stats;
	}

	@Override
	public void draw(Batch batch, float dt) {
		
		float screenH = Gdx.graphics.getHeight();
		font.setColor(DialogBase.whiteColor);
		
		// Rows are spaced 6% of screen height apart, starting at 90% of the panel height. Icons go
		// at 20% of the width and values at 40%. For screenH 1000 the rows are 60 apart and the
		// icons 40 square, each set half a row lower than its text.
		float dy=screenH*0.06f;
		float dh=dy/2;
		
		float iconSize = screenH*0.04f;
		
		float x=getX();
		float x2=getX()+getWidth()*0.4f;
		float x3=getX()+getWidth()*0.2f;
		float y=getY()+getHeight()*0.9f;
		
		batch.draw(pillSprite, x3, y-dy*0-dh, iconSize,iconSize);
		font.draw(batch, stats.pills + "", x2, y-dy*0);
		
		batch.draw(vitSprite, x3, y-dy*1-dh, iconSize,iconSize);
		font.draw(batch, stats.vitamins + "", x2, y-dy*1);
		

		
		batch.draw(starSprite, x3, y-dy*2-dh, iconSize,iconSize);
		font.draw(batch, this.level + "", x2, y-dy*2);
		
		font.draw(batch, game.bundle.get("w_level").toUpperCase(),
				x, y-dy*3);
		font.draw(batch, stats.level+"",  x2, y-dy*3);
		
		String bestPlay = game.bundle.get("w_playtime").toUpperCase();
		layout.setText(font, bestPlay);
		
		// Highlighting colors only the play time label and its value. The color goes back to white
		// after the value.
		if (highlighted) font.setColor(highlightColor);
		// right-aligns the play time label against the value column
		float spaceLen = x2-(x+(layout.width));
		// The label is moved a further dy to the left, leaving a one-row gap before the value
		// column. With x 0, x2 200 and a 150-wide label, it spans -10 to 140.
		font.draw(batch, bestPlay, x+spaceLen-dy, y-dy*4);
		
		String clockString = GameUtils.formatClock(stats.playTime);
		font.draw(batch, clockString,  x2, y-dy*4);
		font.setColor(DialogBase.whiteColor);
		
		layout.setText(font, dateText);
		font.draw(batch, dateText,  getX()-getWidth()*0.17f, y-dy*5);
	}
	
	public void setStats(GameState stats) {
		this.stats = stats;
		this.level = stats.countBeatenStages();
		
		if (!viewingPast) {
			GameEvent event = stats.getGameEvent(12);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			dateText = sdf.format(new Date(event.lastHappening));
		}
	}

}
