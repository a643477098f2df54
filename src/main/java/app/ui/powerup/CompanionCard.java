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
import c.d.a.d.Color;
import c.e.a.z;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.GameEvent;

import java.util.LinkedList;

/**
 * List card for one companion. While locked it shows a placeholder name and unlock hint, and has
 * no click listener or progress bar.
 */
public class CompanionCard extends PreferredSizeLabel {
	LevelMeter							progressBar;
	SpineAnimator						spineActor;

	CompanionShopScreen					shopScreen;

	GameEvent							companionRecord;

	z									stats;

	TextureRegion						blank, panel, panelHi;

	BitmapFont							font;
	boolean								locked		= true;
	boolean								installed	= false;

	String								unlock, name;

	float								progress;

	private Rectangle					bbox		= new Rectangle();

	GlyphLayout							installedLabel		= new GlyphLayout();
	CompanionDefinition					c;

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
	public void update(float delta) {
		super.update(delta);

		// Locked companions hold a still pose; only unlocked ones animate and compute progress.
		if (locked) {
			spineActor.skeleton.a(Color.e);
		} else {
			spineActor.skeleton.a(Color.a);
			spineActor.advance(delta, 1.0f);

			float max = c.getLevelLimit(companionRecord.what);
			// Fraction of the current level's limit, e.g. count 30 of limit 120 gives 0.25; a
			// limit of 0 gives a non-finite value.
			progress = companionRecord.count / max;
		}

		spineActor.skeleton.a(D() + C() * 0.19f, 
				E() + t() * 0.5f);

		spineActor.apply();

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		float borderx = C() * 0.37f;

		float thumboffx = C() * 0.36f;

		float barw = C() * 0.61f;
		float barh = t() * 0.12f;

		// No bar while locked, since progressBar is still null, or once the meter is maxed.
		if (progressBar != null && !progressBar.isMaxed()) {
			float offx = thumboffx;
			float offy = t() * 0.26f;
			BarPainter.drawBar(
					batch,
					blank,
					D() + offx,
					E() + offy,
					barw, barh, progress,
					SHADOW_COLOR, DialogBase.goldColor, 1f);
		}

		batch.a(Color.a);

		if (!installed) {
			batch.a(panel, D(), E(), 
					bbox.width, bbox.height);
		} else {
			batch.a(panelHi, D(), E(), 
					bbox.width, bbox.height);
		}

		stats.a(batch, spineActor.skeleton);

		font.a(Color.a);
		// The font is shared with the other cards and the screen, so every scale change is set
		// back to 1 after use.
		font.m().c(0.9f);
		font.a(batch, name, 
				D() + borderx, E() + t() * 0.73f);

		font.m().c(1f);

		if (progressBar != null) {
			progressBar.setLevel(companionRecord.what);
			progressBar.render(batch, 
					D() + borderx,
					E() + t() * 0.4f);
		}

		if (locked) {
			font.m().c(0.6f);
			font.a(batch, unlock, 
					D() + borderx, E() + t() * 0.59f,
					C() * 0.6f, 8, true);
			font.m().c(1f);
		}

	}

	public void refresh(BaseScreen screen) {
		companionRecord = screen.hub.profile.getEvent(c.id);
		boolean release = GameState.release;

		// Unlocking only ever clears locked; nothing here sets it back to true.
		if (companionRecord.getCompanionState() > 0) {
			locked = false;
		} else if (c.isUnlocked(screen.hub)) {
			locked = false;
		} else {
			name = "???????";
		}

		if (!locked) {
			name = c.name.toUpperCase();
			p();

			b(new CompanionClickListener(this));

			progressBar = new LevelMeter(screen.game, font);

			// One more level than there are level entries, e.g. 3 entries give a maximum of 4.
			progressBar.maxLevel = c.levels.size() + 1;
			progressBar.singleLevel = true;

			progressBar.setLevel(screen.hub.profile.getEvent(c.id).what);
		}

		if (c.id == screen.hub.profile.loadout.companionId) {
			installed = true;
		} else {
			installed = false;
		}

		equipped = screen.game.bundle.a("t_equipped").toUpperCase();

		font.m().c(TEXT_SCALE);
		installedLabel.a(font, equipped);
		font.m().c(1f);
		unlock = c.unlock;
		// unlock holds a bundle key; without one a placeholder is shown.
		if (unlock != null) {
			unlock = screen.game.bundle.a(unlock);
		} else {
			unlock = "????????";
		}
	}

	public void init(float width, GameData data, 
			z stats, CompanionShopScreen screen) {
		b(width);

		c(width * 2.7f);

		shopScreen = screen;

		blank = data.textureStore.b("blank");

		panel = data.textureStore.b("lab/panel");
		panelHi = data.textureStore.b("lab/panel_active");
		this.stats = stats;

		spineActor = new SpineAnimator();

		// Spine scale follows card width, e.g. width 200 gives 0.22.
		spineActor.loadSpine(data, c.spine, c.skin, c.scale, 
				width * 0.0011f, false);
		spineActor.play(c.anim);
		
		this.effects.add(new Segment(0.1f, FramePanel.headerColor));
		this.effects.add(new Segment(0.8f, FramePanel.bodyColor));
		this.effects.add(new Segment(0.09f, FramePanel.footerColor));

		frame = new FramePanel(data.textureStore);

		bbox.height = width;
		// Worked example: width 100, panel.a() 200 and panel.b() 300 give a bbox width of 150.
		bbox.width = (width / panel.a()) * panel.b();

		refresh(screen);
	}
}
