/*
 * Keeps two 300x300 grids of per-tile colours, one for the foreground and one for the background,
 * which LevelSystem reads as tile corner colours. update resets the cells around the screen to the
 * two tints, and paint then adds each light's falloff on top. Because update overwrites cells, it
 * has to run before the lights are painted in each frame. Reads outside the grid return one shared
 * colour, and init must allocate the grids before any other call.
 */
package com.normelix.platformer;

import org.newdawn.slick.Color;
import org.newdawn.slick.geom.Vector2f;

public class LightingMatrix {
	public static enum lightingLayer
	{
		none, foreground, background
	}

	/**
	 * Grid size in tiles; a cell's index is x + y*width.
	 */
	static int width = 300;
	static int height = 300;
	static int numCells = width*height;

	static Color matrixF[];
	static Color matrixB[];

	static Color outOfRangeColor = null;
	/**
	 * Shared scratch colour reused by paint for every cell; addColorToMatrixTile copies its
	 * components, so the reuse does not leak into the grid.
	 */
	static Color workColor;
	static Color tintColor = new Color(0.9f,0f,0.1f,1f);
	static Color foregroundTint = new Color(1f,1f,1f,1f);
	static Color backgroundTint = new Color(1f,1f,1f,1f);
	
	public static void init () {
		matrixF = new Color[numCells];
		matrixB = new Color[numCells];
		for(int i=0;i<numCells;i++) {
			matrixF[i] = new Color(0,0,0);
			matrixB[i] = new Color(0,0,0);
		}
		outOfRangeColor = new Color(0,255,0);		
		workColor = new Color(0,255,255);
	}
	
	public static void setForegroundTint(Color col) {
		foregroundTint = col;
	}
	
	public static void setBackgroundTint(Color col) {
		backgroundTint = col;
	}


	public static void update() {
		Color foreground = foregroundTint;
		Color background = backgroundTint;
		Color level = new Color(0f, 0f, 0f, 0f);
		foreground.add(level);
		background.add(level);

		// Starting one tile up and left and drawing 3 extra cells resets a margin around the
		// screen, including the +1 neighbours read for tile corners.
		float scrollX = ScrollingManager.getScrollPos().x-16f;
		float scrollY = ScrollingManager.getScrollPos().y-16f;

		int drawWidth =  ((int)GameDisplay.bufferWidth/16)+3;
		int drawHeight =  ((int)GameDisplay.bufferHeight/16)+3;

		int tileOffsetx = (int) scrollX / 16;
		int tileOffsety = (int) scrollY / 16;

		for(int y = 0;y<drawHeight;y++) {
			for(int x = 0;x<drawWidth;x++) {
				// Row-major index; only the linear range is checked here, not each axis.
				int i = (y+tileOffsety)*width + (x+tileOffsetx);				
				if(i>=0 && i<numCells) {
					Color colF = matrixF[i];
					colF.r=foreground.r;
					colF.g=foreground.g;
					colF.b=foreground.b;

					Color colB = matrixB[i];
					colB.r=background.r;
					colB.g=background.g;
					colB.b=background.b;
				}
			}
		}

	}

	/**
	 * The foreground receives the colour at full radius; the background receives a quarter of its
	 * brightness over 1.5 times the radius, so radius 64 reaches 96.
	 */
	public static void paint(Vector2f pos, Color c, int radius) {
		Color workColor2 = new Color(c);
		paint(pos, c, radius, matrixF);
		workColor2.r*=0.25f;
		workColor2.g*=0.25f;
		workColor2.b*=0.25f;
		paint(pos, workColor2, (int) (radius*1.5), matrixB);
	}


	public static void paint(Vector2f pos, Color c, int radius, Color[] m) {
		// Adding 8 picks the tile under the point shifted half a tile, so with 16-pixel tiles
		// pos.x 23 gives (31)/16 = tile 1.
		int tileX = (int) ((pos.x + 8) / GlobalSettings.tileSize);
		int tileY = (int) ((pos.y + 8) / GlobalSettings.tileSize);
		// Scans a square of cells, such as 9x9 for radius 64, and skips cells beyond the radius so
		// the lit area is a disc.
		int tileRadius = radius/GlobalSettings.tileSize;

		for(int y=-tileRadius;y<=tileRadius;y++) {
			for(int x=-tileRadius;x<=tileRadius;x++) {
				int dx = ((tileX + x) * GlobalSettings.tileSize) - (int) pos.x;
				int dy = ((tileY + y) * GlobalSettings.tileSize) - (int) pos.y;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				if (distance > radius) continue;


				float f2 = 0.7f;
				float f3 = 0.5f;
				// Squared falloff: a cell 32 pixels away at radius 64 gets s = 0.5, squared to
				// 0.25.
				float s = 1f - ((float) distance / (float) radius);
				s *= s;
				workColor.r = c.r * s;
				workColor.g = c.g * s;
				workColor.b = c.b * s;
				workColor.a = 1f;

				addColorToMatrixTile(tileX+x, tileY+y,workColor, m);
			}
		}		
	}



	/**
	 * Additive and unclamped, so overlapping lights sum and components may exceed 1; out-of-grid
	 * cells are ignored.
	 */
	static void addColorToMatrixTile(int x, int y, Color c, Color[] m) {
		if(x<0 || y <0 || x>=width || y>=height) return;
		Color mc = m[x+y*width];

		mc.r+=c.r;
		mc.g+=c.g;
		mc.b+=c.b;
	}

	/**
	 * Returns the live cell, not a copy, so a caller that changes it changes the grid.
	 */
	public static Color getForegroundColorAt(int x, int y) {
		Color c2;
		if(x<0 || y <0 || x>=width || y>=height) return outOfRangeColor;
		c2 =  matrixF[x+y*width];
		return c2;
	}

	public static Color getBackgroundColorAt(int x, int y) {
		Color c2;
		if(x<0 || y <0 || x>=width || y>=height) return outOfRangeColor;
		c2 =  matrixB[x+y*width];
		return c2;
	}

}
