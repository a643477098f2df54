/*
 * Draws a square icon followed by a numeric count, with the digit size derived from the
 * rectangle's height. setHeight computes labelWidth, scale and textHeight, so until it runs the
 * icon is drawn at zero size. drawLabel re-reads count on every call. The font and GlyphLayout are
 * shared objects, and each method that changes the font scale sets it back to 1 before returning.
 */
package app.lab.card;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class CountLabel extends Rectangle {
	public float scale = 1.0f;
	BitmapFont font;
	GlyphLayout sizingFont;
	TextureRegion icon;
	public int count;
	public int index;
	/**
	 * A copy of white, so changing the tint never alters the shared Color.WHITE constant.
	 */
	com.badlogic.gdx.graphics.Color tint = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);
	float labelWidth;
	float textHeight;
	float labelOffset;
	String text;

	public CountLabel(TextureRegion icon, int count, BitmapFont font, GlyphLayout sizingFont) {
		this.icon = icon;
		this.count = count;
		this.font = font;
		this.text = "" + count;
		this.sizingFont = sizingFont;

		// Measures the starting text at the font's current scale. textHeight sets the vertical
		// text position in drawLabel.
		sizingFont.setText(font, text);

		textHeight = sizingFont.height;

	}

	public void drawLabel(Batch batch, float x, float y) {
		// Rebuilt on every draw, so a new value in the public count field shows without a setter.
		text = "" + count;

		batch.draw(icon, x, y + labelOffset, labelWidth, labelWidth);

		font.getData().setScale(scale);

		font.setColor(tint);

		// The text starts 0.2 icon widths to the right of the icon. Its top sits 1.5 text heights
		// above y, because BitmapFont draws downward from the given y.
		font.draw(batch, text, x + labelWidth * 1.2f, y + textHeight + textHeight / 2f);

		// Resets the scale so other users of the shared font draw at normal size.
		font.getData().setScale(1.0f);

	}

	@Override
	public Rectangle setHeight(float height) {
		this.height = height;
		// Example: a height of 100 gives a 70-unit icon. If the reference digits measure 20 high,
		// scale is 70 / 20 / 2 = 1.75, so the digits are about 35 high, half the icon.
		labelWidth = height * 0.7f;

		// Measured at whatever scale the font has now. The other methods leave the scale at 1.
		sizingFont.setText(font, "1234567");

		scale = (labelWidth / sizingFont.height) / 2f;

		font.getData().setScale(scale);

		// Re-measures the real text at the new scale, so textHeight matches what drawLabel will
		// draw.
		sizingFont.setText(font, text);

		textHeight = sizingFont.height;

		font.getData().setScale(1.0f);

		return this;
	}

	@Override
	public Rectangle setWidth(float width) {
		this.width = width;
		return this;
	}
}
