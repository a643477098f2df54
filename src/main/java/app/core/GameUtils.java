/*
 * Static helpers for a libGDX game: angle ranges that depend on screen position, clock and
 * countdown strings, color blends, rectangle scaling about the centre, number badges drawn into a
 * Batch, and platform-dependent asset lookup. Several helpers reuse static scratch objects
 * (tmpRect, tint, tmpSprite) instead of allocating, so that state is overwritten by the next call.
 * Depending on the method, time helpers take float seconds, whole minutes or epoch milliseconds
 * compared against System.currentTimeMillis.
 */
package app.core;

import app.dialog.DialogBase;
import app.core.world.StageRunner;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

import java.io.File;
import java.util.LinkedList;

public class GameUtils {

	static Rectangle tmpRect = new Rectangle();
	private static Color tint = new Color();
	static GlyphLayout tmpSprite = new GlyphLayout();

	// Range of angles pointing into the screen from the given position.
	public static Vector2 getArcAngles(float f, float f2, StageRunner stageRunner) {
		Vector2 c = new Vector2(0, 360);
		// Bands are fractions of the screen size; e.g. on a 1000x600 screen, (100, 100) has f2 <
		// 240 and f < 300, so the range is 0..90.
		if (f2 < 0.4f * stageRunner.screenHeight) {// bottom
			if ((float) f < 0.3f * stageRunner.screenWidth) {// left
				c.x = 0;
				c.y = 90;
			} else if ((float) f > 0.7f * stageRunner.screenWidth) {// right
				c.x = 90;
				c.y = 180;
			} else {// centre
				c.x = 0;
				c.y = 180;
			}
		} else {
			// Points above 88% of the screen height fall in the top band.
			if (f2 > stageRunner.screenHeight * 0.88f) {
				if ((float) f < 0.3f * stageRunner.screenWidth) {// left
					c.x = 270;
					c.y = 360;
				} else if ((float) f > 0.7f * stageRunner.screenWidth) {// right
					c.x = 0 + 180;
					c.y = 90 + 180;
				} else {// centre
					c.x = 0 + 180;
					c.y = 360 - 0;
				}
			} else {
				// In the middle band only points near the right (over 80%) or left (under 27%)
				// edge narrow the range; the rest keep the default 0..360.
				if ((float) f > 0.8f * stageRunner.screenWidth) {
					c.x = 90;
					c.y = 270;
				} else if ((float) f < 0.27f * stageRunner.screenWidth) {
					c.x = -90;
					c.y = 90;
				}
			}
		}

		return c;
	}

	/**
	 * Formats whole seconds as hh:mm:ss with each field padded to two digits; the fraction is
	 * truncated and hours are not capped, e.g. 3725.9 gives 01:02:05.
	 */
	public static String formatClock(float runTime) {
		int timeInSeconds = (int) runTime;
		int minutes = timeInSeconds / 60;
		int seconds = timeInSeconds % 60;

		int hour = minutes / 60;

		String secondStr;

		if (seconds < 10) {
			secondStr = "0" + seconds;
		} else
			secondStr = "" + seconds;

		minutes = minutes % 60;

		String text = minutes < 10 ? "0" + minutes + ":" : minutes + ":";
		text += secondStr;

		if (hour < 10) {
			text = "0" + hour + ":" + text;
		} else
			text = hour + ":" + text;

		return text;
	}

	public static String formatTimer(float runTime) {
		return formatTimer(runTime, true);
	}

	/**
	 * Builds mm:ss or mm:ss.mmm; minutes are reduced modulo 60 so hours are dropped, e.g. 75.25
	 * gives 01:15.250.
	 */
	public static String formatTimer(float runTime, boolean showMillis) {
		int timeInSeconds = (int) runTime;
		int minutes = timeInSeconds / 60;
		int seconds = timeInSeconds % 60;
		// Millisecond part of runTime, later padded to three digits.
		int millis = (int) (runTime * 1000.0f) % 1000;

		String minutePrefix;
		if (minutes < 10) {
			minutePrefix = "0";
		} else
			minutePrefix = "";

		String secondStr;
		if (seconds < 10) {
			secondStr = "0" + seconds;
		} else
			secondStr = "" + seconds;

		minutes = minutes % 60;

		if (showMillis)
			return minutePrefix + minutes + ":" + secondStr + "." + (millis < 10 ? "00" : millis < 100 ? "0" : "") + millis;
		else
			return minutePrefix + minutes + ":" + secondStr;
	}

