/*
 * The companion shop screen. buildScene puts a back button and the companion list panel on the hub
 * stage, lays out drifting background icons and starts a fade. Each render draws the background,
 * the titles and the moving icons, runs the stage and handles the back keys. It switches to the
 * world map once the fade state reaches 11, then draws any unlock banner and finally the fade
 * overlay. A click on an unlocked card opens showDetail, and refreshList and showUnlockEffect let
 * other code refresh the cards and show the unlock banner.
 */
package app.ui.powerup;

import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.FadeButton;
import app.core.ui.BaseScreen;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.WorldMapScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;

import java.util.LinkedList;

public class CompanionShopScreen extends BaseScreen implements ButtonListener {

	CardActor backButton;
	CompanionPanel detailPanel;

	CompanionListPanel listPanel;

	TextureRegion background;

	float screenWidth;

	float screenHeight;

	private LinkedList<Rectangle> particles = new LinkedList<Rectangle>();

	TextureRegion particleRegion;

	float particleWidth;

	float particleHeight;

	CompanionUnlockEffect unlockEffect;

	String titleText;
	
	private void layoutParticles() {
		// A 6×6 grid of 36 positions: columns are a sixth of the width apart and rows a quarter of
		// the height apart, so the top two rows start above the screen and drift in.
		float stepWidth = screenWidth / 6;
		float stepHeight = screenHeight / 4;

		particleWidth = 0.07f * screenHeight;

		// Keeps the icon's aspect ratio at a width of 7% of the base size.
		particleHeight = (particleWidth / particleRegion.getRegionWidth())
				* particleRegion.getRegionHeight();

		boolean offset = true;
		for (int xi = 0; xi <= 5; ++xi) {
			for (int yi = 0; yi <= 5; ++yi) {

				Rectangle particle = new Rectangle();
				float x = xi * stepWidth;
				// offset flips for every position, and each column holds an even number of
				// positions, so in each column even rows are shifted half a step right; with a
				// width of 1200, column 0 alternates between x 100 and x 0.
				if (offset) {
					x += 0.5f * stepWidth;
					offset = false;
				} else {
					offset = true;
				}
				float y = yi * stepHeight + 0.5f * stepHeight;

				particle.x = x;
				particle.y = y;

				particles.add(particle);
			}
		}
	}

	@Override
	public void buildScene() {

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = GameState.getBaseSize();

		backButton = new CardActor(game.getIconSprite("btn_square"), 
				game.getIconSprite("icon_back"), 
				screenHeight * 0.09f,
				game);
		backButton.setX(backButton.getWidth() * 0.36f);
		// The back button sits near the top-left corner, inset by a fraction of its own width.
		backButton.setY(GameState.getBaseSize() - backButton.getWidth() * 1.36f);
		backButton.setListener(this);
		hub.stage.addActor(backButton);

		background = game.textureStore.getRegion("bgshop");

		particleRegion = game.getIconSprite("stats");

		layoutParticles();

		fadeOut(0, 3.0f);

		listPanel = new CompanionListPanel();

		listPanel.populate(game, 
				GameState.getBaseSize() * 0.77f, this);

		// The list is 77% of the base size tall, centered horizontally and raised 4% of the base
		// size from the bottom.
		listPanel.setX(screenWidth / 2 - listPanel.getWidth() / 2);
		listPanel.setY(GameState.getBaseSize() * 0.04f);

		hub.stage.addActor(listPanel);

		titleText = game.bundle.get("comp_instr").toUpperCase();
	}

	@Override
	public void onPressed(FadeButton src) {
		if (src == backButton) {
			// Only starts the fade; the switch to the world map happens in render once getState
			// reaches 11.
			fadeIn(11, 4f);
		}
	}

	@Override
	public void onReleased(FadeButton src) {
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0.5f, 0.6f, 0.6f, 1.0f);
		Gdx.gl.glClear(16384);

		hub.beginFrame();

		polygonBatch.begin();
		
