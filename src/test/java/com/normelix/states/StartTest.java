/*
 * Checks the game's start-up flow through a test window: the splash screen loading resources and
 * handing over to the start screen, the start menu's new-game entry, and the quit entry. A fresh
 * window is opened before each test, and toStartScreen moves it to the start screen before any key
 * is pressed. The tests set and read static game state in GameStats, SessionManager and SaveGame,
 * and that state outlives a single test within one run.
 */
package com.normelix.states;

import static org.junit.Assert.*;

import com.normelix.base.PickupType;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpShield;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GameStats.StatCatagories;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.MusicManager;
import com.normelix.platformer.ResourceManager;
import com.normelix.platformer.SaveGame;
import com.normelix.platformer.SessionManager;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Input;

public class StartTest {

    /**
     * Replaced before every test by open, so each test drives its own window.
     */
    GameWindow w;

    @Before
    public void open() throws Exception {
        w = GameWindow.open();
    }

    void toStartScreen() throws Exception {
        w.game().enterState(GlobalSettings.gameStateId_StartScreen);
        // Entering, then the five updates of delayed input.
        w.step(7);
        assertEquals(GlobalSettings.gameStateId_StartScreen, w.state().getID());
    }

    @Test
    public void theSplashLoadsEverySystemThenShowsTheStartScreenWithTitleMusic() throws Exception {
        assertNotNull(GameResources.SpritesDecals);
        assertNotNull(GameResources.IntroScreenBG);
        assertNotNull(ResourceManager.getSound("logoSound"));
        assertSame(ResourceManager.getFont("arcadeFont"), GameDisplay.getDrawContext().getFont());

        w.game().enterState(GlobalSettings.gameStateId_SplashScreen);
        // A hundred updates are not yet enough to leave the splash screen; sixty more reach the
        // start screen.
        w.step(100);
        assertEquals(GlobalSettings.gameStateId_SplashScreen, w.state().getID());
        // The draw buffer reaches the window in its own colours.
        ByteBuffer pixel = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(400, 240, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        // Masking with 255 reads the signed byte as 0 to 255, so a stored byte of -1 compares as
        // 255; the green values may differ by at most 2.
        assertEquals(GameResources.IntroScreenBG.getColor(200, 120).getGreenByte(), pixel.get(1) & 255, 2);
        w.step(60);
        assertEquals(GlobalSettings.gameStateId_StartScreen, w.state().getID());
        assertTrue(MusicManager.isTrackPlaying("DungeoningIntro"));
        // %02d pads the number, giving Dungeoning01 up to Dungeoning14.
        for (int i = 1; i <= 14; i++) {
            assertNotNull(ResourceManager.getMusic(String.format("Dungeoning%02d", i)));
        }
    }

    @Test
    public void newGameResetsWhatAGameKeepsAndGivesAFreshPlayer() throws Exception {
        toStartScreen();
        GameStats.increaseStat(StatCatagories.ENEMIES_KILLED);
        SessionManager.currentScore = 99;
        SessionManager.currentGameStage = 7;
        SaveGame.newGamePlusLevel = 2;
        int gamesPlayed = SaveGame.numGamesPlayed;

        w.press(Input.KEY_RETURN);
        // Reset straight after the key press, once the new game has read level 2, so later tests
        // in the same run do not start from it.
        SaveGame.newGamePlusLevel = 0;
        assertEquals(GlobalSettings.gameStateId_MainGame, w.state().getID());
        assertEquals(0, GameStats.currentGameStats[StatCatagories.ENEMIES_KILLED.ordinal()]);
        assertEquals(1, GameStats.currentGameStats[StatCatagories.GAMES_PLAYED.ordinal()]);
        assertEquals(gamesPlayed + 1, SaveGame.numGamesPlayed);
        assertEquals(2, GameStats.getCurrentGameNewGamePlusLevel());
        assertEquals(0, SessionManager.currentScore);
        assertEquals(0, SessionManager.currentGameStage);

        CmpPickupContainer pc = GameHelpers.getPlayerPickupComonent();
        assertEquals(PickupType.SWORD_RUSTY, pc.getEquippedWeapon().pickupType);
        assertEquals(PickupType.SHIELD_WOOD, pc.getEquippedShield().pickupType);
        CmpShield shield = (CmpShield) GameHelpers.getPersistentShield().getComponent("CmpShield");
        // A wooden shield turns 10 physical damage into 6.
        assertEquals(6f, shield.shieldPhysicalDamageAdjust(10f), 0.001f);
    }

    @Test
    public void quitAndClosingTheWindowSaveTheSettings() throws Exception {
        toStartScreen();
        SaveGame.musicActive = 0;
        // Down then Return picks the menu's second entry, which stops the window.
        w.press(Input.KEY_DOWN);
        w.press(Input.KEY_RETURN);
        assertFalse(w.running());
        // The second argument is the default, so reading "0" rather than "1" shows a saved value
        // exists.
        assertEquals("0", SaveGame.loadValue("musicActive", "1"));

        SaveGame.musicActive = 1;
        // Closing the window also saves, so the changed setting now reads back as "1".
        assertTrue(w.game().closeRequested());
        assertEquals("1", SaveGame.loadValue("musicActive", "0"));
    }
}
