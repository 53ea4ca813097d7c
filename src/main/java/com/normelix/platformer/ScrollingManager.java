/*
 * Keeps one static camera for the level. init must run first, because it sizes the viewport in
 * whole tiles and creates every vector that update, shake and setLookUpDownOffset write to. Each
 * frame, update eases the top-left pixel position x/y so the target sits at the viewport centre,
 * then clamps it to the map. It then builds scrollPosition by adding decaying Perlin shake, the
 * eased look offset and emptyAreaOffset, and getScrollPos returns that vector for drawing.
 * isCoordOnScreen and testForSolidAreas are queries that do not change camera state.
 */
package com.normelix.platformer;

import com.normelix.base.Direction;
import com.normelix.base.Map;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.geom.Vector2f;

public class ScrollingManager {
    /**
     * Top-left corner of the view in pixels, before shake and offsets;
     * constrainScrollingToMapExtents keeps it inside the map.
     */
    public static float x, y;
    public static Vector2f scrollPosition;
    static int mapWidth = 0, mapHeight = 0;
    static int tileSize = 0;
    static int viewportWidth = 0, viewportHeight = 0;
    public static Vector2f shakeOffset=null;
    static Vector2f shakeVelocity=null;
    public static Vector2f shakePerlinSource=null;
    static Vector2f lookOffset=null;
    static Vector2f lookOffsetTarget=null;
    static Vector2f emptyAreaOffset=null;
    static Vector2f emptyAreaOffsetTarget=null;

    public ScrollingManager() {
        x = 0;
        y = 0;
        mapWidth = 0;
        mapHeight = 0;
    }

    public static void init(int mapWidth, int mapHeight, int displayWidth, int displayHeight) {
        tileSize = GlobalSettings.tileSize;

        ScrollingManager.mapWidth = mapWidth;
        ScrollingManager.mapHeight = mapHeight;

        // The viewport size is measured in whole tiles and the cast truncates, e.g. 640 px / (16 *
        // 2 zoom) = 20 tiles.
        viewportWidth = (int) (displayWidth / (tileSize * GlobalSettings.zoom));
        viewportHeight = (int) (displayHeight / (tileSize * GlobalSettings.zoom));
        scrollPosition = new Vector2f();
        shakeOffset = new Vector2f();
        shakeVelocity = new Vector2f();
        shakePerlinSource = new Vector2f();
        lookOffset = new Vector2f();
        lookOffsetTarget = new Vector2f();
        emptyAreaOffset = new Vector2f();
        emptyAreaOffsetTarget = new Vector2f();

        lookOffsetTarget.y=0;

    }

    public static void forceScroll(float targetX, float targetY) {
        // Centres the target at once with no easing and no clamping.
        x = (float) (targetX - viewportWidth * tileSize * 0.5);
        y = (float) (targetY - viewportHeight * tileSize * 0.5);
    }
    
    public static void update(float targetX, float targetY, int delta) {
        float time = delta / 1000f;

        float offsetSpeed = 1;

        // The gap between the current corner and the corner that would centre the target.
        float dx = (float) (x - (targetX - viewportWidth * tileSize * 0.5));
        float dy = (float) (y - (targetY - viewportHeight * tileSize * 0.5));

        // Each frame closes 5*time of the gap, e.g. at 16 ms that is 8%, so the camera settles
        // smoothly instead of snapping.
        x -= dx * time * 5f;
        y -= dy * time * 5f;

        lookOffset.x -= (lookOffset.x-lookOffsetTarget.x) *offsetSpeed *time;
        lookOffset.y -= (lookOffset.y-lookOffsetTarget.y) *offsetSpeed *time;

        // Clamping happens before the offsets are added, so shake and look offsets can still push
        // scrollPosition past the map edge.
        constrainScrollingToMapExtents();

        // Shake the screen a bit.
        float shakeScale = 15f;

        shakePerlinSource.x+=0.2f*time;
        shakePerlinSource.y+=0.1f*time;
        shakeOffset.x=(Utils.perlin(shakePerlinSource.x,1,1)-0.5f)*shakeScale * shakeVelocity.x;
        shakeOffset.y=(Utils.perlin(1,shakePerlinSource.y,1)-0.5f)*shakeScale * shakeVelocity.y;
        // Shake strength decays by 1.8*time each frame, so a single kick to shake() fades out over
        // a few seconds.
        shakeVelocity.x-=(shakeVelocity.x*1.8f)*time;
        shakeVelocity.y-=(shakeVelocity.y*1.8f)*time;

        // Final position used for drawing.
        // The shake offset is applied after x/y is clamped.
        scrollPosition.x=x-(shakeOffset.x*Rand.gameRandomF())+lookOffset.x+emptyAreaOffset.x;
        scrollPosition.y=y-(shakeOffset.y*Rand.gameRandomF())+lookOffset.y+emptyAreaOffset.y;
    }

