/*
 * Shows a dialog announcing a found blueprint and records it as unlocked. The constructor builds
 * the upper-case texts from the definition and calls layoutDialog. layoutDialog sizes and centres
 * the dialog, adds the OK button, unlocks the blueprint in the profile and saves, then fixes the
 * positions of the icon, description and name. On its first act the dialog plays a sound. draw
 * dims the screen, draws the segment bands, the blueprint icon with the card image inside it, and
 * the texts. Releasing OK starts the fade-out, and onHidden removes the dialog and sets finished.
 */
package app.roulette;

import app.core.TextureStore;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

public class BlueprintDialog extends AnimatedDialog implements ButtonListener {

	CardActor okButton;
	ExpendableDefinition definition;
	TextureRegion cardImage;
	TextureRegion blueprintIcon;
	String descText;
	String nameText;
	Rectangle descBounds = new Rectangle();
	Rectangle nameBounds = new Rectangle();
	/** Set to true when the dialog has been hidden. */
	public boolean finished = false;

	float titleSize;

	GlyphLayout textLayout3 = new GlyphLayout();
	private Rectangle iconBounds = new Rectangle();

	public BlueprintDialog(BaseScreen screen, TextureStore backgrounds, ExpendableDefinition definition) {
		super(screen.game, screen.hub, screen);

		this.definition = definition;

		state = 2000;

		this.descText = game.bundle.format("bp_des", definition.name.toUpperCase()).toUpperCase();
		this.nameText = definition.name.toUpperCase();
		layoutDialog();
	}

	@Override
	public void onHidden() {
		remove();
		finished = true;
	}

	/**
	 * Each call appends three more segments to effects, adds another OK button, and unlocks and
	 * saves again, so the constructor's single call is the one that sets the dialog up.
	 */
	public void layoutDialog() {
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();

		setHeight(GameState.getBaseSize() * 0.7f);
		// Height is 70% of the base size and width is 1.6 times that, so each call to layoutDialog
		// gives the same size.
		setWidth(getHeight() * 1.6f);

		centerOnScreen();

		soundPlayed = false;

		this.titleSize = getHeight() * 0.4f;

		// Create close button
		okButton = new CardActor(dialogDef.game.getIconSprite("btn_basic"), game.bundle.get("ok"), getWidth() * 132f / 601f, dialogDef.game,
				dialogDef.mainFont);
		// With base size 1000 the dialog is 700 high and 1120 wide, so the button is about 246
		// wide (1120 × 132 / 601) and is centred at x ≈ 835 and y ≈ 99.
		okButton.setY(getHeight() * 0.14133333f - (okButton.getHeight() / 2f));
		okButton.setX(getWidth() * 0.7454243f - okButton.getWidth() / 2f);
		okButton.setListener(this);
		addActor(okButton);

		cardImage = dialogDef.game.getCardSprite(definition.card);

		// Setting up the title
		title = game.bundle.get("bp_found").toUpperCase();

		// Unlocking and saving happen during layout, so the blueprint is recorded whether or not
		// the player presses OK.
		dialogDef.hub.profile.unlockBlueprint(definition.id);
		dialogDef.hub.profile.saveGame();

		blueprintIcon = game.textureStore.getRegion("blueprint_o");

		effects.add(new Segment(0.15733333f, FramePanel.darkBlue));
		effects.add(new Segment(0.688f, FramePanel.midBlue));
		effects.add(new Segment(0.13866666f, FramePanel.lightBlue));

		titleOffset = 0.91f;
		titleAlphaUnused = 1.4f;

		float descriptionWidth = getWidth() * 0.42f;
		descBounds.set(getWidth() * 0.56f, getHeight() * 0.55f, descriptionWidth, 0);

		// The icon box starts at 4.5% of the width and 26% of the height and is 0.75 heights wide;
		// the height given here is replaced by the aspect-ratio height on the next line.
		iconBounds.set(getWidth() * 0.045f, getHeight() * 0.26f, getHeight() * 0.750f, getHeight() * 0.589f);

		// Keep the aspect ratio of the blueprint image
		iconBounds.height = (iconBounds.width / blueprintIcon.getRegionWidth()) * blueprintIcon.getRegionHeight();

		// The name is measured once here so it can be centred under the icon: its x puts the
		// middle of the text at the middle of the icon, and its y sits half a text height below
		// the icon's bottom edge. draw later reuses textLayout3 for the description.
		textLayout3.setText(font, nameText);
		nameBounds.x = iconBounds.x + iconBounds.width / 2f - textLayout3.width / 2f;
		nameBounds.y = iconBounds.y - textLayout3.height / 2;

	}

	boolean soundPlayed = false;

	@Override
	public void act(float delta) {
		super.act(delta);
		// layoutDialog resets soundPlayed, so the sound plays on the first act after each layout.
		if (!soundPlayed) {
			soundPlayed = true;
			game.playSound("ui_blueprint.mp3", 0.9f);
		}
	}

	@Override
	public void draw(Batch batch, float delta) {

		// Full-screen dim whose alpha is twice glow, drawn before the dialog so it covers
		// everything behind it.
		batch.setColor(0.1f, 0.1f, 0.1f, glow * 2);
		batch.draw(blankRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// In state 2002 both clearScreen and drawFrame are skipped.
		if (state != 2002)
			super.clearScreen(batch, dialogDef.hub);

		// The segments are attached only for the super.draw call and detached right after, so the
		// renderer holds them only while this dialog draws.
		renderer.segments = super.effects;
		super.draw(batch, delta);
		renderer.segments = null;
		batch.setColor(Color.WHITE);

		TextureRegion region = blueprintIcon;
		batch.draw(region, getX() + iconBounds.x, getY() + iconBounds.y, iconBounds.width, iconBounds.height);
		batch.setColor(Color.WHITE);

		// The card image is a square 80% of the icon height, centred in the icon box on both axes.
		float size = iconBounds.getHeight() * 0.8f;
		batch.draw(cardImage, getX() + iconBounds.getX() + (iconBounds.getWidth() - size) / 2f, getY() + iconBounds.getY() + iconBounds.getHeight() / 2f - size / 2f, size, size);
		// Wraps the description to the box width with left alignment (8) to measure its height;
		// adding half that height to the y given to font.draw centres the wrapped block on
		// descBounds.y.
		textLayout3.setText(font, descText, Color.WHITE, descBounds.getWidth(), 8, true);
		font.setColor(Color.WHITE);
		font.draw(batch, descText, getX() + descBounds.getX(), getY() + descBounds.getY() + textLayout3.height / 2, descBounds.getWidth(), 8, true);

		font.setColor(Color.WHITE);
		font.draw(batch, nameText, getX() + nameBounds.x, getY() + nameBounds.y);

		if (state != 2002)
			drawFrame(batch, dialogDef.hub);
	}

	@Override
	public void onPressed(FadeButton button) {

	}

	@Override
	public void onReleased(FadeButton button) {
		// okButton is the only button this class adds, so any release starts the fade-out.
		startFadeOut();
	}

}
