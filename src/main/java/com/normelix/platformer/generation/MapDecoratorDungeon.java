/*
 * Decorates a generated dungeon Map in two phases: dungeonInit fills the foreground with tile 1
 * and clears the background to 0, and decorateMap later runs the finishing steps in a fixed order.
 * After the tints and the shared MapDecorator passes, it scatters room features built from the
 * plate tile-id arrays, turns every foreground and secret tile still equal to 1 into part of a
 * brick shape, and then fills the remaining 0 background tiles with random ids. Every random
 * choice goes through Rand.seededRandomRangedInt, so the output depends on the seed and on the
 * exact number and order of calls.
 */
package com.normelix.platformer.generation;

import com.normelix.base.Map;
import com.normelix.base.RoomDescriptor;
import com.normelix.platformer.LightingMatrix;
import com.normelix.utils.Rand;
import com.normelix.utils.Vector2i;

import org.newdawn.slick.Color;

/**
 * Holds the dungeon decoration steps as static methods with no instance state. The only shared
 * data is the public plate arrays.
 */
public class MapDecoratorDungeon {

    /**
     * Each plate array lists the tile ids that one feature is drawn with. The array is passed to a
     * MapDecorator draw call together with the feature's width and height.
     */
    public static int[] plateWindow1x2 = {17, 33};
    public static int[] plateWindow2x2 = {18, 19, 34, 35};
    public static int[] plateRecess2x2 = {38, 39, 54, 55};
    public static int[] plateColumnStone = {20, 36, 52};
    public static int[] plateColumnWood = {21, 37, 53};
    public static int[] plateRandomGroundFeatures = {48, 2, 36};
    public static int[] plateCobweb = {65, 67};
    public static int[] plateChainGold1x2 = {76, 92};
    public static int[] plateChainSteel1x2 = {77, 93};

    /**
     * The 1x4 chain plates repeat the second id so that the array has four entries, matching the
     * height of 4 used when these plates are drawn.
     */
    public static int[] plateChainGold1x4 = {76, 92, 92, 92};
    public static int[] plateChainSteel1x4 = {77, 93, 93, 93};

    /**
     * Call this when generating the map.
     */
    public static void decorateMap(Map theMap) {
        // The tints are set before any tiles are touched. They do not depend on the map.
        setBackgroundTints();
        MapDecorator.solidifyOutsideAreas(theMap);
        MapDecorator.addSecretRooms(theMap);
        MapDecorator.calculateShadows(theMap);

        // Room details come before bricks and background randomising, so those later passes see
        // whatever tiles the details wrote.
        addBackgroundDetails(theMap);
        createDungeonRandomSolidBricks(theMap);
        // This runs last, so it replaces only background tiles still equal to 0 and leaves any
        // non-zero tile written by an earlier step alone.
        randomiseDungeonBackground(theMap);
    }


    /**
     * Call this in the initialisation phase of the generation.
     */
    public static void dungeonInit(Map theMap) {
        // Set everything to solid except the background layer.
        for (int y = 0; y < theMap.getHeight(); y++) {
            // Only the foreground and background layers are written here. The brick passes later
            // rely on the foreground value 1 set here.
            for (int x = 0; x < theMap.getWidth(); x++) {
                theMap.setTile(Map.MapLayer.foreground, x, y, 1);
                theMap.setTile(Map.MapLayer.background, x, y, 0);
            }
        }
    }

    public static void setBackgroundTints() {
        Color foreground = new Color(0.2f, 0.1f, 0.1f, 1.0f);
        Color background = new Color(0.1f, 0.1f, 0.2f, 1.0f);
        // Brighten the tints slightly.
        foreground.scale(1.2f);
        background.scale(1.1f);

        LightingMatrix.setForegroundTint(foreground);
        LightingMatrix.setBackgroundTint(background);
    }

