/*
 * Keeps one process-wide table of debug switches, one entry per enum constant, which drawing and
 * logging code queries through canDraw. init must run first to fill the table with false. Until
 * then, the lookups in canDraw and toggleFlag unbox a null and throw, and setFlag changes nothing.
 */
package com.normelix.platformer;

import java.util.EnumMap;
import java.util.Map;

public class GlobalDebug {
    public enum DebugDrawComponents {HIDE_ALL, SHOW_ALL, FPS, COLLISION_POINTS, BOUNDING_BOXES, NUM_SPRITES, ROOM_DESCRIPTORS, TEXT_INFO, LOG_GENERATOR_REPORT, LOG_STAT_CHANGES, LOG_CONTROLLER, SHOW_MAP, SHOW_ENEMY_DAMAGE_STATS, SHOW_LIGHT_POINTS}

    /**
     * A shared static map with no synchronization; a key that has never been put reads as null
     * rather than false.
     */
    public static Map<DebugDrawComponents, Boolean> componentVisibility = new EnumMap<DebugDrawComponents, Boolean>(
            DebugDrawComponents.class);

    public static void init() {
        componentVisibility.put(DebugDrawComponents.HIDE_ALL, false);
        componentVisibility.put(DebugDrawComponents.SHOW_ALL, false);

        componentVisibility.put(DebugDrawComponents.FPS, false);
        componentVisibility.put(DebugDrawComponents.COLLISION_POINTS, false);
        componentVisibility.put(DebugDrawComponents.BOUNDING_BOXES, false);
        componentVisibility.put(DebugDrawComponents.NUM_SPRITES, false);
        componentVisibility.put(DebugDrawComponents.ROOM_DESCRIPTORS, false);
        componentVisibility.put(DebugDrawComponents.TEXT_INFO, false);
        componentVisibility.put(DebugDrawComponents.LOG_GENERATOR_REPORT, false);
        componentVisibility.put(DebugDrawComponents.LOG_STAT_CHANGES, false);
        componentVisibility.put(DebugDrawComponents.LOG_CONTROLLER, false);
        componentVisibility.put(DebugDrawComponents.SHOW_MAP, false);
        componentVisibility.put(DebugDrawComponents.SHOW_ENEMY_DAMAGE_STATS, false);
        componentVisibility.put(DebugDrawComponents.SHOW_LIGHT_POINTS, false);
    }

    public static boolean canDraw(DebugDrawComponents component) {
        // HIDE_ALL is checked before SHOW_ALL, so when both are set canDraw(FPS) returns false;
        // when only SHOW_ALL is set, every component, HIDE_ALL included, reports true.
        if (componentVisibility.get(DebugDrawComponents.HIDE_ALL)) return false;
        if (componentVisibility.get(DebugDrawComponents.SHOW_ALL)) return true;

        return componentVisibility.get(component);
    }

    public static void setFlag(DebugDrawComponents component, boolean flag) {
        // Only keys already in the map are updated, so calls made before init are silently
        // ignored.
        if (componentVisibility.get(component) != null) componentVisibility.put(component, flag);
    }

    /**
     * Inverts a single switch without looking at HIDE_ALL or SHOW_ALL, which can still override
     * the result in canDraw.
     */
    public static void toggleFlag(DebugDrawComponents component) {
        if (componentVisibility.get(component)) componentVisibility.put(component, false);
        else componentVisibility.put(component, true);
    }

}
