/*
 * Names the four sides of a box, plus NONE for no side.
 */
package com.normelix;

public enum Sides{
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
