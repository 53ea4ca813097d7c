/*
 * Four screen directions, with helpers that turn a direction a quarter turn either way.
 */
package com.normelix.base;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT;

    static public Direction rotateClockwise(Direction dir){
        if (dir == DOWN) return Direction.LEFT;
        if (dir == LEFT) return Direction.UP;
        if (dir == UP) return Direction.RIGHT;
        if (dir == RIGHT) return Direction.DOWN;
        // Every enum value returns above, so only a null argument reaches this fallback and gets
        // LEFT.
        return LEFT;
    }

    static public Direction rotateAntiClockwise(Direction dir){
        if (dir == DOWN) return Direction.RIGHT;
        if (dir == LEFT) return Direction.DOWN;
        if (dir == UP) return Direction.LEFT;
        if (dir == RIGHT) return Direction.UP;
        return LEFT;
    }

}
