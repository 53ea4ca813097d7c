/*
 * Names the logical input actions, from movement and combat to menu, editor and development
 * shortcuts.
 */
package com.normelix.base;

public enum ButtonCodes {
    LEFT,
    RIGHT,
    UP,
    DOWN,
    FIRE,
    JUMP,
    SHIELD,
    HEALTH,
    TARGET,
    WEAPON_PREV,
    WEAPON_NEXT,
    DEV_RELOAD_LEVEL,
    DEV_SHOW_MAP,
    ESCAPE,
    TOGGLE_EDITOR,
    MENU,
    FULLSCREEN,
    GENERAL_ACCEPT
}
