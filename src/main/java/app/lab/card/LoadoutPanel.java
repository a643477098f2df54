/*
 * Dialog that lists the player's owned powerups as a scrollable grid of slots, with a start
 * button. build reads the saved powerups, drops zero quantities, sorts them and lays them out
 * perRow to a row inside a tinted background. Each slot gets a SlotTouchListener that forwards
 * taps and long presses to the public listener. findSlot lets callers take the first unspent slot
 * matching a color and an optional id. A press on the start button calls owner.requestCommit at
 * most once. draw puts the gradient segments into the shared renderer only for its own drawing.
 */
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
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.SavedPowerup;

import java.util.Collections;
import java.util.LinkedList;

public class LoadoutPanel extends AnimatedDialog implements ButtonListener {
	LoadoutScreen owner;

	StageScreen stageScreen;

	/**
	 * Receives slot taps and long presses through SlotTouchListener. While it is null, slot
	 * touches have no effect.
	 */
	public PowerupListener listener;

	String equipLabel;

	/**
	 * Owned powerups with a nonzero quantity, filled and sorted in build.
	 */
	LinkedList<ExpendableSlot> powerups = new LinkedList<ExpendableSlot>();
	/**
	 * Slot actors in the same sorted order. findSlot searches them from front to back.
	 */
	LinkedList<PowerupSlot> slots = new LinkedList<PowerupSlot>();

	VerticalGroup table;
	com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup row;

	float slotPadding;
	float slotSpacing;

	PanelBackground iconButton;

	public CardActor startButton;

	/**
	 * Makes repeated presses of the start button commit only once. Nothing in this class resets
	 * it.
	 */
	boolean started = false;

	public LoadoutPanel(StageScreen stageScreen, LoadoutScreen owner) {
		super(stageScreen.game, stageScreen.hub, stageScreen);
		this.stageScreen = stageScreen;
		this.owner = owner;
	}

	/**
	 * Returns the first unspent slot whose definition color equals cLass. When pClass is positive,
	 * the definition id must also equal it. A pClass of zero or less matches by color alone.
	 * Returns null when nothing matches, including before build has filled slots.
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
			if (!started) {
				started = true;
				owner.requestCommit();
			}
		}

	}

	/**
	 * Must run before draw, which uses renderer and iconButton set here. A second call would
	 * append to powerups, slots and effects rather than replace them.
	 */
	public void build(GameData game, float width, float height, FramePanel parent, int perRow) {
		renderer = parent;

		for (SavedPowerup item : stageScreen.hub.profile.data.powerups) {
			ExpendableSlot slot = new ExpendableSlot(stageScreen.game.getExpendable(item.id), stageScreen);

			// The saved quantity goes into slotIndex, which PowerupSlot shows as its badge.
			// Entries with zero quantity are skipped, so they get no slot.
			slot.slotIndex = item.qty;

			if (slot.slotIndex == 0) {
				continue;
			}

			powerups.add(slot);
		}

		startButton = new CardActor(stageScreen.game.getIconSprite("btn_basic"), stageScreen.game.bundle.get("start").toUpperCase(), height * 0.35f, stageScreen.game, stageScreen.mainFont);

		title = game.bundle.get("loadout_title").toUpperCase();
		equipLabel = game.bundle.get("loadout_equip").toUpperCase();

		state = 2002;

		titleOffset = 0.926f;

		// The size must be set first, because the start button and the background are placed from
		// getWidth and getHeight.
		setWidth(width);
		setHeight(height);

		// The button's right edge sits half a button width in from the panel's right edge.
		startButton.setX(getWidth() - startButton.getWidth() * 1.5f);
		startButton.setY(getHeight() * 0.035f);
		startButton.setListener((ButtonListener)this);

		addActor(startButton);

		iconButton = new PanelBackground(parent);
		iconButton.color = new com.badlogic.gdx.graphics.Color(0.32f, 0.82f, 1.0f, 1);
		iconButton.setWidth(width * 0.93f);
		iconButton.setHeight(height * 0.55f);
		iconButton.setX(getWidth()/2f - iconButton.getWidth()/2f);
		iconButton.setY(getHeight()/2f - iconButton.getHeight()/2f);
		// The inset is 1% of the height already set, so setHeight has to come before it.
		iconButton.setInset(0.01f);

		slotPadding = iconButton.getWidth() * 0.015f;
		slotSpacing = iconButton.getWidth() * 0.025f;

		// Cell side taken from the background width. Example: a background 1000 wide with perRow 4
		// gives padding 15 and spacing 25, so (1000 - 75 - 30) / 4 = 223.75. perRow must be at
		// least 1.
		float arrSize = ((iconButton.getWidth() - slotSpacing * (perRow - 1) - slotPadding * 2f) / ((float) perRow));

		table = new VerticalGroup();
		// 8 is libGDX's Align.left, for the rows and for the slots within each row.
		table.align(8);

		// Uses ExpendableSlot's natural ordering, which sets both the grid order and findSlot's
		// search order.
		Collections.sort(powerups);

		int pos = 0;

		for (ExpendableSlot powerup : powerups) {
			// pos counts the slots in the current row. At 0 a new row starts and the previous row
			// is packed. For example, 9 powerups with perRow 4 give rows of 4, 4 and 1.
			if (pos == 0) {
				if (row != null) {
					row.pack();
				}

				row = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
				row.align(8);
				row.space(slotSpacing);

				table.addActor(row);
			}

			PowerupSlot slot = new PowerupSlot(powerup, game, stageScreen.hub);
			slot.setWidth(arrSize);
			slot.setHeight(slot.getWidth());

			slots.add(slot);

			// A tap becomes onSlotRelease and a long press becomes onSlotPress. The numbers are
			// ActorGestureListener's tap square half-size, tap interval, long-press duration and
			// max fling delay.
			slot.addListener(new SlotTouchListener(this, 20, 0.4f, 0.6f, 0.15f, slot));

			// Padding is set again for every slot, always with the same values.
			row.space(slotSpacing);
			row.padTop(slotSpacing);
			row.padLeft(slotPadding);
			row.padRight(slotPadding);

			row.addActor(slot);

			pos++;

			if (pos == perRow) pos = 0;
		}

		table.pack();

		com.badlogic.gdx.scenes.scene2d.ui.ScrollPane small = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(table);

		// Scrolls vertically only, and fills the background so that extra rows scroll inside it.
		small.setScrollingDisabled(true, false);
		small.setFillParent(true);

		iconButton.addActor(small);

		addActor(iconButton);

		// Gradient bands for the frame. They take effect only while draw places them in the
		// renderer.
		effects.add(new Segment(0.12463768f, FramePanel.darkBlue));
		effects.add(new Segment(0.76811594f, FramePanel.midBlue));
		effects.add(new Segment(0.089855075f, FramePanel.lightBlue));
	}

	@Override
	public void draw(Batch batch, float alpha) {
		// renderer is shared, so segments are set only for this draw and cleared afterward, and
		// later users draw without them.
		renderer.segments = effects;

		super.draw(batch, alpha);

		renderer.segments = null;

		stageScreen.smallFont.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		// The label starts 1% of the panel width in from the background's left edge, with its top
		// 10% of the background height above the background.
		stageScreen.smallFont.draw(batch, equipLabel, getX() + iconButton.getX() + getWidth() * 0.01f, getY() + iconButton.getY() + iconButton.getHeight() * 1.1f);
	}

	@Override
	public void onReleased(FadeButton button) {
	}
}
