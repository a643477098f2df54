package app.lab.card;

import app.core.GameData;
import app.core.ui.StageScreen;
import app.core.ui.fx.LoadoutScreen;
import app.core.world.ExpendableSlot;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.Segment;
import c.d.a.g.a.a.O;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.SavedPowerup;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Dialog listing owned expendables as slots, with a start button.
 */
public class LoadoutPanel extends AnimatedDialog implements ButtonListener {
	LoadoutScreen owner;

	StageScreen game9;

	public PowerupListener listener;

	String equipLabel;

	LinkedList<ExpendableSlot> powerups = new LinkedList<ExpendableSlot>();
	LinkedList<PowerupSlot> slots = new LinkedList<PowerupSlot>();

	O table;
	c.d.a.g.a.a.d_2 row;

	float slotPadding;
	float slotSpacing;

	PanelBackground iconButton;

	public CardActor startButton;

	boolean started = false;

	public LoadoutPanel(StageScreen game9, LoadoutScreen owner) {
		super(game9.game, game9.hub, game9);
		this.game9 = game9;
		this.owner = owner;
	}

	/**
	 * Returns the first unspent slot, in sorted order, whose colour equals cLass. When pClass > 0
	 * the id must match too. Returns null if none match.
	 */
	public PowerupSlot findSlot(int cLass, int pClass) {
		for (int i = 0; i < slots.size(); i++) {
			PowerupSlot slot = slots.get(i);

			if (pClass > 0) {
				if (!slot.spent) {
					ExpendableDefinition d = slot.powerup.definition;

					if (d.color == cLass && d.id == pClass) {
						return slot;
					}
				}
			} else {
				if (!slot.spent && slot.powerup.definition.color == cLass) {
					return slot;
				}
			}
		}

		return null;
	}

	@Override
	public void onPressed(FadeButton button) {
		if (button.equals(startButton)) {
			// Repeated presses call owner.start() only once.
			if (!started) {
				started = true;
				owner.start();
			}
		}

	}

	public void build(GameData game, float width, float height, FramePanel parent, int perRow) {
		// Shared frame renderer; its segments are set only during draw.
		renderer = parent;

		for (SavedPowerup item : game9.hub.profile.progress.powerups) {
			ExpendableSlot slot = new ExpendableSlot(game9.game.getExpendable(item.id), game9);

			// slotIndex carries the stored quantity; entries with zero get no slot.
			slot.slotIndex = item.qty;

			if (slot.slotIndex == 0) {
				continue;
			}

			powerups.add(slot);
		}

		startButton = new CardActor(game9.game.getIconSprite("btn_basic"), game9.game.bundle.a("start").toUpperCase(), height * 0.35f, game9.game, game9.backgroundTexture);

		title = game.bundle.a("loadout_title").toUpperCase();
		equipLabel = game.bundle.a("loadout_equip").toUpperCase();

		state = 2002;

		titleOffset = 0.926f;

		c(width);
		b(height);

		startButton.d(C() - startButton.C() * 1.5f);
		startButton.e(t() * 0.035f);
		startButton.setListener((ButtonListener)this);

		b(startButton);

		iconButton = new PanelBackground(parent);
		iconButton.color = new c.d.a.d.b_2(0.32f, 0.82f, 1.0f, 1);
		iconButton.c(width * 0.93f);
		iconButton.b(height * 0.55f);
		iconButton.d(C()/2f - iconButton.C()/2f);
		iconButton.e(t()/2f - iconButton.t()/2f);
		iconButton.setInset(0.01f);

		slotPadding = iconButton.C() * 0.015f;
		slotSpacing = iconButton.C() * 0.025f;

		// Same fitting as PowerupPanel. Width 400 and perRow 4 give padding 6, spacing 10, and
		// (400 − 30 − 12) / 4 = 89.5.
		float arrSize = ((iconButton.C() - slotSpacing * (perRow - 1) - slotPadding * 2f) / ((float) perRow));

		table = new O();
		table.b(8);

		Collections.sort(powerups);

		int pos = 0;

		for (ExpendableSlot powerup : powerups) {
			if (pos == 0) {
				if (row != null) {
					row.Q();
				}

				row = new c.d.a.g.a.a.d_2();
				row.b(8);
				row.i(slotSpacing);

				table.b(row);
			}

			PowerupSlot slot = new PowerupSlot(powerup, game, game9.hub);
			slot.c(arrSize);
			slot.b(slot.C());

			slots.add(slot);

			// Each slot's listener is bound to this panel, so events reach whatever
			// PowerupListener is set at that time.
			slot.b(new SlotTouchListener(this, 20, 0.4f, 0.6f, 0.15f, slot));

			row.i(slotSpacing);
			row.h(slotSpacing);
			row.f(slotPadding);
			row.g(slotPadding);

			row.b(slot);

			pos++;

			if (pos == perRow) pos = 0;
		}

		table.Q();

		c.d.a.g.a.a.m small = new c.d.a.g.a.a.m(table);

		small.b(true, false);
		small.c(true);

		iconButton.b(small);

		b(iconButton);

		effects.add(new Segment(0.12463768f, FramePanel.TOP_COLOR));
		effects.add(new Segment(0.76811594f, FramePanel.MIDDLE_COLOR));
		effects.add(new Segment(0.089855075f, FramePanel.BOTTOM_COLOR));
	}

	@Override
	public void draw(a_2 batch, float alpha) {
		// Segments apply only to super.draw and are cleared after so other users of the renderer
		// don't inherit them.
		renderer.segments = effects;

		super.draw(batch, alpha);

		renderer.segments = null;

		game9.overlayTexture.a(c.d.a.d.b_2.a);

		// Places the equip label above the grid, at 1.1 × iconButton.t() from its E().
		game9.overlayTexture.a(batch, equipLabel, D() + iconButton.D() + C() * 0.01f, E() + iconButton.E() + iconButton.t() * 1.1f);
	}

	@Override
	public void onReleased(FadeButton button) {
	}
}
