/*
 * Decorates a generated mines-style Map in place. decorateMap sets global lighting tints, has
 * MapDecorator solidify outside areas, add secret rooms and compute shadows, then places random
 * features inside each registered room, fills the remaining empty background cells with wall
 * tiles, auto-tiles and varies the solid blocks, and finally re-tiles the secret layer. The
 * wood-panel methods form a separate chain: addWoodBackgroundToRooms asks
 * checkWoodBackgroundLocation for a floor row per room, then draws panels and two vertical
 * dividers there.
 */
package com.normelix.platformer.generation;

import com.normelix.base.Map;
import com.normelix.base.RoomDescriptor;
import com.normelix.platformer.LightingMatrix;
import com.normelix.utils.Rand;
import com.normelix.utils.Vector2i;

import org.newdawn.slick.Color;

public class MapDecoratorMines {

    // ************************************************************
    // Tile index descriptors. These are just extensions of what is available
    // in the format description. This section is mainly for adding variable
    // tiles to certain areas and so on.
    // ************************************************************
    // Block sections 4x4 blocks
    static public int[] plateSolidTilesRandom={139,109,125};
    /**
     * Pool that addBasicBackground picks from for every background cell still empty after the
     * features are placed.
     */
    static public int[] plateRandomWallTiles={27,28,29,30};
    /**
     * Sixteen tiles in a 4x4 block, passed to MapDecorator.drawAutoSolidTiles; randomiseSolidTiles
     * later matches 139 and 123 from this set.
     */
    static public int[] plateSolidBlockAuto ={
        105,106,107,108,
        121,122,123,124,
        137,138,139,140,
        153,154,155,156
    };
    // Pipes. Vertical, Horizontal, Corners.
    static public int[] platePipe={11,12,13,
        27,28,29,
        43,44,45};
    // A 1x2 grid of pots.
    static public int[] platePot1x2={97,113};
    // 1x3 column of wood
    static public int[] plateColumnWood={43,43,59};
    // 2x2 small storage bin
    static public int[] plateFeatureTunnel={
        44,45,
        60,61};
    // 2x1 Pile of debris
    static public int[] platePile2x1={62,63};
    // ************************************************************
    // ************************************************************

    // Main entry point. Describes the sequence for decorating the map.
    public static void decorateMap(Map theMap) {
        // The tints go to static LightingMatrix state, so they apply beyond this map and are set
        // before any tile work.
        setBackgroundTints();
        MapDecorator.solidifyOutsideAreas(theMap);
        MapDecorator.addSecretRooms(theMap);
        MapDecorator.calculateShadows(theMap);

        // Features go in before addBasicBackground, which only fills cells still 0, so the wall
        // fill never overwrites a feature.
        addBackgroundDetails(theMap);

        addBasicBackground(theMap);

        MapDecorator.drawAutoSolidTiles(theMap,plateSolidBlockAuto);
        // Must follow drawAutoSolidTiles, because it only recognises the tile values that the
        // auto-tiling writes.
        randomiseSolidTiles(theMap);

        // This step should always come last. Tiles in hidden
        // rooms should always be the 'normal' background colour, otherwise
        // folks will notice where they are right away.
        replaceHiddenRoomTiles(theMap);
    }

    public static void setBackgroundTints() {
        Color newColor1 = new Color(0.1f,0.2f,0.2f,1.0f);
        Color newColor2 = new Color(0.1f,0.1f,0.2f,1.0f);

        // scale multiplies the colour components, so the first colour's red goes from 0.1 to 0.13
        // and its green and blue from 0.2 to 0.26.
        newColor1.scale(1.3f);
        newColor2.scale(1.2f);

        LightingMatrix.setForegroundTint(newColor1);
        LightingMatrix.setBackgroundTint(newColor2);
    }

