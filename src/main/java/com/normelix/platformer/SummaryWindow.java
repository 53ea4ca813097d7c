/*
 * Draws the three end-of-run summary screens (level complete, game complete and game over) as a
 * centred box with score, time and kill lines drawn over it. Each screen has an init method to
 * call once when it opens and a draw method to call every frame. The init method records the best
 * score so far for the "New High Score" test and sets the summary input delay in SessionManager.
 * update advances the shared animation clocks warpx and warpy and springs windowOffsetY back
 * toward zero, so the box slides into place. init must run before any game over screen opens,
 * because hints starts out null.
 */
package com.normelix.platformer;

import com.normelix.base.ButtonCodes;
import com.normelix.base.Gradient;
import com.normelix.base.PickupType;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

public class SummaryWindow {

    /**
     * Animation clocks that only grow; warpx feeds both warp and the gradient boxes, while warpy
     * is used only by warp.
     */
    static float warpx = 0;
    static float warpy = 0;
    /**
     * Vertical pixel offset added to the box and, on the game over screen, to its text; zero is
     * the resting, centred position.
     */
    public static float windowOffsetY = 0;
    /**
     * Velocity of windowOffsetY, in pixels per update call.
     */
    static float windowOffsetYV = 0;
    /**
     * Seconds left before the slide may start; while it is positive, update leaves windowOffsetY
     * where it is.
     */
    public static float delayTimer = 0;
    public static String[] hints=null;
    public static String currentHint="";
    /**
     * Captured by each init method so the draw methods compare the current score against the best
     * score as it stood when the window opened.
     */
    public static int previousHighScore = 0;
    public static boolean generatingNextLevel=false;

    public static void init(){

        String[] tempHints = new String[]{
                "Use auto targetting when weilding a wand or bow.",
                "Beware of falling from too high. It can hurt.",
                "Thorn bushes yield many useful resources.",
                "Thorn bushes are pretty but are dangerous.",
                "This space left intentionally blank.",
                "You can only wear two rings at a time. For some reason.",
                "A skillful rogue can deftly jump bewtween walls.",
                "Keeping health stocked up is key to long life.",
                "Blue potions are beneficial to those using magic.",
                "Two of the same ring may be worn to boost effects.",
                "Be very wary of unstable ceilings.",
                "A curious rogue will easily find hidden rooms.",
                "An impatient rogue can slide down ladders, push down and jump.",
                "The confident rogue will push down when attacking.",
                "Beware of combustable containers.",
                "A short tap on jump makes the knight hop.",
                "Press jump for longer to jump higher.",
                "Learn to heal quickly with the quick heal key.",
                "Time sword attacks perfectly for increased damage.",
                "Running away is always an option.",
                "Slide down walls to reduce your final impact.",
                "Love cannot be found in the dungeon.",
                "Examine items to learn more about them.",
                "Mushrooms and apples can provide energy.",
                "Use the menu to access items and options",
                "A plunge attack is quite the thing.",
                "Search chests for exit keys.",
                "Learn to use the quick weapon change keys.",
                "Learn to use auto targetting for bows.",
                "Beware of exploding barrels.",
                "Get rid of barrels and bombs with a catapult.",
                "Never forget how awesome you are.",
                "Patience will be rewarded.",
                "A careful Knight is a successful Knight.",
                "Build up your stats to survive later levels.",
                "New game++ is even harder.",
                "Time successive attacks for greater damage.",
                "Time your sword attacks for a special boost.",
                "Wall-jump to victory.",
                "Most enemies are weak to something.",
                "Item descriptions are often helpful.",
                "The dungeon does not discriminate.",
                "It's ok to fail.",
                "Failure is learning."
        };
        hints = tempHints;

    }

    public static void update(int t){

        // t is in milliseconds; for example, t = 16 gives time = 0.016.
        float time = t / 1000f;

        float speedMultiplier = 0.5f;

        // With speedMultiplier at 0.5, warpx grows by 0.5 and warpy by 1.5 per second.
        warpx = warpx + time * 1 * speedMultiplier;
        warpy = warpy + time * 3 * speedMultiplier;

        // Counts down and is clamped so it never goes negative.
        if (delayTimer>0){
            delayTimer -= time;
            if (delayTimer<0){
                delayTimer = 0;
            }
        }

        if (delayTimer > 0){
            // Don't bother updating summary window if we are waiting for delayTimer to expire.
            return;
        }

        // This is a damped spring toward zero. The pull is proportional to the offset, 6.5 per
        // second of the velocity is then bled off, and the velocity is added to the offset without
        // scaling by time. From offset 100 at rest with time 0.016, the velocity becomes -1.6 and
        // is damped to about -1.43, leaving the offset near 98.57.
        windowOffsetYV += -windowOffsetY*time;
        windowOffsetYV = windowOffsetYV - (windowOffsetYV*time * 6.5f);
        windowOffsetY += windowOffsetYV;

    }

