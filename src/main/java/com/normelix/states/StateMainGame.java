/*
 * Runs play in the main game state. enter builds the first stage only when START_NEW_GAME is at
 * the head of the message queue, and startStage resets the systems and generates the stage
 * numbered by SessionManager.currentGameStage. Each update reads input and music, drains messages,
 * then gives the frame to the open menu, the open shop or the level-complete summary, or else
 * steps the world and scrolls to the player. The summary field is set by messages and cleared by
 * startStage; it decides which window render draws, and whether the game clock and the menu,
 * editor and map keys are live. render draws everything into GameDisplay's buffer and then shows
 * that buffer on the window.
 */
package com.normelix.states;

import com.normelix.base.ButtonCodes;
import com.normelix.base.Map.MapLayer;
import com.normelix.base.ShopType;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.DecalManager;
import com.normelix.platformer.EndSequence;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.ExplosionManager;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameHud;
import com.normelix.platformer.GameMap;
import com.normelix.platformer.GameMenu;
import com.normelix.platformer.GameShop;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalDebug;
import com.normelix.platformer.GlobalDebug.DebugDrawComponents;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.InputSystem;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.LightingMatrix;
import com.normelix.platformer.LightingMatrix.lightingLayer;
import com.normelix.platformer.LocationManager;
import com.normelix.platformer.MessageSystem;
import com.normelix.platformer.MessageSystem.Message;
import com.normelix.platformer.MessageSystem.MessageType;
import com.normelix.platformer.MusicManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.ResourceManager;
import com.normelix.platformer.ScreenWipe;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SessionManager;
import com.normelix.platformer.SpriteSystem;
import com.normelix.platformer.SummaryWindow;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.platformer.ToolTipManager;
import com.normelix.platformer.generation.MapGenerator;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * The game itself: builds each stage, runs and draws the world, and answers the messages that
 * the player, the menu and the shop post.
 */
public class StateMainGame extends BasicGameState {

    /**
     * Which summary window is up; NONE is normal play. Once a message changes it, only startStage
     * sets it back to NONE.
     */
    enum Summary {
        NONE, LEVEL_COMPLETE, GAME_OVER, GAME_COMPLETE
    }

    GameMenu menu;
    GameShop shop;
    LocationManager.Location location;
    Summary summary = Summary.NONE;
    /**
     * These two flags are set true by the MENU key and by ACTIVATE_SHOP. They go false only on
     * DEACTIVATE_MENU, DEACTIVATE_SHOP or a new game. While either is true, update hands the whole
     * frame to that list.
     */
    boolean menuOpen = false;
    boolean shopOpen = false;

    public int getID() {
        return GlobalSettings.gameStateId_MainGame;
    }

    public void init(GameContainer gc, StateBasedGame game) throws SlickException {
        menu = new GameMenu();
        menu.init();
        shop = new GameShop();
        shop.init();
    }

    public void enter(GameContainer gc, StateBasedGame game) throws SlickException {
        // The start screen posts START_NEW_GAME. Coming back from the editor, the stage resumes
        // with input as it was, so the E still held from leaving the editor is no fresh press.
        Message m = MessageSystem.peekMessage();
        if (m != null && m.type == MessageType.START_NEW_GAME) {
            MessageSystem.deleteMessage();
            // A new game gets a fresh set of locations, and startStage picks from its stages by
            // SessionManager.currentGameStage, which the start screen set before it posted the
            // message.
            location = LocationManager.createGameLocations(0);
            menuOpen = false;
            shopOpen = false;
            startStage();
            InputSystem.delayInput();
        }
    }

    /**
     * Builds stage SessionManager.currentGameStage. GameMap.init is not part of the reset, and a
     * stale room id from the last stage would throw.
     */
    public void startStage() {
        // The stage number must index location.stages. SWITCH_LEVEL sets it from the message's
        // data1 before the level-complete summary calls this method.
        LocationManager.Stage stage = location.stages.get(SessionManager.currentGameStage);
        GameHelpers.resetGameSystems();
        GameMap.init();
        SessionManager.init();
        GameStats.setCurrentLevelStyle(stage.decoratorStyle);
        LevelSystem.map = MapGenerator.generateMap(stage);
        // Entities are initialised only after LevelSystem.map holds the newly generated map.
        EntityManager.initAll();
        MusicManager.selectAndPlayGameTrack();
        ScreenWipe.startWipe(ScreenWipe.WipeMode.HORIZONTAL_OPEN);
        // Clearing summary closes the level-complete window that called this method, so the next
        // update runs the world again.
        summary = Summary.NONE;
    }

