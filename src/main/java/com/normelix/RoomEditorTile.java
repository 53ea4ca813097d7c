/*
 * Tile codes of room templates, which Map.pasteRoom translates into map layer values.
 */
package com.normelix;

public class RoomEditorTile {
    static public int EMPTY = 0;
    static public int WALL = 1;
    static public int DOOR = 2;
    static public int LADDER = 3;
    static public int SPIKE = 4;
    static public int LAVA = 5;
}
