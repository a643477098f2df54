/*
 * Draws a tinted frame badge with a text label, shifted right by barWidth, and draws nothing while
 * the shop overlay is open. Each draw sets up the shared FramePanel twice: first a faint dark copy
 * 5 units left and down as a shadow, then the tinted frame at the real position, and then the
 * label on top.
 */
package app.loot;

import app.dialog.FramePanel;
import app.core.ui.ShopScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class BadgeWidget extends WidgetGroup {
	public String text;
	public float barWidth;
	FramePanel renderer;
	public Color tint = new Color();
	BitmapFont batch;
	ShopScreen game;
	GlyphLayout layout = new GlyphLayout();
	public BadgeWidget( FramePanel frame_panel, BitmapFont batch_2, ShopScreen shop ) {
		renderer = frame_panel;
		batch = batch_2;
		game = shop;
	}

	@Override

	public void draw( Batch batch, float delta ) {
		if ( game.overlayOpen ) return;
		super.draw( batch, delta );
		renderer.style = 1;
		renderer.sizeScale = 0.4f;
		renderer.tint.set( 0, 0, 0, .2f );
		renderer.setRect(  getX() + barWidth - 5,  getY() - 5, getWidth(), getHeight() );
		renderer.draw( batch, 0 );
		renderer.tint.set( tint );
		renderer.setRect(  getX() + barWidth,  getY(), getWidth(), getHeight() );
		renderer.draw( batch, 0 );
		// Here this.batch is the BitmapFont field, while the parameter batch is the sprite batch
		// being drawn into.
		layout.setText( this.batch, text );
		this.batch.setColor( 1, 1, 1,1 );
		// The label starts 0.4 heights in from the frame's left edge, and its baseline sits the
		// text height plus 0.37 heights above the bottom.
		this.batch.draw( batch,text,  getX() + barWidth + getHeight() * .4f, getY() + layout.height + getHeight() * .37f);
	}
	@Override
	public float getPrefWidth( ) {
		return getWidth();
	}
	@Override
	public float getPrefHeight( ) {
		return getHeight();
	}
}
