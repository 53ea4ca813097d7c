/*
 * Static helpers for interpolation, easing and clamping, vector angles and directions, time and
 * string formatting, random points, a stepped line-of-sight test against the level, screenshots
 * and layered value noise. The class keeps no state of its own. Every random value comes from
 * Rand's game generator, so these results are not reproducible. The noise path runs from perlin
 * through perlinSingle, which hashes grid corners with quickRand2d and blends them with
 * SmoothLerp.
 */
package com.normelix.utils;

import com.normelix.base.Entity;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.LevelSystem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.imageout.ImageOut;

public class Utils {

	public static void testGetAngleFromVector() {
		Vector2f v = new Vector2f();
		float angle = 0;
		for (int i = 0; i < 360; i++) {
			v.x = (float) Math.sin(Math.toRadians(i)) * 10;
			v.y = (float) Math.cos(Math.toRadians(i)) * 10;
			angle = getAngleFromVector(v);
		}
	}

	public static float getAngleFromVector(Vector2f v) {
		Vector2f vv = new Vector2f(v);
		vv = vv.normalise();
		// atan2(x, y) measures from the +y axis, so the result lies in (0, 360]: (1,0) gives 90
		// and then 270; (-1,0) gives -90, is shifted to 270 and ends at 90; (0,1) gives 0 and then
		// 360.
		float angle = (float) Math.atan2(vv.x, vv.y);
		angle = (float) Math.toDegrees(angle);

		if (vv.x < 0)
			angle = angle + 360;

		angle = 360 - angle;

		return angle;
	}

	/**
	 * Copies the current screen into a new image the size of the container, writes it to path,
	 * then destroys the image. If the image can't be created nothing is written. A failed write
	 * still reaches destroy.
	 */
	public static void makeScreenshot(GameContainer gc, Graphics g, String path) {
		Image target = null;
		try {
			target = new Image(gc.getWidth(), gc.getHeight());
		} catch (SlickException e) {
			e.printStackTrace();
			return;
		}
		g.copyArea(target, 0, 0);
		try {
			ImageOut.write(target.getFlippedCopy(false, false), path, false);
		} catch (SlickException e) {
			e.printStackTrace();
		}
		try {
			target.destroy();
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}

	public static String getTimeStamp() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		// Formats in the PST zone whatever the machine's own zone is, and the pattern contains no
		// colons or spaces.
		df.setTimeZone(TimeZone.getTimeZone("PST"));
		return df.format(new Date());
	}

	public static float Lerp(float a, float b, float pos) {
		return a + (b - a) * pos;
	}

	public static float SmoothLerp(float a, float b, float pos) {
		// Applying the ease twice flattens both ends further. Because SmoothFunction clamps, the
		// result stays between a and b, unlike Lerp, which extrapolates for pos outside 0..1.
		return a + (b - a) * (SmoothFunction(SmoothFunction(pos)));
	}

	public static float SmoothFunction(float a) {
		if (a < 0) {
			a = 0;
		}
		if (a > 1) {
			a = 1;
		}
		// Cosine ease: 0 maps to (cos π + 1)/2 = 0, 0.5 maps to (cos 1.5π + 1)/2 = 0.5, and 1 maps
		// to 1.
		float value = ((float) Math.cos((a) * Math.PI + Math.PI) + 1);
		return (value / 2);
	}

	public static float SmootherFunction(float a) {
		if (a < 0) {
			a = 0;
		}
		if (a > 1) {
			a = 1;
		}
		// Quintic 6a^5 - 15a^4 + 10a^3: 0.5 gives 0.1875 - 0.9375 + 1.25 = 0.5.
		return (a * a * a * (a * (a * 6 - 15) + 10));
	}

	public static float ClampLerp(float a, float b, float pos) {
		if (pos < 0) {
			pos = 0;
		}
		if (pos > 1) {
			pos = 1;
		}
		return a + (b - a) * pos;
	}

