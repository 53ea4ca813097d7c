/*
 * Holds game-wide tuning numbers, cheat switches, screenshot and audio options and the build mode
 * as public static fields, so any code can read or overwrite them while the game runs. Nothing
 * here validates or synchronizes those changes. Every boolean defaults to false except
 * takeScreenshotOnExit and loadMusic, which default to true.
 */
package com.normelix.platformer;

import com.normelix.base.BuildModes;
import com.normelix.platformer.generation.MapDecoratorStyle;

public class GlobalSettings {
    public static String versionString = "v1.03 May2014 [YOLO]";

    public static int delayBetweenJumps = 300;
    public static String ScreenShotDir = "c:\\screenshots\\";
    public static String ScreenShotDir2 = "C:\\Dropbox\\Screenshots\\platformer\\";
    public static String ScreenShotFilename = "Platformer_";
    public static int tileSize = 16;

    public static float gravity = 800.0f;
    public static float zoom = 1.0f;
    public static float frictionRest = 15;
    public static float frictionMoving = 5;
    public static float frictionAir = 2;
    /**
     * The factors give 800 times 0.49, which is 392.
     */
    public static float runForce = 800f * 0.49f;
    public static float jumpForce = 365f;
    /**
     * 16 times 11 gives 176. The disengage distance below is 16 times 12, which is 192, one step
     * of 16 further.
     */
    public static float targettingMinDistance = 16f * 11;
    public static float targettingDisengageDistance = 16f * 12;
    public static float explosionRadius = 48;
    public static int levelInitMinTime = 1;

    public static int levelGeneratorSalt = 493800;

    public static int mapWidth = 150;
    public static int mapHeight = 150;

    /**
     * The four ids take the distinct values 0 to 3.
     */
    public static int gameStateId_StartScreen = 3;
    public static int gameStateId_MainGame = 1;
    public static int gameStateId_Editor = 2;
    public static int gameStateId_SplashScreen = 0;

    public static int pointsPerXP = 10;
    public static int pointsPerCoin = 20;
    public static int pointsPerLevel = 1000;
    public static int pointsPerArtifact = 5000;

    public static boolean muteMusic = false;
    public static boolean muteSFX = false;
    public static boolean loadMusic = true;

    public static float borderFlashThreshold = 40;//How much energy must the entity be restored before we show visual cue not to take damage.

    // *****************
    // Cheats
    public static boolean cheat_noPlayerDeath = false; //Player will respawn immediately if killed.
    public static boolean cheat_noPlayerDamage = false; //Player will take no damage i.e. Immune.
    public static boolean cheat_noPlayerFallDamage = false; //No fall damage from plummeting to the ground.
    public static boolean cheat_maxStats = false; //Max player stats
    public static boolean cheat_allChestsArtifacts = false; //All chests contain artifacts already won
    public static boolean cheat_hideHud = false;

    // Screenshot
    public static boolean takeScreenshotOnExit = true;
    public static boolean autoScreenshot = false;
    public static float autoScreenshotPeriod = 80;

    public static int startingXp = 5;

    public static int numStagesPerStyle = 4;

    /**
     * Computed once when the class loads: 4 times 4 gives 16. Changing numStagesPerStyle later
     * does not update this value.
     */
    public static int numStages = numStagesPerStyle * 4;

    public static int startingLevel = 0;

    public static MapDecoratorStyle decoratorStyleOverride = null;

    public static int demoPoisonTime = 8;


    public static BuildModes buildMode = BuildModes.RELEASE;
}
