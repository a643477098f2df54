/*
 * Shows one companion as a clickable shop tile with a panel texture, a Spine animation, its name,
 * a level meter and progress bar, and an unlock hint while locked. init sizes the tile, loads
 * textures and the skeleton, then calls refresh. refresh reads the companion's event record from
 * the profile and decides the locked and installed state, the text, and whether to create the
 * meter and click listener. act recolors the skeleton, poses it and recomputes progress each
 * frame, and draw renders from that state, so init must run before either. The SkeletonRenderer
 * and font are passed in by the caller rather than owned.
 */
package app.ui.powerup;

import app.core.GameData;
import app.dialog.DialogBase;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.core.ui.BaseScreen;
import app.core.ui.GameState;
import app.battle.board.BarPainter;
import app.lab.card.LevelMeter;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.GameEvent;

import java.util.LinkedList;

public class CompanionCard extends PreferredSizeLabel {
	LevelMeter							progressBar;
	SpineAnimator						spineActor;

	CompanionShopScreen					shopScreen;

	GameEvent							companionRecord;

	SkeletonRenderer									stats;

	TextureRegion						blank, panel, panelHi;

	BitmapFont							font;
	/**
	 * Starts true; refresh only ever clears it, so once a card is unlocked it stays unlocked
	 * across later refreshes.
	 */
	boolean								locked		= true;
	boolean								installed	= false;

	String								unlock, name;

	/**
	 * Fraction of the current level completed, recomputed in act and handed to the bar in draw.
	 */
	float								progress;

	/**
	 * Panel draw size set in init; its width keeps the panel texture's aspect ratio instead of
	 * using the actor width.
	 */
	private Rectangle					bbox		= new Rectangle();

	GlyphLayout							installedLabel		= new GlyphLayout();
	CompanionDefinition					c;

	/**
	 * Gradient stops filled in init, one segment per FramePanel blue.
	 */
	public LinkedList<Segment>			effects		= new LinkedList<Segment>();

	String								equipped;

	float								TEXT_SCALE	= 0.83f;

	private Color	SHADOW_COLOR	= new Color(0.13f, 0.29f,
																		0.5f, 1f);

	FramePanel				frame;

	public CompanionCard(CompanionDefinition c, BitmapFont font) {
		this.c = c;
		this.font = font;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// A locked companion is shown as a frozen black silhouette; only unlocked ones animate and
		// read the event record, which refresh may not have loaded with meaningful data otherwise.
		if (locked) {
			spineActor.skeleton.setColor(Color.BLACK);
		} else {
			spineActor.skeleton.setColor(Color.WHITE);
			spineActor.advance(delta, 1.0f);

			float max = c.getLevelLimit(companionRecord.what);
			// Float division because max is a float; for example count 3 against a level limit of
			// 10 gives 0.3.
			progress = companionRecord.count / max;
		}

		// Repositioned every frame so the skeleton follows the actor, anchored at 19% of its width
		// and its vertical center, then applied after the move.
		spineActor.skeleton.setPosition(getX() + getWidth() * 0.19f, 
				getY() + getHeight() * 0.5f);

		spineActor.apply();

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		float borderx = getWidth() * 0.37f;

		float thumboffx = getWidth() * 0.36f;

		float barw = getWidth() * 0.61f;
		float barh = getHeight() * 0.12f;

		// The bar appears only once refresh has created the meter and the level is not maxed; it
		// is drawn before the panel, so the panel texture is layered over it.
		if (progressBar != null && !progressBar.isMaxed()) {
			float offx = thumboffx;
			float offy = getHeight() * 0.26f;
			BarPainter.drawBar(
					batch,
					blank,
					getX() + offx,
					getY() + offy,
					barw, barh, progress,
					SHADOW_COLOR, DialogBase.goldColor, 1f);
		}

		// Resets the batch tint so the panel is not drawn with any color left on the batch.
		batch.setColor(Color.WHITE);

		if (!installed) {
			batch.draw(panel, getX(), getY(), 
					bbox.width, bbox.height);
		} else {
			batch.draw(panelHi, getX(), getY(), 
					bbox.width, bbox.height);
		}

		stats.draw(batch, spineActor.skeleton);

		font.setColor(Color.WHITE);
		// The font is shared with the caller, so every scale change here is restored to 1 right
		// after use.
		font.getData().setScale(0.9f);
		font.draw(batch, name, 
				getX() + borderx, getY() + getHeight() * 0.73f);

		font.getData().setScale(1f);

		if (progressBar != null) {
			// The level is re-read from the record on every draw, so the meter follows level
			// changes without another refresh.
			progressBar.setLevel(companionRecord.what);
			progressBar.render(batch, 
					getX() + borderx,
					getY() + getHeight() * 0.4f);
		}

		if (locked) {
			font.getData().setScale(0.6f);
			// The hint wraps within 60% of the tile width.
			font.draw(batch, unlock, 
					getX() + borderx, getY() + getHeight() * 0.59f,
					getWidth() * 0.6f, 8, true);
			font.getData().setScale(1f);
		}

	}

