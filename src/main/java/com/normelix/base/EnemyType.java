/*
 * Enumerates the enemy and object kinds an Entity can be tagged with through setEnemyType.
 */
package com.normelix.base;

public enum EnemyType {
    /**
     * Default held by every new Entity until setEnemyType assigns another kind.
     */
    NA,
    GREEN_SLIME,
    RED_SLIME,
    BAT,
    FLYING_CRAB,
    BLUE_GHOUL,
    RED_GHOUL,
    OGRE,
    BLUE_THIEF,
    BLUE_HANGAR,
    SENTINEL,
    SKULL,
    FLAMINGSKULL,
    THORN_BUSH,
    BARREL,
    FIRE_SPRITE,
    BLUE_SLIME,
    GHOST,
    WALL_SLUG,
    RAT,
    WITCH,
    CHEST_MONSTER,
    SPIKE,
    FALLING_BLOCK,
    PISTON,
    CRATE,
    POISON_CLOUD,
    FIRE_JET,
    ZOMBIE_PLAYER,
    TOWER_KNIGHT,
    GOON,
    EYESORE,
    DESTRUCTABLE_BLOCK,
    MINISKULL,
    ASSASSIN
}
