/*
 * Holds the current tile map as shared static state and provides level setup, tile rendering and
 * point collision queries over it. createEntitiesNew adds a player, then places enemies by random
 * sampling of the collision layer, where 0 is empty and 1 is solid, and ends with
 * EntityManager.initAll. RenderMapLayer draws the visible window of one layer and colours each
 * tile's four corners from LightingMatrix. testCollision counts positions outside the map as hits
 * and combines the collision layer with solid objects. With the debug flag on, it also records
 * probe points, which renderCollisionPoints draws and then clears.
 */
package com.normelix.platformer;

import com.normelix.base.Entity;
import com.normelix.base.Map;
import com.normelix.base.Map.MapLayer;
import com.normelix.utils.Rand;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class LevelSystem {

	/**
	 * Read by every query here without a null check, so it must be assigned before any spawning,
	 * rendering or collision call.
	 */
	public static Map map;
	/**
	 * Stays null until init runs; recordCollisionTest only touches it while the collision-point
	 * debug flag is on.
	 */
	static ArrayList<Vector2f> collisionCheckPoints = null;


	static int scrollX = 0;
	static int scrollY = 0;

	public static void init() {
		collisionCheckPoints = new ArrayList<Vector2f>();

	}

	public static void loadLevel() {

		// Loading a level only empties the entity manager; spawning is done separately by
		// createEntitiesNew.
		EntityManager.clear();

	}

	/**
	 * Converts a column and row in a 16-column tile sheet to a linear index, for example x=3, y=2
	 * gives 3 + 16*2 = 35.
	 */
	public static int tileSheetId(int x, int y) {
		int columns = 16;
		int id = x + (columns * y);
		return id;
	}

	public static void createEntitiesNew() {
		// The player spawns at a fixed pixel position regardless of map contents.
		Entity e = EntityFactory.createPlayer("player",2480, 2480);
		EntityManager.addEntity(e);
		
		int numSlimes = 0;

		// Each placement loop is capped by this counter, so a map with no matching spots cannot
		// loop forever; it is reset before each loop.
		int breakout = 0;
		while (breakout++ < 15000 && numSlimes < 0) {
			int x = Rand.gameRandomRangedInt(0, map.getWidth());
			int y = Rand.gameRandomRangedInt(0, map.getHeight());
			int tile1 = map.getTile(MapLayer.collision, x, y);
			int tile2 = map.getTile(MapLayer.collision, x, y + 1);
			// Empty tile with a solid tile right below it.
			if (tile1 == 0 && tile2 == 1) {
				// Tile coordinates become pixels with 16-pixel tiles, so tile (10,5) spawns at
				// (160,80).
				e = EntityFactory.createEnemySlime("slime", x*16, y*16);
				EntityManager.addEntity(e);
				numSlimes++;
			}
		}
		
		int numTorches = 0;

		breakout = 0;
		while (breakout++ < 150000 && numTorches < 0) {
			int x = Rand.gameRandomRangedInt(0, map.getWidth());
			int y = Rand.gameRandomRangedInt(0, map.getHeight());
			int tile1 = map.getTile(MapLayer.collision, x, y);
			int tile2 = map.getTile(MapLayer.collision, x, y + 3);
			// Empty tile with a solid tile three rows below it.
			if (tile1 == 0 && tile2 == 1) {
				// The +7 puts the torch near the middle of its 16-pixel tile, so tile (3,2) gives
				// pixel (55,39).
				e = EntityFactory.createWallTorch("wallTorch", x * 16 + 7, y * 16 + 7);
				EntityManager.addEntity(e);
				numTorches++;
			}
		}

		int numHangers = 0;

		breakout = 0;
		while (breakout++ < 150000 && numHangers < 10) {
			int x = Rand.gameRandomRangedInt(0, map.getWidth());
			int y = Rand.gameRandomRangedInt(0, map.getHeight());
			int tile1 = map.getTile(MapLayer.collision, x, y);
			int tile2 = map.getTile(MapLayer.collision, x, y + 1);
			int tile3 = map.getTile(MapLayer.collision, x, y + 3);
			// Solid tile with empty space below it to hang from.
			if (tile1 == 1 && tile2 == 0 && tile3 == 0) {
				// The hanger sits at the top of the empty tile under the solid one, so a solid
				// tile at row 4 gives pixel y 80.
				e = EntityFactory.createEnemyHanger("hanger", x * 16, (y + 1) * 16);
				EntityManager.addEntity(e);
				numHangers++;
			}
		}

		// Runs once after every entity above has been added, so each one is initialised with the
		// full set present.
		EntityManager.initAll();

	}

	/**
	 * Draws one pixel per tile at scale 1, centred in the display buffer, solid tiles in grey and
	 * generator-marked tiles in teal.
	 */
	public static void RenderMapOverview(GameContainer gc, StateBasedGame sb, Graphics gr) {
		int scale = 1;
		Color solidColor = new Color(100, 100, 100, 180);
		Color chestColor = new Color(10, 100, 100, 180);

		// For a buffer 320 wide and a map 200 tiles wide, xPos = 160 - 100 = 60.
		int xPos = (int) (GameDisplay.bufferWidth / 2) - (map.getWidth() / 2) * scale;
		int yPos = (int) (GameDisplay.bufferHeight / 2) - (map.getHeight() / 2) * scale;

		gr.setColor(solidColor);

		for (int y = 0; y < map.getHeight(); y++) {
			for (int x = 0; x < map.getWidth(); x++) {
				if (map.getTile(MapLayer.collision, x, y) == 1) {
					gr.setColor(solidColor);
					gr.fillRect(xPos + x * scale, yPos + y * scale, scale, scale);
				}
				// Checked after the solid test, so generator data overpaints the solid colour on
				// the same cell.
				if (map.getTile(MapLayer.generatorData, x, y) > 0) {
					gr.setColor(chestColor);
					gr.fillRect(xPos + x * scale, yPos + y * scale, scale, scale);
				}
			}
		}
	}

	public static void RenderMapRoomDescriptors(GameContainer gc, StateBasedGame sb, Graphics gr) {
		map.RenderRoomDescriptors(gc, sb, gr);
	}

	public static void RenderMapLayer(MapLayer mapLayer, float scrollX, float scrollY, LightingMatrix.lightingLayer lightLayer, float transparency) {

		Graphics gg = GameDisplay.getDrawContext();
		GameDisplay.drawMode_setNormal(gg);

		// Negative scroll is clamped to zero so the tile offsets and pixel remainders below are
		// never negative.
		if (scrollX < 0) scrollX = 0;
		if (scrollY < 0) scrollY = 0;

		int tileSize = GlobalSettings.tileSize;

		// Splits scroll into whole tiles and a pixel remainder: scrollX 37 with 16-pixel tiles
		// gives tile offset 2 and remainder 5, so the first column draws at x = -5.
		int tileOffsetx = ((int) scrollX / tileSize);
		int tileOffsety = ((int) scrollY / tileSize);

		int spriteOffsetX = ((int) scrollX % tileSize);
		int spriteOffsetY = ((int) scrollY % tileSize);

		Color c1 = null;
		Color c2 = null;
		Color c3 = null;
		Color c4 = null;

		int drawWidth = 21;
		if (drawWidth + tileOffsetx > map.getWidth()) {
			drawWidth -= (drawWidth + tileOffsetx) - map.getWidth();
		}

		int drawHeight = 16;
		if (drawHeight + tileOffsety > map.getHeight()) {
			drawHeight -= (drawHeight + tileOffsety) - map.getHeight();
		}

		// Override the draw width and height to cover the buffer.
		drawWidth = (int) GameDisplay.bufferWidth / 16 + 1;
		// A 320-pixel buffer gives 21 columns; the extra one covers the partial tile exposed by
		// the pixel remainder.
		drawHeight = (int) GameDisplay.bufferHeight / 16 + 1;

		// Shadows and secret layers reuse the foreground sheet; any other layer leaves the image
		// null.
		Image currentImage = null;
		if (mapLayer == MapLayer.foreground) currentImage = GameResources.TilesForeground;
		if (mapLayer == MapLayer.background) currentImage = GameResources.TilesBackground;
		if (mapLayer == MapLayer.midLayer) currentImage = GameResources.TilesMiddle;
		if (mapLayer == MapLayer.shadows) currentImage = GameResources.TilesForeground;
		if (mapLayer == MapLayer.secret) currentImage = GameResources.TilesForeground;

		for (int y = 0; y < drawHeight; y++) {
			for (int x = 0; x < drawWidth; x++) {
				if (x + tileOffsetx >= 0 && y + tileOffsety >= 0) {
					// Get color from lighting system
					if (lightLayer == LightingMatrix.lightingLayer.background) {
						c1 = LightingMatrix.getBackgroundColorAt(x + tileOffsetx, y + tileOffsety);
						c2 = LightingMatrix.getBackgroundColorAt(x + tileOffsetx + 1, y + tileOffsety);
						c3 = LightingMatrix.getBackgroundColorAt(x + tileOffsetx + 1, y + tileOffsety + 1);
						c4 = LightingMatrix.getBackgroundColorAt(x + tileOffsetx, y + tileOffsety + 1);
					} else if (lightLayer == LightingMatrix.lightingLayer.foreground) {
						c1 = LightingMatrix.getForegroundColorAt(x + tileOffsetx, y + tileOffsety);
						c2 = LightingMatrix.getForegroundColorAt(x + tileOffsetx + 1, y + tileOffsety);
						c3 = LightingMatrix.getForegroundColorAt(x + tileOffsetx + 1, y + tileOffsety + 1);
						c4 = LightingMatrix.getForegroundColorAt(x + tileOffsetx, y + tileOffsety + 1);
					}
					int tileId = map.getTile(mapLayer, x + tileOffsetx, y + tileOffsety);
					// Id 0 marks an empty cell and is skipped.
					if (tileId != 0) SpriteSystem.drawLevelTile(currentImage, tileId, x * 16 - spriteOffsetX, y * 16 - spriteOffsetY, GlobalSettings.zoom, c1, c2, c3, c4, transparency);
				}
			}
		}

	}

	/**
	 * Paints a one-pixel-per-tile minimap into the shared 256x256 image: a speckled background
	 * first, then empty cells and chest cells over it.
	 */
	public static void renderMapOverviewToTexture(Map theMap) {
		int w = theMap.getWidth();
		int h = theMap.getHeight();

		Color colMapBg1 = new Color(0.01f, 0.01f, 0.0f);
		Color colEmpty = new Color(84, 78, 35);
		Color colChest = new Color(0.1f, 1f, 0.1f);

		Graphics g = null;

		try {
			g = GameResources.Blank256x256.getGraphics();
		} catch (SlickException e) {
			e.printStackTrace();
		}
		GameDisplay.drawMode_setNormal(g);

		colMapBg1 = new Color(139, 126, 56);
		Color colMapBg2 = new Color(132, 128, 53);

		// Draw the map background
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				g.setColor(colMapBg1);
				// A random choice between two close shades per pixel gives the background its
				// speckle.
				if (Rand.gameRandomRangedInt(1, 2) == 1) {
					g.setColor(colMapBg2);
				}
				g.drawRect(x, y, 1, 1);
			}
		}

		// Overlay the empty spaces and chests
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int tileId = theMap.getTile(MapLayer.foreground, x, y);
				// Empty foreground cells win over the chest test; solid cells without generator
				// value 11 keep the background shade.
				if (tileId == 0) {
					g.setColor(colEmpty);
				} else if (theMap.getTile(MapLayer.generatorData, x, y) == 11) {
					g.setColor(colChest);
				} else continue;
				g.drawRect(x, y, 1, 1);
			}
		}

	}

	/**
	 * Maps a pixel point to its tile and returns that tile's collision id, so (40,33) with
	 * 16-pixel tiles reads tile (2,2).
	 */
	public static int testMapCollision(float scrollX, float scrollY) {
		int layerIndex = 1;

		if (layerIndex < 0) return 0;

		int tx = (int) (scrollX / GlobalSettings.tileSize);
		int ty = (int) (scrollY / GlobalSettings.tileSize);

		int tileId = map.getTile(MapLayer.collision, tx, ty);

		return tileId;
	}

	// Tests a point against the collision layer and solid objects; outside the map counts as a hit.
	public static boolean testCollision(float x, float y) {

		// Recorded before the bounds checks, so out-of-map probes also appear in the debug view.
		recordCollisionTest(x, y);

		// The cast truncates toward zero, so -0.5 becomes 0 and passes the x < 0 test.
		x = (int) x;
		y = (int) y;

		int width = map.getWidth();
		int height = map.getHeight();
		int tileSize = GlobalSettings.tileSize;

		// TODO: need a good way to return collision result and push out details.
		// Or just return details of any collision.

		if (x < 0) return true;
		if (y < 0) return true;
		// The bound is in pixels, so a 100-tile-wide map with 16-pixel tiles counts x >= 1600 as a
		// hit.
		if (x>=width*tileSize) return true;
		if (y>=height*tileSize) return true;

		boolean mapCollision = false;

		// Test the collision layer tiles
		if (testMapCollision(x, y) == 1) {
			mapCollision = true;
		}

		// Test against world objects.
		// TODO: Investigate. Might be better off to push details about the world object hit
		// And ideally would handle projecting the object out of the hitpoint here.
		if(CollisionManager.testCollisionPointAgainstSolidObjects(x, y)) {
			mapCollision = true;
		}

		return mapCollision;
	}

	public static void recordCollisionTest(float x, float y) {
		// Caps the buffer at 100 points between renders, since renderCollisionPoints empties it
		// after drawing.
		if (GlobalDebug.canDraw(GlobalDebug.DebugDrawComponents.COLLISION_POINTS) && collisionCheckPoints.size() < 100) {
			Vector2f v = new Vector2f(x, y);
			collisionCheckPoints.add(v);
		}
	}

	/**
	 * Draws each recorded point as a one-pixel box shifted by the sprite scroll, then clears the
	 * list so the next batch starts empty.
	 */
	public static void renderCollisionPoints(GameContainer gc, StateBasedGame sb, Graphics gr) {
		Graphics g = GameDisplay.getDrawContext();
		g.setColor(new Color(0.3f, 0.8f, 0.4f, 0.6f));
		float z = 1;

		float scrollX = (float) SpriteSystem.scrollX;
		float scrollY = (float) SpriteSystem.scrollY;
		for (Vector2f v : collisionCheckPoints) {
			g.drawRect((v.x - scrollX) * z, (v.y - scrollY) * z, z, z);
		}
		collisionCheckPoints.clear();
	}

	public static boolean isPointObscured(float x, float y) {
		int tx = (int) (x / GlobalSettings.tileSize);
		int ty = (int) (y / GlobalSettings.tileSize);
		int tileId = map.getTile(MapLayer.collision, tx, ty);
		if (tileId == 1) return true;
		// Secret tiles obscure unless the player is inside the secret room.
		if (GameMap.isPlayerInSecretRoom(map) == false) {
			tileId = map.getTile(MapLayer.secret, tx, ty);
			if (tileId != 0) return true;
		}
		return false;
	}
}