    public static void constrainScrollingToMapExtents() {
        // With a map 100 tiles wide, a 20-tile viewport and 16 px tiles, x stays within 0..1280.
        x = Utils.clamp(x,0,(mapWidth-viewportWidth)*tileSize);
        y = Utils.clamp(y,0,(mapHeight-viewportHeight)*tileSize);
    }

    public static boolean isCoordOnScreen(float posx, float posy, float expand) {
        // Distance from the view centre to the point, using the unshaken x/y.
        float dx = (float) (posx - viewportWidth * tileSize * 0.5 - x);
        float dy = (float) (posy - viewportHeight * tileSize * 0.5 - y);

        // An expand of 1 tests the exact view; 1.2 accepts points up to 20% past each edge.
        if (Math.abs(dx) > viewportWidth * tileSize * 0.5 * expand) return false;
        if (Math.abs(dy) > viewportHeight * tileSize * 0.5 * expand) return false;
        return true;
    }

    public static Vector2f getScrollPos() {
        return scrollPosition;
    }

    /**
     * Kicks add up, so repeated hits make a stronger shake that then decays in update.
     */
    public static void shake(float shakeX,float shakeY){
        shakeVelocity.x+=shakeX;
        shakeVelocity.y+=shakeY;
    }

    public static void setLookUpDownOffset(float offset){
        lookOffsetTarget.y=offset;
    }

    /**
     * Scans a window of tile columns around the scroll point, starting at column 2. Each column it
     * visits adds one to the count, and the scan stops after the first column that holds an empty
     * collision tile (value 0); that column is counted too.
     */
    public static int testForSolidAreas(Direction side, float scrollX, float scrollY){
        if (scrollX<0) scrollX=0;
        if (scrollY<0) scrollY=0;

        // Count columns until an empty collision tile is found.
        int tileSize = GlobalSettings.tileSize;

        int tileOffsetx = (int) scrollX/tileSize;
        int tileOffsety = (int) scrollY/tileSize;

        // The cast applies to the buffer size before dividing, e.g. 320 px gives 320/16+1 = 21
        // columns.
        int drawWidth = (int) GameDisplay.bufferWidth/16+1;
        int drawHeight = (int) GameDisplay.bufferHeight/16+1;


        tileOffsetx-=drawWidth/2;
        tileOffsety-=drawHeight/2;

        if (side== Direction.LEFT){
            // For LEFT the window is shifted two tiles to the right.
            tileOffsetx+=2;
        }

        Map m = LevelSystem.map;

        int count=0;
        boolean term = false;
        for (int x=2;x<drawWidth && term==false;x++) {
            for (int y = 0; y < drawHeight && term==false; y++) {
                // Tiles at negative coordinates are skipped, so they never end the scan.
                if (x+tileOffsetx>=0 && y+tileOffsety>=0 && m.getTile(Map.MapLayer.collision, x + tileOffsetx, y + tileOffsety)==0) term=true;
            }
            count++;
        }

        return count;
    }
}
