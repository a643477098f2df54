/*
 * A dialog that shows a row of part icons, a vitamin icon and an ad icon, each with a cost label,
 * under an XP header. layoutPanel must be called after construction. It sizes and places the
 * dialog, adds the close button and gradient stops, and builds the icon actors and localized
 * strings that draw reads, so drawing before it would find them null. Pressing close or calling
 * onClosing starts a fade-out. act copies the dialog's glow value into the transition's alpha each
 * frame.
 */
package app.ui.powerup;

import app.core.GameData;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.core.world.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.PartDefinition;

import java.util.LinkedList;

public class CompanionInfoPanel extends AnimatedDialog implements ButtonListener {

	AnimatedActor vitaminIcon;

	AnimatedActor adIcon;

	BitmapFont smallFont;

	/**
	 * X, relative to the dialog, that the icon rows run leftward from and the cost labels start
	 * at; it is set to 60% of the width.
	 */
	float rowStartX;

	GlyphLayout xpLayout = new GlyphLayout();

	String xpLabel;

	String cpValue140;

	String cpValue80;

	String cpValue1;

	LinkedList<AnimatedActor> icons = new LinkedList<>();

	public CompanionInfoPanel (GameData data, GameState state, BaseScreen scene) {
		super(data, state, scene);
		smallFont = scene.smallFont;
	}

	@Override
	public void onPressed (FadeButton src) {
		if (src == closeButton) {
			onClosing();
		}

	}

	@Override
	public void onClosing () {
		startFadeOut();
	}

	@Override
	public void onReleased (FadeButton src) {
		// do nothing
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		transition.alpha = glow;
	}

	public void layoutPanel (float width) {
		/*
		 * Set the size of the frame
		 */
		setHeight(width);
		// Twice as wide as tall, centered, then moved so its middle sits at 57% of the screen
		// height.
		setWidth(width * 2);
		centerOnScreen();
		/*
		 * place the panel vertically on the screen
		 */
		setY(Gdx.graphics.getHeight() * 0.57f - getHeight() / 2);

		title = "";
		addCloseButton(game, 0.90f);

		/*
		 * Setup close button
		 */
		closeButton.setListener(this);

		/*
		 * Add gradient background stops
		 */
		effects.add(new Segment(0.83793104f, FramePanel.midBlue));
		effects.add(new Segment(0.13103448f, FramePanel.lightBlue));

		// Icon side is 15% of the dialog height; every icon row step and spacing below is a
		// multiple of it.
		float side = getHeight() * 0.15f;

		rowStartX = getWidth() * 0.6f;

		float starty = getHeight() * 0.61f;

		// Index -2 loads the vitamin icon, -1 the pill icon, and 0 to 4 part regions from
		// PartDefinition.
		for (int i = -2; i < 5; ++i) {
			TextureRegion tex;
			if (i == -2) {
				tex = game.textureStore.getRegion("iconvit");
			} else if (i == -1) {
				tex = game.textureStore.getRegion("iconpill");
			} else {
				tex = PartDefinition.getPartRegion(i, game);
			}
			AnimatedActor actor = new AnimatedActor();
			actor.texture = tex;
			actor.height = side;
			actor.width = side;

			actor.x = rowStartX;

			if (i < 0 && i != -1) {
				// The vitamin icon sits one icon step left of rowStartX and one row step (1.35
				// sides) below the part row.
				if (i == -2) {
					vitaminIcon = actor;
					actor.x -= side * 1.2f;
					actor.y = starty - side * 1.35f;
				}

			} else {
				icons.add(actor);

				// Each part is placed further left as the list grows; with a height of 100, side
				// is 15 and rowStartX is 120, so the first part lands at 102 and the fifth at 30.
				actor.x = rowStartX - 1.2f * side * icons.size();
				actor.y = starty;
			}

		}

		adIcon = new AnimatedActor();
		adIcon.texture = game.getIconSprite("icon_viewad");
		adIcon.height = side;
		adIcon.width = side;

		adIcon.x = rowStartX - side * 1.2f;
		// The ad icon shares the vitamin icon's x and sits two row steps below the part row.
		adIcon.y = starty - side * 1.35f * 2;

		cpValue1 = game.bundle.format("n_cp", 1);

		cpValue140 = game.bundle.format("n_cp", 140);

		cpValue80 = game.bundle.format("n_cp", 80);

		xpLabel = game.bundle.get("xp_pointc").toUpperCase();
		xpLayout.setText(smallFont, xpLabel);
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// The screen clear here and the frame at the end are both skipped in state 2002.
		if (state != 2002) {
			clearScreen(batch, dialogDef.hub);
		}
		// Stops are attached only for the base dialog draw and detached afterward, so the gradient
		// applies to this panel's background alone.
		renderer.segments = effects;
		super.draw(batch, parentAlpha);
		renderer.segments = null;

		AnimatedActor drawn = null;
		for (int i = 0; i < icons.size(); ++i) {
			drawn = icons.get(i);
			// Icon coordinates are relative to the dialog, so each one is offset by the dialog
			// position.
			batch.draw(drawn.texture, getX() + drawn.x, getY() + drawn.y,
				drawn.width, drawn.height);
		}

		batch.draw(vitaminIcon.texture, getX() + vitaminIcon.x, getY() + vitaminIcon.y,
			vitaminIcon.width, vitaminIcon.height);

		batch.draw(adIcon.texture, getX() + adIcon.x, getY() + adIcon.y,
			adIcon.width, adIcon.height);

		/*
		 * Render cost labels
		 */
		smallFont.setColor(Color.WHITE);

		float offset = getWidth() * 0.02f;

		// After the loop, drawn holds the last part icon, so the 1 CP label lines up with the part
		// row; the 80 CP label goes with the ad row and the 140 CP label with the vitamin row.
		smallFont.draw(batch, cpValue1, getX() + rowStartX + offset,
			getY() + drawn.getY() + drawn.getHeight() * 0.71f);

		smallFont.draw(batch, cpValue80, getX() + rowStartX + offset,
			getY() + adIcon.getY() + adIcon.getHeight() * 0.71f);

		smallFont.draw(batch, cpValue140, getX() + rowStartX + offset,
			getY() + vitaminIcon.getY() + vitaminIcon.getHeight() * 0.71f);

		// Centered horizontally using the width measured in layoutPanel, near the top of the
		// dialog.
		smallFont.draw(batch, xpLabel,
			getX() + getWidth() / 2 - xpLayout.width / 2, getY() + getHeight() * 0.91f);

		if (state != 2002) {
			drawFrame(batch, dialogDef.hub);
		}
	}

}
