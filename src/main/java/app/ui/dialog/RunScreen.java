/*
 * Shows a run or endless-mode info dialog with a title, a few text lines, a resume button and, in
 * endless mode, either a sign-in or a leaderboard button. The constructor builds the layout with
 * the dialog hidden in state 1999 and parked above the screen. In endless mode, act polls the
 * sign-in flag to swap buttons. act also raises a background dim in state 2000 and lowers it in
 * state 2003, which the resume button sets. onHidden sets the owner screen to state 1000 and
 * removes the dialog.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.Segment;
import platform.ScoreSubmitListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;

import static app.dialog.FramePanel.darkBlue;
import static app.dialog.FramePanel.midBlue;

public class RunScreen extends AnimatedDialog implements ButtonListener, ScoreSubmitListener {

	float fadeAlpha = 0;
	CardActor resumeButton;
	CardActor leaderButton;
	CardActor signInButton;
	LinkedList<String> runLines = new LinkedList<String>();
	boolean endless = false;
	String signInText = "";
	
	BitmapFont font2;
	
	public RunScreen(GameData dialogDef, GameState hub, StageScreen screen, boolean endless) {
		super(dialogDef, hub, screen);
		
		font2 = hub.font;
		// 1999: hidden, nothing is drawn
		state = 1999;
		// owner must be set before buildLayout, which reads owner.hub.signedIn in endless mode.
		owner = screen;
		this.endless = endless;
		buildLayout();
	}
	
	StageScreen owner;
	
	
	@Override
	public void onHidden() {
		owner.setState(1000);
		remove();
	}

	public void buildLayout() {
		
		float screenW = Gdx.graphics.getWidth();
		float screenH = Gdx.graphics.getHeight();
		
		setWidth(screenH*0.65f);
		setHeight(screenH*1);
		centerOnScreen();
		closeY = getY();
		
		closeY=getY();
		// Places the dialog one screen height up, above the visible area, after its centered Y has
		// been saved in closeY.
		setY(screenH);
		
		if (endless) {
			title = game.bundle.get("endless_mode_title").toUpperCase();
		}
		else {
			title = game.bundle.get("globby_run_title").toUpperCase();
		}

		resumeButton = addCard(game.getIconSprite("btn_square"), game.getIconSprite("icon_resume"), screenH*0.16f);
		resumeButton.setListener(this);
		
		effects.add(new Segment(0.13793103f, darkBlue));
		effects.add(new Segment(0.062068965f, midBlue));
		effects.add(new Segment(0.66206896f, darkBlue));
		effects.add(new Segment(0.11724138f, midBlue));
		
		runLines.add(game.bundle.get("globby_run_1"));
		runLines.add(game.bundle.get("globby_run_2"));
		
		// Built in every mode so that onPressed, layoutButtons and success can refer to it. It is
		// added to the dialog only when the player is signed in or signs in later.
		leaderButton = new CardActor(game.getIconSprite("btn_square"), game.getIconSprite("icon_leader"), resumeButton.getWidth(), game);
		leaderButton.setListener(this);

		if (!endless) {
			runLines.add(game.bundle.get("globby_run_3"));
		}
		else {
			if (!owner.hub.signedIn) {
				runLines.add(game.bundle.get("endmode_3"));

				signInButton = new CardActor(game.getIconSprite("btn_square"),
						game.getIconSprite("gp_deactive"), resumeButton.getWidth(), game);
				signInButton.setListener(this);
				signInButton.bounceOffset = 0.05f;
				signInButton.scale = 0.75f;
				// The quarter and three-quarter positions center the two buttons in the left and
				// right halves. For a 650-wide dialog and a 160-wide button, x is 82.5 and 407.5.
				signInButton.setX(getWidth()/4 - resumeButton.getWidth()/2);
				signInButton.setY(resumeButton.getY());
				signInButton.labelOffsetX = 0.2f;

				addActor(signInButton);

				resumeButton.setX(getWidth()*3/4 - resumeButton.getWidth()/2);
				signInText = game.bundle.get("sign_in").toUpperCase();
			}
			else {
				runLines.add(game.bundle.get("endmode_4"));

				addActor(leaderButton);
				leaderButton.setX(getWidth()/4 - resumeButton.getWidth()/2);
				resumeButton.setX(getWidth()*3/4 - resumeButton.getWidth()/2);
			}
		}
		
		leaderButton.setY(resumeButton.getY());
		
		titleOffset = 0.92f;
	}

	// Once signed in, swaps the sign-in button for the leaderboard button.
	private void layoutButtons() {

		// The swap happens once. After signInButton is nulled this branch is skipped, and the
		// block below keeps both buttons at their half-centers on every later call.
		if (signInButton != null) {
			if (owner.hub.signedIn) {
				signInButton.remove();
				signInButton = null;
				addActor(leaderButton);
				signInText = "";
			}
		}
		if (signInButton == null) {
			leaderButton.setX(getWidth()/4 - resumeButton.getWidth()/2);
			resumeButton.setX(getWidth()*3/4 - resumeButton.getWidth()/2);
		}
	}

	@Override
	public void act(float dt) {
		super.act(dt);
		
		if (endless) {
			layoutButtons();
		}
		
		if (state == 2000) {
			// Rises by the frame time while below 0.3, so it may overshoot by up to one dt. At 60
			// frames per second it takes about 18 frames.
			if (fadeAlpha<0.3f) {
				fadeAlpha += dt;
			}
		}
		
		if (state == 2003) {
			if (fadeAlpha>0) {
				fadeAlpha -= dt;
				
				if (fadeAlpha<0) {
					fadeAlpha=0;
				}
			}
		}
		
	}
	
	@Override
	public void onPressed(FadeButton button) {
		if (button == resumeButton) {
			state = 2003;
		}
		if (button == signInButton) {
			if (!owner.hub.signedIn) {
				// Only asks the service to sign in. The button swap follows later, when act sees
				// signedIn become true.
				owner.hub.services.signIn();
			}
		}
		
		if (button.equals(leaderButton)) {
			screen.services.showLeaderboards();
		}
	}
	
	@Override
	public void success() {
		addChild(leaderButton);
		layoutChildren();
	}
	
	@Override
	public void error() {
	}
	
	@Override
	public void draw(Batch batch, float dt) {
		
		if (state == 1999) {
			return;
		}
		
		batch.setColor(0.1F, 0.1F, 0.1F, fadeAlpha);
		batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		renderer.segments = effects;
		super.draw(batch, dt);
		
		font2.setColor(Color.WHITE);
		float pos = getHeight()*0.74f;
		float interOffset = 0;
		
		for (int i=0;i<runLines.size();i++) {
			String line = runLines.get(i);
			
			textMeasure.setText(font2, line, Color.WHITE,
					getWidth()*0.8f, Align.left, true);
			
			font2.draw(batch, textMeasure, getX()+getWidth()*0.1f,getY()+pos-interOffset);
			// Each next line starts below the previous wrapped block by that block's measured
			// height plus 4% of the dialog height, so a long line pushes the rest down.
			interOffset += textMeasure.height + getHeight()*0.04f;
		}

		if (signInButton != null) {
			// Button coordinates are local to the dialog, so getX and getY are added. The label
			// sits just right of the sign-in button, at 1.1 of its width.
			font2.draw(batch, signInText, getX()+signInButton.getX()+signInButton.getWidth()*1.1f,
					getY()+ signInButton.getY()+ signInButton.getHeight()*0.61f);

		}

		
		renderer.segments = null;
	}

	@Override
	public void onReleased(FadeButton button) {
		
	}

}
