/*
 * Rectangle area carrying one upgrade entry's title, texts and enabled flag.
 */
package app.lab.card;

import com.badlogic.gdx.math.Rectangle;

public  class UpgradeBit extends Rectangle
{
	public String title,subtitle;
	public String text = "Number of White Cells";
	public String detail = "";
	public boolean enabled = false;
}
