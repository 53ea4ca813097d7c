/*
 * Dresses a generated map in place. decorateMap sets the lighting tints, then runs a fixed chain
 * of passes that write tile ids from the static plate arrays into the background, mid, foreground
 * and secret layers. Room-level passes place wooden panels, posts and props first. Whole-grid
 * passes then fill the remaining empty background cells and vary some solid and shelf tiles. The
 * order matters because several passes only write into empty cells or rewrite ids that an earlier
 * pass put down.
 */
package com.normelix.platformer.generation;

import com.normelix.base.Map;
import com.normelix.base.Map.MapLayer;
import com.normelix.base.RoomDescriptor;
import com.normelix.platformer.LightingMatrix;
import com.normelix.platformer.generation.MapDecorator.PositionCheck;
import com.normelix.utils.Rand;
import com.normelix.utils.Vector2i;

import org.newdawn.slick.Color;

public class MapDecoratorWorkshop {

	/**
	 * Tile-id groups handed to MapDecorator. Where a group is drawn with drawSizedFeature, the
	 * width and height given at the call match its length; plateShelves2x2's four ids, for
	 * example, go with w=2, h=2.
	 */
	public static int[] plateShelves2x2 = {69,70,85,86};
	public static int[] plateSolidTilesRandom = {176,177,192,193,208,209};
	public static int[] plateRandomWallTiles = {103,119,135};
	/**
	 * Passed to drawAutoSolidTiles. randomiseSolidTiles later looks for ids 213 and 197, both of
	 * which are in this set.
	 */
	public static int[] plateSolidBlockAuto = {179, 180, 181, 182, 195, 196, 197, 198, 211, 212, 213, 214, 227, 228, 229, 230};
	public static int[] platePipe = {39,40,41,55,56,57,71,72,73};
	public static int[] platePot1x2 = {97,113};
	public static int[] plateGrate2x1 = {183,184};
	public static int[] plateWallHole = {151,152,167,168};
	public static int[] plateWallHole2 = {169,170};
	public static int[] plateWoodPile1x2 = {38,54};
	public static int[] plateShelf3x1 = {87,88,89};
	public static int[] plateShelf2x1 = {87,89};
	public static int[] platePulley1x2 = {68,84};
	public static int[] platePulley1x4 = {68,84,84,84};

	/**
	 * addWoodBackgroundToRooms and addBackgroundDetails run before addBasicBackground, which fills
	 * only background cells that are still 0, so it never covers them. randomiseSolidTiles must
	 * follow drawAutoSolidTiles, because it rewrites ids that pass lays down.
	 */
	public static void decorateMap(Map theMap) {
		setBackgroundTints();
		MapDecorator.solidifyOutsideAreas(theMap);
		MapDecorator.addSecretRooms(theMap);
		MapDecorator.calculateShadows(theMap);
		addWoodBackgroundToRooms(theMap);
		addBackgroundDetails(theMap);
		addBasicBackground(theMap);
		MapDecorator.drawAutoSolidTiles(theMap, plateSolidBlockAuto);
		randomiseSolidTiles(theMap);
		replaceHiddenRoomTiles(theMap);
	}

	/**
	 * Slick's Color.scale multiplies the components, so the foreground green of 0.2 becomes 0.26
	 * and the background blue of 0.2 becomes 0.24.
	 */
	public static void setBackgroundTints() {
		Color foreground = new Color(0.1f, 0.2f, 0.2f, 1.0f);
		Color background = new Color(0.1f, 0.1f, 0.2f, 1.0f);

		foreground.scale(1.3f);
		background.scale(1.2f);

		LightingMatrix.setForegroundTint(foreground);
		LightingMatrix.setBackgroundTint(background);
	}

