/*
 * Mutable integer 2D point that can step one unit in a Direction.
 */
package com.normelix.utils;

import com.normelix.base.Direction;

public class Vector2i {

	public int x;
	public int y;

	public Vector2i() {
		x = 0;
		y = 0;
	}

	public Vector2i(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void moveInDirection(Direction dir) {
		// UP decreases y. Values other than the four listed leave the point unchanged.
		switch (dir) {
		case UP:
			y--;
			break;
		case DOWN:
			y++;
			break;
		case LEFT:
			x--;
			break;
		case RIGHT:
			x++;
			break;
		default:
			break;
		}
	}
}
