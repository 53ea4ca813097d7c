/*
 * Counts gameplay events for the current run in an array indexed by enum ordinal, and folds them
 * into all-time totals kept in the save store under one key per category. increaseStat adds to the
 * run array and reset clears it. copyCurrentGameStatsToAllTime reloads the totals, adds the run
 * and saves. The class also holds the New Game Plus level and decorator style of the current
 * level.
 */
package com.normelix.platformer;

import com.normelix.platformer.GlobalDebug.DebugDrawComponents;
import com.normelix.platformer.generation.MapDecoratorStyle;
import com.normelix.utils.Utils;

public class GameStats {

    public enum StatCatagories {
        ENEMIES_KILLED, LEVELS_COMPLETED, GAMES_PLAYED, TOTAL_PLAY_TIME,
        CHESTS_OPENED, SCROLLS_READ,

        MAX_STAT_LEVEL,

        POTIONS_CONSUMED, AROWS_FIRED, TIMES_POISONED, TIMES_ALIGHT, FATAL_FALLS,

        WALLS_DESTROYED, BUSHES_DESTROYED, CRATES_DESTROYED,

        GOLD_COLLECTED
    }

    /**
     * Both arrays have one slot per enum constant, MAX_STAT_LEVEL included, so a new constant gets
     * a slot without other changes.
     */
    static int numCatagories = StatCatagories.values().length;
    public static int[] currentGameStats = new int[numCatagories];
    public static int[] allTimeGameStats = new int[numCatagories];

    public static int currentGameNewGamePlusLevel = 0;
    public static MapDecoratorStyle currentLevelStyle = MapDecoratorStyle.WORKSHOP;

    public static void init() {
    }

    /**
     * Clears only the run counts; the all-time totals stay in memory and in the save store.
     */
    public static void reset() {
        for (int i = 0; i < numCatagories; i++) {
            currentGameStats[i] = 0;
        }
    }

    public static void increaseStat(StatCatagories stat) {
        currentGameStats[stat.ordinal()]++;
        if (GlobalDebug.canDraw(DebugDrawComponents.LOG_STAT_CHANGES))
            Logger.logMessage("Increase Stat: " + stat.name());
    }

    public static void increaseStat(StatCatagories stat, int amount) {
        currentGameStats[stat.ordinal()] += amount;
        if (GlobalDebug.canDraw(DebugDrawComponents.LOG_STAT_CHANGES))
            Logger.logMessage("Increase Stat: " + stat.name() + " by " + amount);
    }

    /**
     * Totals are reloaded first, so the addition starts from saved values rather than from
     * whatever is in memory. Calling this twice for one run adds that run twice.
     */
    public static void copyCurrentGameStatsToAllTime() {
        loadStats();
        for (int i = 0; i < numCatagories; i++) {
            allTimeGameStats[i] += currentGameStats[i];
        }
        saveStats();
    }

    /**
     * Keys use the constant's name, for example "STAT_CHESTS_OPENED". Renaming a constant loses
     * its saved total, while reordering constants does not.
     */
    public static String getStatSaveName(StatCatagories sc) {
        return "STAT_" + sc.toString();
    }

    public static void saveStats() {
        for (StatCatagories sc : StatCatagories.values()) {
            SaveGame.saveValue(getStatSaveName(sc), Utils.intToString(allTimeGameStats[sc.ordinal()]));
        }
        Logger.logMessage("Stats saved");
    }

    public static void loadStats() {
        for (StatCatagories sc : StatCatagories.values()) {
            // A missing key loads the default "0", so a fresh save starts every total at zero.
            int val = Utils.stringToInt(SaveGame.loadValue(getStatSaveName(sc), "0"));
            allTimeGameStats[sc.ordinal()] = val;
        }
        Logger.logMessage("Stats loaded");
    }

    public static void setCurrentGameNewGamePlusLevel(int val) {
        currentGameNewGamePlusLevel = val;
    }

    public static int getCurrentGameNewGamePlusLevel() {
        return currentGameNewGamePlusLevel;
    }

    public static void setCurrentLevelStyle(MapDecoratorStyle style) {
        currentLevelStyle = style;
    }

    public static MapDecoratorStyle getCurrentLevelStyle() {
        return currentLevelStyle;
    }
}
