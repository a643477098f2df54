/*
 * Shows a short message with an OK button and a close button, and both fade the dialog out.
 * initWithMessage must run before the dialog is drawn, because it creates the OK button and sets
 * the text that draw measures. act holds back all animation until the delay has run out, so the
 * dialog stays frozen for its first 0.7s by default.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Shows information messages to the user.
 */
public class MessageDialog2 extends AnimatedDialog implements ButtonListener {

	CardActor okButton;
	String text;
	float textX;
	float textY;
	/**
	 * Public so callers can change the wait; at 60fps the default 0.7s is about 42 frames.
	 */
	public float delay=0.7f;

	public MessageDialog2(GameData g, GameState c, BaseScreen a) {
		super(g, c, a);
		title = "";

	}

	@Override
	public void onHidden() {
		super.onHidden();
	}

	@Override
	public void onClosing() { startFadeOut();}

	@Override
	public void act(float delta) {
		// Until delay drops to zero, super.act is skipped, so neither the open animation nor the
		// children advance.
		delay-=delta;
		if (delay>0) return;
		super.act(delta);
	}

	public void initWithMessage(String msg) {

		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

		this.setHeight(h*0.43f);
		this.setWidth(h*0.81f);
		centerOnScreen();

		// The OK button is sized from half the dialog height, scaled to 0.75, and centered near
		// the bottom.
		okButton = new CardActor(this.dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_ok").toUpperCase(), getHeight() * 0.5f, dialogDef.game, dialogDef.smallFont);
		okButton.setListener((ButtonListener)this);
		okButton.scale = 0.75f;
		okButton.setX(this.getWidth()/2f - okButton.getWidth()/2f);
		okButton.setY(this.getHeight()*0.1f);
		this.addActor(okButton);

		title = "";
		text = msg;

		this.textMeasure.setText(font, text,Color.WHITE,getWidth()*0.8f,1,true);
		textX = getWidth()/2f-textMeasure.width/2f;

		this.addCloseButton(game,1.2f);
		closeButton.setListener((ButtonListener)this);

		effects.add(new Segment(0.7741379f,FramePanel.midBlue));
		
		effects.add(new Segment(0.2f,FramePanel.lightBlue));
		
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if (state==1999) {
			return;
		}


		// Full-screen dim whose alpha is twice glow.
		batch.setColor(0.1f,0.1f,0.1f,glow*2f);
		batch.draw(blankRegion,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		
		if (state!=2002) {
			clearScreen(batch,dialogDef.hub);
		}
		
		this.renderer.segments = effects;
		drawPrevious =true;
		super.draw(batch, parentAlpha);
		batch.setColor(Color.WHITE);

		

		textY = this.getY()+this.getHeight()*0.85f;
		this.font.setColor(Color.WHITE);

		
		// The text is measured again every frame, wrapped to 70% of the width and centered, with
		// its top at 85% of the dialog height.
		this.textMeasure.setText(font, text,Color.WHITE,getWidth()*0.7f,1,true);
		this.font.draw(batch, textMeasure, this.getX()+this.getWidth()*0.15f, textY);

		renderer.segments = null;
		
		if (state!=2002) {
			drawFrame(batch,dialogDef.hub);
		}
		

	}



	@Override
	public void onPressed(FadeButton a) {
		if (a==closeButton) { 
			startFadeOut();
		} 
		if (a==okButton) { 
			onClosing();
		}
	}

	@Override
	public void onReleased(FadeButton a) {

	}
	

}