    /**
     * The menu and the shop each take the SCROLL_LIST_ACTION at the head of the queue, so one is
     * left there while either is open. Any other message is taken here, and a list action with
     * no list open is dropped.
     */
    public void handleMessages() {
        Message m = MessageSystem.peekMessage();
        // The loop stops without deleting when it reaches a SCROLL_LIST_ACTION while a list is
        // open, so that message and everything behind it wait for the menu or shop. For example,
        // with the shop open and the queue holding DEACTIVATE_SHOP then SCROLL_LIST_ACTION, the
        // first clears shopOpen, and the list action is then taken and dropped here, so it buys
        // nothing.
        while (m != null && !(m.type == MessageType.SCROLL_LIST_ACTION && (menuOpen || shopOpen))) {
            MessageSystem.deleteMessage();
            switch (m.type) {
                case SWITCH_LEVEL:
                    // The next stage is only recorded here; it is built later, when the player
                    // presses JUMP past the summary.
                    SessionManager.currentGameStage = m.data1;
                    SummaryWindow.initLevelCompleteWindow();
                    summary = Summary.LEVEL_COMPLETE;
                    break;
                case GAME_FINISHED:
                    SummaryWindow.initGameOverWindow();
                    SessionManager.updateSaveGameWithCurrentGameStats();
                    summary = Summary.GAME_OVER;
                    break;
                case ACTIVATE_END_SEQUENCE:
                    EndSequence.init();
                    SummaryWindow.initGameCompleteWindow();
                    SessionManager.updateSaveGameWithCurrentGameStats();
                    summary = Summary.GAME_COMPLETE;
                    break;
                case ACTIVATE_SHOP:
                    // A repeated ACTIVATE_SHOP while the shop is open is ignored, so the shop type
                    // and its refreshed lists stay as first set.
                    if (!shopOpen) {
                        // data1 is a ShopType ordinal; a value outside the enum's range throws
                        // ArrayIndexOutOfBoundsException.
                        shop.shopType = ShopType.values()[m.data1];
                        shop.refresh();
                        shopOpen = true;
                    }
                    break;
                case DEACTIVATE_SHOP:
                    shopOpen = false;
                    break;
                case DEACTIVATE_MENU:
                    menuOpen = false;
                    break;
                default:
                    break;
            }
            m = MessageSystem.peekMessage();
        }
    }

