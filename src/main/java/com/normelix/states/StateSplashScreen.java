package com.normelix.states;

import com.normelix.base.ButtonCodes;
import com.normelix.platformer.ColorManager;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.InputSystem;
import com.normelix.platformer.ResourceManager;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * The first state entered. Its init loads every system and resource the other states use.
 */
public class StateSplashScreen extends BasicGameState {

    // Milliseconds the splash shows before the start screen, unless accept is pressed sooner.
    static int splashTime = 3000;
    int timeInSplash = 0;

    public int getID() {
        return GlobalSettings.gameStateId_SplashScreen;
    }

    public void init(GameContainer gc, StateBasedGame game) throws SlickException {
        // The game's code is written for frames of about 16 ms; Slick splits a longer frame
        // into updates of at most 20 ms.
        gc.setMaximumLogicUpdateInterval(20);
        GameHelpers.initGameSystems();
        GameDisplay.getDrawContext().setFont(ResourceManager.getFont("arcadeFont"));
    }

    public void enter(GameContainer gc, StateBasedGame game) throws SlickException {
        timeInSplash = 0;
        ResourceManager.playSound("logoSound");
    }

    public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
        Graphics gr = GameDisplay.getDrawContext();
        gr.setColor(Color.black);
        gr.fillRect(0, 0, GameDisplay.bufferWidth, GameDisplay.bufferHeight);

        // The smoke takes its tint from the intro gradient as the splash runs.
        gr.drawImage(GameResources.IntroScreenBG, 0, 0);
        gr.drawImage(GameResources.BigSmoke, 0, 0, ColorManager.gradIntroSmoke.getCachedColor(timeInSplash / (float) splashTime));
        gr.drawImage(GameResources.BigLight, 0, 0);
        gr.drawImage(GameResources.Flare, 0, 0);
        gr.drawImage(GameResources.IntroScreenMask, 0, 0);

        GameDisplay.drawDisplay(g, gc.getWidth(), gc.getHeight(), 1f);
    }

    public void update(GameContainer gc, StateBasedGame game, int t) throws SlickException {
        InputSystem.update(gc, t);
        timeInSplash += t;
        if (timeInSplash > splashTime || InputSystem.isPressedSingle(ButtonCodes.GENERAL_ACCEPT)) {
            game.enterState(GlobalSettings.gameStateId_StartScreen);
        }
    }
}
