/*
 * Defines integer codes for objects placed during level generation, with fixed world objects below
 * 100 and, from 100 up, the entries grouped under Enemies. They are plain static final ints, so a
 * code can be stored directly in an int cell of a map layer, as Map.pasteRoom does with SPIKE in
 * the generatorData layer.
 */
package com.normelix;

public class GeneratorObjectType {
    public static final int DOOR_ENTRANCE = 5;
    public static final int DOOR_EXIT = 5;
    public static final int LADDER = 10;
    public static final int CHEST = 11;
    /**
     * Map.pasteRoom writes this code into the generatorData layer one row above each room-template
     * SPIKE tile.
     */
    public static final int SPIKE = 12;

    public static final int LAVA = 13;
    public static final int BARREL = 14;
    public static final int TORCH = 15;
    public static final int HANGING_LAMP = 16;
    public static final int CHEST_ENDGAME = 17;
    public static final int CRATE = 18;
    public static final int SHOP = 19;

    // Enemies
    public static final int SLIME = 100;
    /**
     * Enemy codes start at 100, above every object code, so one generatorData cell can hold either
     * kind without the two ranges colliding.
     */
    public static final int HANGER = 101;
    public static final int GHOUL = 102;
    public static final int OGRE = 103;
    public static final int REDSLIME = 104;
    public static final int SKULL = 105;
    public static final int BAT = 106;
    public static final int PISTON = 107;
    public static final int FALLINGBLOCK = 108;
    public static final int FIREJET = 109;
    public static final int THORN_BUSH = 110;
    public static final int DESTRUCTABLE_BLOCK = 111;
    public static final int RED_GHOUL = 112;
    public static final int EXPLODING_MUSHROOM = 113;
    public static final int SENTINEL = 114;
    public static final int FLYING_CRAB = 115;
    public static final int THIEF = 116;
    public static final int FLAMINGSKULL = 117;
    public static final int BOMB = 118;
    public static final int FIRE_SPRITE = 120;
    public static final int BLUE_SLIME = 121;
    public static final int GHOST = 122;
    public static final int WALL_SLUG = 123;
    public static final int WALL_SLUG_LEFT = 124;
    public static final int WALL_SLUG_RIGHT = 125;
    public static final int RAT = 126;
    public static final int WITCH = 127;
    public static final int CHEST_MONSTER = 128;
    public static final int POISON_CLOUD = 129;
    public static final int FIRE_JET = 130;
    public static final int ZOMBIE_PLAYER = 131;
    public static final int TOWER_KNIGHT = 132;
    public static final int GOON = 133;
    public static final int EYESORE = 134;
    public static final int MINISKULL = 135;
    public static final int ASSASSIN = 136;

}
