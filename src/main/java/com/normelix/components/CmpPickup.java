/*
 * Turns its owner entity into a collectable world item. init registers a collision box with this
 * component as responder and creates a light, so it must run before update uses that light. Each
 * frame, update moves the light, counts down the collection delay and refreshes the sprite. It
 * also probes the level just below the item to detect landing, which plays a class-specific sound
 * and sets the simple-physics airborne flag. canBeCollected gates collection on the delay, and
 * consume flags the owner for removal.
 */
package com.normelix.components;

import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpPickup extends Component implements ICollisionResponder {
    CollisionBox collisionBox = null;
    Light light = null;
    /**
     * Milliseconds left before collection is allowed; update subtracts delta and canBeCollected
     * refuses while it is above zero.
     */
    public int delayCollection = 0; // How long before something can interact with me.
    public PickupType type = PickupType.COIN;

    /**
     * Ground state from the previous frame, so the landing sound plays only on an air-to-ground
     * transition and not every frame on the ground.
     */
    boolean inAir = true;
    /**
     * Milliseconds left in the landing-sound cooldown; zero means a sound may play.
     */
    int timeSinceLastLandingSound = 0;

    public CmpPickup() {
        typeId = "CmpPickup";

    }

    public void init() {
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 3f, 6f, 9f, 10f));
        light = LightManager.createLight();
        // Replaces the field's default of 0, so a freshly initialised pickup cannot be collected
        // for 0.3 seconds.
        delayCollection = Utils.SecondsToMilliseconds(0.3f);
    }

    @Override
    public void destroy() {
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
        LightManager.removeLight(light);
    }

    /**
     * The descriptor is indexed by the type's ordinal, so the pickup register must be laid out in
     * PickupType declaration order.
     */
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Set up the light.
        PickupManager.PickupDescriptor pd = PickupManager.pickupRegister[type.ordinal()];
        Color c = pd.lightColour;

        // Re-placed every frame at a radius of 50 so the light follows the item as it moves.
        light.set(owner.getMidPoint(), c, 50, true);

        // The value may go below zero; that is harmless because canBeCollected only tests for a
        // value above zero.
        if (delayCollection > 0) {
            delayCollection -= delta;
        }


        GameHelpers.tellPhysicsIfInAir(owner);

        // Assumes the owner renders with RendSimple; the sprite is reapplied each frame, so a
        // setType change shows on the next update.
        RendSimple rs = (RendSimple) owner.getRenderComponent();
        rs.setImageId(pd.pickupSpriteId);

        // If this pickup just landed on the ground, play a landing sound effect,
        // at most once every 200 milliseconds.
        if (timeSinceLastLandingSound > 0) {
            timeSinceLastLandingSound -= delta;
            // Clamping matters because the landing check below tests for exactly zero. For
            // example, 200 reduced by 16 ms steps reaches -8 on the 13th frame and is reset to 0.
            if (timeSinceLastLandingSound < 0) timeSinceLastLandingSound = 0;
        }
        // Probes the level 9 units below the midpoint to decide whether the item rests on solid
        // ground.
        boolean collision = LevelSystem.testCollision(owner.getMidPoint().x, owner.getMidPoint().y + 9);
        if (collision) {
            if (inAir) {
                // inAir still becomes false during the cooldown, so a bounce that lands within 200
                // ms stays silent.
                if (timeSinceLastLandingSound == 0) {
                    timeSinceLastLandingSound = 200;
                    playLandingSound();
                }
                inAir = false;
            }
        } else {
            inAir = true;
        }
        // Handle simple physics.
        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        // Not every pickup has simple physics; when present, its airborne flag mirrors the ground
        // probe.
        if (sp != null) {
            if (collision == false) {
                sp.inAir = true;
            } else {
                sp.inAir = false;
            }
        }
    }

    public void playLandingSound() {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(this.type);
        // RING, MONEY and KEY share the coin sound. Any class not listed falls through to the soft
        // landing sound.
        switch (pd.pickupClass) {
            case BLADE:
                SoundManager.playSound("pickupLandMetal");
                break;
            case POTION:
                SoundManager.playSound("pickupLandBottle");
                break;
            case RING:
                SoundManager.playSound("pickupLandCoin");
                break;
            case MONEY:
                SoundManager.playSound("pickupLandCoin");
                break;
            case KEY:
                SoundManager.playSound("pickupLandCoin");
                break;
            case SCROLL:
                SoundManager.playSound("scrollLand");
                break;
            case ARROW:
                SoundManager.playSound("pickupLandArrow");

                break;
            default:
                SoundManager.playSound("softLand");
        }
    }

    public String describe() {
        return null;
    }

    public boolean canBeCollected() {
        if (delayCollection > 0) {
            return false;
        }
        return true;
    }

    public PickupType getPickupType() {
        return this.type;
    }

    public void setType(PickupType type) {
        this.type = type;
    }

    /**
     * Only requests that the owner be killed; the collision box and light are released in destroy.
     */
    public void consume() {
        owner.setRequestKill(true);
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {
        // Collisions are ignored until the collection delay has run out.
        if (canBeCollected() == false) return;
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

    }
}