	public static Color ColorLerp(Color c1, Color c2, float c) {
		// Builds a fresh Color on each call, and every channel, alpha included, is interpolated
		// without clamping c.
		Color newCol = new Color(0, 0, 0);
		newCol.r = Lerp(c1.r, c2.r, c);
		newCol.g = Lerp(c1.g, c2.g, c);
		newCol.b = Lerp(c1.b, c2.b, c);
		newCol.a = Lerp(c1.a, c2.a, c);
		return newCol;
	}

	public static float clamp(float value, float lowerLimit, float upperLimit) {
		if (value < lowerLimit)
			value = lowerLimit;
		if (value > upperLimit)
			value = upperLimit;
		return value;
	}

	public static int clamp(int value, int lowerLimit, int upperLimit) {
		if (value < lowerLimit)
			value = lowerLimit;
		if (value > upperLimit)
			value = upperLimit;
		return value;
	}

	// i between 0 and 1
	public static float SinCurve(float i) {
		i = clamp(i, 0, 1);
		// Rises from 0 at i=0 to 1 at i=0.5 and falls back to 0 at i=1.
		return (float) Math.sin(i * Math.PI);
	}
	
	public static int SecondsToMilliseconds(float seconds){
		// The cast truncates, so 1.2345 seconds gives 1234.
		return (int)(seconds*1000);
	}
	
	public static int stringToInt(String value) {
		// Throws NumberFormatException for text that is not a decimal int.
		return Integer.parseInt(value);
	}

	public static String intToString(int value){
		String returnValue=String.format("%d", value);
		return returnValue;
	}

	public static String naturalTime(int seconds) {
		// Seconds are dropped: 3725 gives minutes 62 % 60 = 2 and hours 1, so "1:02".
		int minutes = (seconds / 60) % 60;
		int hours = (seconds / 60) / 60;

		String txt = String.format("%d:%02d", hours, minutes);

		return txt;
	}

	public static String naturalTimeHHMMSS(int seconds) {
		int sec = seconds % 60;
		int minutes = (seconds / 60) % 60;
		int hours = (seconds / 60) / 60;

		String txt = String.format("%d:%02d:%02d", hours, minutes, sec);
		// Under an hour the hour field is left out: 125 gives "02:05", while 3725 gives "1:02:05".
		if (hours < 1) {
			txt = String.format("%02d:%02d", minutes, sec);
		}
		return txt;
	}
	
	public static boolean rayTest(Vector2f startPos, Vector2f endPos) {
		Vector2f direction = new Vector2f(endPos.x-startPos.x,endPos.y-startPos.y);
		float length = direction.length();
		direction.normalise();
		int stepSize = 5;
		// Samples start at startPos and advance 5 units at a time. Because of truncation, a length
		// of 23 gives 4 samples at 0, 5, 10 and 15, and endPos itself is not tested. Under 5 units
		// nothing is tested and false is returned.
		int numSteps = (int) (length / (float) stepSize);
		float x = 0;
		float y = 0;
		for (int i = 0; i < numSteps; i++) {
			float dist = stepSize * i;
			x = startPos.x + direction.x * dist;
			y = startPos.y + direction.y * dist;
			if (LevelSystem.testCollision(x, y))
				return true;
		}
		return false;
	}

	public static String truncateString(String text, int length) {
		if (text.length() <= length)
			return text;
		// Keeps the result at exactly length characters: for length 10, a 15-character text
		// becomes 7 characters plus "...". A length below 3 with a longer text makes substring
		// throw.
		String newString = text.substring(0, length - 3) + "...";
		return newString;
	}

	public static Vector2f createRandomDirection(float length) {
		// The angle is uniform over a full turn, with sin giving x and cos giving y.
		float a = (float) (Rand.gameRandomF() * Math.PI * 2);
		float x = (float) Math.sin(a);
		float y = (float) Math.cos(a);
		return new Vector2f(x * length, y * length);
	}

	public static boolean throttle(float t, float perSec) {
		// Throttle will help decide if an event 'should' happen, given a frequency("per second") and elapsed time since last calling of this function.
		// t(sec since last update) perSec(ie: 2 would mean this is expected to return true 2x per sec.
		float rv = Rand.gameRandomF();
		// Returns true with probability perSec*t: t 0.1 and perSec 2 give 0.2. Once the product
		// reaches 1 it always returns true, and at 0 or below it never does.
		if (rv < perSec * t)
			return true;
		return false;
	}

