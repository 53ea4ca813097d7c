/*
 * Decorates a generated map in the palace style by writing tile ids into its layers. decorateMap
 * is the entry point and runs the passes in a fixed order: lighting tints, the shared secret-room
 * and shadow passes, per-room wood panelling and props, a random fill of the empty background,
 * auto-tiled solid blocks, then random swaps of chosen foreground tiles and a pass over the secret
 * layer. Several passes only write background cells whose value is 0, so earlier passes claim
 * cells and later ones fill what is left. The static int arrays are the tile-id palettes these
 * passes draw from.
 */
package com.normelix.platformer.generation;

import com.normelix.base.Map;
import com.normelix.base.RoomDescriptor;
import com.normelix.platformer.LightingMatrix;
import com.normelix.utils.Rand;
import com.normelix.utils.Vector2i;

import org.newdawn.slick.Color;

public class MapDecoratorPalace {


    /**
     * In each drawSizedFeature call below, the last two arguments multiply to the length of the
     * plate passed, here 1 by 3 for three entries.
     */
    public static int plateBanner1x2[] = {
            83, 99, 115
    };

    /**
     * Pool that both randomiseSolidTiles and replaceHiddenRoomTiles pick from through
     * MapDecorator.getRandomTileFromTemplate.
     */
    public static int plateSolidTilesRandom[] = {
            134, 164
    };

    /**
     * Sixteen ids handed to MapDecorator.drawAutoSolidTiles; 134 and 118 among them are the ids
     * randomiseSolidTiles later matches.
     */
    public static int plateSolidBlockAuto[] = {
            100, 101, 102, 103,
            116, 117, 118, 119,
            132, 133, 134, 135,
            148, 149, 150, 151
    };

    public static int plateColumnStone[] = {
            114,
            130,
            146,
    };

    public static int plateVase1x2[] = {
            96,
            112
    };

    public static int plateTable2x1[] = {
            52, 53
    };

    public static int plateFireplace2x2[] = {
            161, 162,
            177, 178
    };

    public static int plateWallVase2x2[] = {
            131, 132,
            147, 148
    };

    public static int plateLargePainting2x2[] = {
            100, 101,
            116, 117
    };

    public static int plateSmallPainting2x2[] = {
            84
    };

    public static int plateRandomGroundFeatures[] = {
            35, 36, 37
    };

    public static void decorateMap(Map theMap) {

        setBackgroundTints();

        MapDecorator.addSecretRooms(theMap);
        MapDecorator.calculateShadows(theMap);


        // Panelling and props run before addBasicBackground because that pass fills every
        // background cell still 0, and addWoodBackground only writes cells that are 0; in the
        // other order the panels would find no empty cells.
        addWoodBackgroundToRooms(theMap);
        addBackgroundDetails(theMap);
        addBasicBackground(theMap);

        MapDecorator.drawAutoSolidTiles(theMap, plateSolidBlockAuto);

        // Must follow drawAutoSolidTiles, since it matches foreground ids 134 and 118 taken from
        // the auto-tiling palette.
        randomiseSolidTiles(theMap);

        replaceHiddenRoomTiles(theMap);

    }