    public void update(GameContainer gc, StateBasedGame game, int t) throws SlickException {
        InputSystem.update(gc, t);
        MusicManager.update(gc, t);
        SessionManager.update(t);
        // Messages are drained before the menu or shop runs, so a DEACTIVATE message they post
        // during their own update is handled on the next frame.
        handleMessages();

        // The menu ticks the player's stats itself.
        if (menuOpen) {
            // Returning skips the world systems and the game clock, so the stage stands still
            // behind the menu, and likewise behind the shop.
            menu.update(gc, game, t);
            return;
        }
        if (shopOpen) {
            shop.update(gc, game, t);
            return;
        }

        // The world waits behind the level-complete summary. The next stage is made on the update
        // after JUMP, so the summary can show that it is being made.
        if (summary == Summary.LEVEL_COMPLETE) {
            SummaryWindow.update(t);
            if (SummaryWindow.generatingNextLevel) {
                startStage();
            } else if (!SessionManager.delayInput() && InputSystem.isPressedSingle(ButtonCodes.JUMP)) {
                SummaryWindow.generatingNextLevel = true;
            }
            // Returning here also keeps SummaryWindow.update from running a second time further
            // down this frame.
            return;
        }

        // During the game-over and game-complete summaries this block is skipped: the menu, editor
        // and map keys do nothing, and currentGameTime stops counting.
        if (summary == Summary.NONE) {
            if (InputSystem.isPressedSingle(ButtonCodes.MENU)) {
                menu.refresh();
                menuOpen = true;
                ResourceManager.playSound("menuOpen");
                return;
            }
            if (InputSystem.isPressedSingle(ButtonCodes.TOGGLE_EDITOR)) {
                // Slick's record of pressed keys is cleared, so the editor does not read this same
                // press as another toggle.
                gc.getInput().clearKeyPressedRecord();
                game.enterState(GlobalSettings.gameStateId_Editor);
                return;
            }
            if (InputSystem.isPressedSingle(ButtonCodes.DEV_SHOW_MAP)) {
                GlobalDebug.toggleFlag(DebugDrawComponents.SHOW_MAP);
            }
            SessionManager.currentGameTime += t;
        }

        // After a death and in the ending the world keeps running: the player leaves for the
        // start screen itself.
        EntityManager.update(gc, game, t);
        CollisionManager.update(gc, t);
        ProjectileManager.update(gc, t);
        ParticleManager.update(gc, t);
        ExplosionManager.update(t);
        DecalManager.update(t);
        LightManager.update(t);
        TinyNotificationManager.update(t);
        ToolTipManager.update(t);
        GameHud.update(t);
        GameMap.update();
        SummaryWindow.update(t);
        if (summary == Summary.GAME_COMPLETE) {
            EndSequence.update(t);
        }
        ScreenWipe.update(t);

        // The scroll follows the player's midpoint after the entities have moved this frame, and
        // SpriteSystem takes the new scroll so render draws from it.
        Vector2f playerPos = GameHelpers.getPersistentPlayer().getMidPoint();
        ScrollingManager.update(playerPos.x, playerPos.y, t);
        SpriteSystem.setScrollPos(ScrollingManager.getScrollPos().x, ScrollingManager.getScrollPos().y);

        // Lighting runs last, once the scroll position for this frame is known.
        LightingMatrix.update();
        LightManager.applyLightsToMatrix();
    }

    public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
        Graphics gr = GameDisplay.getDrawContext();
        gr.setColor(Color.black);
        gr.fillRect(0, 0, GameDisplay.bufferWidth, GameDisplay.bufferHeight);

        float sx = (float) SpriteSystem.scrollX;
        float sy = (float) SpriteSystem.scrollY;
        // Layers are drawn back to front. The mid layer is lit with the background lighting layer,
        // and the shadows and secret layers with the foreground.
        LevelSystem.RenderMapLayer(MapLayer.background, sx, sy, lightingLayer.background, 1f);
        LevelSystem.RenderMapLayer(MapLayer.midLayer, sx, sy, lightingLayer.background, 1f);
        LevelSystem.RenderMapLayer(MapLayer.foreground, sx, sy, lightingLayer.foreground, 1f);
        LevelSystem.RenderMapLayer(MapLayer.shadows, sx, sy, lightingLayer.foreground, 1f);
        LevelSystem.RenderMapLayer(MapLayer.secret, sx, sy, lightingLayer.foreground, 1f);

        DecalManager.render(gc, game, gr);
        EntityManager.render(gc, game, gr);
        ProjectileManager.render(gc, game, gr);
        ParticleManager.render(gc, game, gr);
        LightManager.render(gc, game, gr);
        if (summary == Summary.GAME_COMPLETE) {
            EndSequence.render(gc, game, gr);
        }
        TinyNotificationManager.render(gc, game, gr);
        GameHud.render(gc, game, gr);
        ToolTipManager.render(gc, game, gr);

        // Summary windows sit over the HUD, the menu and shop over those, and the screen wipe over
        // everything.
        if (summary == Summary.LEVEL_COMPLETE) SummaryWindow.drawLevelCompleteWindow(gr);
        if (summary == Summary.GAME_OVER) SummaryWindow.drawGameOverWindow(gr);
        if (summary == Summary.GAME_COMPLETE) SummaryWindow.drawGameCompleteWindow(gr);
        if (menuOpen) menu.render();
        if (shopOpen) shop.render();
        if (GlobalDebug.canDraw(DebugDrawComponents.SHOW_MAP)) {
            LevelSystem.RenderMapOverview(gc, game, gr);
        }
        ScreenWipe.render(gc, game, gr);

        // The buffer reaches the window's Graphics only here, sized to the container's width and
        // height.
        GameDisplay.drawDisplay(g, gc.getWidth(), gc.getHeight(), 1f);
    }
}