    public static void initLevelCompleteWindow(){
        // Arms the summary input delay with 1; the continue prompt below is drawn only once
        // SessionManager.delayInput() returns false.
        SessionManager.initInputDelay_SummaryWindow(1f);
        previousHighScore = GameHelpers.getHighScore();
        generatingNextLevel = false;
    }

    public static void drawLevelCompleteWindow(Graphics g){

        drawCommonBackground(g, ColorManager.gradSummaryBGLevelComplete, ColorManager.colSummaryBGLevelComplete);

        int cx = (int)(GameDisplay.bufferWidth / 2f);

        Color textCol = new Color(.9f,1f,.8f,0.5f);

        String strHeading = String.format("Level %d Complete", SessionManager.currentGameStage);
        String strTime = String.format("Time: %s", Utils.naturalTimeHHMMSS(SessionManager.currentGameTime/1000));
        String strEnemies = String.format("Enemies killed: %d", SessionManager.level_numEnemiesKilled);
        String jumpButton = ControlManager.getControlTextName(ButtonCodes.JUMP);
        String strContinue = "Press " + jumpButton + " to continue";

        GameDisplay.drawTextShadowedCentred(strHeading, cx, 65, textCol);
        GameDisplay.drawTextShadowedCentred(strTime, cx, 90, textCol);
        GameDisplay.drawTextShadowedCentred(strEnemies, cx, 105, textCol);

        // While generatingNextLevel is set, the progress line takes the continue prompt's place at
        // y 170.
        if (generatingNextLevel){
            GameDisplay.drawTextShadowedCentred("Starting next level...", cx, 170, textCol);
        }else {
            if (!SessionManager.delayInput()) {
                GameDisplay.drawTextShadowedCentred(strContinue, cx, 170, textCol);
            }
        }
    }

    public static void initGameCompleteWindow(){
        // drawGameCompleteWindow draws nothing while this delay value is above 5, so starting it
        // at 10 keeps the box hidden until the value has fallen by half.
        SessionManager.initInputDelay_SummaryWindow(10f);
        previousHighScore = GameHelpers.getHighScore();

    }

    public static void drawGameCompleteWindow(Graphics g){
        if (SessionManager.inputDelay_SummaryWindow>5.0f){
            return;
            // We don't show this screen until the input delay is 5 seconds or less
        }
        drawCommonBackground(g, ColorManager.gradSummaryBGGameComplete, ColorManager.colSummaryBGLevelComplete);
        int cx = (int)(GameDisplay.bufferWidth / 2f);
        Color textCol = new Color(.9f,1f,.8f,0.5f);
        String strHeading = String.format("Game Complete!", SessionManager.currentGameStage+1);
        // The artefact name shown is looked up from the pickup type that the artefact chest
        // yields.
        PickupType pt = PickupManager.getPickupTypeForArtefactChest();
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(pt);
        String m1 = "Congratulations brave knight!";
        String m2 = "You have retrieved";
        String m3 = pd.name;
        int score = SessionManager.currentScore;
        String strTime = String.format("Time: %s", Utils.naturalTimeHHMMSS(SessionManager.currentGameTime/1000));
        String strEnemies = String.format("Enemies killed: %d", SessionManager.level_numEnemiesKilled);
        // The test is strictly greater, so tying the old best shows plain "Score". For example, a
        // previous best of 1200 and a score of 1500 gives "New High Score!  1500" with two spaces,
        // because the label ends in one space and the format adds another.
        String strScore = String.format("%s %d",score>previousHighScore?"New High Score! ":"Score ", score);
        String jumpButton = ControlManager.getControlTextName(ButtonCodes.JUMP);
        String strContinue = "Press " + jumpButton + " to continue";

        GameDisplay.drawTextShadowedCentred(strHeading, cx, 65, textCol);
        GameDisplay.drawTextShadowedCentred(m1, cx, 85, textCol);
        GameDisplay.drawTextShadowedCentred(m2, cx, 95, textCol);
        GameDisplay.drawTextShadowedCentred(m3, cx, 105, textCol);
        GameDisplay.drawTextShadowedCentred(strScore, cx, 120, textCol);
        GameDisplay.drawTextShadowedCentred(strTime, cx, 130, textCol);
        GameDisplay.drawTextShadowedCentred(strEnemies, cx, 140, textCol);

        if (!SessionManager.delayInput()) {
            GameDisplay.drawTextShadowedCentred(strContinue, cx, 170, textCol);
        }


    }