		polygonBatch.setColor(Color.WHITE);

		polygonBatch.draw(background, 0, 0, 
				screenWidth, Gdx.graphics.getHeight());

		mainFont.getData().setScale(1.2f);
		mainFont.draw(polygonBatch, 
				game.bundle.get("sc_companions").toUpperCase(),
				0.18f * screenHeight, screenHeight * 0.95f);
		mainFont.getData().setScale(1f);

		smallFont.setColor(Color.WHITE);
		smallFont.draw(polygonBatch, 
				titleText, listPanel.getX(),
				listPanel.getY() + listPanel.getHeight() + 0.04f * screenHeight);

		/*
		 * Draw the background floating objects
		 */
		polygonBatch.setColor(1, 1, 1, 0.13f);
		// Drift speed scales with screen size; a base size of 660 gives 3 pixels per second on
		// each axis, down and to the right.
		float speed = (screenHeight / 220f);
		for (int i = 0; i < particles.size(); ++i) {
			Rectangle particle = particles.get(i);

			polygonBatch.draw(particleRegion, particle.x, 
					particle.y, particleWidth, particleHeight);

			particle.x += delta * speed;
			particle.y -= delta * speed;

			// An icon that leaves on the right re-enters just off the left edge, and one that
			// drops below the bottom re-enters at the top.
			if (particle.x > screenWidth) {
				particle.x = -particleWidth;
			}

			if (particle.y + particleHeight < 0) {
				particle.y = screenHeight;
			}
		}

		polygonBatch.setColor(Color.WHITE);

		polygonBatch.end();

		hub.stage.act();
		hub.stage.draw();

		// The clamp affects only the banner and fade below; the icons above already moved with the
		// raw delta.
		if (delta > 0.05f) {
			delta = 0.05f;
		}

		/*
		 * Handle back button
		 */
		if (Gdx.input.isKeyJustPressed(131)
				|| Gdx.input.isKeyJustPressed(4)) {
			// A back key first closes an open detail panel, and only starts the exit fade when no
			// panel is active.
			if (detailPanel != null && detailPanel.isActive()) {
				detailPanel.onClosing();
			} else {
				fadeIn(11, 4f);
			}
		}

		if (getState() == 11) {

			WorldMapScreen w = new WorldMapScreen();
			w.researchDone = true;
			// Clears the input block that an unlock banner sets before handing over to the world
			// map.
			hub.inputBlocked = false;

			hub.setScreen(w);
		}

		if (unlockEffect != null) {
			// The banner gets its own batch pass after the stage draw, so it appears above the
			// cards.
			polygonBatch.begin();
			unlockEffect.updateAnimation(delta);
			unlockEffect.draw(polygonBatch, delta);
			polygonBatch.end();
		}

		// The fade overlay is drawn last so it covers everything, including the banner.
		renderFade(polygonBatch, delta);

	}

	public void refreshList() {
		listPanel.refreshCards(this);
	}
	
	public void showUnlockEffect(CompanionDefinition c) {
		unlockEffect = new CompanionUnlockEffect(this);
		unlockEffect.setup(c, hub);
	}

	/**
	 * Builds a new detail panel on each call and wraps it in a DelayedPanel that acts as its
	 * transition, with the blank texture as the transition image.
	 */
	public void showDetail(CompanionDefinition def) {

		detailPanel = new CompanionPanel(game, hub, this);

		detailPanel.setCompanion(def, 
				GameState.getBaseSize() * 0.83f);
		
		DelayedPanel trans = new DelayedPanel();
		trans.addActor(detailPanel);
		trans.image = game.textureStore.getRegion("blank");
		detailPanel.transition = trans;

		hub.stage.addActor(trans);

		detailPanel.playSound = false;

		// The open animation starts at the last trigger point, with its Y mirrored against
		// screenHeight.
		detailPanel.startOpenAnimation(EventTimeline.getTriggerX(), 
				screenHeight - EventTimeline.getTriggerY());
	}

}
