/*
 * Keeps a minimap image of the current level, where each map tile is one pixel of the shared
 * Blank256x256 image. init resets the static state, and update is then called repeatedly: the
 * first call paints a noise background, and every call finds the room holding the player's
 * midpoint. The first visit to a room paints that room's tiles over the background.
 * isPlayerInSecretRoom reads the same tracked room index.
 */
package com.normelix.platformer;

import com.normelix.base.Entity;
import com.normelix.base.Map;
import com.normelix.base.Map.MapLayer;
import com.normelix.base.RoomDescriptor;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

public class GameMap {

    /**
     * Index into the map's room register of the room the player was last found in, or -1 until any
     * room matches. It is not cleared when the player stands outside every room, so it keeps the
     * last match.
     */
    static int lastKnownRoomId = -1;
    /**
     * Set on the first update after init, so the noise background is painted once and later calls
     * only add rooms over it.
     */
    static boolean hasBackgroundBeenRendered = false;

    /**
     * Call before a new map is shown, so the background is repainted and room tracking starts
     * again; the rooms' own mapped flags are not touched here.
     */
    public static void init() {
        lastKnownRoomId = -1;
        hasBackgroundBeenRendered = false;
    }

    public static void update() {

        Map theMap = LevelSystem.map;

        if (theMap == null)
            return;

        if (!hasBackgroundBeenRendered) {
            hasBackgroundBeenRendered = true;
            renderEmptyMap(theMap);
        }

        findPlayerRoom(theMap);

        // A room is painted only on the first update that finds the player inside it. Its mapped
        // flag then stays true, so later visits do no drawing.
        if (lastKnownRoomId != -1) {
            RoomDescriptor rd = theMap.roomRegister.get(lastKnownRoomId);
            if (rd.mapped == false) {
                rd.mapped = true;
                renderRoomToMap(theMap, lastKnownRoomId);
            }
        }

    }

    public static void findPlayerRoom(Map theMap) {

        Entity e = EntityManager.getEntity("player");
        if (e == null)
            return;
        Vector2f playerPos = e.getMidPoint();
        int numRooms = theMap.roomRegister.size();

        // Testing the last room first skips the full scan whenever the player has not changed
        // rooms.
        if (lastKnownRoomId != -1) {
            if (isPlayerInRoom(theMap, lastKnownRoomId, playerPos))
                return;
        }

        // Rooms are tested in register order and the first match wins; if none matches,
        // lastKnownRoomId keeps its old value.
        for (int i = 0; i < numRooms; i++) {
            RoomDescriptor rd = theMap.roomRegister.get(i);

            if (isPlayerInRoom(theMap, i, playerPos)) {
                lastKnownRoomId = i;
                return;
            }
        }
    }

    static public boolean isPlayerInRoom(Map theMap, int roomId, Vector2f playerPos) {
        RoomDescriptor rd = theMap.roomRegister.get(roomId);
        // Pixel positions become tile coordinates by dividing by 16 and truncating. For example,
        // midpoint (40, 20) gives tile (2, 1), which lies inside a room with x 0 and w 3 because
        // the edge at x + w is excluded.
        int px = (int) (playerPos.x / 16f);
        int py = (int) (playerPos.y / 16f);
        if (px < rd.x)
            return false;
        if (px >= rd.x + rd.w)
            return false;
        if (py < rd.y)
            return false;
        if (py >= rd.y + rd.h)
            return false;

        return true;
    }

    static public boolean isPlayerInSecretRoom(Map theMap) {
        if (lastKnownRoomId == -1)
            return false;

        RoomDescriptor rd = theMap.roomRegister.get(lastKnownRoomId);
        if (rd.secret == true)
            return true;

        return false;
    }

    static public void renderEmptyFull(Map theMap) {
        for (RoomDescriptor r : theMap.roomRegister) {
            renderRoomToMap(theMap, r.roomId);
        }
    }

    /**
     * If getGraphics throws, the trace is printed and g stays null.
     */
    static public void renderEmptyMap(Map theMap) {
        Graphics g = null;
        try {
            g = GameResources.Blank256x256.getGraphics();
        } catch (SlickException e) {
            e.printStackTrace();
        }

        if (theMap == null) {
            g.flush();
            return;
        }

        int w = theMap.getWidth();
        int h = theMap.getHeight();

        g.setDrawMode(Graphics.MODE_NORMAL);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The shade mixes Perlin noise weighted 0.8 with a random value weighted 0.2, then
                // interpolates between the two background colours. For example, noise 0.5 and
                // random 0.5 give 0.4 + 0.1 = 0.5, halfway between them.
                float f = Utils.perlin(x, y, 15);
                f = f * 0.8f;
                f += Rand.gameRandomF() * 0.2f;
                g.setColor(Utils.ColorLerp(ColorManager.colMapBg1, ColorManager.colMapBg2, f));
                g.drawRect(x, y, 1, 1);
            }
        }
        g.flush();
    }

    /**
     * Paints one room's rectangle of tiles onto the same image as the background, so it must run
     * after renderEmptyMap or the background will cover it.
     */
    static public void renderRoomToMap(Map theMap, int roomId) {
        Graphics g = null;
        try {
            g = GameResources.Blank256x256.getGraphics();
        } catch (SlickException e) {
            e.printStackTrace();
        }

        g.setDrawMode(Graphics.MODE_NORMAL);

        RoomDescriptor rd = theMap.roomRegister.get(roomId);

        g.setColor(ColorManager.colMapEmpty);

        for (int y = rd.y; y < rd.y + rd.h; y++) {
            for (int x = rd.x; x < rd.x + rd.w; x++) {
                // A solid tile counts how many of its four neighbours are solid. A wall tile that
                // is open only to its left counts 3 and is drawn, while a fully enclosed tile
                // counts 4 and leaves the background showing.
                if (theMap.getTile(MapLayer.foreground, x, y) > 0) {

                    int count = 0;

                    count += (theMap.getTile(MapLayer.foreground, x - 1, y) > 0) ? 1 : 0;
                    count += (theMap.getTile(MapLayer.foreground, x + 1, y) > 0) ? 1 : 0;
                    count += (theMap.getTile(MapLayer.foreground, x, y + 1) > 0) ? 1 : 0;
                    count += (theMap.getTile(MapLayer.foreground, x, y - 1) > 0) ? 1 : 0;

                    // Only solid tiles bordering an empty tile are drawn
                    if (count < 4) {
                        g.setColor(ColorManager.colMapSolid);
                        g.drawRect(x, y, 1, 1);
                    }
                } else {
                    // Empty tiles start in the empty colour, and generator data may replace it.
                    // The checks run in order, so the last matching check sets the colour.
                    g.setColor(ColorManager.colMapEmpty);

                    int generatorObject = theMap.getTile(MapLayer.generatorData, x, y);

                    if (generatorObject == 11) {
                        g.setColor(ColorManager.colMapChest);
                    }

                    if (generatorObject == 5) {
                        g.setColor(ColorManager.colMapDoor);
                    }
                    if (generatorObject == 5) {
                        g.setColor(ColorManager.colMapDoor);
                    }
                    if (generatorObject == 10) {
                        g.setColor(ColorManager.colMapLadder);
                    }

                    g.drawRect(x, y, 1, 1);
                }
            }
        }

        g.flush();
    }

}