    /**
     * For each registered room, each feature type first passes a random gate. It then tries random
     * positions inside the room until the chosen number of items is placed or an attempt cap is
     * reached. A placement counts only when the MapDecorator draw call returns true.
     */
    public static void addBackgroundDetails(Map theMap) {

        // A single Vector2i is reused for every candidate position to hold room-relative
        // coordinates.
        Vector2i pos = new Vector2i(0, 0);
        int count = 0;
        int term = 0;

        // count, term and numItems are reset for each room, and again before each feature, so one
        // feature's attempts never use up another's cap.
        for (RoomDescriptor rd : theMap.roomRegister) {
            count = 0;
            term = 0;
            int numItems = 0;

            // Windows on the wall
            if (Rand.seededRandomRangedInt(0, 2) == 1) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                // term++ < 40 allows at most 40 attempts. If every draw call fails, the loop stops
                // after 40 tries with count below numItems.
                while (count < numItems && term++ < 40) {
                    // Positions are rolled relative to the room and offset by rd.x and rd.y when
                    // drawn, so features are placed in map coordinates inside the room's box.
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.ON_GROUND, plateWindow1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
                        count++;
                }
            }

            // Bricks on the wall
            if (Rand.seededRandomRangedInt(0, 2) == 1) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    // Loose bricks are a single tile id, 16, drawn directly rather than from a
                    // plate array.
                    if (MapDecorator.drawSingleBlockFeature(theMap, Map.MapLayer.background, 16, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            // 2x2 windows on the wall
            if (Rand.seededRandomRangedInt(0, 2) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                // The 2x2 features use a cap of 20 attempts instead of 40. The 2x2 window uses
                // PositionCheck.NONE, unlike the ON_GROUND check used for the recess.
                while (count < numItems && term++ < 20) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.NONE, plateWindow2x2, pos.x + rd.x, pos.y + rd.y, 2, 2))
                        count++;
                }
            }

