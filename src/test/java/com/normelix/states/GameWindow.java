package com.normelix.states;

import com.normelix.platformer.Platformer;

import java.util.HashSet;
import java.util.Set;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.GameState;

/**
 * Test helper: the game's own window and states, stepped a frame at a time by the test, with the
 * keys the test holds down. LWJGL has one display a process, so every test shares this one.
 */
public class GameWindow extends AppGameContainer {

    static GameWindow window = null;

    final Set<Integer> keysDown = new HashSet<Integer>();
    Input keys = null;

    GameWindow() throws SlickException {
        super(new Platformer("test"), 800, 480, false);
    }

    public static GameWindow open() throws SlickException {
        if (window == null) {
            window = new GameWindow();
            window.setAlwaysRender(true);
            window.setup();
            window.keys = new Input(480) {
                public boolean isKeyDown(int code) {
                    return window.keysDown.contains(code);
                }
            };
        }
        return window;
    }

    public Input getInput() {
        return keys == null ? super.getInput() : keys;
    }

    public boolean running() {
        return super.running();
    }

    public Platformer game() {
        return (Platformer) game;
    }

    public GameState state() {
        return game().getCurrentState();
    }

    /** Runs one frame of the given length, as the real window does after a slow one. */
    public void updateAndRender(int delta) throws SlickException {
        super.updateAndRender(delta);
    }

    /** Runs frames of 20 ms. */
    public void step(int frames) throws SlickException {
        for (int i = 0; i < frames; i++) {
            updateAndRender(20);
        }
    }

    /** Holds the key down for a frame, then lets it go for a frame. */
    public void press(int key) throws SlickException {
        keysDown.add(key);
        step(1);
        keysDown.remove(key);
        step(1);
    }

    /** Starts a new game from the start screen, as the player does, and builds its first stage. */
    public StateMainGame newGame() throws SlickException {
        StateStartScreen start = (StateStartScreen) game().getState(3);
        start.startNewGame(game());
        step(1);
        return (StateMainGame) state();
    }
}
