/*
 * Base for a yes/no dialog driven by state codes. It starts at 1999, where draw does nothing, and
 * onOpening moves it to 2000, where act raises glow to about 0.3; in 2003 glow falls back to 0.
 * Button presses count only in state 2002 with holdTimer at 0 or below: no sets 2003 and calls
 * onDismiss, and yes calls onConfirm once. Subclasses must override onConfirm, since the base
 * version throws, and must call buildButtons or createButtons to get buttons.
 */
package app.ui.dialog;

import app.core.GameData;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Base class for an animated dialog with a yes and a no button.
 */
public class ConfirmDialog extends AnimatedDialog implements ButtonListener {

	CardActor yesButton;
	CardActor noButton;

	public ConfirmDialog(GameData game, GameState hub, BaseScreen dialogDef) {
		super(game, hub, dialogDef);

		state = 1999;
		this.dialogDef = dialogDef;
	}

	/**
	 * Makes onConfirm run at most once, even if yes is pressed again.
	 */
	boolean answered = false;

	@Override
	public void onOpening() {
		state = 2000;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (state == 2000) {
			// glow rises by delta until it reaches 0.3 and may overshoot slightly; for example,
			// 0.29 + 0.02 gives 0.31.
			if (glow < 0.3f) {
				glow += delta;
			}
		}
		if (state == 2003) {
			if (glow > 0) {
				glow -= delta;
				if (glow < 0) {
					glow = 0;
				}
			}
		}

	}

	@Override
	public void onPressed(FadeButton button) {
		if (state == 2002) {
			// Presses are ignored while holdTimer is above 0.
			if (!(holdTimer <= 0)) {
				return;
			}
			if (button == noButton) {
				state = 2003;
				onDismiss();
			}
			if (button == yesButton) {
				if (!answered) {
					answered = true;
					onConfirm();
				}
			}
		}
	}

	@Override
	public void onReleased(FadeButton button) {

	}

	/** Overridden by subclasses. */
	public void onConfirm() {
		throw null;
	}

	public void onDismiss() {

	}

	public void buildButtons(boolean revert) {

		float width = getHeight() * 0.31f;
		createButtons(revert, width);
	}

	public void createButtons(boolean revert, float width) {
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();

		tint.set(DialogBase.blueColor);

		centerOnScreen();

		// closeY keeps the centred y before the dialog is moved up to y = screen height.
		closeY = getY();

		closeY = getY();
		setY(screenHeight);

		noButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_no").toUpperCase(), width, dialogDef.game,
				dialogDef.smallFont);
		noButton.setListener(this);
		float bx = (noButton.getWidth() / 2f);
		// w is half the dialog width. With a width of 800, no is centred at 200 and yes at 600,
		// and revert swaps them.
		float w = (getWidth() / 2f);
		noButton.setX(w / 2f - bx);
		noButton.setY(getHeight() * 0.08f);

		yesButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("bt_yes").toUpperCase(), width, dialogDef.game,
				dialogDef.smallFont);
		yesButton.setX(w / 2f * 3 - yesButton.getWidth() / 2f);
		yesButton.setY(noButton.getY());
		yesButton.setListener(this);

		if (revert) {
			yesButton.setX(w / 2f - yesButton.getWidth() / 2f);
			noButton.setX(w / 2f * 3 - noButton.getWidth() / 2f);
		}

		addActor(noButton);
		addActor(yesButton);
	}

	/** Only drawn once the dialog has been opened. */
	@Override
	public void draw(Batch batch, float delta) {
		drawEnabled = false;
		if (state != 1999) {
			super.draw(batch, delta);
		}
	}

}
