/*
 * Decides where level objects may go in a tile Map and records each accepted cell, mostly by
 * writing a numeric marker into the generatorData layer, and in a few cases by drawing into
 * midLayer or collision or by adding an entity directly. Each create method takes a candidate
 * cell, tests the collision values around it with shared predicates (the standing-surface test,
 * the rectangle collision scan and the three-layer clear test), and returns true only when it
 * placed something. Markers already written act as shared state for later calls, because the
 * square scan rejects cells near a marker of the same value or near value 5, so results depend on
 * the order of calls. doDoors picks two far-apart non-leaf rooms from the map's room register and
 * stores their door cells and ids on the map. Random choices come from seeded Rand calls, and the
 * ladder sprite also depends on the current level style.
 */
package com.normelix.platformer.generation;

import com.normelix.base.Entity;
import com.normelix.base.Map;
import com.normelix.base.RoomDescriptor;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameStats;
import com.normelix.utils.Rand;
import com.normelix.utils.Vector2i;

/**
 * Holds no fields and every method is static, so what one call leaves behind reaches later calls
 * only through the Map layers it wrote, the entity manager, or the door fields on the map.
 */
public class MapObjectCreationTests {


    /**
     * The cell must pass the standing-surface test, have no marker 100 in the radius-3 scan
     * square, and be clear on all three layers; the marker goes into the tested cell itself.
     */
    public static boolean createSlimeIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (checkForNearbyItem(theMap, x, y, 3, 100)) {
                return false;
            }
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 100);
            return true;
        }
        return false;
    }

    /**
     * Scans generatorData over columns x - radius to x + radius - 1 and the same span of rows, so
     * the square is 2 * radius cells wide and includes the centre; radius 3 at (10, 10) covers
     * 7..12 both ways. It returns on the first cell equal to type.
     */
    public static boolean checkForNearbyItem(Map theMap, int x, int y, int radius, int type) {
        for (int yy = y - radius; yy < y + radius; yy++) {
            for (int xx = x - radius; xx < x + radius; xx++) {
                if (theMap.getTile(Map.MapLayer.generatorData, xx, yy) == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same tests as the slime check but with no spacing scan, so cells marked 105 can end up side
     * by side.
     */
    public static boolean createSkullIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 105);
            return true;
        }
        return false;
    }

    /**
     * Marker 117, placed with the same tests and likewise with no spacing scan.
     */
    public static boolean createFlamingSkullIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 117);
            return true;
        }
        return false;
    }

    /**
     * Requires value 0 in collision, generatorData and midLayer at this one cell; background and
     * foreground are not read. Because collision must be exactly 0, cells holding collision 2 or 4
     * fail here even though checkCollisionRect lets them through.
     */
    public static boolean isTileClear(Map theMap, int x, int y) {
        if (theMap.getTile(Map.MapLayer.collision, x, y) != 0) return false;
        if (theMap.getTile(Map.MapLayer.generatorData, x, y) != 0) return false;
        if (theMap.getTile(Map.MapLayer.midLayer, x, y) != 0) return false;

        return true;
    }


    /**
     * Needs collision 1 at (x, y - 1) and (x, y + 3), no value 1 in column x for rows y..y+2, none
     * in row y + 2 from x - 1 to x + 1, and (x, y + 2) clear on all three layers. Marker 107 is
     * then written at (x, y), which is not itself run through isTileClear.
     */
    public static boolean createPistonIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;
        int floorTile = theMap.getTile(Map.MapLayer.collision, x, y - 1);
        int ceilTile = theMap.getTile(Map.MapLayer.collision, x, y + 3);
        boolean spaceForFullPistonHeight = checkCollisionRect(theMap, x, y, 1, 3);
        boolean afterRemoveStandingRoom = checkCollisionRect(theMap, x - 1, y + 2, 3, 1);
        boolean almostAfterRemoveStandingRoom = isTileClear(theMap, x, y + 2);
        if (floorTile == 1 && ceilTile == 1 && spaceForFullPistonHeight && afterRemoveStandingRoom && almostAfterRemoveStandingRoom) {
            theMap.setTile(Map.MapLayer.generatorData, x, y, 107);
            return true;
        }
        return false;
    }

    /**
     * Anchors on a solid cell: (x, y) must be collision 1 and (x, y + 1) collision 0 and clear,
     * and marker 104 goes into (x, y + 1), not the tested cell. No spacing scan is made.
     */
    public static boolean createRedSlimeIfPossible(Map theMap, int x, int y) {


        if (tooCloseToStart(theMap, x, y)) return false;
        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        int tile3 = theMap.getTile(Map.MapLayer.collision, x, y + 2);
        if (tile1 == 1 && tile2 == 0) {
            if (!isTileClear(theMap, x, y + 1)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y + 1, 104);
            return true;
        }
        return false;

    }

    /**
     * Anchored like the red slime check, with marker 106 written at (x, y + 1); it also refuses
     * when another 106 lies in the radius-4 square centred on (x, y).
     */
    public static boolean createBatIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        int tile3 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        if (tile1 == 1 && tile2 == 0 && tile3 == 0) {
            if (!isTileClear(theMap, x, y + 1)) return false;
            if (checkForNearbyItem(theMap, x, y, 4, 106)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y + 1, 106);
            return true;
        }
        return false;
    }



    /**
     * Standing-surface cell that is clear, with no other 102 in the radius-3 square; the marker is
     * written at (x, y).
     */
    public static boolean createGhoulIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 102)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 102);
            return true;
        }
        return false;
    }

    /**
     * The tests run at (x, y), but marker 103 is written one row off at (x, y - 1), and spacing
     * uses radius 8, a 16-cell square, against other 103 markers.
     */
    public static boolean createOgreIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 103)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 103);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the ogre check with value 134: tested at (x, y), written at (x, y - 1),
     * radius-8 spacing.
     */
    public static boolean createEyesoreIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 134)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 134);
            return true;
        }
        return false;
    }

    /**
     * Value 132 follows the same tested-at-y, written-at-y-minus-1 rule with radius-8 spacing.
     */
    public static boolean createTowerKnightIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 132)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 132);
            return true;
        }
        return false;
    }

    /**
     * Value 133, same rule: written at (x, y - 1), radius-8 spacing.
     */
    public static boolean createGoonIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 133)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 133);
            return true;
        }
        return false;
    }

    /**
     * Value 116, same rule: written at (x, y - 1), radius-8 spacing.
     */
    public static boolean createThiefIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 116)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 116);
            return true;
        }
        return false;
    }

    /**
     * Value 136, same rule: written at (x, y - 1), radius-8 spacing.
     */
    public static boolean createAssassinIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 136)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 136);
            return true;
        }
        return false;
    }

    /**
     * Value 131, same rule: written at (x, y - 1), radius-8 spacing.
     */
    public static boolean createZombiePlayerIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 131)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 131);
            return true;
        }
        return false;
    }

    /**
     * Anchors on solid (x, y) and writes 101 at (x, y + 1) when that cell is empty and clear;
     * spacing against other 101 markers uses radius 3 around (x, y).
     */
    public static boolean createHangerIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        int tile3 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        if (tile1 == 1 && tile2 == 0 && tile3 == 0) {
            if (!isTileClear(theMap, x, y + 1)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 101)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y + 1, 101);
            return true;
        }
        return false;
    }

    /**
     * True when any generatorData cell equal to 5 lies in the radius-7 scan square, columns x - 7
     * to x + 6; most create methods call this first and refuse such cells.
     */
    public static boolean tooCloseToStart(Map theMap, int x, int y) {
        if (checkForNearbyItem(theMap, x, y, 7, 5)) return true;
        return false;
    }

    /**
     * Value 112 at (x, y) after the standing-surface and clear tests, spaced by radius 3 from
     * other 112 markers.
     */
    public static boolean createRedGhoulIfPossible(Map theMap, int x, int y) {
        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 112)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 112);
            return true;
        }
        return false;
    }

    /**
     * Value 113 at (x, y), radius-3 spacing against other 113 markers.
     */
    public static boolean createExplodingMushroomIfPossible(Map theMap, int x, int y) {
        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 113)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 113);
            return true;
        }
        return false;
    }

    /**
     * Value 118 at (x, y), radius-3 spacing against other 118 markers.
     */
    public static boolean createBombIfPossible(Map theMap, int x, int y) {
        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 118)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 118);
            return true;
        }
        return false;
    }

    /**
     * Value 114 is written at (x, y - 1) like the ogre group, but spacing uses radius 4 instead of
     * 8.
     */
    public static boolean createSentinelIfPossible(Map theMap, int x, int y) {
        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 4, 114)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y - 1, 114);
            return true;
        }
        return false;
    }

    /**
     * Value 115 at (x, y), radius-3 spacing against other 115 markers.
     */
    public static boolean createFlyingCrabIfPossible(Map theMap, int x, int y) {
        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 115)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 115);
            return true;
        }
        return false;
    }

    /**
     * Needs an empty column from y - 1 to y + 2 with collision 1 at y + 3, then marker 15 at (x,
     * y); no value-5 distance check is made here.
     */
    public static boolean createTorchIfPossible(Map theMap, int x, int y) {

        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        int tile3 = theMap.getTile(Map.MapLayer.collision, x, y + 2);
        int tile4 = theMap.getTile(Map.MapLayer.collision, x, y + 3);
        int tile5 = theMap.getTile(Map.MapLayer.collision, x, y - 1);

        if (tile1 == 0 && tile2 == 0 && tile3 == 0 && tile4 == 1 && tile5 == 0) {
            // keep away from other torches (15) and lamps (16)
            if (checkForNearbyItem(theMap, x, y, 8, 15)) return false;
            if (checkForNearbyItem(theMap, x, y, 8, 16)) return false;
            if (!isTileClear(theMap, x, y)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 15);

            return true;
        }
        return false;
    }


    /**
     * Makes no value-5 check. isTileClear already demands collision 0 at (x, y), so the deciding
     * test is collision 1 at (x, y + 1); marker 14.
     */
    public static boolean createBarrelIfPossible(Map theMap, int x, int y) {
        if (!isTileClear(theMap, x, y)) return false;

        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        if (tile1 == 0 && tile2 == 1) {
            if (!isTileClear(theMap, x, y)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 14);
            return true;
        }
        return false;
    }

    /**
     * Same test as the barrel, writing 18 instead.
     */
    public static boolean createCrateIfPossible(Map theMap, int x, int y) {
        if (!isTileClear(theMap, x, y)) return false;

        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);
        if (tile1 == 0 && tile2 == 1) {
            if (!isTileClear(theMap, x, y)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 18);
            return true;
        }
        return false;
    }


    /**
     * Standing-surface test plus a clear cell, marker 11, with no value-5 distance check, so it
     * may land near cells marked 5.
     */
    public static boolean createChestIfPossible(Map theMap, int x, int y) {

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 11);
            return true;
        }
        return false;
    }

    /**
     * The 2×2 block from (x, y) to (x + 1, y + 1) must hold no value 1, with both cells at row y +
     * 2 solid, and all four block cells clear on every layer; marker 19 goes only into the
     * top-left cell (x, y).
     */
    public static boolean createShopIfPossible(Map theMap, int x, int y) {

        if (locationCheck_WalkingEnemy32(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (!isTileClear(theMap, x + 1, y)) return false;
            if (!isTileClear(theMap, x + 1, y + 1)) return false;
            if (!isTileClear(theMap, x, y + 1)) return false;

            theMap.setTile(Map.MapLayer.generatorData, x, y, 19);
            return true;
        }
        return false;
    }

    /**
     * Turns an existing solid cell into a marker: (x, y) and (x, y - 1) must be collision 1 and
     * (x, y + 1) collision 0. Zeroing foreground and collision first means later collision checks
     * in this class see the cell as open.
     */
    public static boolean createFallingBlockIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        int checkCentre = theMap.getTile(Map.MapLayer.collision, x, y);

        int checkAbove = theMap.getTile(Map.MapLayer.collision, x, y - 1);
        int checkBelow = theMap.getTile(Map.MapLayer.collision, x, y + 1);

        if (checkCentre == 1 && checkAbove == 1 && checkBelow == 0) {
            theMap.setTile(Map.MapLayer.foreground, x, y, 0);
            theMap.setTile(Map.MapLayer.collision, x, y, 0);
            theMap.setTile(Map.MapLayer.generatorData, x, y, 108);
            return true;
        }
        return false;
    }

    /**
     * Value 109 at (x, y), radius-3 spacing against other 109 markers.
     */
    public static boolean createFireJetIfPossible(Map theMap, int x, int y) {
        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            if (checkForNearbyItem(theMap, x, y, 3, 109)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 109);
            return true;
        }
        return false;
    }


    /**
     * Skips isTileClear, which would reject this cell because the required collision value here is
     * 4; generatorData and midLayer must still be 0. Marker 12.
     */
    public static boolean createSpikeIfPossible(Map theMap, int x, int y) {

        if (theMap.getTile(Map.MapLayer.generatorData, x, y) != 0) return false;
        if (theMap.getTile(Map.MapLayer.midLayer, x, y) != 0) return false;

        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        if (tile1 == 4) {
            theMap.setTile(Map.MapLayer.generatorData, x, y, 12);
            return true;
        }
        return false;
    }

    /**
     * Adds an entity straight away instead of writing a marker, at pixel position tile * 16, so
     * cell (3, 5) becomes (48, 80). Only collision 0 is checked and nothing is recorded, so
     * repeated calls on one cell add one entity each.
     */
    public static boolean createFireflyIfPossible(Map theMap, int x, int y) {
        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        if (tile1 == 0) {

            Entity e = EntityFactory.createFirefly("firefly", x * 16, y * 16);
            EntityManager.addEntity(e);
            return true;
        }
        return false;
    }

    /**
     * A one-cell checkCollisionRect is true when that cell's collision is not 1. The cell needs
     * non-solid itself, solid at y + 1 and an unused midLayer. Solid at x - 1 gives 80 plus a
     * seeded value from 0 to 1; otherwise solid at x + 1 gives 82 plus one. Left is tested first,
     * so with solid on both sides the 80 range wins.
     */
    public static boolean createCornerDirtIfPossible(Map theMap, int x, int y) {

        boolean middle = checkCollisionRect(theMap, x, y, 1, 1);
        boolean down = checkCollisionRect(theMap, x, y + 1, 1, 1);
        boolean left = checkCollisionRect(theMap, x - 1, y, 1, 1);
        boolean right = checkCollisionRect(theMap, x + 1, y, 1, 1);

        boolean midLayerClear = checkMidLayerRegionIsUnused(theMap, x, y, 1, 1);

        if (middle && !down && !left && midLayerClear) {
            theMap.setTile(Map.MapLayer.midLayer, x, y, 80 + Rand.seededRandomRangedInt(0, 1));
            return true;
        }
        if (middle && !down && !right && midLayerClear) {
            theMap.setTile(Map.MapLayer.midLayer, x, y, 82 + Rand.seededRandomRangedInt(0, 1));
            return true;
        }

        return false;

    }

    /**
     * The seeded drop from 2 to 7 is drawn on every call, including ones that return false. The
     * lamp needs collision 1 at y - 1, no value 1 in rows y to y + drop - 1, none in the next drop
     * rows, and an unused midLayer along the hanging rows.
     */
    public static boolean createHangingLampIfPossible(Map theMap, int x, int y) {
        int drop = Rand.seededRandomRangedInt(2, 7);
        boolean solidBlockAbove = !checkCollisionRect(theMap, x, y - 1, 1, 1);
        boolean clearSpaceToHang = checkCollisionRect(theMap, x, y, 1, drop);
        boolean walkingSpaceUnderneath = checkCollisionRect(theMap, x, y + drop, 1, drop);

        if (!checkMidLayerRegionIsUnused(theMap, x, y, 1, drop)) return false;

        if (solidBlockAbove && clearSpaceToHang && walkingSpaceUnderneath) {

            // Spacing of radius 7 against values 15 and 16, the same two values the torch check
            // avoids with radius 8, so torches and lamps keep apart whichever is placed first.
            if (checkForNearbyItem(theMap, x, y, 7, 15)) return false;
            if (checkForNearbyItem(theMap, x, y, 7, 16)) return false;

            // Only the top cell of the chain goes through isTileClear.
            if (!isTileClear(theMap, x, y)) return false;

            // chain tiles down to the lamp at the bottom
            for (int i = 0; i < drop; i++) {
                // With drop 3, rows y and y + 1 take midLayer 5 and row y + 2 takes midLayer 6
                // plus generatorData 16; only the final row carries the marker that later spacing
                // scans find.
                if (i < drop - 1) {
                    theMap.setTile(Map.MapLayer.midLayer, x, y + i, 5);
                } else {
                    theMap.setTile(Map.MapLayer.midLayer, x, y + i, 6);
                    theMap.setTile(Map.MapLayer.generatorData, x, y + i, 16);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Always returns true, even when the first cell is solid and nothing is written. The ladder
     * goes in column x or x + w - 1, depending on which side has no value 1 at rows y - 1 and y -
     * 2.
     */
    public static boolean createLadderIfPossible(Map theMap, int x, int y, int w) {
        boolean oneWideLeft = checkCollisionRect(theMap, x - 1, y - 1, 1, 1);
        boolean oneWideRight = checkCollisionRect(theMap, x + w, y - 1, 1, 1);
        boolean twoWideLeft = checkCollisionRect(theMap, x - 1, y - 2, 1, 1);
        boolean twoWideRight = checkCollisionRect(theMap, x + w, y - 2, 1, 1);

        // Later flags override earlier ones. With w 4 and only the right side open at y - 1,
        // xShift is 3; an open left at y - 2 resets it to 0, an open right at y - 2 sets 3 again,
        // and both open at y - 2 leave it to a seeded coin.
        int xShift = 0;
        if (oneWideRight) xShift = w - 1;
        if (twoWideLeft) xShift = 0;
        if (twoWideRight) xShift = w - 1;
        if (twoWideLeft && twoWideRight) {
            if (Rand.seededRandomRangedInt(0, 1) == 0) xShift = 0;
            else xShift = w - 1;
        }


        // extend the ladder downwards until solid ground is reached
        for (int i = 0; i < 40; i++) {
            // Stops at the first collision 1 or after 40 rows. Each laid cell gets collision 2,
            // which checkCollisionRect treats as passable but isTileClear treats as taken, plus
            // marker 10.
            if (!checkCollisionRect(theMap, x + xShift, y + i, 1, 1)) break;

            // Sprite 18 is the default for any style not listed, PALACE included; WORKSHOP uses
            // 19, and DUNGEON and MINES draw a seeded value in the 16 to 17 range for each row.
            int spriteId = 18;
            if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.PALACE) {
                spriteId = 18;
            } else if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.WORKSHOP) {
                spriteId = 19;
            } else if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.DUNGEON) {
                spriteId = Rand.seededRandomRangedInt(16, 17);
            } else if (GameStats.getCurrentLevelStyle() == MapDecoratorStyle.MINES) {
                spriteId = Rand.seededRandomRangedInt(16, 17);
            }

            theMap.setTile(Map.MapLayer.midLayer, x + xShift, y + i, spriteId);

            theMap.setTile(Map.MapLayer.collision, x + xShift, y + i, 2);
            theMap.setTile(Map.MapLayer.generatorData, x + xShift, y + i, 10);
        }
        return true;

    }

    /**
     * Value 110 at (x, y) after the standing-surface and clear tests, with no spacing scan.
     */
    public static boolean createThornBushIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 110);
            return true;
        }
        return false;
    }

    public static boolean createDestructableBlockIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {

            // make sure the block has enough room to be drawn properly.
            int height = 0;
            // Looks from y toward y - 4 for the first row with collision 1 while the target cell
            // is clear; row y is open after the walking test, so i = 0 never matches. height
            // becomes the number of free rows from y up to that solid.
            for (int i = 0; i < 5; i++) {
                if (checkCollisionRect(theMap, x, y - i, 1, 1) == false && isTileClear(theMap, x, y)) {
                    height = i;
                    break;
                }
            }
            // 0 means no solid was found within four rows.
            if (height == 0) {
                return false;
            }

            // When the seeded draw over 0 to 3 gives 0, height is forced to 1, which then fails
            // the > 2 test, so this draw vetoes the block.
            if (Rand.seededRandomRangedInt(0, 3) == 0) {
                height = 1;
            }

            // Only heights 3 and 4 reach the write. With solid at y - 3, rows y, y - 1 and y - 2
            // get marker 111, filling the gap; heights 1 and 2 return false without writing.
            if (height > 2) {
                for (int i = 0; i < height; i++) {
                    theMap.setTile(Map.MapLayer.generatorData, x, y - i, 111);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only value 1 blocks; 0, 2 from ladders and 4 all pass. A zero or negative w or h skips the
     * loops and gives true.
     */
    public static boolean checkCollisionRect(Map theMap, int x, int y, int w, int h) {
        for (int yy = y; yy < y + h; yy++) {
            for (int xx = x; xx < x + w; xx++) {
                int tile = theMap.getTile(Map.MapLayer.collision, xx, yy);
                if (tile == 1) return false;
            }
        }
        return true;
    }

    /**
     * Same rectangle scan over the background layer, where any nonzero value fails.
     */
    public static boolean checkBackgroundRegionIsUnused(Map theMap, int x, int y, int w, int h) {
        for (int yy = y; yy < y + h; yy++) {
            for (int xx = x; xx < x + w; xx++) {
                int tile = theMap.getTile(Map.MapLayer.background, xx, yy);
                if (tile != 0) return false;
            }
        }
        return true;
    }

    /**
     * Same scan over midLayer; the corner dirt and lamp checks use it before drawing into that
     * layer.
     */
    public static boolean checkMidLayerRegionIsUnused(Map theMap, int x, int y, int w, int h) {
        for (int yy = y; yy < y + h; yy++) {
            for (int xx = x; xx < x + w; xx++) {
                int tile = theMap.getTile(Map.MapLayer.midLayer, xx, yy);
                if (tile != 0) return false;
            }
        }
        return true;
    }


    /**
     * Needs collision 0 at the cell, collision 1 at (x, y + 1), and at least one horizontal
     * neighbour with the same empty-over-solid pair. Since | binds tighter than &&, the final test
     * reads tile1 == 0 && tile2 == 1 && (leftGood | rightGood); a one-cell ledge with no solid
     * under either neighbour fails.
     */
    public static boolean locationCheck_WalkingEnemy(Map theMap, int x, int y) {
        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);

        boolean leftGood = false;
        boolean rightGood = false;

        if (theMap.getTile(Map.MapLayer.collision, x - 1, y) == 0 && theMap.getTile(Map.MapLayer.collision, x - 1, y + 1) == 1) {
            leftGood = true;
        }

        if (theMap.getTile(Map.MapLayer.collision, x + 1, y) == 0 && theMap.getTile(Map.MapLayer.collision, x + 1, y + 1) == 1) {
            rightGood = true;
        }

        if (tile1 == 0 && tile2 == 1 && leftGood | rightGood) return true;
        return false;
    }

    /**
     * The body matches locationCheck_WalkingEnemy, so both give the same answer for every cell.
     */
    public static boolean locationCheck_HangingEnemy(Map theMap, int x, int y) {
        int tile1 = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile2 = theMap.getTile(Map.MapLayer.collision, x, y + 1);

        boolean leftGood = false;
        boolean rightGood = false;

        if (theMap.getTile(Map.MapLayer.collision, x - 1, y) == 0 && theMap.getTile(Map.MapLayer.collision, x - 1, y + 1) == 1) {
            leftGood = true;
        }

        if (theMap.getTile(Map.MapLayer.collision, x + 1, y) == 0 && theMap.getTile(Map.MapLayer.collision, x + 1, y + 1) == 1) {
            rightGood = true;
        }

        if (tile1 == 0 && tile2 == 1 && leftGood | rightGood) return true;
        return false;
    }


    /**
     * True when the 2×2 area from (x, y) holds no value 1 and both cells at row y + 2 are value 1,
     * a two-tall gap over a two-wide solid row.
     */
    public static boolean locationCheck_WalkingEnemy32(Map theMap, int x, int y) {
        boolean tile1 = checkCollisionRect(theMap, x, y, 2, 2);
        boolean tile2 = checkCollisionRect(theMap, x, y + 2, 1, 1);
        boolean tile3 = checkCollisionRect(theMap, x + 1, y + 2, 1, 1);

        if (tile1 && tile2 == false && tile3 == false) return true;
        return false;
    }

    /**
     * Samples positions inside the room, keeping a one-cell margin from its edges. For a room at x
     * 10 with w 8, x is drawn from 11 to 16. Every candidate, whether or not it passes the four
     * isTileClear checks, counts toward the 30 attempts.
     */
    public static boolean findDoorPositionInRoom(Map theMap, RoomDescriptor room, Vector2i pos) {
        int x, y;

        int term = 0;
        while (term < 30) {
            x = Rand.seededRandomRangedInt(room.x + 1, room.x + room.w - 2);
            y = Rand.seededRandomRangedInt(room.y + 1, room.y + room.h - 2);
            if (!isTileClear(theMap, x, y) || !isTileClear(theMap, x + 1, y) ||
                    !isTileClear(theMap, x, y + 1) || !isTileClear(theMap, x + 1, y + 1)) {
                term++;
                continue;
            }

            // The four isTileClear calls cover the 2×2 block at (x, y); locationCheck_Door adds
            // the collision margin around it and the solid row below. pos is written only on
            // success, so after false it keeps its earlier value.
            if (locationCheck_Door(theMap, x, y)) {
                pos.set(x, y);
                return true;
            }
            term++;
        }
        return false;
    }

    /**
     * The 3×2 rectangle runs from (x - 1, y - 1) to (x + 1, y), so the row above the block's top
     * and a column past its left are checked too; both cells at row y + 2 must be collision 1.
     */
    public static boolean locationCheck_Door(Map theMap, int x, int y) {

        boolean clear = checkCollisionRect(theMap, x - 1, y - 1, 3, 2);
        boolean underLeft = !(checkCollisionRect(theMap, x, y + 2, 1, 1));
        boolean underRight = !(checkCollisionRect(theMap, x + 1, y + 2, 1, 1));

        if (clear && underLeft && underRight) {
            return true;
        }
        return false;
    }

    /**
     * Repeats whole rounds until both room searches succeed in the same round, with no cap on the
     * number of rounds.
     */
    public static void doDoors(Map theMap) {
        int numRooms = theMap.roomRegister.size();
        int roomId1 = 0;
        int roomId2 = 0;
        int maxId1 = 0;
        int maxId2 = 0;
        float maxDist = 0;
        float dist;
        Vector2i doorPos1 = new Vector2i();
        Vector2i doorPos2 = new Vector2i();

        // pick the two non-leaf rooms furthest apart, retrying until both get a door position
        boolean foundRoom1 = false, foundRoom2 = false;
        while (!foundRoom1 || !foundRoom2) {
            // Reset per round so a fresh pair is chosen; if every sample hits a leaf or a zero
            // distance, both ids stay 0 and room 0 is searched twice.
            maxDist = 0;
            maxId1 = 0;
            maxId2 = 0;

            for (int i = 0; i < 250; i++) {
                roomId1 = Rand.seededRandomRangedInt(0, numRooms - 1);
                roomId2 = Rand.seededRandomRangedInt(0, numRooms - 1);
                // Pairs with a leaf room are skipped before measuring; the same room drawn twice
                // gives distance 0, which never beats maxDist.
                if (theMap.roomRegister.get(roomId1).leaf || theMap.roomRegister.get(roomId2).leaf) continue;

                dist = getDistanceBetweenRooms(theMap.roomRegister.get(roomId1), theMap.roomRegister.get(roomId2));
                if (dist > maxDist) {
                    maxDist = dist;
                    maxId1 = roomId1;
                    maxId2 = roomId2;
                }
            }

            // Both searches run each round even when the first fails; a failure of either discards
            // both results and the next round draws a new pair.
            foundRoom1 = findDoorPositionInRoom(theMap, theMap.roomRegister.get(maxId1), doorPos1);
            foundRoom2 = findDoorPositionInRoom(theMap, theMap.roomRegister.get(maxId2), doorPos2);
        }

        // Written only after both positions exist, so this method never leaves the map's door
        // fields half updated.
        theMap.doorPos1.set(doorPos1.x, doorPos1.y);
        theMap.doorPos2.set(doorPos2.x, doorPos2.y);
        theMap.doorRoomId1 = maxId1;
        theMap.doorRoomId2 = maxId2;
    }

    /**
     * Measures between room origins (x, y), not centres: rooms at (0, 0) and (3, 4) give 25 before
     * the root, so 5. A same-origin pair returns 0 before sqrt.
     */
    public static float getDistanceBetweenRooms(RoomDescriptor roomA, RoomDescriptor roomB) {
        int dx = roomA.x - roomB.x;
        int dy = roomA.y - roomB.y;
        float dist = dx * dx + dy * dy;
        if (dist == 0) return 0;
        return (float) Math.sqrt(dist);
    }


    /**
     * Value 120 at (x, y) after the standing-surface and clear tests, with no spacing scan.
     */
    public static boolean createFireSpriteIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 120);
            return true;
        }
        return false;
    }

    /**
     * Value 121 at (x, y), same tests, no spacing scan.
     */
    public static boolean createBlueSlimeIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 121);
            return true;
        }
        return false;
    }

    /**
     * Value 122 at (x, y), same tests, no spacing scan.
     */
    public static boolean createGhostIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 122);
            return true;
        }
        return false;
    }

    /**
     * Needs an empty, clear cell beside a solid one. Solid at x - 1 gives 125; otherwise solid at
     * x + 1 gives 124. Left is tested first, so a cell walled on both sides gets 125.
     */
    public static boolean createWallSlugIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;
        int tile_mid = theMap.getTile(Map.MapLayer.collision, x, y);
        int tile_left = theMap.getTile(Map.MapLayer.collision, x - 1, y);
        int tile_right = theMap.getTile(Map.MapLayer.collision, x + 1, y);

        if (tile_mid == 0 && tile_left == 1) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 125);
            return true;
        }
        if (tile_mid == 0 && tile_right == 1) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 124);
            return true;
        }

        return false;
    }

    /**
     * Value 126 at (x, y), same tests, no spacing scan.
     */
    public static boolean createRatIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 126);
            return true;
        }
        return false;
    }

    /**
     * Value 127 at (x, y), same tests, no spacing scan.
     */
    public static boolean createWitchIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 127);
            return true;
        }
        return false;
    }

    /**
     * Value 128 at (x, y) after the value-5 distance check, unlike the chest check, which uses the
     * same surface test with no distance check.
     */
    public static boolean createChestMonsterIfPossible(Map theMap, int x, int y) {

        if (tooCloseToStart(theMap, x, y)) return false;

        if (locationCheck_WalkingEnemy(theMap, x, y)) {
            if (!isTileClear(theMap, x, y)) return false;
            theMap.setTile(Map.MapLayer.generatorData, x, y, 128);
            return true;
        }
        return false;
    }


}
