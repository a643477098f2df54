package app.lab.card;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.A;

/**
 * Icon followed by a count, sized from the height set through setHeight.
 */
public class CountLabel extends A {
	public float scale = 1.0f;
	b_2 font;
	d_2 sizingFont;
	s icon;
	public int count;
	public int index;
	c.d.a.d.b_2 tint = new c.d.a.d.b_2(c.d.a.d.b_2.a);
	float labelWidth;
	float textHeight;
	float labelOffset;
	String text;

	public CountLabel(s icon, int count, b_2 font, d_2 sizingFont) {
		this.icon = icon;
		this.count = count;
		this.font = font;
		this.text = "" + count;
		this.sizingFont = sizingFont;

		sizingFont.a(font, text);

		textHeight = sizingFont.c_4;

	}

	public void drawLabel(a_2 batch, float x, float y) {
		// Rebuilt from count on every draw so changes show without relayout; textHeight is not
		// remeasured.
		text = "" + count;

		batch.a(icon, x, y + labelOffset, labelWidth, labelWidth);

		// The scale is applied only around this draw and then reset, because the font is shared.
		font.m().c(scale);

		font.a(tint);

		font.a(batch, text, x + labelWidth * 1.2f, y + textHeight + textHeight / 2f);

		font.m().c(1.0f);

	}

	@Override
	public A setHeight(float height) {
		this.height = height;
		labelWidth = height * 0.7f;

		// Scale comes from a fixed sample so labels of equal height share one scale whatever their
		// text. For height 40, labelWidth is 28; if c_4 is 20, scale = 28 / 20 / 2 = 0.7.
		sizingFont.a(font, "1234567");

		scale = (labelWidth / sizingFont.c_4) / 2f;

		font.m().c(scale);

		// Measured at the scaled size, before the font returns to scale 1.
		sizingFont.a(font, text);

		textHeight = sizingFont.c_4;

		font.m().c(1.0f);

		return this;
	}

	@Override
	public A setWidth(float width) {
		this.width = width;
		return this;
	}
}
