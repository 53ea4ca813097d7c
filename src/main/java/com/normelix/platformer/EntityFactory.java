/*
 * Builds the game's entities: each static method creates an Entity, places it at the given x and
 * y, and for most kinds tags it with an EnemyType. It then attaches a fixed set of components,
 * configures a few of them, and usually sets a renderer before returning the entity to the caller.
 * The class holds no fields, so calls share no state and may run in any order. Components are
 * attached in the order they are written, with the kind-specific component first in each method.
 * Only createPickup calls initComponents, so entities from the other methods come back with
 * components not yet initialised by this class.
 */
package com.normelix.platformer;

import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.DrawOrder;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.RenderComponent;
import com.normelix.components.CmpAIFlyer;
import com.normelix.components.CmpAIWalker;
import com.normelix.components.CmpBarrel;
import com.normelix.components.CmpChest;
import com.normelix.components.CmpCrate;
import com.normelix.components.CmpDestructableBlock;
import com.normelix.components.CmpDoor;
import com.normelix.components.CmpEnemyAssassin;
import com.normelix.components.CmpEnemyBat;
import com.normelix.components.CmpEnemyBlueSlime;
import com.normelix.components.CmpEnemyBomb;
import com.normelix.components.CmpEnemyChestMonster;
import com.normelix.components.CmpEnemyExplodingMushroom;
import com.normelix.components.CmpEnemyEyesore;
import com.normelix.components.CmpEnemyFireSprite;
import com.normelix.components.CmpEnemyFlamingSkull;
import com.normelix.components.CmpEnemyFlyingCrab;
import com.normelix.components.CmpEnemyGhost;
import com.normelix.components.CmpEnemyGhoul;
import com.normelix.components.CmpEnemyGoon;
import com.normelix.components.CmpEnemyHanger;
import com.normelix.components.CmpEnemyMiniSkull;
import com.normelix.components.CmpEnemyOgre;
import com.normelix.components.CmpEnemyPiston;
import com.normelix.components.CmpEnemyRat;
import com.normelix.components.CmpEnemyRedGhoul;
import com.normelix.components.CmpEnemyRedSlime;
import com.normelix.components.CmpEnemySentinel;
import com.normelix.components.CmpEnemySkull;
import com.normelix.components.CmpEnemySlime;
import com.normelix.components.CmpEnemyThief;
import com.normelix.components.CmpEnemyTowerKnight;
import com.normelix.components.CmpEnemyWallSlug;
import com.normelix.components.CmpEnemyWitch;
import com.normelix.components.CmpEnemyZombiePlayer;
import com.normelix.components.CmpExitSign;
import com.normelix.components.CmpFallingBlock;
import com.normelix.components.CmpFireJet;
import com.normelix.components.CmpFirefly;
import com.normelix.components.CmpHangingLamp;
import com.normelix.components.CmpLava;
import com.normelix.components.CmpLife;
import com.normelix.components.CmpLineOfSight;
import com.normelix.components.CmpMiniBomb;
import com.normelix.components.CmpPickup;
import com.normelix.components.CmpPickupContainer;
import com.normelix.components.CmpPlayer;
import com.normelix.components.CmpPlayerStats;
import com.normelix.components.CmpPoisonCloud;
import com.normelix.components.CmpRings;
import com.normelix.components.CmpShield;
import com.normelix.components.CmpShop;
import com.normelix.components.CmpSimpleCollision;
import com.normelix.components.CmpSimplePhysics;
import com.normelix.components.CmpSpike;
import com.normelix.components.CmpThornBush;
import com.normelix.components.CmpWallTorch;
import com.normelix.components.CmpWallVent;
import com.normelix.components.CmpWeapon;
import com.normelix.components.RendMultiple;
import com.normelix.components.RendSimple;
import com.normelix.utils.Rand;

/**
 * Every member is static and nothing is cached, so each call returns a new Entity whose components
 * are also newly constructed.
 */
public class EntityFactory {