	public static void addBackgroundDetails(Map theMap) {
		// Add background details
		Vector2i pos = new Vector2i(0, 0);
		// count and term are shared by every prop block below, and each block resets them before
		// its own loop.
		int count = 0;
		int term = 0;
		for (RoomDescriptor rd : theMap.roomRegister) {

			// Add some plates on the mid layer
			// plateShelves2x2
			count = 0;
			term = 0;
			int numItems = 0;

			if (Rand.seededRandomRangedInt(0, 2) == 1) {
				term = 0;
				count = 0;
				numItems = Rand.seededRandomRangedInt(1, 2);

				// count only rises when drawSizedFeature reports a successful placement, and term
				// caps the loop at 40 tries, so a room with no valid spot still ends.
				while (count < numItems && term++ < 40) {

					// The position is picked relative to the room and shifted by rd.x/rd.y into
					// map coordinates. Whether the spot fits is left to drawSizedFeature and its
					// PositionCheck.
					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.ON_GROUND, plateShelves2x2, pos.x + rd.x, pos.y + rd.y, 2, 2))
							count++;
					}
				}
			}

			// Add a pipe, drawing it only after a dry run succeeds
			boolean validPipe = false;
			// Each try first calls drawPipeFeature with true, which only reports whether the pipe
			// would fit. The real draw, with false, reuses the same cornerType, x and y, so it
			// matches the checked pipe. At most 10 tries are made.
			for (int pipeAttempts = 0; pipeAttempts < 10 && validPipe == false; pipeAttempts++) {
				int cornerType = Rand.seededRandomRangedInt(0, 3);
				int x = Rand.seededRandomRangedInt(1, rd.w) + rd.x;
				int y = Rand.seededRandomRangedInt(1, rd.h) + rd.y;
				validPipe = MapDecorator.drawPipeFeature(theMap, platePipe, cornerType, x, y, true);
				if (validPipe) {
					MapDecorator.drawPipeFeature(theMap, platePipe, cornerType, x, y, false);
				}
			}

			// Add some plates on the background
			if (Rand.seededRandomRangedInt(0, 2) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						// Wall holes go on the background with FLOATING, so no ground check ties
						// them to a floor.
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.background, PositionCheck.FLOATING, plateWallHole, pos.x + rd.x, pos.y + rd.y, 2, 2))
							count++;
					}
				}
			}

			// Add some plates on the background
			if (Rand.seededRandomRangedInt(0, 2) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.background, PositionCheck.FLOATING, plateWallHole2, pos.x + rd.x, pos.y + rd.y, 2, 1))
							count++;
					}
				}
			}

			// Add some plates on the background
			if (Rand.seededRandomRangedInt(0, 2) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.background, PositionCheck.FLOATING, plateGrate2x1, pos.x + rd.x, pos.y + rd.y, 2, 1))
							count++;
					}
				}
			}

			// Add some plates on the mid layer
			if (Rand.seededRandomRangedInt(0, 2) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.ON_GROUND, plateWoodPile1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
							count++;
					}
				}
			}

			// Add some plates on the mid layer
			if (Rand.seededRandomRangedInt(0, 5) == 1) {
				// This gate draws from a wider range than the (0,2) gates while testing for the
				// same value 1, so the shelves and pulleys below are rolled for less often.
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.FLOATING, plateShelf3x1, pos.x + rd.x, pos.y + rd.y, 3, 1))
							count++;
					}
				}
			}

			// Add some plates on the mid layer
			if (Rand.seededRandomRangedInt(0, 5) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.FLOATING, plateShelf2x1, pos.x + rd.x, pos.y + rd.y, 2, 1))
							count++;
					}
				}
			}

			// Add some plates on the mid layer
			if (Rand.seededRandomRangedInt(0, 5) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.ON_GROUND, platePulley1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
							count++;
					}
				}
			}

			// Add some plates on the mid layer
			if (Rand.seededRandomRangedInt(0, 5) == 1) {
				term = 0;
				count = 0;
				numItems = 1;
				
				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.ON_GROUND, platePulley1x4, pos.x + rd.x, pos.y + rd.y, 1, 4))
							count++;
					}
				}
			}

			// Add some plates on the mid layer
			if (Rand.seededRandomRangedInt(0, 2) == 1) {
				term = 0;
				count = 0;
				numItems = 1;

				while (count < numItems && term++ < 40) {

					pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
					{
						if (MapDecorator.drawSizedFeature(theMap, MapLayer.midLayer, PositionCheck.ON_GROUND, platePot1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
							count++;
					}
				}
			}

		}
	}

	public static void replaceHiddenRoomTiles(Map theMap) {

		int newTile = 0;
		// Row 0 is skipped because each cell also reads the row above it. A cell is retiled when
		// it, or the cell directly above, holds a secret tile, so the secret area grows one row
		// downward. Going bottom-up keeps this to one row: a cell written at row y is never read
		// again. Top-down, that write would make row y+1 qualify on its own check, and the fill
		// would cascade to the bottom of the map.
		for (int y = theMap.getHeight() - 1; y > 0; y--) {
			for (int x = 0; x < theMap.getWidth(); x++) {

				if (theMap.getTile(MapLayer.secret, x, y) != 0 || theMap.getTile(MapLayer.secret, x, y - 1) != 0) {
					newTile = MapDecorator.getRandomTileFromTemplate(plateSolidTilesRandom);
					theMap.setTile(MapLayer.secret, x, y, newTile);
				}

			}
		}

	}

	/**
	 * Only empty (0) background cells are written. Each gets tile 87, unless its roll hits 1, in
	 * which case it gets a random pick from plateRandomWallTiles.
	 */
	public static void addBasicBackground(Map theMap) {// Fill the background with stuff

		for (int y = 0; y < theMap.getHeight(); y++) {
			for (int x = 0; x < theMap.getWidth(); x++) {

				if (theMap.getTile(MapLayer.background, x, y) == 0) {
					int newTile = 0;
					newTile = 87;
					if (Rand.seededRandomRangedInt(0, 10) == 1)
						newTile = MapDecorator.getRandomTileFromTemplate(plateRandomWallTiles);
					theMap.setTile(MapLayer.background, x, y, newTile);
				}

			}
		}

	}

	/**
	 * yPos is a row relative to the room. The posts sit at column 0 and column rd.w, one column
	 * past the last one the panel loop writes.
	 */
	public static void addWoodBackgroundToRooms(Map theMap){
		int yPos = 0;
		for(RoomDescriptor rd: theMap.roomRegister){

			// Look for a suitable location for the wood background.
			yPos = checkWoodBackgroundLocation(theMap, rd);

			// -1 is an invalid location
			if(yPos != -1) {
				addWoodBackground(theMap, rd, yPos);
				// Add left and right vertical posts.
				addVerticalWoodDivider(theMap, rd, 0, yPos);
				addVerticalWoodDivider(theMap, rd, rd.w, yPos);
			}

		}
	}

	/**
	 * Returns the first relative row y (from 3 up) where at least half of rd.w interior columns
	 * have a non-solid collision cell at y-1 and a solid one (value 1) at y+2. Interior columns
	 * are 1 to rd.w-2. For rd.w=10 that means 8 columns are checked and at least 5 must match.
	 * Returns -1 when no row qualifies.
	 */
	public static int checkWoodBackgroundLocation(Map theMap, RoomDescriptor rd){
		int numMatches = 0;

		// Scan each line from the fourth one down
		for (int y = 3; y < rd.h; y++) {

			// For each tile in that line
			numMatches = 0;
			for (int x = 1; x < rd.w - 1; x++) {
				boolean isFreeAbove = theMap.getTile(MapLayer.collision, x + rd.x, y + rd.y - 1) != 1;
				boolean isSolidBelow = theMap.getTile(MapLayer.collision, x + rd.x, y + rd.y + 2) == 1;

				if(isFreeAbove && isSolidBelow){
					numMatches ++;
				}
			}

			// At least half of them should have ground below and no obstacles above.
			if(numMatches >= rd.w /2 ){
				return y;
			}

		}

		return -1;
	}

	/**
	 * Writes a band four rows tall starting at yOffset. yPos counts the band row (0 to 3) and
	 * picks 89, 105, 121 and 137 from top to bottom. It advances every row, even when no cell in
	 * that row was empty, so the band order is kept. Non-empty background cells are left as they
	 * were.
	 */
	public static void addWoodBackground(Map theMap, RoomDescriptor rd, int yOffset){
		// Build wood background
		int yPos = 0;
		for (int y = yOffset; y < yOffset + 4; y++) {
			for (int x = 0; x < rd.w; x++) {

				if (theMap.getTile(MapLayer.background, x + rd.x, y + rd.y) == 0) {

					if (yPos == 0)
						theMap.setTile(MapLayer.background, x + rd.x, y + rd.y, 89);
					if (yPos == 1)
						theMap.setTile(MapLayer.background, x + rd.x, y + rd.y, 105);
					if (yPos == 2)
						theMap.setTile(MapLayer.background, x + rd.x, y + rd.y, 121);
					if (yPos == 3)
						theMap.setTile(MapLayer.background, x + rd.x, y + rd.y, 137);
				}

			}
			yPos++;
		}
	}

	/**
	 * Searches down from yOffset, with relative y below 100, for the first row whose cell below is
	 * solid. If none is found, lowerPoint stays 0. For example, with a floor at relative row 10,
	 * lowerPoint is 9.
	 */
	public static void addVerticalWoodDivider(Map theMap, RoomDescriptor rd, int xOffset, int yOffset){

		// Look for ground below the wood background in this column
		int lowerPoint = 0;
		for (int y = yOffset; y < 100; y++) {
			if(theMap.getTile(MapLayer.collision, rd.x + xOffset, y + rd.y + 1) == 1) {
				lowerPoint = y;
				break;
			}
		}

		// Go up until solid ground.
		for(int n=0;n<30;n++) { // Cap the post height
			// Walking up from lowerPoint, at most 30 cells, a cell with solid below gets 122. A
			// cell with solid above gets 90 and ends the post. Any other cell gets 106. These
			// writes ignore what is already in the background, so they replace panel tiles in this
			// column.
			boolean isSolidAbove = theMap.getTile(MapLayer.collision, xOffset + rd.x, lowerPoint + rd.y - n - 1) == 1;
			boolean isSolidBelow = theMap.getTile(MapLayer.collision, xOffset + rd.x, lowerPoint + rd.y - n + 1) == 1;

			if(isSolidBelow){
				// Bottom of piece.
				theMap.setTile(MapLayer.background,xOffset +  rd.x, lowerPoint + rd.y - n,122);
			}else if(isSolidAbove){
				// Top of piece.
				theMap.setTile(MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 90);
				break;
			} else {
				theMap.setTile(MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 106);
			}

		}
	}

	public static void randomiseSolidTiles(Map theMap){
		for (int y = 0; y < theMap.getHeight(); y++) {
			for (int x = 0; x < theMap.getWidth(); x++) {

				// 213 becomes a random solid variant. 197 becomes 244 when its roll is 0. Only the
				// foreground tiles themselves are read here, and each needs a fresh roll.
				if (theMap.getTile(MapLayer.foreground, x, y) != 0) {
					int newTile = 0;
					int currentTile = theMap.getTile(MapLayer.foreground, x, y);

					if (currentTile == 213) {
						newTile = MapDecorator.getRandomTileFromTemplate(plateSolidTilesRandom);
						theMap.setTile(MapLayer.foreground, x, y, newTile);
					}

					if(currentTile == 197) {
						if (Rand.seededRandomRangedInt(0, 2) == 0)
							theMap.setTile(MapLayer.foreground, x, y, 244);
					}
				}

				if (theMap.getTile(MapLayer.midLayer, x, y) != 0){
					int currentTile = theMap.getTile(MapLayer.midLayer, x, y);

					// A roll is taken for every non-zero mid-layer cell, shelf or not, and a
					// result of 1 leaves the cell unchanged. Because the check is made per cell, a
					// 2x2 shelf can end up with only some of its four tiles swapped.
					int doNot = Rand.seededRandomRangedInt(1, 3);
					if (doNot == 1)
							continue;


					// The plateShelves2x2 ids 69, 70, 85 and 86 each map to the id five higher:
					// 74, 75, 90 and 91.
					if (currentTile == 69) {
						theMap.setTile(MapLayer.midLayer, x, y, 74);
					}

					if (currentTile == 70) {
						theMap.setTile(MapLayer.midLayer, x, y, 75);
					}

					if (currentTile == 85) {
						theMap.setTile(MapLayer.midLayer, x, y, 90);
					}

					if (currentTile == 86) {
						theMap.setTile(MapLayer.midLayer, x, y, 91);
					}
				}

			}
		}

	}

}