    public static void initGameOverWindow(){
        SessionManager.initInputDelay_SummaryWindow(3f);
        // With delayTimer at 3, update holds the box pushed down by a full buffer height for 3
        // seconds before the spring lifts it into place.
        delayTimer = 3;
        windowOffsetY = GameDisplay.bufferHeight;

        // The hint is picked once here, so it stays fixed while the window is redrawn each frame.
        currentHint = getRandomHint();
        previousHighScore = GameHelpers.getHighScore();
    }

    public static void drawGameOverWindow(Graphics g){

        drawCommonBackground(g, ColorManager.gradSummaryBGDeath, ColorManager.colSummaryBGDeath);

        // Whole-pixel offset; every line below is placed at yo plus a fixed y, so the text moves
        // with the sliding box.
        float yo = (int)windowOffsetY;
        int cx = (int)(GameDisplay.bufferWidth / 2f);

        Color textCol = new Color(.9f,1f,.8f,0.5f);

        String strHeading = String.format("You died on level %d.", SessionManager.currentGameStage+1);
        String strTime = String.format("Time: %s", Utils.naturalTimeHHMMSS(SessionManager.currentGameTime/1000));
        String strEnemies = String.format("Enemies killed: %d", SessionManager.level_numEnemiesKilled);
        int score = SessionManager.currentScore;
        String strScore = String.format("%s %d",score>previousHighScore?"New High Score! ":"Score ", score);
        String jumpButton = ControlManager.getControlTextName(ButtonCodes.JUMP);
        String strContinue = "Press " + jumpButton + " to try in another universe";

        GameDisplay.drawTextShadowedCentred(strHeading, cx, yo+100-35, textCol);

        GameDisplay.drawTextShadowedCentred(strScore, cx, yo+100-30+10, textCol);
        GameDisplay.drawTextShadowedCentred(strTime, cx, yo+100-30+20, textCol);
        GameDisplay.drawTextShadowedCentred(strEnemies, cx, yo+100-30+35, textCol);

        GameDisplay.drawTextJustified(currentHint, cx, yo+100-30+60, 250, textCol);

        if (!SessionManager.delayInput()) {
            GameDisplay.drawTextShadowedCentred(strContinue, cx, yo + 100 - 30 + 100, textCol);
        }
    }

    public static void drawCommonBackground(Graphics g, Gradient grad, Color bgcol) {
        // All three summary screens use this 300 by 160 box.
        drawNewBoxBackground(g, grad, bgcol, 300, 160);
    }

    public static void drawNewBoxBackground(Graphics g, Gradient grad, Color bgcol, int width, int height){
        float yo = windowOffsetY;

        // The box is centred on the buffer and shifted down by windowOffsetY. width/2 is integer
        // division, so a 301 wide box still starts 150 pixels left of cx and extends one pixel
        // further to the right.
        float cx = GameDisplay.bufferWidth / 2f;
        float cy = GameDisplay.bufferHeight / 2f;

        g.setColor(bgcol);

        // The solid fill is drawn first, so the gradient boxes are drawn over it. The second
        // gradient box starts one pixel up and left and is two pixels larger in each dimension, so
        // it extends one pixel beyond the first on every side.
        g.fillRect(cx - (width/2), cy- (height/2) + yo, width, height);

        GameDisplay.drawGradientBox(g, grad, warpx, cx - (width/2) , cy- (height/2) + yo , width, height);
        GameDisplay.drawGradientBox(g, grad, warpx, cx - (width/2) - 1, cy- (height/2) + yo - 1, width+2, height+2);

    }

