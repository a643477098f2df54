/*
 * Shows a language picker with four card buttons and a prompt, and records the player's choice.
 * buildLayout sizes the dialog from screen height, builds the cards and the prompt, and makes this
 * object the listener of every card and of the close button, so every press arrives in onPressed.
 * onPressed compares the pressed card with the stored language id, then starts the fade-out. draw
 * dims the whole screen, then draws the frame, the dialog body and the centered prompt.
 */
package app.ui.dialog;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.Segment;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

import static app.dialog.FramePanel.midBlue;
import static app.dialog.FramePanel.lightBlue;

public class LanguageScreen extends AnimatedDialog implements ButtonListener {

	String chooseLangText;
	float titleX;

	CardActor englishButton;
	CardActor portugueseButton;
	CardActor spanishButton;
	CardActor japaneseButton;
	float textY;

	public LanguageScreen(GameData dialogDef, GameState hub, BaseScreen screen) {
		super(dialogDef, hub, screen);
		title = "";
	}

	@Override
	public void onHidden() {
		super.onHidden();
	}

	@Override
	public void onClosing() {
		startFadeOut();
	}

	public void buildLayout() {
		float screenW = Gdx.graphics.getWidth();
		float screenH = Gdx.graphics.getHeight();
		
		// Both sides scale with screen height, so the dialog keeps its shape on any aspect ratio.
		setHeight(screenH*0.38f);
		setWidth(screenH*0.91f);
		centerOnScreen();
		
		// Button width comes from the dialog height. For screenH 1000, height is 380 and buttons
		// are about 213 wide, while the dialog is 910 wide.
		float width = getHeight()*0.56f;
		
		englishButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), 
				dialogDef.game.bundle.get("lan_english").toUpperCase(), width, dialogDef.game, dialogDef.smallFont);
		// Only the English card gets a computed Y, 35% of dialog height (133 for a 380-high
		// dialog). The other three copy it, so they must be built after it.
		englishButton.setY(getHeight()*0.35f);
		englishButton.setListener(this);
		addChild(englishButton);
		
		portugueseButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), 
				dialogDef.game.bundle.get("lan_portugues").toUpperCase(), width, dialogDef.game, dialogDef.smallFont);
		portugueseButton.setListener(this);
		portugueseButton.setY(englishButton.getY());
		addChild(portugueseButton);
		
		spanishButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), 
				dialogDef.game.bundle.get("lan_span").toUpperCase(), width, dialogDef.game, dialogDef.smallFont);
		spanishButton.setY(englishButton.getY());
		addChild(spanishButton);
		spanishButton.setListener(this);
		
		japaneseButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), 
				dialogDef.game.bundle.get("lan_jap").toUpperCase(), width, dialogDef.game, dialogDef.smallFont);
		japaneseButton.setY(englishButton.getY());
		addChild(japaneseButton);
		japaneseButton.setListener(this);

		arrangeChildren(false);
		
		title = "";
		chooseLangText = dialogDef.game.bundle.get("choose_lan").toUpperCase();
		
		textMeasure.setText(font, chooseLangText, Color.WHITE,
                getWidth()*0.8f, Align.center, true);
		
		titleX = getWidth()/2 - textMeasure.width/2;
		
		addCloseButton(game, 1.2f);
		closeButton.setListener(this);
		
		effects.add(new Segment(0.76551723f, midBlue));
		effects.add(new Segment(0.2f, lightBlue));
		

	}


	@Override
	public void act(float dt) {
		super.act(dt);
	}

	@Override
	public void onReleased(FadeButton button) {}

	@Override
	public void onPressed(FadeButton button) {
		
		// inventory slot 19 holds the selected language
		int lanId = dialogDef.hub.profile.data.getGameEvent(19).count;
		
		// At most one branch runs, because a button matches at most one card. Pressing the card of
		// the language already stored skips both the record and the fade. For example, with 2
		// stored, pressing English calls recordChoice(1, 2).
		if (button == this.englishButton && lanId!=1) {
			dialogDef.hub.recordChoice(1, lanId);
			dialogDef.fadeIn(1008, 3.0f);
		}

		if (button == this.portugueseButton && lanId!=2) {
			dialogDef.hub.recordChoice(2, lanId);
			dialogDef.fadeIn(1008, 3.0f);
		}

		if (button == this.spanishButton && lanId!=3) {
			dialogDef.hub.recordChoice(3, lanId);
			dialogDef.fadeIn(1008, 3.0f);
		}

		if (button == this.japaneseButton && lanId!=4) {
			dialogDef.hub.recordChoice(4, lanId);
			dialogDef.fadeIn(1008, 3.0f);
		}
		
		// Runs for every press, including the close button, which matches no card, so any press
		// closes the dialog.
		onClosing();
	}


	@Override
	public void draw(Batch batch, float dt) {
		if (state==1999) return;

		batch.setColor(0.1F, 0.1F, 0.1F, glow*2);
		batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		if (state!=2002) {
			super.clearScreen(batch, dialogDef.hub);
		}
		
		// The segments are set only around super.draw and cleared afterwards, so they apply only
		// to this dialog's body.
		renderer.segments = effects;
		this.drawPrevious=true;
		super.draw(batch, dt);
		
		batch.setColor(Color.WHITE);
		textY = getY()+getHeight()*0.91f;
		
        font.setColor(Color.WHITE);
        // The prompt wraps at 70% of the dialog width and starts at 15%, so the centered block
        // spans 15% to 85%.
        textMeasure.setText(font, chooseLangText, Color.WHITE, getWidth()*0.7f, Align.center, true);
        font.draw(batch, textMeasure, getX()+getWidth()*0.15f, textY);
        
        renderer.segments = null;
        
        if (state != 2002) {
        	drawFrame(batch, dialogDef.hub);
        }
	}
}