    public static void setBackgroundTints() {
        Color foreground;
        Color background;
        foreground = new Color(0.2f, 0.2f, 0.1f, 1);
        background = new Color(0.1f, 0.1f, 0.2f, 1);

        // Slick's scale multiplies the colour's components in place, so the foreground ends near
        // (0.26, 0.26, 0.13) and the background near (0.12, 0.12, 0.24).
        foreground.scale(1.3f);
        background.scale(1.2f);

        LightingMatrix.setForegroundTint(foreground);
        LightingMatrix.setBackgroundTint(background);
    }
    /**
     * Runs a fixed list of independent random rolls per room. Each roll that succeeds picks a
     * target count and retries random room-relative positions until that many placements succeed
     * or the attempt cap is hit. With term++ < 40 the check passes for term 0 through 39, so there
     * are at most 40 tries, and a room where nothing fits simply gets nothing. The shared pos
     * vector is overwritten on every try and shifted into map coordinates by adding rd.x and rd.y.
     */
    public static void addBackgroundDetails(Map theMap) {
        Vector2i pos = new Vector2i(0,0);
        int count = 0, term = 0, numItems = 0;

        // Draw 1 to 2 banners in room
        for (RoomDescriptor rd : theMap.roomRegister) {
            count = 0;
            term = 0;
            numItems = 0;

            if (Rand.seededRandomRangedInt(0, 2) == 1) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.FLOAT_CLEAR_WALLS, plateBanner1x2, pos.x + rd.x, pos.y + rd.y, 1, 3))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 2) == 1) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.FLOATING, plateWallVase2x2, pos.x + rd.x, pos.y + rd.y, 2, 2))
                        count++;
                }
            }

            // Unlike its neighbours this block fires on a roll of 0, and columns go through
            // drawColumnFeature, which takes no layer or footprint.
            if (Rand.seededRandomRangedInt(0, 2) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawColumnFeature(theMap, plateColumnStone, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 2) == 1) {
                term = 0;
                count = 0;
                numItems = 1;
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND, plateVase1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 2) == 1) {
                term = 0;
                count = 0;
                numItems = 1;
                while (count < numItems && term++ < 20) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.ON_GROUND, plateFireplace2x2, pos.x + rd.x, pos.y + rd.y, 2, 2))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 5) == 1) {
                term = 0;
                count = 0;
                numItems = 1;
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND, plateTable2x1, pos.x + rd.x, pos.y + rd.y, 2, 1))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 3) == 0) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1, 3);
                // Single-tile ground features get up to 180 tries, far more than the other props.
                while (count < numItems && term++ < 180) {

                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSingleBlockRandomGroundFeature(theMap, Map.MapLayer.midLayer, plateRandomGroundFeatures, pos.x + rd.x, pos.y + rd.y))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 7) == 1) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1,1);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.FLOAT_CLEAR_WALLS, plateLargePainting2x2, pos.x + rd.x, pos.y + rd.y, 2, 2))
                        count++;
                }
            }

            if (Rand.seededRandomRangedInt(0, 5) == 1) {
                term = 0;
                count = 0;
                numItems = Rand.seededRandomRangedInt(1,2);
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.FLOAT_CLEAR_WALLS, plateSmallPainting2x2, pos.x + rd.x, pos.y + rd.y, 1, 1))
                        count++;
                }
            }

        }
    }

    /**
     * Fills every background cell still 0 across the whole map with one of four ids picked by a
     * seeded roll, so it has to come after every pass that relies on finding empty background
     * cells.
     */
    public static void addBasicBackground(Map theMap) {


        for (int y = 0; y < theMap.getHeight(); y++) {
            for (int x = 0; x < theMap.getWidth(); x++) {

                int tile = theMap.getTile(Map.MapLayer.background, x, y);

                if (tile == 0) {
                    int newTile = 0;
                    int rand = Rand.seededRandomRangedInt(1, 4);
                    if (rand == 1)
                        newTile = 81;
                    if (rand == 2)
                        newTile = 82;
                    if (rand == 3)
                        newTile = 97;
                    if (rand == 4)
                        newTile = 98;

                    theMap.setTile(Map.MapLayer.background, x, y, newTile);
                }
            }
        }

    }

    /**
     * For each room, finds a panelling row and, if there is one, lays four rows of panels plus a
     * vertical divider at column 0 and at column rd.w, one past the last column the panels fill.
     */
    public static void addWoodBackgroundToRooms(Map theMap) {

        int yPos = 0;
        for (RoomDescriptor rd : theMap.roomRegister) {
            yPos = checkWoodBackgroundLocation(theMap, rd);
            if (yPos != -1) {
                addWoodBackground(theMap, rd, yPos);
                addVerticalWoodDivider(theMap, rd, 0, yPos);
                addVerticalWoodDivider(theMap, rd, rd.w, yPos);
            }
        }
    }

    /**
     * Returns the first room-relative row y, counting from 3, where at least half the room width
     * of interior columns (1 to w-2) have a non-solid collision cell at y-1 and a solid one at
     * y+2. It returns -1 if no row qualifies. Only collision value 1 counts as solid. Example: w =
     * 10 scans 8 columns and needs numMatches >= 5.
     */
    public static int checkWoodBackgroundLocation(Map theMap, RoomDescriptor rd) {
        int numMatches = 0;

        for (int y = 3; y < rd.h; y++) {
            numMatches = 0;
            for (int x = 1; x < rd.w - 1; x++) {
                boolean isFreeAbove = theMap.getTile(Map.MapLayer.collision, x + rd.x, y + rd.y - 1) != 1;
                boolean isSolidBelow = theMap.getTile(Map.MapLayer.collision, x + rd.x, y + rd.y + 2) == 1;
                if (isFreeAbove && isSolidBelow)
                    numMatches++;
            }
            if (numMatches >= rd.w / 2)
                return y;
        }

        return -1;
    }

    /**
     * Scans down from yOffset, stopping before room row 100, for the first row whose cell below is
     * solid; if none is found, lowerPoint stays 0. From there it climbs up to 30 rows. It writes
     * one id while the cell below is solid, a second id between, and a third id where the cell
     * above is solid, and that third id ends the climb.
     */
    public static void addVerticalWoodDivider(Map theMap, RoomDescriptor rd, int xOffset, int yOffset) {
        int lowerPoint = 0;
        // First find the bottom of the room.
        for (int y = yOffset; y < 100; y++) {
            if (theMap.getTile(Map.MapLayer.collision, xOffset + rd.x, y + rd.y + 1) == 1) {
                lowerPoint = y;
                break;
            }
        }

        for (int n = 0; n < 30; n++) {
            boolean isSolidAbove = theMap.getTile(Map.MapLayer.collision, xOffset + rd.x, lowerPoint + rd.y - n - 1) == 1;
            boolean isSolidBelow = theMap.getTile(Map.MapLayer.collision, xOffset + rd.x, lowerPoint + rd.y - n + 1) == 1;

            if (isSolidBelow) {
                theMap.setTile(Map.MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 145);
            } else {
                if (isSolidAbove) {
                    theMap.setTile(Map.MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 113);
                    break;
                } else {
                    theMap.setTile(Map.MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 129);
                }
            }
        }

    }

    /**
     * Writes four rows starting at yOffset, one id per row, only into background cells that are
     * still 0, so cells already set keep their value.
     */
    public static void addWoodBackground(Map theMap, RoomDescriptor rd, int yOffset) {
        int yPos = 0;

        for (int y = yOffset; y < yOffset + 4; y++) {
            for (int x = 0; x < rd.w; x++) {
                if (theMap.getTile(Map.MapLayer.background, x + rd.x, y + rd.y) == 0) {


                    if (yPos == 0)
                        theMap.setTile(Map.MapLayer.background, x + rd.x, y + rd.y, 112);
                    if (yPos == 1)
                        theMap.setTile(Map.MapLayer.background, x + rd.x, y + rd.y, 128);
                    if (yPos == 2)
                        theMap.setTile(Map.MapLayer.background, x + rd.x, y + rd.y, 144);
                    if (yPos == 3)
                        theMap.setTile(Map.MapLayer.background, x + rd.x, y + rd.y, 160);

                }
            }
            // yPos advances once per row, not per cell, so every cell written in a row gets the
            // same id.
            yPos++;
        }

    }

    /**
     * Picks a foreground id for each non-empty foreground cell from which of its four collision
     * neighbours are free (not 1). The side rules are applied first. The free-above rules then
     * override them, and the free-below rules apply only when the cell above is solid.
     */
    public static void addBasicSolidTiles(Map theMap) {
        for (int y = 0; y < theMap.getHeight(); y++) {
            for (int x = 0; x < theMap.getWidth(); x++) {

                int tile = theMap.getTile(Map.MapLayer.foreground, x, y);

                if (tile != 0) {
                    int newTile = 116;

                    boolean isFreeAbove = theMap.getTile(Map.MapLayer.collision, x, y - 1) != 1;
                    boolean isFreeBelow = theMap.getTile(Map.MapLayer.collision, x, y + 1) != 1;
                    boolean isFreeLeft = theMap.getTile(Map.MapLayer.collision, x - 1, y) != 1;
                    boolean isFreeRight = theMap.getTile(Map.MapLayer.collision, x + 1, y) != 1;

                    // The parity of x + y alternates paired ids in a checkerboard; for example x =
                    // 3, y = 5 gives 8, so toggle is true.
                    boolean toggle = (x + y) % 2 == 0;
                    if (isFreeLeft && !isFreeRight) {
                        newTile = 118;
                    } else if (isFreeRight && !isFreeLeft) {
                        newTile = 119;
                    } else if (isFreeRight && isFreeLeft) {
                        newTile = 150;
                    }

                    if (isFreeAbove) {
                        if (!isFreeLeft && !isFreeRight) {
                            newTile = 100;
                            if (toggle)
                                newTile = 101;
                        } else if (isFreeLeft && !isFreeRight) {
                            newTile = 102;
                            if (toggle)
                                newTile = 134;
                        } else if (isFreeRight && !isFreeLeft) {
                            newTile = 135;
                            if (toggle)
                                newTile = 103;
                        } else if (isFreeRight && isFreeLeft) {
                            newTile = 166;
                            if (toggle)
                                newTile = 167;
                        }

                    }

                    if (isFreeBelow && !isFreeAbove) {
                        if (isFreeLeft && !isFreeRight) {
                            newTile = 132;
                        } else if (isFreeRight && !isFreeLeft) {
                            newTile = 133;
                        } else if (isFreeRight && isFreeLeft) {
                            newTile = 151;
                        }

                    }

                    theMap.setTile(Map.MapLayer.foreground, x, y, newTile);
                }
            }
        }

    }

    /**
     * Rewrites the secret layer from the bottom row up to row 1; row 0 is skipped because the
     * check reads y - 1. A cell is rewritten when it or the cell above it is non-zero. Because
     * rows are visited upward, a freshly written cell is never read again as an upper neighbour,
     * so each secret area grows by one row below its original extent.
     */
    public static void replaceHiddenRoomTiles(Map theMap) {
        for (int y = theMap.getHeight()-1; y > 0; y--) {
            for (int x = 0; x < theMap.getWidth(); x++) {

                if (theMap.getTile(Map.MapLayer.secret, x, y)!=0 || theMap.getTile(Map.MapLayer.secret, x, y-1)!=0) {
                    int newTile = 0;
                    newTile = MapDecorator.getRandomTileFromTemplate(plateSolidTilesRandom);
                    theMap.setTile(Map.MapLayer.secret, x, y, newTile);
                }

            }
        }
    }

    /**
     * Reworks the foreground after auto-tiling: id 134 is replaced from plateSolidTilesRandom, id
     * 118 becomes 165 on a roll of 0, and id 134 may also become 166 on a rarer roll.
     */
    public static void randomiseSolidTiles(Map theMap) {

        for (int y = 0; y < theMap.getHeight(); y++) {
            for (int x = 0; x < theMap.getWidth(); x++) {

                int tile = theMap.getTile(Map.MapLayer.foreground, x, y);

                if (tile != 0) {
                    int newTile = 0;

                    // currentTile is read before any write, so the second 134 check below still
                    // sees the original id and can overwrite the random pick made by the first.
                    int currentTile = theMap.getTile(Map.MapLayer.foreground, x, y);

                    if (currentTile == 134) {
                        newTile = MapDecorator.getRandomTileFromTemplate(plateSolidTilesRandom);
                        theMap.setTile(Map.MapLayer.foreground, x, y, newTile);
                    }

                    if (currentTile == 118) {
                        if (Rand.seededRandomRangedInt(0, 2) == 0)
                            theMap.setTile(Map.MapLayer.foreground, x, y, 165);
                    }

                    if (currentTile == 134) {
                        if (Rand.seededRandomRangedInt(0, 30) == 0)
                            theMap.setTile(Map.MapLayer.foreground, x, y, 166);
                    }
                }
            }
        }
    }


}