    public static void addBackgroundDetails(Map theMap) {
        Vector2i pos = new Vector2i(0,0);
        int count=0;
        int numItems=0;
        int term=0;
        int x,y;
        for(RoomDescriptor rd : theMap.roomRegister){
            count=0; term=0;

            // count rises only when drawColumnFeatureRandom accepts a spot, and term caps the
            // tries at 80 so a room with no acceptable spot cannot loop forever.
            numItems=Rand.seededRandomRangedInt(1,2);
            term=0; count=0;
            while(count<numItems && term++<80) {
                // Positions are drawn relative to the room and shifted by rd.x and rd.y when
                // drawn.
                pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                if (MapDecorator.drawColumnFeatureRandom(theMap, plateColumnWood, pos.x + rd.x, pos.y + rd.y))
                    count++;
            }

            // Storage bin
            if(Rand.seededRandomRangedInt(0,1)==1) {
                term=0;
                count = 0;
                // The storage bin is the 2x2 plateFeatureTunnel on the background layer, placed
                // with an ON_GROUND check and up to 100 tries.
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++<100 ) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.ON_GROUND,
                            plateFeatureTunnel, pos.x + rd.x, pos.y + rd.y, 2, 2))
                        count++;
                }
            }

            // Pile
            if(Rand.seededRandomRangedInt(0,1)==1) {
                term=0;
                count = 0;
                // The debris pile is 2 wide and 1 high, with the same try cap as the bin.
                numItems = Rand.seededRandomRangedInt(1, 2);
                while (count < numItems && term++<100 ) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.background, MapDecorator.PositionCheck.ON_GROUND,
                            platePile2x1, pos.x + rd.x, pos.y + rd.y, 2, 1))
                        count++;
                }
            }

            // Deal with pipes
            boolean validPipe=false;
            // Each try calls drawPipeFeature with true only to learn whether the spot is valid,
            // and repeats the call with false to draw only on success; the loop ends at the first
            // success or after 10 tries.
            for (int pipeAttempts = 0 ; pipeAttempts<10 && ! validPipe ; pipeAttempts++ ) {
                int cornerType = Rand.seededRandomRangedInt(0, 3);
                x = Rand.seededRandomRangedInt(1, rd.w) + rd.x;
                y = Rand.seededRandomRangedInt(1, rd.h) + rd.y;
                validPipe = MapDecorator.drawPipeFeature(theMap, platePipe, cornerType, x, y, true);
                if (validPipe) {
                    MapDecorator.drawPipeFeature(theMap, platePipe, cornerType, x, y, false);
                }
            }

            // Pot
            if(Rand.seededRandomRangedInt(0,2)==1) {
                term=0;
                count = 0;
                numItems = 1;
                while (count < numItems && term++ < 40) {
                    pos.set(Rand.seededRandomRangedInt(0, rd.w), Rand.seededRandomRangedInt(0, rd.h));
                    // At most one pot per room, placed on midLayer rather than background, 1 wide
                    // and 2 high.
                    if (MapDecorator.drawSizedFeature(theMap, Map.MapLayer.midLayer, MapDecorator.PositionCheck.ON_GROUND,
                            platePot1x2, pos.x + rd.x, pos.y + rd.y, 1, 2))
                        count++;
                }

            }
        }
    }

    // Hidden room tiles need to be the random 'normal' background colour.
    public static void replaceHiddenRoomTiles(Map theMap) {
        // Rows run bottom-up and stop at 1 because y-1 is read. Going upward, a row is never read
        // after it is written. Top-down, each freshly filled row would be read as y-1 of the next
        // row and the fill would spread down the whole map.
        for (int y=theMap.getHeight()-1 ; y>0 ; y--){
            for (int x=0 ; x<theMap.getWidth() ; x++){
                // A cell is re-tiled if it or the cell above it is nonzero on the secret layer, so
                // each secret region also covers one row beneath it.
                if(theMap.getTile(Map.MapLayer.secret, x, y) != 0 || theMap.getTile(Map.MapLayer.secret, x, y-1) != 0){
                    int newTile = MapDecorator.getRandomTileFromTemplate(plateSolidTilesRandom);
                    theMap.setTile(Map.MapLayer.secret, x, y, newTile);
                }
            }
        }
    }

    public static void addBasicBackground(Map theMap) {
        for (int y=0 ; y<theMap.getHeight() ; y++){
            for (int x=0 ; x<theMap.getWidth() ; x++){
                // Only empty background cells are filled; anything a feature or earlier step wrote
                // is kept.
                if(theMap.getTile(Map.MapLayer.background, x, y) == 0){
                    // Basic default back-drop
                    int newTile=0;
                    newTile = 87;
                    newTile = MapDecorator.getRandomTileFromTemplate(plateRandomWallTiles);
                    theMap.setTile(Map.MapLayer.background, x, y, newTile);
                }
            }
        }
    }

    public static void addWoodBackgroundToRooms(Map theMap) {
        int yPos=0;
        for(RoomDescriptor rd : theMap.roomRegister){
            // -1 means checkWoodBackgroundLocation found no qualifying floor row.
            yPos=checkWoodBackgroundLocation(theMap,rd);
            if(yPos!=-1) {
                addWoodBackground(theMap, rd, yPos);
                addVerticalWoodDivider(theMap,rd, 0, yPos);
                // Dividers go on the room's left edge (offset 0) and at offset rd.w.
                addVerticalWoodDivider(theMap,rd, rd.w, yPos);
            }
        }
    }

    // Look to see if there is a suitable continuous floor. Return a wood y-pos
    // if there is. Otherwise return -1
    public static int checkWoodBackgroundLocation(Map theMap, RoomDescriptor rd) {
        int numMatches=0;
        int x,y;
        // Rows start at 3. A row qualifies when enough interior columns are open above (collision
        // not 1 at y-1) and solid two below (collision 1 at y+2). For rd.w=10, columns 1 to 8 are
        // checked and 5 matches are needed, because 10/2 is 5.
        for (y = 3; y < rd.h; y++) {
            numMatches = 0;
            for (x = 1; x < rd.w-1; x++) {
                boolean isFreeAbove=theMap.getTile(Map.MapLayer.collision, x + rd.x, y + rd.y-1)!=1;
                boolean isSolidBelow=theMap.getTile(Map.MapLayer.collision, x + rd.x, y + rd.y + 2)==1;
                if(isFreeAbove && isSolidBelow)
                    numMatches++;
            }
            if(numMatches>=rd.w/2)
                return y;
        }
        return -1;
    }

    public static void addVerticalWoodDivider(Map theMap,RoomDescriptor rd, int xOffset, int yOffset) {
        int lowerPoint=0;
        int y;
        // First look for a starting point below the wood.
        for (y=yOffset ; y<100 ; y++){
            if(theMap.getTile(Map.MapLayer.collision,rd.x+xOffset,y+rd.y+1) ==  1){
                lowerPoint=y;
                break;
            }
        }

        // Climbs up to 30 cells from lowerPoint: 122 where the cell below is solid, 106 in open
        // space, and 90 then stop where the cell above is solid.
        for (int n=0 ; n<30 ; n++) {
            boolean isSolidAbove=theMap.getTile(Map.MapLayer.collision, xOffset + rd.x, lowerPoint + rd.y - n-1)==1;
            boolean isSolidBelow=theMap.getTile(Map.MapLayer.collision, xOffset + rd.x, lowerPoint + rd.y - n+1)==1;
            if(isSolidBelow)
                theMap.setTile(Map.MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 122);
            else
            if(isSolidAbove) {
                theMap.setTile(Map.MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 90);
                return;
            }
            else{
                theMap.setTile(Map.MapLayer.background, xOffset + rd.x, lowerPoint + rd.y - n, 106);
            }
        }
    }

    public static void addWoodBackground(Map theMap, RoomDescriptor rd, int yOffset) {
        int yPos=0;
        // Four rows from yOffset; yPos numbers them 0 to 3 to pick 89, 105, 121 and 137, and only
        // empty background cells are written.
        for (int y=yOffset ; y<yOffset+4 ; y++){
            for (int x=0 ; x<rd.w ; x++){
                if(theMap.getTile(Map.MapLayer.background, x+ rd.x, y+ rd.y) == 0){
                    // Wood panel rows, top to bottom
                    if (yPos==0) theMap.setTile(Map.MapLayer.background, x+ rd.x, y+ rd.y, 89);
                    if (yPos==1) theMap.setTile(Map.MapLayer.background, x+ rd.x, y+ rd.y, 105);
                    if (yPos==2) theMap.setTile(Map.MapLayer.background, x+ rd.x, y+ rd.y, 121);
                    if (yPos==3) theMap.setTile(Map.MapLayer.background, x+ rd.x, y+ rd.y, 137);
                }
            }
            yPos++;
        }
    }

    public static void randomiseSolidTiles(Map theMap) {
        // Randomise block tiles
        for (int y=0 ; y<theMap.getHeight() ; y++) {
            for (int x = 0; x < theMap.getWidth(); x++) {
                if (theMap.getTile(Map.MapLayer.foreground, x, y) != 0) {
                    int newTile = 0;
                    int currentTile=theMap.getTile(Map.MapLayer.foreground, x, y);
                    // 139 is redrawn from plateSolidTilesRandom, which holds 139 itself, so some
                    // cells keep their tile.
                    if (currentTile==139) {
                        newTile = MapDecorator.getRandomTileFromTemplate(plateSolidTilesRandom);
                        theMap.setTile(Map.MapLayer.foreground, x, y, newTile);
                    }
                    if (currentTile==123) {
                        // A 123 becomes 170 only when the roll returns 0.
                        if(Rand.seededRandomRangedInt(0, 2) == 0) {
                            theMap.setTile(Map.MapLayer.foreground, x, y, 170);
                        }
                    }

                }
            }
        }
    }
}
