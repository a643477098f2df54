package app.lab.card;

import app.core.ui.EventTimeline;
import app.core.GameData;
import app.core.ui.BaseScreen;
import app.core.ui.fx.ExpendableCard;
import app.core.world.ExpendableSlot;
import app.dialog.ButtonListener;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.dialog.Segment;
import c.d.a.g.a.a.O;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.me.infection.dao.SavedPowerup;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Grid of owned expendables; clicking a slot opens its info popup. Pressing and releasing buttons
 * does nothing.
 */
public class PowerupPanel extends PreferredSizeLabel implements ButtonListener {
	PowerupBanner screen;
	
	LinkedList<ExpendableSlot> powerups = new LinkedList<ExpendableSlot>();
	LinkedList<PowerupSlot> slots = new LinkedList<PowerupSlot>();

	public LinkedList<Segment> gradientStops = new LinkedList<Segment>();

	O table;
	c.d.a.g.a.a.d_2 row;

	ExpendableCard infoPopup;

	BaseScreen game;

	FramePanel clipper;

	boolean dirty = false;

	float padding;
	float spacing;

	PanelBackground useButton;
	
	public PowerupPanel(BaseScreen game, PowerupBanner screen) {
		this.game = game;
		this.screen = screen;
	}

	void showInfo(PowerupSlot slot) {
		infoPopup = new ExpendableCard(game, slot.powerup.definition);
		game.hub.overlay.attach(game.stage);
		game.stage.b(infoPopup);
		// The popup goes to the last trigger point, with the vertical value flipped against the
		// display height.
		infoPopup.c(EventTimeline.getTriggerX(), c.d.a.g_2.b.getHeight() - EventTimeline.getTriggerY());
	}

	public void build(GameData gameData, float width, float height, int perRow) {
		clipper = new FramePanel(gameData.textureStore);

		for (SavedPowerup item : game.hub.profile.progress.powerups) {
			ExpendableSlot slot = new ExpendableSlot(game.game.getExpendable(item.id), game);

			// slotIndex carries the stored quantity; entries with zero are left out.
			slot.slotIndex = item.qty;

			if (slot.slotIndex == 0) {
				continue;
			}

			powerups.add(slot);
		}

		c(width);
		b(height);

		useButton = new PanelBackground(clipper);
		useButton.color = new c.d.a.d.b_2(0.32f, 0.82f, 1.0f, 1);
		useButton.c(width * 0.96f);
		useButton.b(height * 0.8f);
		useButton.d(C()/2f - useButton.C()/2f);
		useButton.e(t() * 0.02f);
		useButton.setInset(0.01f);

		padding = useButton.C() * 0.015f;
		spacing = useButton.C() * 0.025f;

		// Fits perRow squares between the padding and spacing. Width 400 and perRow 4 give padding
		// 6, spacing 10, and (400 − 30 − 12) / 4 = 89.5.
		float arrSize = ((useButton.C() - spacing * (perRow - 1) - padding * 2f) / ((float) perRow));

		table = new O();
		table.b(8);

		// Sorted before the grid is built, so slot order follows ExpendableSlot's ordering.
		Collections.sort(powerups);

		int pos = 0;

		for (ExpendableSlot powerup : powerups) {
			// A new row starts every perRow items. The finished row gets Q() before it is
			// replaced, and the table gets it after the loop.
			if (pos == 0) {
				if (row != null) {
					row.Q();
				}

				row = new c.d.a.g.a.a.d_2();
				row.b(8);
				row.i(spacing);

				table.b(row);
			}

			PowerupSlot slot = new PowerupSlot(powerup, gameData, game.hub);
			slot.c(arrSize);
			slot.b(slot.C());

			slots.add(slot);

			slot.b(new PowerupClickListener(this, slot));

			row.i(spacing);
			row.h(spacing);
			row.f(padding);
			row.g(padding);

			row.b(slot);

			pos++;

			if (pos == perRow) pos = 0;
		}

		table.Q();

		c.d.a.g.a.a.m small = new c.d.a.g.a.a.m(table);

		small.b(true, false);
		small.c(true);

		useButton.b(small);

		b(useButton);

		gradientStops.add(new Segment(0.12463768f, FramePanel.TOP_COLOR));
		gradientStops.add(new Segment(0.76811594f, FramePanel.MIDDLE_COLOR));
		gradientStops.add(new Segment(0.089855075f, FramePanel.BOTTOM_COLOR));

	}

	@Override
	public void draw(a_2 batch, float alpha) {		
		clipper.drawActor(this);

		clipper.style = 3;

		// Segments are set on the shared clipper only for this draw and cleared after, so other
		// users of it don't inherit them.
		clipper.segments = gradientStops;

		super.draw(batch, alpha);

		clipper.segments = null;
	}

	@Override
	public void onPressed(FadeButton button) {

	}

	@Override
	public void onReleased(FadeButton button) {
	}
}
