package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupSlot;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.ColorManager;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.PickupManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Chest with a light and a non-solid 15x15 box. Opening spills the CmpPickupContainer contents
 * once. An endgame chest is larger and spawns a single artefact pickup instead.
 */
public class CmpChest extends Component implements ICollisionResponder {
    Light light = null;
    boolean killme = false;
    boolean requestOpen = false;
    boolean open = false;
    boolean locked = false;
    boolean lockable = false;
    boolean endGameChest = false;
    boolean endGameChestInited = false;

    public CmpChest() {
        this.typeId = "CmpChest";
    }

    @Override
    public void init() {
        light = LightManager.createLight();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 15, 15));
        owner.getCollisionBox().solid = false;

        // The cheat turns every chest into an endgame chest.
        if (GlobalSettings.cheat_allChestsArtifacts) {
            endGameChest = true;
        }
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
        owner.setCollisionBox(null);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        float time = (float) delta / 1000.0f;

        Color c = null;
        if (endGameChest == false) c = new Color(0.5f, 0.5f, 0.2f, 1.0f);
        else c = new Color(0.5f, 0.5f, 0.8f, 1.0f);
        light.set(owner.getMidPoint(), c, 100, true);

        // The render component must be a RendSimple.
        RendSimple rs = (RendSimple) owner.getRenderComponent();

        // If we are an endgame chest then scale things up.
        if (endGameChest && !endGameChestInited) {
            endGameChestInited = true;
            owner.getCollisionBox().width = 30;
            owner.getCollisionBox().height = 32;
            rs.setlargeSize(true);
            rs.setImageId(11);

            owner.getPosition().y -= 32;
        }

        if (killme) owner.setRequestKill(true);


        // If the chest is an end game chest output some colourful glitter.
        if (endGameChest && Utils.throttle(time, 25)) {
            ParticleManager.createGlitter(Utils.jitterPos(owner.getMidPoint(), 40), null, Rand.gameRandomRangedInt(500, 2000), 0, ColorManager.gradGlitterRainbow);
        }

        // Frames: endgame 11/12, lockable 62/63, other chests 30/31 (closed/open). Locking itself
        // does not change the frame.
        int frame = 0;

        if (endGameChest) {
            if (open) frame = 12;
            else frame = 11;
        }
        // If we are a lockable box. There are lockable and unlockable versions of this chest.
        else if (lockable) {
            if (open) frame = 63;
            else frame = 62;
        }
        // Unlocked chests or ones that have been unlocked.
        else {

            if (open) frame = 31;
            else frame = 30;
        }

        // Set every frame, overriding the image chosen in the resize block.
        rs.setImageId(frame);

        // If a request has been made to open the chest,
        // and we're not already open.
        if (requestOpen && !open) {
            // open is set first, so later frames with requestOpen still true never open again.
            open = true;
            handleOpening();
            SoundManager.playSound("openChest");
        }

    }

    /**
     * Without a CmpPickupContainer nothing spawns and no stat or smoke is recorded, though the
     * chest still shows open and plays its sound.
     */
    public void handleOpening() {
        // Get the pickup container, we're about to share out the contents.
        CmpPickupContainer pc = (CmpPickupContainer) owner.getComponent("CmpPickupContainer");
        if (pc == null) return;

        GameStats.increaseStat(GameStats.StatCatagories.CHESTS_OPENED);

        ParticleManager.createEffect(ParticleManager.EffectType.smallSmokeBurst, owner.getMidPoint(), null, 1000);

        if (endGameChest == false) {
            // Go through all PickupSlots in the Pickup container.
            for (PickupSlot ps : pc.pickupList) {
                int count = ps.count;
                // A slot with count 0 still yields one pickup.
                if (count == 0) count = 1;

                // Create correct number of Pickup entities.
                for (int i = 0; i < count; i++) {
                    Entity e = EntityFactory.createPickup("Pickup", owner.getPosition().x, owner.getPosition().y);

                    // The throw is within 45 degrees of straight up. At angle 30 and force 200: vx
                    // = 100, vy ≈ -173.
                    double angle = Rand.gameRandomRangedInt(-45, 45);
                    double force = Rand.gameRandomRangedInt(120, 200);

                    e.getVelocity().x = (float) (Math.sin(Math.toRadians(angle)) * force);
                    e.getVelocity().y = -(float) (Math.cos(Math.toRadians(angle)) * force);

                    CmpPickup pickupCmp = (CmpPickup) e.getComponent("CmpPickup");
                    pickupCmp.type = ps.pickupType;

                    EntityManager.addEntity(e);
                }
            }
        } else // We are an endgame chest - award a new artefact.
        {
            // Create the pickup, give it a bit of velocity.
            Entity e = EntityFactory.createPickup("Pickup", owner.getPosition().x, owner.getPosition().y);

            double angle = Rand.gameRandomRangedInt(-45, 45);
            // An endgame chest throws harder and ignores the container's slots.
            double force = Rand.gameRandomRangedInt(200, 350);

            e.getVelocity().x = (float) (Math.sin(Math.toRadians(angle)) * force);
            e.getVelocity().y = -(float) (Math.cos(Math.toRadians(angle)) * force);

            // Set the pickup type to a newArtefact.
            CmpPickup pickupCmp = (CmpPickup) e.getComponent("CmpPickup");
            pickupCmp.type = PickupManager.getPickupTypeForArtefactChest();

            // Add the pickup to the game.
            EntityManager.addEntity(e);
        }


        // Emptied so the contents cannot be spawned twice.
        pc.pickupList.clear();
    }

    public String describe() {
        return null;
    }

    public void CollisionHandler(Entity e, Component c) {

    }

    public void CollisionHandler(Projectile p, Vector2f pos) {
        if (killme) return;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * lockable stays true, so an unlocked chest keeps the 62/63 frames.
     */
    public void unlock() {
        locked = false;
    }

    public void setLockableAndLocked() {
        locked = true;
        lockable = true;
    }

    /**
     * Takes effect on the next update; locked is not consulted here.
     */
    public void open() {
        requestOpen = true;
    }

    /**
     * Makes this chest the endgame chest.
     */
    public void setEndGameChest(boolean set) {
        endGameChest = set;
    }

    /**
     * returns whether this is an endgame chest.
     */
    public boolean isEndGameChest() {
        return endGameChest;
    }
}