	// Returns a normalized vector pointing from p1 to p2
	public static Vector2f getNormalisedVectorBetweenPoints(Vector2f p1, Vector2f p2) {
		Vector2f vec = new Vector2f();
		vec.x = p2.x - p1.x;
		vec.y = p2.y - p1.y;
		vec = vec.normalise();
		return vec;
	}

	public static Vector2f jitterPos(Vector2f pos, float radius) {
		Vector2f vec = new Vector2f(pos);
		// The distance is radius times a uniform value, so points cluster toward pos rather than
		// spreading evenly over the disc.
		Vector2f offs = createRandomDirection(radius * Rand.gameRandomF());
		vec.x += offs.x;
		vec.y += offs.y;
		return vec;
	}

	public static Vector2f getRandomPointInEntity(Entity e) {
		Vector2f pPos = new Vector2f(e.getPosition());
		// Offsets the entity position by the collision box origin and then by a random fraction of
		// the box width and height, giving a point inside the box.
		pPos.x += e.getCollisionBox().x;
		pPos.x += Rand.gameRandomF() * e.getCollisionBox().width;
		pPos.y += e.getCollisionBox().y;
		pPos.y += Rand.gameRandomF() * e.getCollisionBox().height;
		return pPos;
	}


	public static void testRender() {
		Graphics g = null;
		try {
			g = GameResources.Blank256x256.getGraphics();
		} catch (SlickException e) {
			e.printStackTrace();
			return;
		}

		int w = 300;
		int h = 300;

		g.setDrawMode(Graphics.MODE_NORMAL);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Each pixel's noise value becomes a grey 2x2 fill on the shared blank image.
				float f = Utils.perlin(x, y, 0.7f);
				g.setColor(new Color(f, f, f, 1.0f));
				g.fillRect(x, y, 2, 2);
			}
		}
		// Flushing makes the queued drawing reach the image.
		g.flush();
	}

	// Cheap deterministic hash of grid coordinates, scaled to 0..1
	public static float quickRand2d(int x, int y) {
		int acc = 0;
		// Int multiplication wraps on overflow. The mask keeps the low 24 bits (0..16777215), and
		// dividing by 16777215 maps them to 0..1 inclusive.
		acc += ((x * 135731) ^ (y * 742531)) * 321;
		acc=acc&0x00FFFFFF;
		return acc/1.6777215E7f;	
	}

	// Sums four octaves of noise and scales the total back to 0..1
	public static float perlin(float x, float y, float scale) {
		float v = 0;

		v += perlinSingle(x, y, 1 * scale);
		v += perlinSingle(x, y, 4 * scale) / 2f;
		v += perlinSingle(x, y, 8 * scale) / 4f;
		v += perlinSingle(x, y, 16 * scale) / 8f;
		

		// The octave weights 1 + 1/2 + 1/4 + 1/8 sum to 1.875, so dividing keeps the total in
		// 0..1.
		float d = 1.875f;

		v /= d;
		return v;
	}

	public static float perlinSingle(float x, float y, float scale) {
		// Dividing by 100 makes one grid cell span 100/scale input units, and the cells come from
		// truncating to int.
		x = x / 100f * scale;
		y = y / 100f * scale;
		int ix = (int) x;
		int iy = (int) y;
		// For negative coordinates the cast truncates toward zero, so the fraction is negative and
		// SmoothFunction clamps it to 0; -0.5 gives cell 0 with fraction 0.
		float ox = x - ix;
		float oy = y - iy;

		float v1 = quickRand2d(ix, iy);
		float v2 = quickRand2d(ix + 1, iy);
		float v3 = quickRand2d(ix, iy + 1);
		float v4 = quickRand2d(ix + 1, iy + 1);

		// Interpolates the four corner values along x on both rows, then blends the two rows along
		// y.
		float va = Utils.SmoothLerp(v1, v2, ox);
		float vb = Utils.SmoothLerp(v3, v4, ox);
		float vc = Utils.SmoothLerp(va, vb, oy);

		return vc;
	}
}
