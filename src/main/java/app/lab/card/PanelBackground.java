/*
 * Actor that paints a framed, tinted box through a FramePanel and then draws its own children.
 * Each draw writes its bounds, color, alpha and mode into the FramePanel before drawing, so the
 * FramePanel is left set to this actor's values.
 */
package app.lab.card;

import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;

public class PanelBackground extends PreferredSizeLabel {
	FramePanel clipper;
	public float alpha = 0.4f;

	int mode;

	/**
	 * Reused on every frame instead of allocating a new one per draw.
	 */
	Rectangle bounds = new Rectangle();

	com.badlogic.gdx.graphics.Color color;

	float verticalInset;	

	public PanelBackground(FramePanel clipper) {
		this(clipper, 1);
	}
	
	public PanelBackground(FramePanel clipper, int mode) {
		this.clipper = clipper;
		this.mode = mode;
		this.color = com.badlogic.gdx.graphics.Color.WHITE;
	}

	@Override
	public void draw(Batch batch, float alpha) {
		// The bounds are stretched by verticalInset above and below. A height of 200 with inset
		// 0.01 adds 2 on each side, 204 in total.
		bounds.set(getX(), getY() - verticalInset, getWidth(), getHeight() + verticalInset * 2f);

		clipper.setArea(bounds);

		clipper.tint.set(color);

		// The alpha field, not the draw parameter, is what goes into sizeScale.
		clipper.sizeScale = this.alpha;

		clipper.style = this.mode;

		clipper.draw(batch, 0.0f);

		super.draw(batch, alpha);
	}

	/**
	 * A fraction of the current height, so call it after setHeight. Later height changes do not
	 * update it.
	 */
	public void setInset(float insetPercent) {
		this.verticalInset = getHeight() * insetPercent;
	}
}
