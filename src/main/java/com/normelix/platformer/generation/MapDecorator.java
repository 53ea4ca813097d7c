package com.normelix.platformer.generation;

import com.normelix.base.Direction;
import com.normelix.base.Map;
import com.normelix.base.RoomDescriptor;
import com.normelix.utils.Rand;
import com.normelix.utils.Vector2i;

public class MapDecorator {
	enum PositionCheck {
		NONE, FLOATING, ON_GROUND, FLOAT_CLEAR_WALLS
	}

	// Set any tiles that are 'outside' to be solid.
	public static void solidifyOutsideAreas(Map theMap) {
		for (int y = 0; y < theMap.getHeight(); y++) {
			for (int x = 0; x < theMap.getWidth(); x++) {
				if (theMap.getTile(Map.MapLayer.foreground, x, y) == 1) {
					theMap.setTile(Map.MapLayer.collision, x, y, 1);
				}
			}
		}
	}

	/**
	 * Only leaf rooms are eligible. Just the tiles with an empty foreground are marked on the
	 * secret layer, and the room is flagged as secret.
	 */
	static void addSecretRooms(Map theMap) {
		for (RoomDescriptor room : theMap.roomRegister) {
			//Can't be secret if not leaf
			if(room.leaf==false)continue;
			if(Rand.seededRandomRangedInt(0, 5)==0){
				room.secret=true;
				for (int y = room.y; y < room.y + room.h; y++) {
					for (int x = room.x; x < room.x + room.w; x++) {
						if(theMap.getTile(Map.MapLayer.foreground,x,y)==0){
							theMap.setTile(Map.MapLayer.secret,x,y,1);
						}
					}
				}
				
			}
		}		
	}

	public static void calculateShadows(Map theMap) {
		int[] checks = new int[9];
		int mapWidth = theMap.getWidth();
		int mapHeight = theMap.getHeight();
		for (int y = 0; y < mapHeight; y++) {
			for (int x = 0; x < mapWidth; x++) {
				checks[4] = theMap.getTile(Map.MapLayer.collision, x, y) == 1 ? 1 : 0;

				// If no floor here no lighting needed.
				if (checks[4] > 0) {
					continue;
				}

				// topleft, topcenter, topRight
				// midleft, midcenter, midright,
				// bottomLeft, bottomMiddle, bottomRight
				checks[0] = theMap.getTile(Map.MapLayer.collision, x - 1, y - 1) == 1 ? 1 : 0;
				checks[1] = theMap.getTile(Map.MapLayer.collision, x, y - 1) == 1 ? 1 : 0;
				checks[2] = theMap.getTile(Map.MapLayer.collision, x + 1, y - 1) == 1 ? 1 : 0;
				checks[3] = theMap.getTile(Map.MapLayer.collision, x - 1, y) == 1 ? 1 : 0;
				checks[5] = theMap.getTile(Map.MapLayer.collision, x + 1, y) == 1 ? 1 : 0;
				checks[6] = theMap.getTile(Map.MapLayer.collision, x - 1, y + 1) == 1 ? 1 : 0;

				// The first matching branch wins, so the order matters. With top, left and
				// top-left all solid, the first two branches fail and the tile gets 97.
				if (checks[1] > 0 && checks[3] == 0 && checks[0] > 0) {
					theMap.setTile(Map.MapLayer.shadows, x, y, 130);
				} else if (checks[3] > 0 && checks[0] == 0) {
					theMap.setTile(Map.MapLayer.shadows, x, y, 99);
				} else if (checks[1] > 0 && checks[3] > 0) {
					theMap.setTile(Map.MapLayer.shadows, x, y, 97);
				} else if (checks[1] > 0 && checks[0] == 0) {
					theMap.setTile(Map.MapLayer.shadows, x, y, 129);
				} else if (checks[0] > 0 && checks[1] == 0 && checks[3] == 0) {
					theMap.setTile(Map.MapLayer.shadows, x, y, 131);
				} else if (checks[3] > 0 && checks[0] > 0) {
					theMap.setTile(Map.MapLayer.shadows, x, y, 115);
				}
			}
		}
	}

