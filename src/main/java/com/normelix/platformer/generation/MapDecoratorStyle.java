/*
 * Lists the four decoration style names available to map generation.
 */
package com.normelix.platformer.generation;

public enum MapDecoratorStyle {

    PALACE, WORKSHOP, DUNGEON, MINES,
}