	/**
	 * Rebuilds the card's display state from the profile, and can be called again at any time
	 * through CompanionListPanel.refreshCards.
	 */
	public void refresh(BaseScreen screen) {
		companionRecord = screen.hub.profile.getCompanionEvent(c.id);
		boolean release = GameState.release;

		// The card unlocks if the record's companion state is positive or the definition's unlock
		// check passes against the hub.
		if (companionRecord.getCompanionState() > 0) {
			locked = false;
		} else if (c.isUnlocked(screen.hub)) {
			locked = false;
		} else {
			name = "???????";
		}

		if (!locked) {
			name = c.name.toUpperCase();
			// Listeners are cleared first so repeated refreshes leave only one click listener on
			// the card.
			clearListeners();

			addListener(new CompanionClickListener(this));

			progressBar = new LevelMeter(screen.game, font);

			// The meter's maximum is one more than the number of defined levels.
			progressBar.maxLevel = c.levels.size() + 1;
			progressBar.singleLevel = true;

			progressBar.setLevel(screen.hub.profile.getCompanionEvent(c.id).what);
		}

		// The card is highlighted when its id matches the companion stored in the profile data.
		if (c.id == screen.hub.profile.data.companionId) {
			installed = true;
		} else {
			installed = false;
		}

		equipped = screen.game.bundle.get("t_equipped").toUpperCase();

		font.getData().setScale(TEXT_SCALE);
		// Measured at TEXT_SCALE so the layout matches text drawn at that scale.
		installedLabel.setText(font, equipped);
		font.getData().setScale(1f);
		unlock = c.unlock;
		// c.unlock is a bundle key that is translated here; with no key, a placeholder is shown.
		if (unlock != null) {
			unlock = screen.game.bundle.get(unlock);
		} else {
			unlock = "????????";
		}
	}

	public void init(float width, GameData data, 
			SkeletonRenderer stats, CompanionShopScreen screen) {
		// The tile is square in height and 2.7 times as wide, so a width argument of 100 gives a
		// 270 by 100 tile.
		setHeight(width);

		setWidth(width * 2.7f);

		shopScreen = screen;

		blank = data.textureStore.getRegion("blank");

		panel = data.textureStore.getRegion("lab/panel");
		panelHi = data.textureStore.getRegion("lab/panel_active");
		this.stats = stats;

		spineActor = new SpineAnimator();

		// The skeleton scale grows with the tile size, width × 0.0011.
		spineActor.loadSpine(data, c.spine, c.skin, c.scale, 
				width * 0.0011f, false);
		spineActor.play(c.anim);
		
		this.effects.add(new Segment(0.1f, FramePanel.darkBlue));
		this.effects.add(new Segment(0.8f, FramePanel.midBlue));
		this.effects.add(new Segment(0.09f, FramePanel.lightBlue));

		frame = new FramePanel(data.textureStore);

		bbox.height = width;
		// For example, a width of 200 and a 100×270 panel region give 200 / 100 × 270 = 540.
		bbox.width = (width / panel.getRegionHeight()) * panel.getRegionWidth();

		// Runs last so the card has its record, name and meter before the first act or draw.
		refresh(screen);
	}
}
