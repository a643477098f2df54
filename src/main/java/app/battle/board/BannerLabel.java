/*
 * Draws a banner that is a framed panel filled with three coloured bands, with uppercase text
 * centred near its top edge. The frame comes from a FramePanel that draws around this actor's
 * bounds. start sets the size and appends the bands, and setText measures the text so that draw
 * can centre it.
 */
package app.battle.board;

import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.dialog.Segment;
import app.lab.card.UpgradeScreen;

import com.badlogic.gdx.graphics.Color;

import java.util.LinkedList;

public class BannerLabel extends PreferredSizeLabel{
	com.badlogic.gdx.graphics.g2d.GlyphLayout layout=new com.badlogic.gdx.graphics.g2d.GlyphLayout();
	com.badlogic.gdx.graphics.g2d.BitmapFont font;
	com.badlogic.gdx.graphics.g2d.BitmapFont shadowFont;
	public UpgradeScreen context;
	public LinkedList<Segment> effects=new LinkedList<Segment>();
	String text="sononso";
	FramePanel emitter;
	public BannerLabel(UpgradeScreen context0){
		context=context0;
		font=context.mainFont;		shadowFont=context.smallFont;
		emitter=new FramePanel(context.game.textureStore);
	}

	@Override
	public void act(float delta){
		super.act(delta);
	}

	/**
	 * The text is uppercased before it is measured, so layout.width matches the string that draw
	 * renders.
	 */
	public void setText(String item){
		text=item.toUpperCase();
		layout.setText(font,text);
	}

	public void start(float height,float width0){
		setHeight(height);
		setWidth(width0);
		// Each call appends three more segments to the shared list, which the frame draws in this
		// order: dark, mid and light blue.
		effects.add(new Segment(0.1f,FramePanel.darkBlue));
		effects.add(new Segment(0.8f,FramePanel.midBlue));
		effects.add(new Segment(0.09f,FramePanel.lightBlue));
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch,float delta){
		emitter.style=3;
		emitter.segments=effects;
		emitter.drawActor(this);
		emitter.draw(batch,0f);
		font.setColor(Color.WHITE);
		// The text is centred using the measured width. Because BitmapFont.draw takes the top of
		// the text, the text hangs from 97.5% of the height; with y=0 and height 100 it is placed
		// at 97.5.
		font.draw(batch,text,getX()+getWidth()/2f-layout.width/2,getY()+getHeight()*0.975f);
		super.draw(batch,delta);
	}


}
