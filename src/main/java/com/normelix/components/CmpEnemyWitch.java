/*
 * Runs a flying enemy that hovers with gravity and falling switched off. It fires aimed magic
 * bolts when its CmpAIFlyer sibling requests them, and dies into slime splats. Each update moves
 * its light, checks for death, handles any fire request, emits smoke and picks a sprite from the
 * horizontal velocity. Being hit by a player projectile, or touching a "weapon" entity, switches
 * the AI into chase mode.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.BufferedDirection;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyWitch extends Component implements ICollisionResponder {

    /**
     * Created in init and released in destroy, so those two calls must stay paired.
     */
    Light light = null;
    /**
     * Buffered facing: isDirectionChanging reports a turn in progress, which selects the turning
     * sprite.
     */
    BufferedDirection animDir = null;
    AnimHelper walkAnim = null;
    int timeSinceLastSound = 0;

    public CmpEnemyWitch() {
        typeId = "CmpEnemyWitch";
    }

    @Override
    public void init() {
        animDir = new BufferedDirection();
        light = LightManager.createLight();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 2, 1, 14, 14));
        owner.getCollisionBox().jostle = true;
        walkAnim = new AnimHelper(2, 0.5f);
        owner.setTargetable(true);
        // Starting health is looked up by the owner's own enemy type rather than a fixed WITCH
        // value.
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(owner.getEnemyType()));
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        float time = delta / 1000.0f;

        animDir.update(delta);
        timeSinceLastSound += delta;


        // The light is re-placed at the midpoint every frame so it follows the flyer.
        Color c = new Color(0.1f, 0.2f, 0.1f, 1.0f);
        light.set(owner.getMidPoint(), c, 100, true);

        /// Check if dead, and die if needed.
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        // Gravity and falling are switched off on every update rather than once, so the witch
        // stays airborne whatever else set them. These siblings and CmpLife must be attached,
        // because they are used without a check.
        CmpSimplePhysics spp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        spp.applyGravity = false;

        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        sc.noFall = true;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        // Without line of sight the rest of update, including the death check, is skipped for this
        // frame.
        if (los == null) {
            return;
        }

        // The entity is flagged for removal, three splats appear at the position offset by 5,5,
        // and the shared death tasks run.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);

            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);

            /// Enemy death tasks (drop pickups or whatever)
            GameHelpers.enemyDeathTasks(owner, EnemyType.WITCH);
        }

        CmpAIFlyer ai = (CmpAIFlyer) owner.getComponent("CmpAIFlyer");
        if (ai != null) {
            // Clearing the flag consumes the request, so each request yields one bolt.
            if (ai.requestWeaponFire) {
                ai.requestWeaponFire = false;

                // Unit vector from the midpoint toward the AI's target, later scaled to the witch
                // wand's projectile speed.
                Vector2f bulletDir = Utils.getNormalisedVectorBetweenPoints(owner.getMidPoint(), ai.weaponTarget);
                Vector2f bulletPos = new Vector2f(owner.getMidPoint());

                float bulletSpeed = ProjectileManager.getWeaponSpeed(PickupType.WAND_WITCH);
                bulletDir = bulletDir.scale(bulletSpeed);

                ProjectileManager.createBullet(owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.darkMagic,
                        ProjectileManager.ProjectileTeam.enemy, 5);
                LightManager.createFlash(bulletPos, Color.white, 60, 0.5f);

                SoundManager.playSound("magic");
            }
        }

        // Smoke is gated by Utils.throttle on the frame time. It appears 5 below the midpoint and
        // 7 to the side opposite the facing, so facing LEFT puts it at +7.
        if (Utils.throttle(time, 6)) {
            Vector2f ppos = new Vector2f(owner.getMidPoint());
            ppos.y += 5;
            ppos.x += (animDir.getDirection() == Direction.LEFT ? 7 : -7);
            ParticleManager.createParticle(ppos, null, ParticleManager.ParticleType.torchSmoke, 3000);
        }

        // Zero horizontal velocity counts as RIGHT.
        if (owner.getVelocity().x < 0) {
            animDir.changeDirection(Direction.LEFT);
        } else {
            animDir.changeDirection(Direction.RIGHT);
        }

        walkAnim.tick(delta);

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        rs.setImageId(161);
        // The art faces left, so only RIGHT is flipped; image 162 replaces 161 while a buffered
        // turn is in progress.
        if (animDir.getDirection() == Direction.LEFT) {
            rs.setFlipH(false);
        } else {
            rs.setFlipH(true);
        }
        if (animDir.isDirectionChanging()) {
            rs.setImageId(162);
        }

        if (timeSinceLastSound > 500) {
            timeSinceLastSound = Rand.gameRandomRangedInt(0, 100);
        }
    }

    @Override
    public String describe() {
        return null;
    }

    /**
     * Applies damage only when CmpLife is not in its hit flash, then knocks the witch away from
     * the hit point. A hit right of the midpoint gives a negative push. Returns whether damage
     * landed.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("slimeDie");

            float pushForce = 160.0f;
            pushForce = GameHelpers.calculateRecoil(EnemyType.WITCH, amount);
            if (owner.getMidPoint().x < damagePosition.x) {
                pushForce *= -1;
            }
            // Overwrites rather than adds, so recoil replaces any current sideways motion.
            owner.getVelocity().x = pushForce;

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
            return true;
        }
        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component c) {

        // Shared contact handling runs first; touching an entity whose type id is exactly "weapon"
        // then starts the chase if it is not already on.
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.WITCH);

        CmpAIFlyer ai = (CmpAIFlyer) owner.getComponent("CmpAIFlyer");

        if (ai != null) {
            if (ai.chaseActive == false) {
                if (otherEntity.getTypeId().compareTo("weapon") == 0) {
                    ai.setChaseActive(true);
                }
            }
        }
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Environment and player projectiles both deal the player's weapon damage and are
        // consumed. Only player projectiles start the chase.
        if ((p.team == ProjectileManager.ProjectileTeam.environment) ||
             (p.team == ProjectileManager.ProjectileTeam.player )) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();

            CmpAIFlyer ai = (CmpAIFlyer) owner.getComponent("CmpAIFlyer");

            if (ai != null) {
                if (ai.chaseActive == false) {
                    if (p.team == ProjectileManager.ProjectileTeam.player) {
                        ai.setChaseActive(true);
                    }
                }
            }
        }
    }

}
