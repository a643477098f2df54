/*
 * Panel that lists the owned powerups as a scrollable grid of square slots. Clicking a slot opens
 * an info card for its definition. build reads the saved powerups, drops zero quantities, sorts
 * them and lays them out perRow to a row inside a tinted PanelBackground. It also creates the
 * FramePanel that both this panel and the background draw with, so build must run before draw.
 * draw points the FramePanel at this actor with the gradient stops, and clears them once the
 * children are drawn.
 */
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
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.me.infection.dao.SavedPowerup;

import java.util.Collections;
import java.util.LinkedList;

public class PowerupPanel extends PreferredSizeLabel implements ButtonListener {
	PowerupBanner screen;
	
	LinkedList<ExpendableSlot> powerups = new LinkedList<ExpendableSlot>();
	LinkedList<PowerupSlot> slots = new LinkedList<PowerupSlot>();

	/**
	 * Active on the FramePanel only during this panel's draw.
	 */
	public LinkedList<Segment> gradientStops = new LinkedList<Segment>();

	VerticalGroup table;
	com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup row;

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

	/**
	 * Creates a new ExpendableCard on every call. It adds the screen's stage as an actor of the
	 * hub's stage, then adds the card and opens it from EventTimeline's trigger point, with y
	 * flipped against the screen height.
	 */
	void showInfo(PowerupSlot slot) {
		infoPopup = new ExpendableCard(game, slot.powerup.definition);
		game.hub.stage.addActor(game.stage);
		game.stage.addActor(infoPopup);
		infoPopup.startOpenAnimation(EventTimeline.getTriggerX(), com.badlogic.gdx.Gdx.graphics.getHeight() - EventTimeline.getTriggerY());
	}

	public void build(GameData gameData, float width, float height, int perRow) {
		// draw uses this FramePanel, so build has to run first.
		clipper = new FramePanel(gameData.textureStore);

		for (SavedPowerup item : game.hub.profile.data.powerups) {
			ExpendableSlot slot = new ExpendableSlot(game.game.getExpendable(item.id), game);

			// The saved quantity becomes the slot's badge value. Zero-quantity entries get no
			// slot.
			slot.slotIndex = item.qty;

			if (slot.slotIndex == 0) {
				continue;
			}

			powerups.add(slot);
		}

		setWidth(width);
		setHeight(height);

		useButton = new PanelBackground(clipper);
		useButton.color = new com.badlogic.gdx.graphics.Color(0.32f, 0.82f, 1.0f, 1);
		useButton.setWidth(width * 0.96f);
		useButton.setHeight(height * 0.8f);
		useButton.setX(getWidth()/2f - useButton.getWidth()/2f);
		// The background sits 2% above the panel's bottom and is 80% tall, leaving the top 18%
		// free.
		useButton.setY(getHeight() * 0.02f);
		useButton.setInset(0.01f);

		padding = useButton.getWidth() * 0.015f;
		spacing = useButton.getWidth() * 0.025f;

		// Example: width 500 gives a 480-wide background with padding 7.2 and spacing 12. With
		// perRow 4 that is (480 - 36 - 14.4) / 4 = 107.4.
		float arrSize = ((useButton.getWidth() - spacing * (perRow - 1) - padding * 2f) / ((float) perRow));

		table = new VerticalGroup();
		table.align(8);

		// Natural ordering of ExpendableSlot sets the grid order.
		Collections.sort(powerups);

		int pos = 0;

		for (ExpendableSlot powerup : powerups) {
			// Starts a new row every perRow slots and packs the row just finished. For example, 9
			// slots at 4 per row give rows of 4, 4 and 1.
			if (pos == 0) {
				if (row != null) {
					row.pack();
				}

				row = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
				row.align(8);
				row.space(spacing);

				table.addActor(row);
			}

			PowerupSlot slot = new PowerupSlot(powerup, gameData, game.hub);
			slot.setWidth(arrSize);
			slot.setHeight(slot.getWidth());

			slots.add(slot);

			slot.addListener(new PowerupClickListener(this, slot));

			row.space(spacing);
			row.padTop(spacing);
			row.padLeft(padding);
			row.padRight(padding);

			row.addActor(slot);

			pos++;

			if (pos == perRow) pos = 0;
		}

		table.pack();

		com.badlogic.gdx.scenes.scene2d.ui.ScrollPane small = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(table);

		// Vertical scrolling only. The pane fills the background, so extra rows scroll inside it.
		small.setScrollingDisabled(true, false);
		small.setFillParent(true);

		useButton.addActor(small);

		addActor(useButton);

		gradientStops.add(new Segment(0.12463768f, FramePanel.darkBlue));
		gradientStops.add(new Segment(0.76811594f, FramePanel.midBlue));
		gradientStops.add(new Segment(0.089855075f, FramePanel.lightBlue));

	}

	@Override
	public void draw(Batch batch, float alpha) {		
		// Frames this actor's bounds with style 3. During super.draw the PanelBackground child
		// resets the clipper's area and style for its own box.
		clipper.drawActor(this);

		clipper.style = 3;

		clipper.segments = gradientStops;

		super.draw(batch, alpha);

		// Cleared so the stops do not carry over to later users of the clipper.
		clipper.segments = null;
	}

	@Override
	public void onPressed(FadeButton button) {

	}

	@Override
	public void onReleased(FadeButton button) {
	}
}