	/**
	 * Sets the width to portion while keeping the aspect ratio and centre; e.g. 100x50 with
	 * portion 200 becomes 200x100 and moves x by -50 and y by -25. The width must be non-zero.
	 */
	public static void scaleRectKeepCenter(Rectangle rect, float portion) {

		float widthBefore = rect.width;
		float heightBefore = rect.height;

		rect.width *= (portion / rect.width);
		rect.height *= (portion / widthBefore);

		rect.x -= (widthBefore * (portion / widthBefore) - widthBefore) / 2;
		rect.y -= (heightBefore * (portion / widthBefore) - heightBefore) / 2;
	}

	/**
	 * Draws number centred horizontally in a box of width size starting at screenX, with the font
	 * scaled by a; the scale is reset to 1 afterwards so later text drawn with this font is back
	 * at normal size.
	 */
	public static void drawNumber(Color tint, Batch batch, int number,
			float screenX, float screenY, float size, BitmapFont renderer, TextureRegion sprite,
			float a) {
		renderer.getData().setScale(a);

		String text = "" + number;

		tmpSprite.setText(renderer, text);
		renderer.draw(batch, text, screenX + size / 2 - tmpSprite.width / 2, screenY
				+ tmpSprite.height / 2);

		renderer.getData().setScale(1.0f);

	}

	/**
	 * Draws sprite as a size x size square centred vertically on screenY in the tint color, then
	 * sets the font color to white for the number drawn next; the batch keeps the tint.
	 */
	public static void drawBackground(Color tint, Batch batch, int number,
			float screenX, float screenY, float size, BitmapFont renderer, TextureRegion sprite,
			float a) {
		batch.setColor(tint);

		batch.draw(sprite, screenX, screenY - (size / 2), size, size);
		renderer.setColor(DialogBase.whiteColor);
	}

	/**
	 * Time left until the epoch-millisecond future, clamped at zero, shown as mm:ss under an hour
	 * and hh:mm:ss otherwise; e.g. 3,725,000 ms left gives 01:02:05 and 65,000 ms gives 01:05.
	 */
	public static String formatCountdown(long future) {
		long now = System.currentTimeMillis();
		long timeLeft = future - now;
		if (timeLeft < 0) {
			timeLeft = 0;
		}
		long hours, minutes, seconds;
		hours = (timeLeft / (1000 * 60 * 60));
		timeLeft -= (hours * (1000 * 60 * 60));
		minutes = (timeLeft / (1000 * 60));
		timeLeft -= (minutes * (1000 * 60));
		seconds = (timeLeft / 1000);

		String h, m, s;
		h = hours + "";
		m = minutes + "";
		s = seconds + "";

		if (hours < 10) {
			h = 0 + h;
		}
		if (minutes < 10) {
			m = 0 + m;
		}
		if (seconds < 10) {
			s = 0 + s;
		}
		if (hours < 1)
			return m + ":" + s;
		else
			return h + ":" + m + ":" + s;
	}

	/**
	 * True once at least duration milliseconds have passed since from.
	 */
	public static boolean hasElapsed(long from, long duration) {
		long now = System.currentTimeMillis();

		if (now - from >= duration)
			return true;
		else
			return false;
	}

	/**
	 * Splits from + duration - now into hours, minutes and seconds with no padding; unlike
	 * formatCountdown it does not clamp at zero, so an end time already past yields negative
	 * fields. Hours are left out when they are zero.
	 */
	public static String formatRemaining(long from, long duration) {
		long remaining = from + duration - System.currentTimeMillis();
		long seconds, minutes, hours;
		hours = (remaining / (1000 * 60 * 60));
		remaining -= (hours * (1000 * 60 * 60));
		minutes = (remaining / (1000 * 60));
		remaining -= (minutes * (1000 * 60));
		seconds = (remaining / 1000);

		if (hours == 0L)
			return minutes + "m " + seconds + "s";
		else
			return hours + "h " + minutes + "m " + seconds + "s";

	}

	/**
	 * Treats duration as minutes: under 60 uses the x_minutes key, otherwise xy_hour_min with
	 * hours and zero-padded minutes, e.g. 125 gives 2 and 05.
	 */
	public static String formatDuration(int duration, GameData assets) {
		long minutes = duration / 60;

		if(minutes == 0){
			return assets.bundle.format("x_minutes", duration) ;
		}
		minutes = (duration % 60);
		String m = minutes + "";
		if (minutes < 10) {
			m = 0 + m;
		}
		return assets.bundle.format("xy_hour_min", (long) (duration / 60), m);

	}

	/**
	 * Blends each channel linearly from color to to by alpha (0 gives color, 1 gives to) and
	 * writes it into res, with alpha forced to opaque.
	 */
	public static Color lerpColorInto(Color color, Color to, Color res, float alpha) {
		res.r = color.r + (to.r - color.r) * alpha;
		res.g = color.g + (to.g - color.g) * alpha;
		res.b = color.b + (to.b - color.b) * alpha;
		res.a = 1;
		return res;
	}
	
