package app.loot;

import app.dialog.FramePanel;
import app.core.ui.ShopScreen;
import c.d.a.d.b_2;
import c.d.a.g.a.a.P;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class BadgeWidget extends P {
	public String text;
	public float barWidth;
	FramePanel renderer;
	public b_2 tint = new b_2();
	BitmapFont batch;
	ShopScreen game;
	GlyphLayout layout = new GlyphLayout();
	public BadgeWidget( FramePanel frame_panel, BitmapFont batch_2, ShopScreen shop ) {
		renderer = frame_panel;
		batch = batch_2;
		game = shop;
	}

	@Override

	public void a( Batch batch, float delta ) {
		// While the shop overlay is open nothing is drawn, not even the base class's part.
		if ( game.overlayOpen ) return;
		super.a( batch, delta );
		renderer.style = 1;
		renderer.sizeScale = 0.4f;
		renderer.tint.c( 0, 0, 0, .2f );
		// This pass is a 20%-alpha black copy shifted 5 units left and down. It is drawn before
		// the tinted pass so it sits behind it as a shadow.
		renderer.setRect(  D() + barWidth - 5,  E() - 5, C(), t() );
		renderer.draw( batch, 0 );
		// The shadow color overwrote the shared renderer tint, so this widget's own tint is set
		// again.
		renderer.tint.c( tint );
		renderer.setRect(  D() + barWidth,  E(), C(), t() );
		renderer.draw( batch, 0 );
		// The text's height is measured so the baseline can be lifted above the bar's bottom edge.
		layout.setText( this.batch, text );
		this.batch.setColor( 1, 1, 1,1 );
		this.batch.draw( batch,text,  D() + barWidth + t() * .4f, E() + layout.height + t() * .37f);
	}
	@Override
	public float f( ) {
		return C();
	}
	@Override
	public float i( ) {
		return t();
	}
}
