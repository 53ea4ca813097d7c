/*
 * Runs the player's shield: it turns short-lived raise requests and a post-hit cooldown into an
 * up/down state, and uses that state to pick the angle and image of the shield sprite. Each call
 * to requestUse adds 2 to a buffer, and each update subtracts 1 and clamps it to 0..5. The shield
 * counts as up only while that buffer is positive, stamina is at least 40 and no hit cooldown is
 * running. The damage-adjust methods scale incoming damage by factors looked up for currentShield,
 * so setCurrentShield must be called before any of them.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.base.SpriteDescriptor;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.PickupManager;
import com.normelix.utils.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpShield extends Component implements ICollisionResponder {
    Light light = null;
    RendMultiple renderComponent = null;
    public Direction playerDirection = Direction.LEFT;
    boolean requestUse = false;
    /**
     * Update ticks left before a raise request expires; a request every frame nets +1 per frame up
     * to the cap of 5, so the shield stays up for at most five updates after requests stop.
     */
    int shieldUpBuffered = 0;
    float playerWalkCycleProgress = 0.0f;
    /**
     * Starts at 20 on a hit and drops 100 per second, so it lasts 0.2 s; at delta 16 ms it loses
     * 1.6 per update and clears after 13 updates.
     */
    float takeHitCoolDown = 0.0f;
    PickupType currentShield = null;

    public CmpShield() {
        typeId = "CmpShield";
    }

    @Override
    public void init() {
        light = LightManager.createLight();

        // init needs the owner's render component to be a RendMultiple, or the cast throws
        // ClassCastException.
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 15, 15));

        renderComponent = (RendMultiple) owner.getRenderComponent();
        renderComponent.spriteList.add(new SpriteDescriptor(0, false));

        owner.setPersistent(true);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        float time;
        time = (float) delta / 1000;

        // The decrement runs before the clamp, so the buffer never goes below 0 even when no
        // requests arrive.
        shieldUpBuffered--;
        shieldUpBuffered = Utils.clamp(shieldUpBuffered, 0, 5);

        if (takeHitCoolDown > 0) {
            takeHitCoolDown -= time * 100;
        }
        if (takeHitCoolDown < 0) takeHitCoolDown = 0;

        updateAimedWeaponSprite(GameResources.Shield, GameResources.Shieldf);
    }

    public void takeHit() {
        takeHitCoolDown = 20;
    }

    public void updateAimedWeaponSprite(Image rotatingSpriteImage, Image rotatingSpriteImageFlipped) {
        renderComponent.rotated = true;

        float angle = 0;
        renderComponent.rotatedImage = rotatingSpriteImage;

        // When the player is dead, rotation is turned off, but the angle and image are still
        // computed below.
        CmpLife cmpLife = GameHelpers.getPlayerLifeComponent();
        if (cmpLife != null) {
            if (!cmpLife.isAlive()) {
                renderComponent.rotated = false;
            }
        }

        // The direction sets the base angle and a small horizontal offset: 1 facing left, 2 facing
        // right.
        if (playerDirection == Direction.LEFT) {
            angle = 90;
            renderComponent.offsetX = 1;
        }
        if (playerDirection == Direction.RIGHT) {
            angle = 270;
            renderComponent.offsetX = 2;
        }

        // Are we up?
        if (isShieldUp()) {
            if (playerDirection == Direction.LEFT) {
                angle = 90;
            } else {
                angle = 270;
            }
        } else {
            // Point the shield down when player not attacking
            float turnDown = 40;

            // Lowered shield tilts 40 degrees down and sways by up to 35 degrees with the walk
            // cycle; facing right gives 310 ± 35, so 275..345.
            if (playerDirection == Direction.LEFT) {
                angle = 90 - turnDown;
            } else {
                angle = 270 + turnDown;
            }

            float amount = 35;

            Utils.clamp(playerWalkCycleProgress, 0, 1f);
            float offset = (float) (Math.sin(playerWalkCycleProgress * 0.3184713f * 10) * amount);
            if (playerDirection == Direction.LEFT) {
                angle += offset;
            } else {
                angle += offset;
            }
        }

        while (angle < 0) angle += 360;
        while (angle > 360) angle -= 360;

        // Angles above 180 use the plain image. Anything else uses the flipped image turned by
        // angle - 180, so a raised shield facing left (90) ends as the flipped image at -90.
        if (angle > 180) {
            renderComponent.rotatedImage = rotatingSpriteImage;
        } else {
            renderComponent.rotatedImage = rotatingSpriteImageFlipped;
            angle -= 180;
        }

        renderComponent.angle = angle;
    }

    public void requestUse() {
        shieldUpBuffered += 2;
    }

    public boolean isShieldUp() {
        CmpPlayerStats playerStats = GameHelpers.getPlayerStatsComonent();
        // Low stamina forces the shield down whatever the buffer holds.
        if (playerStats.getStamina().getValue() < 40) {
            return false;
        }

        if (takeHitCoolDown > 0) {
            return false;
        }

        if (shieldUpBuffered > 0) return true;
        return false;
    }

    public boolean isCoolingDownAfterHit() {
        if (takeHitCoolDown > 0) return true;
        return false;
    }

    public void setPlayerWalkCycleProgress(float v) {
        playerWalkCycleProgress = v;
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

    }

    @Override
    public String describe() {
        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Each adjust method multiplies by a resistance factor of the current shield's descriptor; a
     * factor of 0.5 turns 10 damage into 5.
     */
    public float shieldPhysicalDamageAdjust(float dmg) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(currentShield);
        return dmg * pd.physicalDR;
    }

    public float shieldMagicDamageAdjust(float dmg) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(currentShield);
        return dmg * pd.magicDR;
    }

    public float shieldFireDamageAdjust(float dmg) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(currentShield);
        return dmg * pd.fireDR;
    }

    public float shieldPoisonDamageAdjust(float dmg) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(currentShield);
        return dmg * pd.poisonDR;
    }

    public float shieldSpikeDamageAdjust(float dmg) {
        PickupManager.PickupDescriptor pd = PickupManager.getDescriptionFromType(currentShield);
        return dmg * pd.spikeDR;
    }

    public void setCurrentShield(PickupType pt) {
        currentShield = pt;
    }
}
