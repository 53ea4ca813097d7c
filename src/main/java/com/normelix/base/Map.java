package com.normelix.base;

import com.normelix.GeneratorObjectType;
import com.normelix.RoomEditorTile;
import com.normelix.platformer.GameDisplay;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.SpriteSystem;
import com.normelix.utils.Vector2i;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Each layer is one flat array in row-major order, with index x + y*width. For example, width 40
 * puts (3,2) at index 83.
 */
public class Map {
    // Constants for collision tile types.
    public class MapCollisionType {
        public static final int EMPTY = 0;
        public static final int SOLID = 1;
        public static final int LADDER = 2;
        public static final int LAVA = 3;
    }

    // Each of the cell layers names as constant. Cell values are ints.
    public enum MapLayer {
        foreground,
        collision,
        background,
        midLayer,
        generatorData,
        shadows,
        secret,
        blackout
    }

    int width = 0;
    int height = 0;


    // Locations of doors
    public Vector2i doorPos1 = new Vector2i();
    public Vector2i doorPos2 = new Vector2i();

    public int doorRoomId1 = 0;
    public int doorRoomId2 = 0;

    // Multi dimension map data.
    public int[][] tileData = null;

    public ArrayList<RoomDescriptor> roomRegister;

    public Map(int width, int height) {
        this.width = width;
        this.height = height;
        // All layers start at 0 and the room register starts empty.
        init(width, height);
    }


    // init map data.
    public void init(int width, int height) {

        // Create arrays
        tileData = new int[MapLayer.values().length][width * height];

        // Create register to hold defined rooms.
        roomRegister = new ArrayList<>();
    }

    // Sets tile at x,y location in indicated layer.
    public void setTile(MapLayer layer, int x, int y, int value) {
        // Writes outside the map are silently dropped.
        if (isCoordWithinMap(x, y)) {
            tileData[layer.ordinal()][x + (y * width)] = value;
        }
    }

    // Returns tile value at indicated location.
    public int getTile(MapLayer layer, int x, int y) {
        // Reads outside the map return 1 on every layer, so the map edge reads as SOLID in the
        // collision layer.
        if (!isCoordWithinMap(x, y)) return 1;
        return tileData[layer.ordinal()][x + (y * width)];
    }


    // Draws a block of a specified tile type on specific layer.
    public void drawSolidBlock(MapLayer layer, int x, int y, int w, int h, int value) {
        for (int yy = 0; yy < h; yy++) {
            for (int xx = 0; xx < w; xx++) {
                // Parts of the block beyond the map edge are dropped.
                setTile(layer, x + xx, y + yy, value);
            }
        }
    }

    // Checks if an x,y coordinate is within the map (Not off the edge, not negative)
    public boolean isCoordWithinMap(int x, int y) {
        if (x < 0 || y < 0) return false;
        if (x >= width || y >= height) return false;
        return true;
    }

    // Pastes a room into a map at the specified coordinates.
    public void pasteRoom(Room room, int posx, int posy) {

        int roomWidth = room.width;
        int roomHeight = room.height;

        int tileValue = 0;

        for (int y = 0; y < roomHeight; y++) {
            for (int x = 0; x < roomWidth; x++) {

                tileValue = room.getTile(x, y);

                // EMPTY writes 0, clearing foreground. LADDER and LAVA leave every layer
                // untouched, and EMPTY never clears the collision layer.
                if (tileValue == RoomEditorTile.WALL || tileValue == RoomEditorTile.EMPTY) {
                    setTile(MapLayer.foreground, posx + x, posy + y, tileValue);
                }

                if (tileValue == RoomEditorTile.DOOR) {
                    setTile(MapLayer.foreground, posx + x, posy + y, 0);
                }

                if (tileValue == RoomEditorTile.WALL) {
                    setTile(MapLayer.collision, posx + x, posy + y, 1);
                }

                // Spikes are positioned so that they will be created on the floor
                if (tileValue == RoomEditorTile.SPIKE) {
                    // In the room's top row this lands at posy-1, outside the room, or off the map
                    // where it is dropped.
                    setTile(MapLayer.generatorData, posx + x, posy + y - 1, GeneratorObjectType.SPIKE);
                }

            }
        }
    }

    // Insert room descriptor and return the unique room id.
    public int insertRoomDescriptor(int x, int y, int w, int h, int distanceFromOrigin, int roomTemplateId) {
        int id = 0;

        // Ids are 0-based register indices, so they stay valid only while no descriptor is
        // removed.
        id = roomRegister.size();

        RoomDescriptor newRoom = new RoomDescriptor(id, x, y, w, h, distanceFromOrigin, roomTemplateId);
        roomRegister.add(newRoom);

        return id;
    }

    // Debug render - draws a rect around room.
    public void RenderRoomDescriptors(GameContainer gc, StateBasedGame sb, Graphics gr) {
        // Draws on GameDisplay's context rather than the gr argument.
        Graphics g = GameDisplay.getDrawContext();
        g.setColor(new Color(0.5f, 0.3f, 0.7f, 0.7f));
        int tileSize = GlobalSettings.tileSize;

        int zoom = 1;
        int scale = tileSize * zoom;
        float sx = (float) SpriteSystem.scrollX;
        float sy = (float) SpriteSystem.scrollY;

        for (RoomDescriptor r : roomRegister) {
            // Tile coordinates are converted to screen pixels. For example, tileSize 16, r.x 3 and
            // scrollX 10 give x = 38.
            g.drawRect((r.x * scale) - (sx * zoom), (r.y * scale) - (sy * zoom), r.w * scale, r.h * scale);
            String info = "";
            info = String.format("D:%d rID:%d", r.distanceFromOrigin, r.roomTemplateId);
            g.getFont().drawString((r.x * scale) - (sx * zoom), (r.y * scale) - (sy * zoom), info);
        }
    }

    // Getters / Setters
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // Return a report on map info for debugging.
    public String report() {
        String reportString = "\nMap Report:";
        reportString += String.format("\n Number Of Rooms: %d ", roomRegister.size());
        reportString += String.format("\n W, H: %d, %d ", width, height);
        return reportString;
    }
}
