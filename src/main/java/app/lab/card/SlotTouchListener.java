/*
 * Gesture listener on a LoadoutPanel slot. A tap goes to the panel's listener as onSlotRelease and
 * a long press as onSlotPress. The listener is read again on each gesture, so one set after build
 * still gets events. While it is null, gestures are dropped.
 */
package app.lab.card;

class SlotTouchListener extends com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener {
	final PowerupSlot slot;
	final LoadoutPanel panel;

	SlotTouchListener(LoadoutPanel panel, float delay, float sustain, float relax, float minPress, PowerupSlot slot) {
		super(delay, sustain, relax, minPress);
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
		PowerupListener pl = panel.listener;

		if (pl != null) pl.onSlotRelease(slot);
	}

	@Override
	public boolean longPress(com.badlogic.gdx.scenes.scene2d.Actor actor, float x, float y) {
		PowerupListener listener = this.panel.listener;

		if (listener != null) listener.onSlotPress(slot);

		// Returning true marks the long press as handled, so ActorGestureListener reports no tap
		// for the same touch.
		return true;
	}
}
