/*
 * Provides a Slick2D game state for editing the tile rooms held by the static RoomManager. init
 * loads the room data once. Each update advances the shared InputSystem, returns to the main game
 * when the editor toggle is pressed after a two-second delay, and polls the keyboard in
 * handleInput for navigation, creating, copying, resizing, flipping, zoom, brush choice, saving
 * and reloading. Mouse press and drag events paint the current brush into the current room,
 * turning screen pixels into tile coordinates with MouseToMap. render draws that room at the
 * current zoom above a status bar, and currentRoomIndex, currentBrush and zoomLevel are the state
 * all these paths share.
 */
package com.normelix.states;

import com.normelix.RoomEditorTile;
import com.normelix.base.ButtonCodes;
import com.normelix.base.Room;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.InputSystem;
import com.normelix.platformer.ResourceManager;
import com.normelix.platformer.RoomManager;
import com.normelix.platformer.SpriteSystem;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.GameState;
import org.newdawn.slick.state.StateBasedGame;

public class StateRoomEditor implements GameState {

    /**
     * Scale applied to each 16-pixel tile when drawing and when mapping the mouse; the Z key only
     * ever switches it between 1 and 0.5.
     */
    float zoomLevel = 1;
    // Keeps track of which room data gets edited
    int currentRoomIndex = 0;

    /**
     * Shown in orange in the status bar; set by init, the S key and the L key, and kept until the
     * next of those.
     */
    String screenMessage = "";
    RoomManager roomManager;
    // What type of block gets drawn if you drag the mouse.
    int currentBrush = 1;
    // Since a key gets pressed to enter editor mode, we have a short
    // period where we can't exit editor mode.
    int timeInEditor = 0;

    /**
     * Set by a left-button press and cleared by its release, so mouseDragged paints only while the
     * left button is held.
     */
    boolean mouseButtonDownLeft = false;

    /**
     * Slick uses this id to register the state and to switch to it with enterState.
     */
    public int getID() {
        return GlobalSettings.gameStateId_Editor;
    }

    /**
     * RoomManager.init runs before loadData, the same reload the L key triggers later.
     */
    public void init(GameContainer gc, StateBasedGame game) throws SlickException {
        roomManager = new RoomManager();
        RoomManager.init();
        RoomManager.loadData();
        // On initialising the room editor, load the level data.
        screenMessage = "Data Loaded.";
    }

    public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
        g.setFont(ResourceManager.getFont("arcadeFont"));
        // May be null when the index is past the stored rooms, so the room drawing and the room
        // and door text below are both skipped in that case.
        Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
        container.setClearEachFrame(true);

        // The three status lines sit 30, 20 and 10 pixels above the bottom of the draw buffer,
        // e.g. at 210, 220 and 230 for a buffer 240 high.
        int screenHeight = (int) GameDisplay.bufferHeight;

        // Filling the whole buffer with black first removes the previous frame's tiles, which
        // matters when a room shrinks or the zoom halves.
        GameDisplay.getDrawContext().setColor(Color.black);
        GameDisplay.getDrawContext().fillRect(0, 0, GameDisplay.bufferWidth, GameDisplay.bufferHeight);

        if (currentRoom != null) {
            drawRoom(currentRoom);
        }

        String strRoomInfo = "";
        String strDoorInfo = "";

        if (currentRoom != null) {
            // The index is shown one-based, so index 1 of five rooms in a 10 by 10 room reads
            // "Room 2 / 5  [10 x 10]".
            strRoomInfo += String.format("Room %d / %d  ", currentRoomIndex + 1, RoomManager.size());
            strRoomInfo += String.format("[%d x %d]", currentRoom.width, currentRoom.height);
            strDoorInfo += String.format("Left:%s Up:%s Right:%s Down:%s",
                    currentRoom.leftDoor.exists,
                    currentRoom.topDoor.exists,
                    currentRoom.rightDoor.exists,
                    currentRoom.bottomDoor.exists);
        }

        String blockType = "";

        // Labels brush values 0 to 5; any other value falls to the default label.
        switch (currentBrush) {
            case 0:
                blockType = "0:Empty";
                break;
            case 1:
                blockType = "1:Wall";
                break;
            case 2:
                blockType = "2:Door";
                break;
            case 3:
                blockType = "3:Ladder";
                break;
            case 4:
                blockType = "4:Spike";
                break;
            case 5:
                blockType = "5:Lava";
                break;
            default:
                blockType = "6:Unknown";
                break;
        }