	/**
	 * Checks whether a selected area of the map can have a specifc feature
	 * drawn on it.
	 * 
	 * @param theMap
	 * @param layer
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return
	 */
	public static boolean isLayerAreaEmpty(Map theMap, Map.MapLayer layer, int x, int y, int w, int h) {

		// Check if there is any other data in that tile.
		if (w == 1 && h == 1 && theMap.getTile(layer, x, y) != 0) {
			return false;
		}
		// If w or h is zero or less, the loops never run and the area counts as empty.
		for (int yy = y; yy < y + h; yy++) {
			for (int xx = x; xx < x + w; xx++) {
				// See if there is already a tile on this map layer.
				int tile = theMap.getTile(layer, xx, yy);
				if (tile != 0)
					return false;
				// Or if there is a collideable pixel
				tile = theMap.getTile(Map.MapLayer.collision, xx, yy);
				if (tile != 0)
					return false;
				// Or if it's been flagged as off limits
				tile = theMap.getTile(Map.MapLayer.generatorData, xx, yy);
				if (tile == 5 || tile == 5)
					return false;
			}
		}

		// Nothing here is stupid so we return true;
		return true;
	}

	// Returns true only if the feature passes the check.
	public static boolean positionCheck(Map theMap, PositionCheck type, int x, int y, int w, int h) {

		if (type == PositionCheck.NONE)
			return true;

		// If they just want ON_GROUND then make sure all of the
		// tiles being drawn have at least one collision square
		// direclty below them.
		if (type == PositionCheck.ON_GROUND) {
			// Every tile in the row just below the area must hold exactly 1 on the collision
			// layer.
			for (int i = 0; i < w; i++) {
				int tile = theMap.getTile(Map.MapLayer.collision, x + i, y + h);
				if (tile != 1)
					return false;
			}
			return true;
		}

		// Check to make sure there are no collision squares directly below any
		// of these tiles.
		if (type == PositionCheck.FLOATING) {
			for (int i = 0; i < w; i++) {
				int tile = theMap.getTile(Map.MapLayer.collision, x + i, y + h);
				if (tile == 1)
					return false;
			}
			return true;
		}

		// Check to make sure there are no collision squares directly below,
		// above or to either side of these tiles.
		if (type == PositionCheck.FLOAT_CLEAR_WALLS) {
			// Only the rows directly above and below and the columns directly left and right are
			// tested, not the diagonal corners.
			for (int i = 0; i < w; i++) {
				int tile = theMap.getTile(Map.MapLayer.collision, x + i, y + h);
				if (tile == 1)
					return false;
				tile = theMap.getTile(Map.MapLayer.collision, x + i, y - 1);
				if (tile == 1)
					return false;
			}
			for (int i = 0; i < h; i++) {
				int tile = theMap.getTile(Map.MapLayer.collision, x - 1, y + i);
				if (tile == 1)
					return false;
				tile = theMap.getTile(Map.MapLayer.collision, x + w, y + i);
				if (tile == 1)
					return false;
			}
			return true;
		}
		// Reached only for a type not handled above, such as null, which always fails.
		return false;
	}

	// returns a randomly selected tile id from the template
	public static int getRandomTileFromTemplate(int[] template) {
		// An empty template throws, because no index into a zero-length array is valid.
		int numTiles = template.length;
		return template[Rand.seededRandomRangedInt(0, numTiles - 1)];
	}