    /**
     * Names the entity with the caller's name and attaches player control, physics, life, a pickup
     * container, stats and rings, in that order.
     */
    public static Entity createPlayer(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        // One Component variable is reused for each step, and each component is attached right
        // after it is created or configured.
        cmp = new CmpPlayer();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);
        cmp = new CmpLife();
        ((CmpLife) cmp).setHurtRecentlyDelay(1f); // time the player is 'invincible'
        e.AddComponent(cmp);
        // The pickup container, stats and rings are attached with no setup; chests and shops below
        // also receive a CmpPickupContainer.
        e.AddComponent(new CmpPickupContainer());
        e.AddComponent(new CmpPlayerStats());
        e.AddComponent(new CmpRings());

        RenderComponent rend = null;
        // Every renderer built in this class passes the same label, so the index given as the
        // second argument is what differs between entity kinds.
        rend = new RendSimple("render ting", 3);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * Builds the green slime; the name argument is not passed to the Entity, which is always named
     * "slime".
     */
    public static Entity createEnemySlime(String name, float x, float y) {

        Entity e = new Entity("slime");
        e.setEnemyType(EnemyType.GREEN_SLIME);
        e.getPosition().set(x, y);

        // The physics component keeps its default settings here, while the red slime and bat below
        // switch gravity off.
        e.AddComponent(new CmpEnemySlime());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 6));

        return e;
    }

    /**
     * Builds the red slime, the same component set as the green slime, but with gravity disabled
     * and renderer index 113.
     */
    public static Entity createEnemyRedSlime(String name, float x, float y) {

        Entity e = new Entity("redslime");
        e.setEnemyType(EnemyType.RED_SLIME);
        e.getPosition().set(x, y);

        e.AddComponent(new CmpEnemyRedSlime());
        e.AddComponent(new CmpSimpleCollision());
        Component c = new CmpSimplePhysics();
        ((CmpSimplePhysics) c).applyGravity = false;
        e.AddComponent(c);
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 113));

        return e;
    }

    /**
     * Builds the bat, with gravity off like the red slime and a line-of-sight component added
     * last.
     */
    public static Entity createEnemyBat(String name, float x, float y) {

        Entity e = new Entity("bat");
        e.setEnemyType(EnemyType.BAT);
        e.getPosition().set(x, y);

        e.AddComponent(new CmpEnemyBat());
        e.AddComponent(new CmpSimpleCollision());
        Component c = new CmpSimplePhysics();
        ((CmpSimplePhysics) c).applyGravity = false;
        e.AddComponent(c);
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());

        e.setRenderComponent(new RendSimple("render ting", 103));

        return e;
    }

    /**
     * The skull, mini skull, flaming skull and chest monster all use renderer index 81; only the
     * flaming skull and chest monster also get line of sight.
     */
    public static Entity createEnemySkull(String name, float x, float y) {

        Entity e = new Entity("skull");
        e.setEnemyType(EnemyType.SKULL);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemySkull());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 81));

        return e;
    }

    /**
     * Builds the mini skull with the same component set as the skull, differing only in its enemy
     * component and EnemyType.
     */
    public static Entity createEnemyMiniSkull(String name, float x, float y) {

        Entity e = new Entity("miniskull");
        e.setEnemyType(EnemyType.MINISKULL);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyMiniSkull());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 81));

        return e;
    }

    /**
     * Adds line of sight on top of the skull's set of components.
     */
    public static Entity createEnemyFlamingSkull(String name, float x, float y) {

        Entity e = new Entity("flamingSkull");
        e.setEnemyType(EnemyType.FLAMINGSKULL);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyFlamingSkull());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 81));
        return e;
    }

    /**
     * Builds the blue ghoul; it is one of four entities here with a CmpAIWalker, along with the
     * thief, assassin and goon.
     */
    public static Entity createEnemyGhoul(String name, float x, float y) {

        Entity e = new Entity("ghoul");
        e.setEnemyType(EnemyType.BLUE_GHOUL);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyGhoul());
        // The walker AI is attached straight after the enemy component and before collision and
        // physics, the same order used by the other three walkers.
        e.AddComponent(new CmpAIWalker());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 49));

        return e;
    }

    /**
     * The ogre, tower knight, thief, assassin, goon, zombie player, sentinel and fire sprite all
     * pass renderer index 0.
     */
    public static Entity createEnemyOgre(String name, float x, float y) {

        Entity e = new Entity("ogre");
        e.setEnemyType(EnemyType.OGRE);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyOgre());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * Same component set as the ogre: collision, physics, life and line of sight, with no AI
     * component.
     */
    public static Entity createEnemyTowerKnight(String name, float x, float y) {

        Entity e = new Entity("towerKnight");
        e.setEnemyType(EnemyType.TOWER_KNIGHT);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyTowerKnight());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * Same as the goon and assassin apart from the enemy component and EnemyType.
     */
    public static Entity createEnemyThief(String name, float x, float y) {

        Entity e = new Entity("thief");
        e.setEnemyType(EnemyType.BLUE_THIEF);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyThief());
        e.AddComponent(new CmpAIWalker());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    public static Entity createEnemyAssassin(String name, float x, float y) {

        Entity e = new Entity("assassin");
        e.setEnemyType(EnemyType.ASSASSIN);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyAssassin());
        e.AddComponent(new CmpAIWalker());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * Builds the goon with the walker AI and line of sight.
     */
    public static Entity createEnemyGoon(String name, float x, float y) {

        Entity e = new Entity("goon");
        e.setEnemyType(EnemyType.GOON);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyGoon());
        e.AddComponent(new CmpAIWalker());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * Builds the zombie player without a walker AI, unlike the blue ghoul and thief.
     */
    public static Entity createEnemyZombiePlayer(String name, float x, float y) {

        Entity e = new Entity("zombiePlayer");
        e.setEnemyType(EnemyType.ZOMBIE_PLAYER);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyZombiePlayer());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * Builds the hanger under the caller's name, and attaches no CmpSimplePhysics, so it has
     * collision and life only.
     */
    public static Entity createEnemyHanger(String name, float x, float y) {
        Entity e = new Entity(name);
        e.setEnemyType(EnemyType.BLUE_HANGAR);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyHanger());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 11));

        return e;
    }

    /**
     * Builds the red ghoul; unlike the blue ghoul it gets no CmpAIWalker and uses renderer index
     * 50.
     */
    public static Entity createRedGhoul(String name, float x, float y) {
        Entity e = new Entity("redGhoul");
        e.setEnemyType(EnemyType.RED_GHOUL);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyRedGhoul());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 50));
        return e;
    }

    /**
     * No EnemyType is set for the exploding mushroom, and it shares renderer index 74 with the
     * poison cloud.
     */
    public static Entity createExplodingMushroom(String name, float x, float y) {
        Entity e = new Entity("explodingMushroom");
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyExplodingMushroom());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 74));
        return e;
    }

    /**
     * Builds a bomb with collision, physics and life, and sets no EnemyType.
     */
    public static Entity createEnemyBomb(String name, float x, float y) {
        Entity e = new Entity("enemyBomb");
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyBomb());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 112));
        return e;
    }

    /**
     * The only factory that takes a velocity: vx and vy are written before any component is
     * attached, so vx = 2, vy = -3 gives a starting velocity of (2, -3).
     */
    public static Entity createMiniBomb(String name, float x, float y, float vx, float vy) {
        Entity e = new Entity("enemyBomb");
        e.getPosition().set(x, y);
        e.getVelocity().set(vx, vy);
        e.AddComponent(new CmpMiniBomb());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());

        // Set the health bar off
        Component cmp = new CmpLife();
        ((CmpLife) cmp).setShowHealthBar(false);
        e.AddComponent(cmp);

        e.setRenderComponent(new RendSimple("render ting", 199));
        return e;
    }

    /**
     * The poison cloud sets its position before its EnemyType; the result is the same as in the
     * methods that set the type first.
     */
    public static Entity createPoisonCloud(String name, float x, float y) {
        Entity e = new Entity("poisonCloud");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.POISON_CLOUD);
        e.AddComponent(new CmpPoisonCloud());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 74));
        return e;
    }

    /**
     * Builds the sentinel with the standard enemy set of collision, physics, life and line of
     * sight.
     */
    public static Entity createSentinel(String name, float x, float y) {
        Entity e = new Entity("sentinel");
        e.setEnemyType(EnemyType.SENTINEL);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemySentinel());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * Builds the flying crab with gravity left at its default, unlike the bat and red slime.
     */
    public static Entity createFlyingCrab(String name, float x, float y) {
        Entity e = new Entity("flyingCrab");
        e.setEnemyType(EnemyType.FLYING_CRAB);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyFlyingCrab());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 85));

        return e;
    }

    /**
     * The piston gets only its enemy component and collision, with no physics or life, and uses
     * RendMultiple instead of RendSimple.
     */
    public static Entity createEnemyPiston(String name, float x, float y) {
        Entity e = new Entity("piston");
        e.setEnemyType(EnemyType.PISTON);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpEnemyPiston());
        e.AddComponent(new CmpSimpleCollision());
        e.setRenderComponent(new RendMultiple("render ting", 61));

        return e;
    }

    /**
     * The fire jet, like the piston and spike, has collision but no physics or life.
     */
    public static Entity createFireJet(String name, float x, float y) {
        Entity e = new Entity("firejet");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.FIRE_JET);
        e.AddComponent(new CmpFireJet());
        e.AddComponent(new CmpSimpleCollision());
        e.setRenderComponent(new RendSimple("render ting", 41));
        return e;
    }

    /**
     * The weapon gets only its own component and a RendMultiple renderer, with no collision,
     * physics or life.
     */
    public static Entity createWeapon(String name, float x, float y) {
        Entity e = new Entity("weapon");
        e.getPosition().set(x, y);
        e.AddComponent(new CmpWeapon());
        e.setRenderComponent(new RendMultiple("render ting", 1));
        return e;
    }

    /**
     * The shield uses the same RendMultiple index as the weapon.
     */
    public static Entity createShield(String name, float x, float y) {
        Entity e = new Entity("shield");
        e.getPosition().set(x, y);
        e.AddComponent(new CmpShield());
        e.setRenderComponent(new RendMultiple("render ting", 1));
        // The only entity in this class whose drawOrder is changed; it is set to BACK after the
        // renderer is assigned.
        e.drawOrder = DrawOrder.BACK;
        return e;
    }

    /**
     * The firefly is named by the caller and gets physics but no collision or life.
     */
    public static Entity createFirefly(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpFirefly();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 5);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * The door type and target id are copied onto the CmpDoor fields before it is attached, and
     * targetId is passed through unchanged.
     */
    public static Entity createDoor(String name, float x, float y, LocationManager.DoorType dt, int targetId) {
        Component cmp = null;

        Entity e = new Entity("door");
        e.getPosition().set(x, y);

        cmp = new CmpDoor();
        ((CmpDoor) cmp).doorType = dt;
        ((CmpDoor) cmp).targetId = targetId;
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 46);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * The exit sign shares renderer index 46 with the door but carries no door type or target.
     */
    public static Entity createExitSign(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity("exitSign");
        e.getPosition().set(x, y);

        cmp = new CmpExitSign();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 46);
        e.setRenderComponent(rend);

        return e;

    }

    /**
     * No render component is set for the wall torch; the hanging lamp and wall vent are built the
     * same way.
     */
    public static Entity createWallTorch(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpWallTorch();
        e.AddComponent(cmp);

        return e;
    }

    /**
     * The hanging lamp has no collision or physics, only its own component.
     */
    public static Entity createHangingLamp(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpHangingLamp();
        e.AddComponent(cmp);

        return e;
    }

    /**
     * The wall vent is named by the caller and gets a single component.
     */
    public static Entity createWallVent(String name, float x, float y) {
        Entity e = new Entity(name);
        e.getPosition().set(x, y);
        e.AddComponent(new CmpWallVent());

        return e;
    }

    /**
     * Builds a pickup with collision and physics, a random sprite index, and initialised
     * components.
     */
    public static Entity createPickup(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpPickup();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        // Rand.gameRandomRangedInt is given the bounds 208 and 212, so separate pickups can get
        // different renderer indices.
        int sprite = Rand.gameRandomRangedInt(208, 212);
        rend = new RendSimple("render ting", sprite);
        e.setRenderComponent(rend);
        // This is the only call to initComponents in this class, made after the renderer is set.
        e.initComponents();

        return e;
    }

    /**
     * The barrel shares renderer index 13 with the crate, but unlike the crate it has no life
     * component.
     */
    public static Entity createBarrel(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpBarrel();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 13);
        e.setRenderComponent(rend);

        return e;
    }

    public static Entity createCrate(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpCrate();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);

        // The crate gets a life component with its health bar turned off before it is attached.
        cmp = new CmpLife();
        ((CmpLife) cmp).setShowHealthBar(false);
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 13);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * Builds a chest with collision, physics and a pickup container, and marks it as the end-game
     * chest when its name matches.
     */
    public static Entity createChest(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpChest();
        // compareToIgnoreCase returns 0 only for an exact match that ignores case, so
        // "ChestEndGame" sets the flag and "chestEndGame2" does not; a null name throws a
        // NullPointerException here.
        if (name.compareToIgnoreCase("chestEndGame") == 0) {
            ((CmpChest) cmp).setEndGameChest(true);
        }
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);
        cmp = new CmpPickupContainer();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 30);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * The shop shares renderer index 30 with the chest, but has no physics component, and its
     * collision component is set to noFall.
     */
    public static Entity createShop(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpShop();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        ((CmpSimpleCollision) cmp).noFall = true;
        cmp = new CmpPickupContainer();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 30);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * The spike is tagged SPIKE and has collision only, with no physics or life.
     */
    public static Entity createSpike(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity("spikes");
        e.setEnemyType(EnemyType.SPIKE);
        e.getPosition().set(x, y);

        cmp = new CmpSpike();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 43);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * The falling block uses the same renderer index, 43, as the spike, and adds physics.
     */
    public static Entity createFallingBlock(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity("fallingBlock");
        e.setEnemyType(EnemyType.FALLING_BLOCK);
        e.getPosition().set(x, y);

        cmp = new CmpFallingBlock();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        cmp = new CmpSimplePhysics();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 43);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * Lava is named by the caller, has no EnemyType, and gets collision but no physics.
     */
    public static Entity createLava(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity(name);
        e.getPosition().set(x, y);

        cmp = new CmpLava();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 22);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * Builds the thorn bush, choosing the bush type from dryBush, with life attached and its
     * health bar hidden.
     */
    public static Entity createThornBush(String name, float x, float y, boolean dryBush) {
        Component cmp = null;

        Entity e = new Entity("thornBush");
        e.setEnemyType(EnemyType.THORN_BUSH);
        e.getPosition().set(x, y);

        cmp = new CmpThornBush();
        // Exactly one of the two tests is true, so false gives BushType.NORMAL and true gives
        // BushType.STRONG.
        if (dryBush == false) ((CmpThornBush) cmp).setBushType(CmpThornBush.BushType.NORMAL);
        if (dryBush == true) ((CmpThornBush) cmp).setBushType(CmpThornBush.BushType.STRONG);
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);
        cmp = new CmpLife();
        ((CmpLife) cmp).setShowHealthBar(false);
        e.AddComponent(cmp);

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 57);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * The destructible block has collision and a CmpLife left unconfigured, unlike the crate and
     * thorn bush, which hide the bar.
     */
    public static Entity createDestructableBlock(String name, float x, float y) {
        Component cmp = null;

        Entity e = new Entity("destructableBlock");
        e.setEnemyType(EnemyType.DESTRUCTABLE_BLOCK);
        e.getPosition().set(x, y);

        cmp = new CmpDestructableBlock();
        e.AddComponent(cmp);
        cmp = new CmpSimpleCollision();
        e.AddComponent(cmp);

        e.AddComponent(new CmpLife());

        RenderComponent rend = null;
        rend = new RendSimple("render ting", 56);
        e.setRenderComponent(rend);

        return e;
    }

    /**
     * Builds the fire sprite with the standard set of enemy components and renderer index 0.
     */
    public static Entity createEnemyFireSprite(String name, float x, float y) {
        Entity e = new Entity("fireSprite");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.FIRE_SPRITE);
        e.AddComponent(new CmpEnemyFireSprite());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 0));

        return e;
    }

    /**
     * The blue slime uses the same components and renderer index 6 as the green slime, but a
     * different enemy component and EnemyType.
     */
    public static Entity createEnemyBlueSlime(String name, float x, float y) {
        Entity e = new Entity("blueSlime");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.BLUE_SLIME);
        e.AddComponent(new CmpEnemyBlueSlime());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());

        e.setRenderComponent(new RendSimple("render ting", 6));

        return e;
    }

    /**
     * Builds the ghost; it is one of three entities here with CmpAIFlyer, along with the eyesore
     * and witch, each attached right after the enemy component.
     */
    public static Entity createEnemyGhost(String name, float x, float y) {
        Entity e = new Entity("ghost");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.GHOST);
        e.AddComponent(new CmpEnemyGhost());
        e.AddComponent(new CmpAIFlyer());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 6));

        return e;
    }

    /**
     * Same component set and renderer index as the ghost.
     */
    public static Entity createEnemyEyesore(String name, float x, float y) {
        Entity e = new Entity("eyesore");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.EYESORE);
        e.AddComponent(new CmpEnemyEyesore());
        e.AddComponent(new CmpAIFlyer());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 6));

        return e;
    }

    /**
     * The side argument is passed to setFacingDir before the wall slug component is attached.
     */
    public static Entity createEnemyWallSlug(String name, float x, float y, Direction side) {
        Entity e = new Entity("wallSLug");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.WALL_SLUG);
        Component cmp = new CmpEnemyWallSlug();
        ((CmpEnemyWallSlug) cmp).setFacingDir(side);
        e.AddComponent(cmp);
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.setRenderComponent(new RendSimple("render ting", 6));

        return e;
    }

    /**
     * The rat has line of sight but no AI component, and shares renderer index 49 with the ghoul
     * and witch.
     */
    public static Entity createEnemyRat(String name, float x, float y) {
        Entity e = new Entity("rat");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.RAT);
        e.AddComponent(new CmpEnemyRat());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());

        e.setRenderComponent(new RendSimple("render ting", 49));

        return e;
    }

    /**
     * The witch combines the flyer AI with line of sight.
     */
    public static Entity createEnemyWitch(String name, float x, float y) {
        Entity e = new Entity("witch");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.WITCH);
        e.AddComponent(new CmpEnemyWitch());
        e.AddComponent(new CmpAIFlyer());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 49));

        return e;
    }

    /**
     * The chest monster uses the standard set of enemy components and the skull's renderer index,
     * 81.
     */
    public static Entity createEnemyChestMonster(String name, float x, float y) {
        Entity e = new Entity("chestMonster");
        e.getPosition().set(x, y);
        e.setEnemyType(EnemyType.CHEST_MONSTER);
        e.AddComponent(new CmpEnemyChestMonster());
        e.AddComponent(new CmpSimpleCollision());
        e.AddComponent(new CmpSimplePhysics());
        e.AddComponent(new CmpLife());
        e.AddComponent(new CmpLineOfSight());
        e.setRenderComponent(new RendSimple("render ting", 81));

        return e;
    }
}