        GameDisplay.drawText("BRUSH " + blockType, 5, screenHeight - 30, Color.pink);
        GameDisplay.drawText(screenMessage, 150, screenHeight - 30, Color.orange);
        GameDisplay.drawText(strRoomInfo, 5, screenHeight - 20, Color.red);
        GameDisplay.drawText(strDoorInfo, 5, screenHeight - 10, Color.gray);
        // Draws the finished buffer to the window after every tile and text line has been drawn
        // into it.
        GameDisplay.drawDisplay(g, container.getWidth(), container.getHeight(), 1f);

    }

    public void update(GameContainer gc, StateBasedGame game, int t) throws SlickException {
        // The shared input state is refreshed before isPressedSingle is checked, so the toggle
        // test sees this frame's keys.
        InputSystem.update(gc, t);
        timeInEditor += t;
        // Since t is in milliseconds, the toggle is ignored until more than two seconds have built
        // up; resetting to 0 on leaving makes the delay start again on the next entry.
        if (timeInEditor > 2000 && InputSystem.isPressedSingle(ButtonCodes.TOGGLE_EDITOR)) {
            game.enterState(GlobalSettings.gameStateId_MainGame);
            timeInEditor = 0;

        }

        // Key polling runs every frame, including the frame in which the state change was
        // requested.
        Input input = gc.getInput();
        handleInput(input);
    }

    /**
     * Each tile value is used as the frame index into the foreground tile sheet, and tile (x, y)
     * is drawn at (x*16*zoom, y*16*zoom), so at zoom 0.5 tile column 3 starts at pixel 24.
     */
    public void drawRoom(Room room) {
        for (int y = 0; y < room.height; y++) {
            for (int x = 0; x < room.width; x++) {
                int tileType = room.getTile(x, y);
                SpriteSystem.drawSprite(GameResources.TilesForeground, 0, tileType,
                        (x * 16 * zoomLevel),
                        (y * 16 * zoomLevel),
                        zoomLevel, null);
            }
        }
    }

    /**
     * Swaps each tile with its mirror across the row; with width 5, columns 0 and 4 swap, 1 and 3
     * swap, and column 2 stays, because the loop stops before width/2 = 2.
     */
    public void flipRoomHorizontal(Room room) {
        for (int y = 0; y < room.height; y++) {
            for (int x = 0; x < room.width / 2; x++) {
                int tileTypeA = room.getTile(x, y);
                int tileTypeB = room.getTile(room.width - x - 1, y);
                room.setTile(x, y, tileTypeB);
                room.setTile(room.width - x - 1, y, tileTypeA);
            }
        }
    }

    public void enter(GameContainer container, StateBasedGame game) throws SlickException {

    }

    public void leave(GameContainer container, StateBasedGame game) throws SlickException {

    }

    public void mouseWheelMoved(int change) {

    }

    public void mouseClicked(int button, int x, int y, int clickCount) {

    }

    /**
     * Divides a screen pixel by twice the drawn tile size; at zoom 1 the divisor is 32, so pixel
     * 100 maps to tile 3, and at zoom 0.5 it is 16, so pixel 100 maps to tile 6.
     */
    public int MouseToMap(int coord) {
        int scale = (int) ((16 * zoomLevel)) * 2;
        return coord / scale;
    }

    /**
     * Only the left button (0) paints; any other button returns before touching the room or the
     * drag flag.
     */
    public void mousePressed(int button, int x, int y) {
        if (button == 0)
            mouseButtonDownLeft = true;
        else
            return;

        Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
        if (currentRoom == null)
            return;

        currentRoom.setTile(MouseToMap(x), MouseToMap(y), currentBrush);

    }

    public void mouseReleased(int button, int x, int y) {
        if (button == 0) mouseButtonDownLeft = false;
    }

    public void mouseMoved(int oldx, int oldy, int newx, int newy) {

    }

    /**
     * Paints the tile under the previous mouse position, so each drag step fills the cell the
     * pointer has just left.
     */
    public void mouseDragged(int oldx, int oldy, int newx, int newy) {
        if (mouseButtonDownLeft == false) return;
        Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
        if (currentRoom == null)
            return;

        currentRoom.setTile(MouseToMap(oldx), MouseToMap(oldy), currentBrush);
    }

    public void setInput(Input input) {

    }

    /**
     * Returning true lets Slick pass mouse events to this state.
     */
    public boolean isAcceptingInput() {
        return true;
    }

    public void inputEnded() {

    }

    public void inputStarted() {

    }

    public void handleInput(Input input) {
        // Add room
        if (input.isKeyPressed(Input.KEY_N)) {
            RoomManager.addNewRoom(10, 10);
            currentRoomIndex = RoomManager.size() - 1;
        }
        // copy room
        if (input.isKeyPressed(Input.KEY_C)) {
            // Does nothing if the current room does not exist. The new room is created at the
            // same size and becomes current, then the width*height tile entries are copied
            // across one by one.
            Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
            if (currentRoom != null) {
                RoomManager.addNewRoom(currentRoom.width, currentRoom.height);
                currentRoomIndex = RoomManager.size() - 1;
                Room newRoom = RoomManager.getRoomFromId(currentRoomIndex);
                for (int i = 0; i < currentRoom.width * currentRoom.height; i++) {
                    newRoom.data[i] = currentRoom.data[i];
                }
            }
        }

        // toggle zoom
        if (input.isKeyPressed(Input.KEY_Z)) {
            // Any zoom other than exactly 1 goes back to 1, so the key cycles only between the two
            // scales.
            if (zoomLevel == 1.0f) zoomLevel = 0.5f;
            else zoomLevel = 1.0f;
        }

        // previous room
        if (input.isKeyPressed(Input.KEY_COMMA) && currentRoomIndex > 0) {
            currentRoomIndex = currentRoomIndex - 1;
        }

        // next room
        if (input.isKeyPressed(Input.KEY_PERIOD) && currentRoomIndex < RoomManager.size() - 1) {
            currentRoomIndex = currentRoomIndex + 1;
        }

        // first room
        if (input.isKeyPressed(Input.KEY_F)) currentRoomIndex = 0;

        // last room
        boolean keyLPressed = input.isKeyPressed(Input.KEY_L);
        if (keyLPressed) currentRoomIndex = RoomManager.size() - 1;

        // The arrow keys resize only while left control is held; the width changes with left and
        // right, the height with up and down.
        if (input.isKeyDown(Input.KEY_LCONTROL)) {
            // larger / smaller
            if (input.isKeyPressed(Input.KEY_LEFT)) resizeRoom(-1, 0);
            if (input.isKeyPressed(Input.KEY_RIGHT)) resizeRoom(1, 0);
            if (input.isKeyPressed(Input.KEY_UP)) resizeRoom(0, -1);
            if (input.isKeyPressed(Input.KEY_DOWN)) resizeRoom(0, 1);
        }

        // save data
        if (input.isKeyPressed(Input.KEY_S)) {
            RoomManager.saveAsXML();
            screenMessage = "Data Saved.";
        }


        // load data
        if (keyLPressed) {
            // Runs after currentRoomIndex was set from the old room count, so the index comes from
            // the data held before this reload.
            RoomManager.loadData();
            screenMessage = "Data Loaded.";
        }

        // Toggle brush type
        if (input.isKeyPressed(Input.KEY_TAB)) {
            // Cycles 0 through 5 and wraps back to 0, matching the labels drawn in render.
            currentBrush++;
            if (currentBrush > 5) currentBrush = 0;
        }

        if (input.isKeyPressed(Input.KEY_0)) {
            currentBrush = RoomEditorTile.EMPTY;
        }

        if (input.isKeyPressed(Input.KEY_1)) {
            currentBrush = RoomEditorTile.WALL;
        }

        if (input.isKeyPressed(Input.KEY_2)) {
            currentBrush = RoomEditorTile.DOOR;
        }

        if (input.isKeyPressed(Input.KEY_3)) {
            currentBrush = RoomEditorTile.LADDER;
        }

        if (input.isKeyPressed(Input.KEY_4)) {
            currentBrush = RoomEditorTile.SPIKE;
        }

        if (input.isKeyPressed(Input.KEY_5)) {
            currentBrush = RoomEditorTile.LAVA;
        }

        // flip room horizontally
        if (input.isKeyPressed(Input.KEY_X)) {
            Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
            if (currentRoom != null) {
                flipRoomHorizontal(currentRoom);
            }
        }
    }

    /**
     * Keyed by a key code rather than polled; maps the same bindings as handleInput, except that
     * the arrow keys resize without control held, there is no zoom key, and the copy branch checks
     * for no missing room.
     */
    public void keyPressed_REMOVED(int key, char c) {
        // Add room
        if (key == Input.KEY_N) {
            RoomManager.addNewRoom(10, 10);
            currentRoomIndex = RoomManager.size() - 1;
        }
        // copy room
        if (key == Input.KEY_C) {
            Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
            RoomManager.addNewRoom(currentRoom.width, currentRoom.height);
            currentRoomIndex = RoomManager.size() - 1;
            Room newRoom = RoomManager.getRoomFromId(currentRoomIndex);
            for (int i = 0; i < currentRoom.width * currentRoom.height; i++) {
                newRoom.data[i] = currentRoom.data[i];
            }
        }

        // previous room
        if (key == Input.KEY_COMMA && currentRoomIndex > 0) {
            currentRoomIndex = currentRoomIndex - 1;
        }

        // next room
        if (key == Input.KEY_PERIOD && currentRoomIndex < RoomManager.size() - 1) {
            currentRoomIndex = currentRoomIndex + 1;
        }

        // first room
        if (key == Input.KEY_F) currentRoomIndex = 0;

        // last room
        if (key == Input.KEY_L) currentRoomIndex = RoomManager.size() - 1;

        // larger / smaller
        if (key == Input.KEY_LEFT) resizeRoom(-1, 0);
        if (key == Input.KEY_RIGHT) resizeRoom(1, 0);
        if (key == Input.KEY_UP) resizeRoom(0, -1);
        if (key == Input.KEY_DOWN) resizeRoom(0, 1);

        // save data
        if (key == Input.KEY_S) {
            RoomManager.saveAsXML();
            screenMessage = "Data Saved.";
        }


        // load data
        if (key == Input.KEY_L) {
            RoomManager.loadData();
            screenMessage = "Data Loaded.";
        }

        // Toggle brush type
        if (key == Input.KEY_TAB) {
            currentBrush++;
            if (currentBrush > 5) currentBrush = 0;
        }

        if (key == Input.KEY_0) {
            currentBrush = RoomEditorTile.EMPTY;
        }

        if (key == Input.KEY_1) {
            currentBrush = RoomEditorTile.WALL;
        }

        if (key == Input.KEY_2) {
            currentBrush = RoomEditorTile.DOOR;
        }

        if (key == Input.KEY_3) {
            currentBrush = RoomEditorTile.LADDER;
        }

        if (key == Input.KEY_4) {
            currentBrush = RoomEditorTile.SPIKE;
        }

        if (key == Input.KEY_5) {
            currentBrush = RoomEditorTile.LAVA;
        }

        // flip room horizontally
        if (key == Input.KEY_X) {
            Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
            if (currentRoom != null) {
                flipRoomHorizontal(currentRoom);
            }
        }
    }

    /**
     * Each call changes the size by one tile, and the result is kept within 5..100 on both axes.
     * Shrinking a width of 5 leaves it at 5. Nothing happens if currentRoomIndex does not refer
     * to an existing room.
     */
    public void resizeRoom(int xdiff, int ydiff) {
        Room currentRoom = RoomManager.getRoomFromId(currentRoomIndex);
        if (currentRoom == null)
            return;
        int w = currentRoom.width + xdiff;
        int h = currentRoom.height + ydiff;
        // Both axes are clamped on every call, so a room loaded wider than 100 is narrowed to 100
        // even by a height-only resize.
        w = Utils.clamp(w, 5, 100);
        h = Utils.clamp(h, 5, 100);

        currentRoom.resize(w, h);

    }

    public void keyReleased(int key, char c) {

    }

    public void controllerLeftPressed(int controller) {

    }

    public void controllerLeftReleased(int controller) {

    }

    public void controllerRightPressed(int controller) {

    }

    public void controllerRightReleased(int controller) {

    }

    public void controllerUpPressed(int controller) {

    }

    public void controllerUpReleased(int controller) {

    }

    public void controllerDownPressed(int controller) {

    }

    public void controllerDownReleased(int controller) {

    }

    public void controllerButtonPressed(int controller, int button) {

    }

    public void controllerButtonReleased(int controller, int button) {

    }

    /**
     * Left empty, so key events add nothing; all keyboard handling is done by the polling in
     * handleInput.
     */
    public void keyPressed(int key, char c) {

    }
}