	/**
	 * Will draw a piece of artwork if there is room for it. This method will
	 * check to ensure the layer is free and that the requested position check
	 * passes, then it wil call the collision test.
	 * 
	 * @param theMap
	 * @param layer
	 * @param positionCheckType
	 * @param template
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return
	 */
	public static boolean drawSizedFeature(Map theMap, Map.MapLayer layer, PositionCheck positionCheckType, int[] template,
			int x, int y, int w, int h) {

		// Check that all tiles can be drawn.
		if (!isLayerAreaEmpty(theMap, layer, x, y, w, h)) {
			return false;
		}

		// Perform additional tests.
		if (!positionCheck(theMap, positionCheckType, x, y, w, h)) {
			return false;
		}
		// Tiles are filled row by row from the template. A template shorter than w*h leaves the
		// remaining tiles unchanged, and extra entries are ignored.
		if (MapObjectCreationTests.checkCollisionRect(theMap, x, y, w, h)) {
			// Draw!
			int i = 0;
			for (int yy = 0; yy < h; yy++) {
				for (int xx = 0; xx < w; xx++) {
					if (i < template.length) {
						theMap.setTile(layer, x + xx, y + yy, template[i]);
						i++;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Same as drawSizedFeature but only draws a single block
	 * 
	 * @param theMap
	 * @param layer
	 * @param sprite
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean drawSingleBlockFeature(Map theMap, Map.MapLayer layer, int sprite, int x, int y) {

		// Check that all tiles can be drawn.
		if (!isLayerAreaEmpty(theMap, layer, x, y, 1, 1)) {
			return false;
		}
		if (MapObjectCreationTests.checkCollisionRect(theMap, x, y, 1, 1)) {
			theMap.setTile(layer, x, y, sprite);
			return true;
		}
		return false;
	}

	/**
	 * Will draw a feature only on collision tiles but will ramdomly choose
	 * between sprite ids.
	 * 
	 * @param theMap
	 * @param layer
	 * @param template
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean drawSingleBlockRandomGroundFeature(Map theMap, Map.MapLayer layer, int[] template, int x,
			int y) {

		// Check that all tiles can be drawn.
		if (!isLayerAreaEmpty(theMap, layer, x, y, 1, 1)) {
			return false;
		}
		// Make sure there is room under this tile, so that it is on ground.
		if (MapObjectCreationTests.checkCollisionRect(theMap, x, y + 1, 1, 1)) {
			return false;
		}
		// Make sure this tile itself is in the clear
		if (MapObjectCreationTests.checkCollisionRect(theMap, x, y, 1, 1)) {

			int numSprites = template.length;
			int spriteId = template[(Rand.seededRandomRangedInt(0, numSprites - 1))];
			theMap.setTile(layer, x, y, spriteId);
			return true;
		}
		return false;
	}

	/**
	 * Draws a corner piece on a clear tile that has no collision above it.
	 * The template is organised as follows: open to the left, open to the
	 * right.
	 * 
	 * @param theMap
	 * @param layer
	 * @param template
	 * @param x
	 * @param y
	 * @return
	 */

	public static boolean drawUpperCornerFeature(Map theMap, Map.MapLayer layer, int[] template, int x, int y) {

		// Perform test to make sure we have enough sprites.
		if (template.length < 2) {
			return false;
		}

		boolean middle = MapObjectCreationTests.checkCollisionRect(theMap, x, y, 1, 1); // The tile to be drawn on.
		boolean up = MapObjectCreationTests.checkCollisionRect(theMap, x, y - 1, 1, 1); // top of tile.
		boolean left = MapObjectCreationTests.checkCollisionRect(theMap, x - 1, y, 1, 1);
		boolean right = MapObjectCreationTests.checkCollisionRect(theMap, x + 1, y, 1, 1);

		// When both sides are open, the left-open sprite takes priority.
		if (middle && up == false && left == false) {
			theMap.setTile(layer, x, y, template[0]);
			return true;
		} else if (middle && up == false && right == false) {
			theMap.setTile(layer, x, y, template[1]);
			return true;
		}

		return false;
	}

	
	/**
	 * Draws a one tile wide column on the background layer. When drawn upside
	 * down it becomes a stalactite. The template is organised as follows:
	 * top, middle, bottom.
	 * 
	 * @param theMap
	 * @param template
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean drawColumnFeature(Map theMap, int[] template, int x, int y) {
		// Perform test to make sure we have enough sprites.
		if (template.length < 3) {
			return false;
		}

		// A true result from checkCollisionRect is treated as clear here, so the negation means a
		// solid tile sits above.
		boolean solidBlockAbove = !MapObjectCreationTests.checkCollisionRect(theMap, x, y - 1, 1, 1);
		boolean startIsEmpty = MapObjectCreationTests.checkCollisionRect(theMap, x, y, 1, 1);
		int height = 0;
		// Work out how long the column needs to be.
		for (int i = 1; i < 10; i++) {
			if (!MapObjectCreationTests.checkCollisionRect(theMap, x, y + i, 1, 1)) {
				height = i;
				break;
			}
		}
		if (height == 0) {
			return false;
		}
		if(!MapObjectCreationTests.checkBackgroundRegionIsUnused(theMap, x, y, 1, height)){
			return false;
		}
		
		// height > 2 means at least three clear tiles, enough for a distinct top, middle and
		// bottom.
		if (solidBlockAbove && startIsEmpty && height > 2) {
			for (int i = 0; i < height; i++) {
				if (i == 0) {
					theMap.setTile(Map.MapLayer.background, x, y + i, template[0]);
				} else if (i == height - 1) {
					theMap.setTile(Map.MapLayer.background, x, y + i, template[2]);
				} else {
					theMap.setTile(Map.MapLayer.background, x, y + i, template[1]);
				}
			}
			return true;

		}
		return false;
	}

	
	/**
	 * Draws a one tile wide column on the background layer, choosing a random
	 * sprite from the template for each tile.
	 * 
	 * @param theMap
	 * @param template
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean drawColumnFeatureRandom(Map theMap, int[] template, int x, int y) {
		boolean solidBlockAbove = !MapObjectCreationTests.checkCollisionRect(theMap, x, y - 1, 1, 1);
		boolean startIsEmpty = MapObjectCreationTests.checkCollisionRect(theMap, x, y, 1, 1);
		int numSprites = template.length;
		int height = 0;
		// Work out how long the column needs to be.
		for (int i = 1; i < 20; i++) {
			if (!MapObjectCreationTests.checkCollisionRect(theMap, x, y + i, 1, 1)) {
				height = i;
				break;
			}
		}
		if (height == 0) {
			return false;
		}
		if(!MapObjectCreationTests.checkBackgroundRegionIsUnused(theMap, x, y, 1, height)){
			return false;
		}
		
		if (solidBlockAbove && startIsEmpty && height > 2) {
			for (int i = 0; i < height; i++) {
				int spriteId = template[(Rand.seededRandomRangedInt(0, numSprites - 1))];
				theMap.setTile(Map.MapLayer.background, x, y + i, spriteId);
			}
			return true;

		}
		return false;
	}


	/**
	 * Scans the entire map and draws appropriate tiles based on the collision
	 * layer data.
	 * 
	 * @param theMap
	 */
	public static void drawAutoSolidTiles(Map theMap, int[] template) {
		for (int y = 0; y < theMap.getHeight(); y++) {
			for (int x = 0; x < theMap.getWidth(); x++) {
				int tileId = 1;

				boolean mid = theMap.getTile(Map.MapLayer.collision, x, y) == 1;

				if (mid) {
					boolean up = theMap.getTile(Map.MapLayer.collision, x, y - 1) == 1;
					boolean down = theMap.getTile(Map.MapLayer.collision, x, y + 1) == 1;
					boolean left = theMap.getTile(Map.MapLayer.collision, x - 1, y) == 1;
					boolean right = theMap.getTile(Map.MapLayer.collision, x + 1, y) == 1;

					// The template is a 4x4 grid read as row*4+col. The row comes from the
					// vertical neighbours (0 none, 1 down only, 2 both, 3 up only) and the column
					// from the horizontal ones (0 none, 1 right only, 2 both, 3 left only). For
					// example, up+down+left gives 2*4+3 = 11, and all four give 10, so the
					// template needs 16 entries.
					if (!up && !down && !left && !right) {
						tileId = template[0];
					} else if ((!up && down && !left && !right)) {
						tileId = template[4];
					} else if ((up && down && !left && !right)) {
						tileId = template[8];
					} else if ((up && !down && !left && !right)) {
						tileId = template[12];
					} else if ((!up && !down && !left && right)) {
						tileId = template[1];
					} else if ((!up && !down && left && right)) {
						tileId = template[2];
					} else if ((!up && !down && left && !right)) {
						tileId = template[3];
					} else if ((!up && down && !left && right)) {
						tileId = template[5];
					} else if ((!up && down && left && !right)) {
						tileId = template[7];
					} else if ((up && !down && !left && right)) {
						tileId = template[13];
					} else if ((up && !down && left && !right)) {
						tileId = template[15];
					} else if ((!up && down && left && right)) {
						tileId = template[6];
					} else if ((up && down && left && !right)) {
						tileId = template[11];
					} else if ((up && !down && left && right)) {
						tileId = template[14];
					} else if ((up && down && !left && right)) {
						tileId = template[9];
					} else {
						tileId = template[10];
					}

					theMap.setTile(Map.MapLayer.foreground, x, y, tileId);

				}
			}
		}
	}
	
	
	
	// Draws a pipe from a corner piece, extending in two directions until both
	// ends reach a collision tile. When test is true nothing is drawn and the
	// return value tells whether the pipe would fit.
	public static boolean drawPipeFeature(Map theMap, int[] template, int cornerType, int x, int y, boolean test) {

		// Both random draws are overwritten whenever cornerType is 0 to 3, but they still advance
		// the seeded generator, so removing them would change every later seeded result.
		Direction dir1 = Direction.values()[Rand.seededRandomRangedInt(0, Direction.values().length - 1)];
		Direction dir2 = Direction.values()[Rand.seededRandomRangedInt(0, Direction.values().length - 1)];

		// Corner type 0 down, right
		// Corner type 1 left, down
		// Corner type 2 up, left
		// corner type 3 up, right

		int cornerSprite = 0;

		if (cornerType == 0) {
			cornerSprite = 0;
			dir1 = Direction.DOWN;
			dir2 = Direction.RIGHT;
		} else if (cornerType == 1) {
			cornerSprite = 2;
			dir1 = Direction.LEFT;
			dir2 = Direction.DOWN;
		} else if (cornerType == 2) {
			cornerSprite = 8;
			dir1 = Direction.UP;
			dir2 = Direction.LEFT;
		} else if (cornerType == 3) {
			cornerSprite = 6;
			dir1 = Direction.UP;
			dir2 = Direction.RIGHT;
		}

		Vector2i pos1 = new Vector2i(x, y);
		Vector2i pos2 = new Vector2i(x, y);

		// Both tables are indexed by Direction ordinal, so they need one entry per Direction
		// constant, in declaration order.
		int dirSprite[] = new int[] { 3, 3, 1, 1 };
		int dirSpriteAlt[] = new int[] { 5, 5, 7, 7 };

		// In test mode nothing is written, so the same tile checks are repeated before and after
		// each step to reject the whole pipe early.
		if (test) {
			if (theMap.getTile(Map.MapLayer.midLayer, x, y) != 0)
				return false;
			if (theMap.getTile(Map.MapLayer.generatorData, x, y) != 0)
				return false;
			if (theMap.getTile(Map.MapLayer.collision, x, y) == 1)
				return false;
			if (theMap.getTile(Map.MapLayer.collision, x, y) == 2)
				return false;
		}

		if (test == false)
			theMap.setTile(Map.MapLayer.midLayer, x, y, template[cornerSprite]);

		int count = 0;
		// The loop ends only once both ends rest on a collision value of 1. count is reset each
		// pass, so an end that has already stopped keeps adding 1 while the other end keeps
		// moving.
		while (count < 2) {
			count = 0;

			if (test) {
				if (theMap.getTile(Map.MapLayer.midLayer, pos1.x, pos1.y) != 0)
					return false;
				if (theMap.getTile(Map.MapLayer.midLayer, pos2.x, pos2.y) != 0)
					return false;

				if (theMap.getTile(Map.MapLayer.collision, pos1.x, pos1.y) == 2)
					return false;
				if (theMap.getTile(Map.MapLayer.collision, pos2.x, pos2.y) == 2)
					return false;

				if (theMap.getTile(Map.MapLayer.generatorData, pos1.x, pos1.y) != 0)
					return false;
				if (theMap.getTile(Map.MapLayer.generatorData, pos2.x, pos2.y) != 0)
					return false;
			}

			if (theMap.getTile(Map.MapLayer.collision, pos1.x, pos1.y) == 1) {
				count++;
			} else {
				pos1.moveInDirection(dir1);
			}

			if (theMap.getTile(Map.MapLayer.collision, pos2.x, pos2.y) == 1) {
				count++;
			} else {
				pos2.moveInDirection(dir2);
			}

			if (test) {
				if (theMap.getTile(Map.MapLayer.midLayer, pos1.x, pos1.y) != 0)
					return false;
				if (theMap.getTile(Map.MapLayer.midLayer, pos2.x, pos2.y) != 0)
					return false;

				if (theMap.getTile(Map.MapLayer.collision, pos1.x, pos1.y) == 2)
					return false;
				if (theMap.getTile(Map.MapLayer.collision, pos2.x, pos2.y) == 2)
					return false;

				if (theMap.getTile(Map.MapLayer.generatorData, pos1.x, pos1.y) != 0)
					return false;
				if (theMap.getTile(Map.MapLayer.generatorData, pos2.x, pos2.y) != 0)
					return false;
			}

			// An end that has stopped is not moved, so its tile on the solid block is drawn again
			// on every pass, each time with a fresh 1-in-8 draw for the alternate sprite.
			if (test == false) {
				if (Rand.seededRandomRangedInt(0, 7) == 0) {
					theMap.setTile(Map.MapLayer.midLayer, pos1.x, pos1.y, template[dirSpriteAlt[dir1.ordinal()]]);
				} else {
					theMap.setTile(Map.MapLayer.midLayer, pos1.x, pos1.y, template[dirSprite[dir1.ordinal()]]);
				}

				if (Rand.seededRandomRangedInt(0, 7) == 0) {
					theMap.setTile(Map.MapLayer.midLayer, pos2.x, pos2.y, template[dirSpriteAlt[dir2.ordinal()]]);
				}else{
					theMap.setTile(Map.MapLayer.midLayer, pos2.x, pos2.y, template[dirSprite[dir2.ordinal()]]);
				}

			}

		}

		return true;
	}
}