            // 2x2 recess
            if (Rand.seededRandomRangedInt(0, 2) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 20) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.ON_GROUND, plateRecess2x2, pos.x + rd.x, pos.y + rd.y, 2, 2))
                        count++;
                }
            }

            // Stone columns on floor
            if (Rand.seededRandomRangedInt(0, 2) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 20) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawColumnFeature(theMap, plateColumnStone, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            // Wood columns on floor
            if (Rand.seededRandomRangedInt(0, 2) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawColumnFeatureRandom(theMap, plateColumnWood, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            // Stuff on floor
            if (Rand.seededRandomRangedInt(0, 1) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 3);
                // Floor items get the largest cap, 180 attempts, and are drawn on the midLayer
                // rather than the background.
                while (count < numItems && term++ < 180) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSingleBlockRandomGroundFeature(theMap, Map.MapLayer.midLayer, plateRandomGroundFeatures, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            // Cobwebs in corner
            if (Rand.seededRandomRangedInt(0, 1) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 3);
                while (count < numItems && term++ < 80) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawUpperCornerFeature(theMap, Map.MapLayer.midLayer, plateCobweb, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            // Chains
            if (Rand.seededRandomRangedInt(0, 4) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 3);
                // chainType is rolled once per feature block, so every chain in a room shares one
                // colour and length. Each loop pass runs only the branch matching it.
                final int chainType = Rand.seededRandomRangedInt(1, 4);
                while (count < numItems && term++ < 80) {

                    if (chainType == 1) {
                        pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                        if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND, plateChainGold1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
                            count++;
                    }
                    if (chainType == 2) {
                        pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                        if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND, plateChainSteel1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
                            count++;
                    }
                    if (chainType == 3) {
                        pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                        if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND, plateChainGold1x4, pos.x + rd.x, pos.y + rd.y, 1, 4))
                            count++;
                    }
                    if (chainType == 4) {
                        pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                        if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND, plateChainSteel1x4, pos.x + rd.x, pos.y + rd.y, 1, 4))
                            count++;
                    }
                }
            }

        }

    }


    /**
     * Brick passes run from larger to smaller sizes on each layer. A placed brick writes ids that
     * are never 1, so later passes cannot overlap it.
     */
    public static void createDungeonRandomSolidBricks(Map theMap) {
        final Map.MapLayer layer = Map.MapLayer.foreground;
        final Map.MapLayer sLayer = Map.MapLayer.secret;
        // The random pass scatters mixed sizes first. The forced passes then sweep the map for the
        // fixed sizes that still fit.
        createRandomSizedBricks(theMap, layer);
        createForcedSizedBricks(theMap, layer, 3, 1);
        createForcedSizedBricks(theMap, layer, 3, 3);

        createForcedSizedBricks(theMap, layer, 2, 2);
        createForcedSizedBricks(theMap, layer, 2, 1);

        createForcedSizedBricks(theMap, layer, 1, 2);
        // The final 1x1 sweep tests every tile in the map range, so no tile in the layer is left
        // equal to 1 after it.
        createForcedSizedBricks(theMap, layer, 1, 1);

        // For secret bricks.
        createRandomSizedBricks(theMap, sLayer);
        // The secret layer gets the same treatment and only converts tiles that equal 1 on that
        // layer. The 3x1 sweep runs twice here, with the same result as once, since the first
        // sweep already filled every spot where it fits.
        createForcedSizedBricks(theMap, sLayer, 3, 1);
        createForcedSizedBricks(theMap, sLayer, 3, 1);

        createForcedSizedBricks(theMap, sLayer, 2, 1);
        createForcedSizedBricks(theMap, sLayer, 1, 4);

        createForcedSizedBricks(theMap, sLayer, 1, 2);
        createForcedSizedBricks(theMap, sLayer, 1, 1);

    }

    /**
     * Gives each empty background tile a random base id. Roughly one roll in the 1..20 range then
     * swaps it for one of two alternate ids.
     */
    public static void randomiseDungeonBackground(Map theMap) {
        for (int y = 0; y < theMap.getHeight(); y++) {
            for (int x = 0; x < theMap.getWidth(); x++) {
                // Only 0 tiles change, which is the value dungeonInit writes, so tiles set by
                // earlier decoration survive.
                if (theMap.getTile(Map.MapLayer.background, x, y) == 0) {
                    int newTile = Rand.seededRandomRangedInt(1, 10);
                    theMap.setTile(Map.MapLayer.background, x, y, newTile);

                    // The base id is written first and only overwritten when this second roll is
                    // 1. On that branch the third roll picks 22 or 23.
                    int ran = Rand.seededRandomRangedInt(1, 20);
                    if (ran == 1) {
                        ran = Rand.seededRandomRangedInt(1, 2);
                        if (ran == 1)
                            theMap.setTile(Map.MapLayer.background, x, y, 22);
                        if (ran == 2)
                            theMap.setTile(Map.MapLayer.background, x, y, 23);
                    }
                }
            }
        }
    }


    /**
     * Tries 40000 random positions and sizes, and places a brick only where the whole rectangle on
     * the layer still equals 1.
     */
    public static void createRandomSizedBricks(Map theMap, Map.MapLayer layer) {
        int mapWidth = theMap.getWidth();
        int mapHeight = theMap.getHeight();

        int w, h;
        int x, y;
        h = 0;
        for (int i = 0; i < 40000; i++) {
            x = Rand.seededRandomRangedInt(0, mapWidth);
            y = Rand.seededRandomRangedInt(0, mapHeight);

            // The first size roll can produce shapes outside the allowed total. For example, 1x1
            // has w+h = 2, which the loop below rejects.
            w = Rand.seededRandomRangedInt(1, 4);
            h = Rand.seededRandomRangedInt(1, 4);

            // Re-roll until the brick size is within range.
            while (w + h < 3 || w + h > 6) {
                // The re-roll keeps w+h between 3 and 6 and draws from a wider range than the
                // first roll, so a 1x1 is always replaced by a larger brick.
                w = Rand.seededRandomRangedInt(1, 5);
                h = Rand.seededRandomRangedInt(1, 5);
            }

            // A failed test is skipped, not retried, so the number of bricks placed varies with
            // how much of the layer is still 1.
            boolean testArea = testCreateSizedBrick(theMap, layer, x, y, w, h);
            if (testArea)
                createSizedBrick(theMap, layer, x, y, w, h);
        }
    }

    /**
     * This creates bricks based on the size you pass, traveling the map and easier to get specified brick sizes
     * Also looks for areas in solid rock.
     * Therefore we need larger sizes first.
     */
    public static void createForcedSizedBricks(Map theMap, Map.MapLayer layer, int w, int h) {
        // Sweeps every tile as a top-left corner in row order. A brick placed at one corner
        // changes the tiles tested by later corners, so placement is greedy from the top-left.
        int mapWidth = theMap.getWidth();
        int mapHeight = theMap.getHeight();

        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                // Now test to see if a square w x h is available here
                boolean testArea = testCreateSizedBrick(theMap, layer, x, y, w, h);
                if (testArea)
                    createSizedBrick(theMap, layer, x, y, w, h);
            }
        }
    }

    /**
     * returns true if this is an area we can put a brick in.
     */
    public static boolean testCreateSizedBrick(Map theMap, Map.MapLayer layer, int px, int py, int w, int h) {
        // Every tile in the w by h rectangle must equal 1. With w or h of 0 the loops never run
        // and the test returns true, and createSizedBrick then returns without writing.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (theMap.getTile(layer, px + x, py + y) != 1)
                    return false;
            }
        }
        return true;
    }


    /**
     * Writes a w by h brick whose edge and corner tiles get different ids, all offset by the same
     * random shift so the whole brick uses one tile set.
     */
    public static void createSizedBrick(Map theMap, Map.MapLayer layer, int px, int py, int w, int h) {
        // shift offsets the tile ids to select a different set of brick tiles.
        int shift = 4 * Rand.seededRandomRangedInt(0, 2);

        // shift is rolled before this early return, so even a zero-size call consumes one random
        // number, and the seeded sequence stays the same regardless of size.
        if (w == 0 || h == 0)
            return;

        int tileId = 0;
        // 1x1 block
        if (h == 1 && w == 1) {
            // With shift 0 a 1x1 brick becomes tile 17. Shift is 4 times the roll, so each step
            // moves every id by 4.
            tileId = 17;
            theMap.setTile(layer, px, py, tileId + shift);
            return;
        }
        // ? x 1 horizontal block
        if (h == 1) {
            // A 3x1 brick at (5,7) with shift 0 writes 18, 19 and 20 at x 5, 6 and 7. A 2x1 brick
            // has no middle tile, so it writes only 18 and 20.
            for (int x = 0; x < w; x++) {
                if (x == 0) tileId = 18;
                else if (x == w - 1) tileId = 20;
                else tileId = 19;
                theMap.setTile(layer, px + x, py, tileId + shift);
            }
            return;
        }
        // 1 x ? vertical block
        if (w == 1) {
            // Vertical ids step by 16: top 33, middle 49, bottom 65. A 1x4 brick with shift 0
            // writes 33, 49, 49, 65 down the column.
            for (int y = 0; y < h; y++) {
                // top
                if (y == 0) tileId = 33;
                else if (y == h - 1) tileId = 65;
                else tileId = 49;
                theMap.setTile(layer, px, py + y, tileId + shift);
            }
            return;
        }
        // multi x multi block
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Corners are tested before edges so that they take priority. A 3x2 brick with
                // shift 0 writes 34, 35, 36 on the top row and 66, 67, 68 on the bottom row, and
                // id 51 appears only in bricks at least 3 by 3.
                if (y == 0 && x == 0) tileId = 34;
                else if (y == 0 && x == w - 1) tileId = 36;
                else if (y == h - 1 && x == w - 1) tileId = 68;
                else if (y == h - 1 && x == 0) tileId = 66;
                else if (y == 0) tileId = 35;
                else if (x == w - 1) tileId = 52;
                else if (y == h - 1) tileId = 67;
                else if (x == 0) tileId = 50;
                else tileId = 51;
                theMap.setTile(layer, px + x, py + y, tileId + shift);
            }
        }
    }

}
