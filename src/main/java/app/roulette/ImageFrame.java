/*
 * A Rectangle that also carries a texture region and a frame index.
 */
package app.roulette;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ImageFrame extends Rectangle {
	
	public int frameIndex;
	public TextureRegion image;
}
