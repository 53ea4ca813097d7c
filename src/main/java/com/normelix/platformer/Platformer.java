/*
 * Sets up a Slick2D state-based game with four states and launches it either in its own window or
 * inside a Swing frame. The constructor registers the states, then initialises controls and loads
 * saved settings. The game's own states drive play from there, and closing the window writes the
 * settings back through SaveGame.
 */
package com.normelix.platformer;

import com.normelix.states.StateMainGame;
import com.normelix.states.StateRoomEditor;
import com.normelix.states.StateSplashScreen;
import com.normelix.states.StateStartScreen;

import javax.swing.JFrame;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.CanvasGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class Platformer extends StateBasedGame {

	boolean takeExitScreenshot = false;
	int tickCounter = 0;

	public Platformer(String name) {
		super(name);
		// Slick makes the first state added the current one, so the splash screen is what shows at
		// startup.
		this.addState(new StateSplashScreen());
				
		this.addState(new StateStartScreen());
		this.addState(new StateMainGame());
		this.addState(new StateRoomEditor());
		
		SaveGame.init();
		
		// ControlManager.init must run before loadSettings, because loadSettings calls
		// loadControls, which reads each descriptor through ControlManager.getCD.
		ControlManager.init();
		SaveGame.loadSettings();
		
	}

	@Override
	public void initStatesList(GameContainer gc) throws SlickException {

	}

	public static void main(String[] args) throws SlickException {
		
		// A style of 0 uses a standalone AppGameContainer; any other value embeds a
		// CanvasGameContainer in a JFrame.
		int style = 0;
		boolean fullscreen = false;
		
		if(style==0) {
			AppGameContainer app = new AppGameContainer(new Platformer(
					"The Dungeoning"));
			if (app instanceof AppGameContainer) {
				app.setIcons(new String[] { "icon32x32.png", "icon24x24.png",
						"icon16x16.png" });
			}
			int zoom = 2;
			if(fullscreen==false) {
				// With zoom 2 the window is 800x480, which is twice the 400x240 base resolution.
				app.setDisplayMode(400 * zoom, 240 * zoom, false);
			} else {
				app.setDisplayMode(1024,768,false);
				app.setFullscreen(true);
			}
			
			app.setTargetFrameRate(60);
			app.setVSync(false);
			app.start();
		} else {
			JFrame frame = new JFrame();
			CanvasGameContainer app = new CanvasGameContainer(new Platformer(
					"The Dungeoning"));
			
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   			app.getContainer().setAlwaysRender(false);
			
			frame.setSize(320,240);
			frame.setVisible(true);		
			frame.add(app);	
			frame.setFocusableWindowState(true);
			app.start();
		}
		
	}

	@Override
	public boolean closeRequested() {
		takeExitScreenshot = true;
		// Settings are saved on every close request, and returning true lets the container go on
		// and close.
		SaveGame.saveSettings();
		return true;

	}

}
