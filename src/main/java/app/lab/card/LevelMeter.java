/*
 * Draws an upgrade's level as a text label and a row of on and off icons, one per possible level.
 * The newly upgraded level blinks, and a MAX tag appears once the top is reached. setLevel must be
 * called before render because it loads the icons and builds the label; tick advances the blink
 * timer.
 */
package app.lab.card;

import app.core.GameData;
import app.dialog.DialogBase;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LevelMeter {

	/**
	 * Zero-based: the label shows level + 1, and icons 0 through level are lit.
	 */
	private int level;
	public int maxLevel;
	TextureRegion offIcon;
	TextureRegion onIcon;
	TextureRegion flashIcon;
	GameData game;
	public boolean upgraded = false;
	public boolean singleLevel = false;
	float flashTimer;
	String levelLabel;
	GlyphLayout font = new GlyphLayout();
	BitmapFont batch;
	public LevelMeter( GameData game, BitmapFont batch ) {
		this.game = game;
		this.batch =  batch;

	}
	public void setLevel(int level) {
		this.level = level;
		this.levelLabel =  game.bundle.format("level_short", level + 1).toUpperCase();
		offIcon = game.textureStore.getRegion("stats/off");
		this.onIcon =  game.textureStore.getRegion("stats/on");
		this.flashIcon =  game.textureStore.getRegion("stats/on");
	}
	public void upgrade() {
		upgraded = true;
		level++;
	}
	/**
	 * A single-level meter is full at maxLevel - 1, any other at maxLevel; for example,
	 * singleLevel with maxLevel 3 is full at level 2.
	 */
	public boolean isMaxed() {
		if ( singleLevel ) {
			return level == maxLevel - 1;
		}
		return level == maxLevel;
	}
	public void tick( float delta ) {
		flashTimer += delta;
	}
	public void render( Batch batch, float x, float y ) {
		// measure the label at a reduced font scale
		this.batch.getData().setScale( .8f );
		this.font.setText( this.batch, "LEVEL 1" );
		// Row height is 1.5 times the measured text height at 0.8 scale, and the gap between icons
		// is 20% of that.
		float baseSize = font.height * 1.5f;
		float spacer = baseSize * .2f;
		this.batch.setColor( DialogBase.whiteColor );
		this.batch.draw( batch, levelLabel, x, y + baseSize * 1 + spacer * .15f );
		if ( !upgraded ) {
			if ( isMaxed() ) {
				float auxX2 = baseSize / onIcon.getRegionHeight() * onIcon.getRegionWidth();

				this.batch.draw( batch, "MAX", x + 5.1f * baseSize + maxLevel* ( auxX2 + spacer ), y + baseSize * 1 + spacer * .15f );

			}
		}
		// The scale is set back to 1 so the font returns to its normal size for later users.
		this.batch.getData().setScale( 1 );
		for ( int n = 0; n < maxLevel; n++ ) {
			TextureRegion target = onIcon;
			// the freshly upgraded level blinks
			if ( upgraded && n == level ) {
				// Blink cycle: the flash icon for the first half second, the off icon for the
				// next, then the timer resets and that frame shows the on icon.
				if ( this.flashTimer < .5f ) {
					target = flashIcon;
				} else if ( this.flashTimer < 1 ) {
					target = offIcon;
				} else {
					flashTimer = 0;
				}
			}
			// For example, level 2 of 5 lights icons 0 to 2 and leaves 3 and 4 off.
			if ( n > level ) {
				target = offIcon;
			}
			float auxX = baseSize / target.getRegionHeight() * target.getRegionWidth();
			batch.draw( target, baseSize * 4.4f + ( n * ( auxX + spacer ) + x ), y + spacer, auxX, baseSize );
		}

	}

}
