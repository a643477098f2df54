/*
 * Shows a banner for a newly unlocked companion, using the inherited x, y, width and height as the
 * banner bounds. setup loads textures and the companion's skeleton, sizes and places the banner
 * just above the screen top, blocks input, sets whatB on the companion's event record, switches
 * the profile to the active companion when one is returned, and saves. The owner then calls
 * updateAnimation and draw each frame. updateAnimation runs phases 0 to 2 and sets -1 once the
 * banner has risen past the top, while draw advances the skeleton itself.
 */
package app.ui.powerup;

import app.core.GameData;
import app.core.GameUtils;
import app.dialog.FramePanel;
import app.dialog.SpineAnimator;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;

public class CompanionUnlockEffect extends Rectangle {
	BitmapFont				font;

	TextureRegion			lockRegion;

	private TextureRegion	circleRegion;

	BaseScreen		screen;

	GameData				data;

	float					slideSpeed	= 2;

	String					nameText, unlockedText;

	int						phase;

	float					elapsed;

	float					targetY;

	float					exitY;

	SpineAnimator			spine;

	/**
	 * A renderer owned by this banner, separate from the one the list cards share.
	 */
	SkeletonRenderer						stats		= new SkeletonRenderer();

	Color	FILL_COLOR		= new Color(
																			FramePanel.midBlue);

	Color	GLOW_COLOR		= new Color(0.7f, 0.72f,
																			0.96f, 1.0f);

	float					dir			= 1f;

	float					speed		= 3.6f;

	GlyphLayout				unlockLayout	= new GlyphLayout();

	/**
	 * Used as a font scale for the subtitle, both when measuring and when drawing.
	 */
	float					unlockAlpha	= 0.65f;

	/**
	 * Blend from the fill color (0) to white (1) for the banner tint.
	 */
	float					fillBlend		= 0;

	public CompanionUnlockEffect(BaseScreen screen) {
		this.screen = screen;

		data = screen.game;
		font = screen.smallFont;
	}

	/*
	 * Phase 0 slides the banner in, phase 1 holds it while the fill flashes,
	 * phase 2 slides it back out.
	 */
	public void updateAnimation(float delta) {
		if (phase == 0) {
			// Moves down by slideSpeed banner heights per second; on a 1000-pixel screen the
			// banner is 140 tall, starts at 1030 and stops at 800, taking about 0.82 s.
			y -= delta * height * slideSpeed;

			if (y < targetY) {
				y = targetY;
				phase = 1;

				data.playSound("ui_levelup.mp3", 1f);
			}
		} else if (phase == 1) {
			elapsed += delta;

			// The fill rises at 3.6 per second to 1 in about 0.28 s, then falls back at 2 per
			// second to 0 in 0.5 s and stays there.
			fillBlend += delta * speed * dir;
			if (fillBlend > 1f && dir > 0) {
				dir = -1f;
				fillBlend = 1f;

				speed = 2f;
			}

			if (dir < 0 && fillBlend < 0) {
				fillBlend = 0f;
			}

			// Phase 1 lasts 2.2 s in total, measured from the banner's arrival.
			if (elapsed > 2.2f) {
				phase = 2;
			}

		} else {
			y += delta * height * slideSpeed;
			if (y > exitY) {
				// Phase -1 uses this same branch, so y keeps rising after the banner has left.
				phase = -1;
			}
		}
	}

	public void setup(CompanionDefinition c, GameState state) {
		lockRegion = data.textureStore.getRegion("lab/unlock");
		
		circleRegion = data.textureStore.getRegion("circle");

		nameText = c.name.toUpperCase();

		unlockedText = data.bundle.get("comp_unlocked").toUpperCase();

		exitY = Gdx.graphics.getHeight();

		spine = new SpineAnimator();

		spine.loadSpine(data, c.spine,
				c.skin, c.scale, 1.8e-4f * exitY, false);
		spine.play(c.anim);

		state.inputBlocked = true;

		height = exitY * 0.14f;
		// The banner is 14% of the screen height and comes to rest 6% below the top edge.
		targetY = exitY - height - exitY * 0.06f;

		width = (height / lockRegion.getRegionHeight()) * lockRegion.getRegionWidth();

		font.getData().setScale(unlockAlpha);
		unlockLayout.setText(font, unlockedText);
		font.getData().setScale(1f);

		x = Gdx.graphics.getWidth() / 2 - width / 2;
		y = exitY * 1.03f;

		screen.hub.profile
				.getCompanionEvent(c.id).whatB = 1;

		CompanionDefinition next = state.profile.getActiveCompanion();
		if (next != null) {
			state.profile.data.companionId = next.id;
		}

		screen.hub.profile.saveGame();
	}

	public void draw(Batch batch, float delta) {
		spine.skeleton.setPosition(x + width * 0.13f, y + height * 0.5f);

		spine.advance(delta, 1.0f);
		spine.apply();

		batch.setColor(GameUtils.lerpColor(FILL_COLOR,
				Color.WHITE, fillBlend));
		// The banner is tinted between the fill color and white by fillBlend.
		batch.draw(lockRegion, x, y, width, height);

		batch.setColor(GLOW_COLOR);
		// The glow circle is 80% of the banner height, drawn near the left end behind the
		// companion.
		float ss = height * 0.8f;
		batch.draw(circleRegion, x + ss * 0.1f, y + ss * 0.12f,
				ss, ss);
		
		batch.setColor(Color.WHITE);

		font.setColor(Color.WHITE);

		float basex = x + width * 0.25f;
		font.draw(batch, nameText, basex, y + height * 0.75f);

		font.getData().setScale(unlockAlpha);
		font.draw(batch, unlockedText, basex, y + height * 0.4f);
		font.getData().setScale(1f);

		// The skeleton is drawn last so it sits above the glow circle and text.
		stats.draw(batch, spine.skeleton);
	}

}
