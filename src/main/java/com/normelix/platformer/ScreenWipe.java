/*
 * Animates a full-width black wipe using static state. update advances wipeProgress from 0 to 1 at
 * wipeSpeed per second of elapsed milliseconds. render draws two bars sized from a smoothed
 * version of that progress. startWipe begins a new wipe only when none is running. An OPEN wipe
 * shrinks the bars away from the middle, 120 being half of the 240-pixel height, and a CLOSE wipe
 * grows them until they meet there.
 */
package com.normelix.platformer;

import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class ScreenWipe {

	public enum WipeMode {
		HORIZONTAL_OPEN, HORIZONTAL_CLOSE
	};

	static boolean wipeInProgress = true;
	static WipeMode currentWipe = WipeMode.HORIZONTAL_OPEN;

	static float wipeProgress = 0;
	/**
	 * At 0.65 per second a wipe takes about 1.54 seconds.
	 */
	static float wipeSpeed = 0.65f;

	public static void init() {
		wipeInProgress = false;
		currentWipe = WipeMode.HORIZONTAL_CLOSE;
		wipeInProgress = false;
		wipeProgress = 0;
	}

	public static void update(int t) {
		float time = (float) t / 1000f;
		if (wipeInProgress == true) {
			// For example, a 16 ms frame adds 0.016*0.65, which is about 0.0104.
			wipeProgress += time * wipeSpeed;

			if (wipeProgress > 1) {
				wipeProgress = 1;
				wipeInProgress = false;
				Logger.logMessage("Wipe Ended");
			}
		}

	}

	public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {

		float smoothedValue = Utils.SmoothLerp(0, 1, wipeProgress);

		float screenWidth = GameDisplay.bufferWidth;
		float screenHeight = GameDisplay.bufferHeight;

		if (currentWipe == WipeMode.HORIZONTAL_OPEN) {
			// At progress 0 the bars cover rows 0-120 and 120 onward; at progress 1 both have zero
			// height.
			float y1 = 120 * (1 - smoothedValue);
			float y2 = 120 * (smoothedValue);

			gr.setColor(Color.black);

			gr.fillRect(0, 0, screenWidth, y1);
			gr.fillRect(0, 120 + y2, screenWidth, 240);

		}

		if (currentWipe == WipeMode.HORIZONTAL_CLOSE) {
			float y1 = 120 * (smoothedValue);
			float y2 = 120 * (1 - smoothedValue);

			gr.setColor(Color.black);
			gr.fillRect(0, 0, screenWidth, y1);
			gr.fillRect(0, 120 + y2, screenWidth, screenHeight);

		}

	}

	public static void startWipe(WipeMode mode) {

		// A call made during a running wipe is ignored, and that wipe keeps its mode.
		if (wipeInProgress == false) {
			currentWipe = mode;
			wipeInProgress = true;
			wipeProgress = 0;
			Logger.logMessage("Wipe Started");
		}
	}

	public static boolean isWipeFinished() {
		if (wipeInProgress == false)
			return true;
		else
			return false;
	}

	public static float getWipeProgress() {
		return Utils.clamp(wipeProgress, 0.0f, 1.0f);
	}

}