	/**
	 * Same blend, but written into the shared static tint, which is returned; copy the result if
	 * it must outlive the next call.
	 */
	public static Color lerpColor(Color color, Color to, float alpha) {
		Color res = tint;

		res.r = color.r + (to.r - color.r) * alpha;
		res.g = color.g + (to.g - color.g) * alpha;
		res.b = color.b + (to.b - color.b) * alpha;
		res.a = 1;
		return res;
	}

	/**
	 * Multiplies the height by factor and grows the width by the same absolute amount, shifting x
	 * and y by half of it; e.g. 100x50 with factor 2 becomes 150x100, moved by -25 on both axes.
	 */
	public static void scaleRectUp(Rectangle r, float factor) {
		float heightBefore = r.height;

		float percent = factor * heightBefore;
		float x = percent - heightBefore;
		r.width += x;
		r.height = factor * heightBefore;
		r.x -= (x) / 2;
		r.y -= (x) / 2;
	}

	/**
	 * Scales both sides by factor about the centre, e.g. 10x20 scaled by 2 becomes 20x40 with x
	 * moved by -5 and y by -10.
	 */
	public static void scaleRect(Rectangle r, float factor) {
		float widthBefore = r.width;
		float heightBefore = r.height;

		r.width *= factor;
		r.height *= factor;
		r.x -= (widthBefore * factor - widthBefore) / 2;
		r.y -= (heightBefore * factor - heightBefore) / 2;
	}
	public static FileHandle getAssetFile(String s) {
		return Gdx.files.local(s);
	}

	/**
	 * Scales aWidth x aHeight uniformly so that one side equals the container's, chosen by
	 * comparing aspect ratios, and places the result at the origin; e.g. 400x100 in 200x200 takes
	 * the height ratio 2 and gives 800x200.
	 */
	public static Rectangle fitRectangle(float aWidth, float aHeight,
			float containerWidth, float containerHeight) {
		Rectangle result;
		float scaleFactor;
		float containerAspect = containerWidth / containerHeight;
		float aAspect = aWidth / aHeight;
		if (containerAspect < aAspect) {
			// it's wider
			scaleFactor = containerHeight / aHeight;
		} else {
			scaleFactor = containerWidth / aWidth;
		}

		result = new Rectangle(0, 0, aWidth * scaleFactor, aHeight * scaleFactor);
		return result;
	}

	/**
	 * Tests the point against the actor's unscaled position and size, using the shared tmpRect.
	 */
	public static boolean containsPoint(com.badlogic.gdx.scenes.scene2d.Actor engine, float screenX,
			float screenY) {
		tmpRect.set(engine.getX(), engine.getY(), engine.getWidth(),
				engine.getHeight());
		return tmpRect.contains(screenX, screenY);
	}

	public static boolean rectContains(float x, float f, float width2,
			float height2, float screenX, float screenY) {
		tmpRect.set(x, f, width2, height2);
		return tmpRect.contains(screenX, screenY);
	}
	/**
	 * Desktop reads the folder under android/assets/ relative to the working directory through
	 * java.io.File, whose list returns null for a missing folder; other platforms list it through
	 * loadFile. Only file names are returned.
	 */
	public static String[] listAssetFiles(String gameAssetDir) {
		
		if (Gdx.app.getType() == ApplicationType.Desktop) {
			String workingDir = "android/assets/";
			String location = workingDir + gameAssetDir;
			File folder = new File(location);
			return folder.list();
		} else {
			FileHandle folder = loadFile(gameAssetDir);
			
			LinkedList files= new LinkedList();
			
			FileHandle[] everything = folder.list();
			
			for(FileHandle file:everything){
				files.add(file.name());
			}
			
			return (String[]) files.toArray(new String[files.size()]);
		}

	}

	/**
	 * Mobile and web builds read bundled internal files; other platforms read paths relative to
	 * local storage.
	 */
	public static FileHandle loadFile(String entityFolder) {

		if (Gdx.app.getType() == ApplicationType.iOS
				|| Gdx.app.getType() == ApplicationType.Android
				|| Gdx.app.getType() == ApplicationType.WebGL) {
			return Gdx.files.internal(entityFolder);
		} else {
			return Gdx.files.local(entityFolder);
		}

	}
	/**
	 * The background is drawn first so that the number ends up on top of the sprite.
	 */
	public static void drawNumberBadge(Color tint, Batch batch, int number,
			float screenX, float screenY, float size, BitmapFont renderer, TextureRegion sprite,
			float a) {
		drawBackground(tint, batch, number, screenX, screenY, size, renderer,
				sprite, a);
		drawNumber(tint, batch, number, screenX, screenY, size, renderer,
				sprite, a);
		
	}
}
