/*
 * Shows the title, a two-entry list and the high score. UP and DOWN move the selection and
 * GENERAL_ACCEPT acts on it. The first entry resets the run's statistics and player, equips the
 * starting kit, posts START_NEW_GAME and switches to the main game, whose enter takes that message
 * and builds the first stage. The other entry saves settings and exits.
 */
package com.normelix.states;

import com.normelix.base.ButtonCodes;
import com.normelix.base.PickupSlot;
import com.normelix.base.PickupType;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpShield;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameHud;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.InputSystem;
import com.normelix.platformer.MessageSystem;
import com.normelix.platformer.MusicManager;
import com.normelix.platformer.SaveGame;
import com.normelix.platformer.ScreenWipe;
import com.normelix.platformer.SessionManager;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Title screen with two entries: a new game, or quit.
 */
public class StateStartScreen extends BasicGameState {

    /**
     * Index 0 starts a game and any other index quits; update's branch relies on this order.
     */
    static String[] entries = { "New Game", "Quit" };
    /**
     * Kept across visits, since enter does not reset it. update's bounds hold it between 0 and
     * entries.length - 1.
     */
    int selectedEntry = 0;

    public int getID() {
        return GlobalSettings.gameStateId_StartScreen;
    }

    public void init(GameContainer gc, StateBasedGame game) throws SlickException {

    }

    public void enter(GameContainer gc, StateBasedGame game) throws SlickException {
        // The press that left the game must not pick an entry, and a death leaves the wipe closed.
        InputSystem.delayInput();
        ScreenWipe.init();
        MusicManager.playTitleMusic();
    }

    public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
        Graphics gr = GameDisplay.getDrawContext();
        gr.setColor(Color.black);
        gr.fillRect(0, 0, GameDisplay.bufferWidth, GameDisplay.bufferHeight);

        int cx = (int) (GameDisplay.bufferWidth / 2);
        GameDisplay.drawTextShadowedCentred(game.getTitle(), cx, 60, Color.orange);
        for (int i = 0; i < entries.length; i++) {
            // Rows are 20 px apart, with New Game at y 120 and Quit at 140; the selected row is
            // yellow.
            GameDisplay.drawTextShadowedCentred(entries[i], cx, 120 + i * 20, i == selectedEntry ? Color.yellow : Color.gray);
        }
        GameDisplay.drawTextShadowedCentred("HISCORE " + GameHelpers.getHighScore(), cx, 190, Color.white);
        GameDisplay.drawText(GlobalSettings.versionString, 5, GameDisplay.bufferHeight - 12, Color.darkGray);

        GameDisplay.drawDisplay(g, gc.getWidth(), gc.getHeight(), 1f);
    }

    public void update(GameContainer gc, StateBasedGame game, int t) throws SlickException {
        InputSystem.update(gc, t);
        MusicManager.update(gc, t);

        // The selection stops at the ends rather than wrapping: UP on entry 0 does nothing.
        if (InputSystem.isPressedSingle(ButtonCodes.UP) && selectedEntry > 0) selectedEntry--;
        if (InputSystem.isPressedSingle(ButtonCodes.DOWN) && selectedEntry < entries.length - 1) selectedEntry++;

        // Moving and accepting are read in the same update, so accept acts on the new selection.
        // With entry 0 selected, DOWN and accept in one frame quits.
        if (InputSystem.isPressedSingle(ButtonCodes.GENERAL_ACCEPT)) {
            if (selectedEntry == 0) {
                startNewGame(game);
            } else {
                SaveGame.saveSettings();
                gc.exit();
            }
        }
    }

    /**
     * Resets what a game keeps, gives a fresh player the rusty sword and a wooden shield, both
     * equipped, and hands over to the main game.
     */
    public void startNewGame(StateBasedGame game) {
        GameStats.reset();
        GameStats.setCurrentGameNewGamePlusLevel(SaveGame.newGamePlusLevel);
        SessionManager.currentScore = 0;
        SessionManager.currentGameTime = 0;
        // The stage is set before START_NEW_GAME is posted, because the main game's startStage
        // reads it.
        SessionManager.currentGameStage = GlobalSettings.startingLevel;
        SaveGame.numGamesPlayed++;
        GameStats.increaseStat(GameStats.StatCatagories.GAMES_PLAYED);

        GameHelpers.persistentPlayer = null;
        GameHelpers.persistentWeapon = null;
        GameHelpers.persistentShield = null;
        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
        pc.addPickup(PickupType.SWORD_RUSTY);
        pc.addPickup(PickupType.SHIELD_WOOD);
        // Every slot in the list is marked equipped, not only the two just added.
        for (PickupSlot ps : pc.pickupList) {
            ps.equipped = true;
        }
        ((CmpShield) GameHelpers.getPersistentShield().getComponent("CmpShield")).setCurrentShield(PickupType.SHIELD_WOOD);

        GameHud.init();
        // Posted before the state switch, because the main game's enter rebuilds nothing unless
        // this message is at the head of the queue.
        MessageSystem.postMessage(MessageSystem.MessageType.START_NEW_GAME, 0);
        game.enterState(GlobalSettings.gameStateId_MainGame);
    }
}