    public static void drawBoxBackground(Graphics g, int width, int height){
        g.setColor(new Color(0.1f,0.0f,0.2f,0.8f));
        int cx = (int)(GameDisplay.bufferWidth / 2f);
        int cy = (int)(GameDisplay.bufferHeight / 2f);
        int w_2 = width /2;
        int h_2 = height /2;

        float yo = windowOffsetY;
        // With type at 1, the box is tiled by drawBackgroundContainer.
        int type = 1;

        if (type == 0){
            g.fillRect(cx - w_2, yo + cy - h_2, width, height);
            g.setColor(new Color(.9f,1f,.8f,0.5f));
            g.drawRect(cx - w_2, yo + cy - h_2, width, height);
        }else{
            // Tile counts use integer division by 16, so a 300 wide box gives 18 tiles covering
            // 288 pixels, and the remaining 12 pixels are not drawn.
            drawBackgroundContainer(g, cx - w_2, (int)yo + cy - h_2, width / 16, height / 16);
        }

    }

    /**
     * Returns a brightness for a grid point. Four waves drifting with warpx and warpy sum to a
     * value between -4 and 4. Taking the absolute value and adding 3 gives 3 to 7, a quarter of
     * that gives 0.75 to 1.75, and the last step maps the result to 0.9 down to 0.5. So a sum of 0
     * yields 0.9, the brightest value, and a sum of ±4 yields 0.5.
     */
    static public float warp(int x, int y){
        float ret = 0;
        float fx = x;
        float fy = y;
        ret += Math.sin((fx+warpx*1.3f)*0.5f);
        ret += Math.cos((fy+warpy*0.4f)*0.6f);
        ret += Math.sin((fx+warpx*-0.9f)*0.3f);
        ret += Math.cos((fy+warpy*-1.2f)*0.8f);
        ret = Math.abs(ret)+3f;
        ret *= 0.25f;
        ret = 0.8f + (1 - ret)*0.4f;
        return ret;
    }

    /**
     * Draws a width by height grid of 16 pixel tiles; each tile is chosen as a corner, edge or
     * centre piece and is tinted at each corner by warp.
     */
    static public void drawBackgroundContainer(Graphics g, int xpos, int ypos, int width, int height){

        Color c1 = new Color(1f,1f,1f,1f);
        Color c2 = new Color(1f,1f,0f,1f);
        Color c3 = new Color(1f,1f,1f,1f);
        Color c4 = new Color(1f,0f,1f,1f);

        float v = 0f;

        for(int y = 0; y<height; y++){
            for(int x = 0; x<width; x++){
                int spriteId = 0;

                // Corners are tested before edges, so a container one tile wide or tall uses
                // corner pieces wherever the tests overlap; a single tile gets piece 19.
                if (y==0 && x==0){
                    spriteId = 19;
                }else
                    if (y==0 && x==width-1){
                        spriteId = 21;
                    }else
                        if (y==height-1 && x==0){
                            spriteId = 51;
                        }else
                            if (y==height-1 && x==width-1){
                                spriteId = 53;
                            }else
                                if (y==0){
                                    spriteId = 20;
                                }else
                                    if (y==height-1){
                                        spriteId = 52;
                                    }else
                                        if (x==0){
                                            spriteId = 35;
                                        }else
                                            if (x==width-1){
                                                spriteId = 37;
                                            }else{
                                                spriteId = 36;
                                            }


                // Colours are sampled at the tile's grid corners (top left, top right, bottom
                // right, bottom left), so neighbouring tiles share values where their corners meet
                // and the shading runs on without seams. The four Color objects are reused for
                // every tile: only their rgb is rewritten, and alpha stays 1.
                v = warp(x,y);
                c1.r = v;
                c1.g = v;
                c1.b = v;

                v = warp(x+1,y);
                c2.r = v;
                c2.g = v;
                c2.b = v;

                v = warp(x+1,y+1);
                c3.r = v;
                c3.g = v;
                c3.b = v;

                v = warp(x,y+1);
                c4.r = v;
                c4.g = v;
                c4.b = v;

                SpriteSystem.drawLevelTile(GameResources.SpritesHud, spriteId, xpos+x * 16, ypos+y * 16, 1, c1, c2, c3, c4, 1f);

            }
        }

    }

    /**
     * init must have run first, because hints is null until then; the id comes from
     * gameRandomRangedInt between 0 and the last index.
     */
    public static String getRandomHint(){
        int id = Rand.gameRandomRangedInt(0, hints.length-1);
        return hints[id];
    }
}
