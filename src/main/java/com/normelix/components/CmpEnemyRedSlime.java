/*
 * A slime enemy that sits dormant and unpushable until the player comes within an awareness radius
 * or it is hit. Once awake it patrols left and right, turning at walls and ledges, and fires two
 * blobs diagonally upward on a timer. It also plays movement and landing sounds, and swaps sprite
 * images for the dormant, airborne and walking states. The dormant flag drives pushability,
 * animation, shooting, movement, the image choice and the collision component's noFall setting.
 * Gravity in the physics component is switched off on every update.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyRedSlime extends Component implements ICollisionResponder {
    Light light = null;
    TaskTimer shotTimer;
    /**
     * 0 means moving left and 1 means moving right; any other value would stop patrol movement.
     */
    int moveDir = 0;
    AnimHelper walkAnim = null;
    boolean dormant = true;
    /**
     * Milliseconds since the last movement sound; it is reset to a small random value, not zero.
     */
    int timeSinceLastSound = 0;
    /**
     * Set while the slime has no floor below it, so the first grounded frame afterward plays the
     * landing sound once.
     */
    boolean fallingLastFrame = false;

    public CmpEnemyRedSlime() {
        this.typeId = "CmpEnemyRedSlime";
    }

    public void init() {
        light = LightManager.createLight();
        moveDir = 0;
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1.6f, 2.8f, 14.4f, 11.6f));
        shotTimer = new TaskTimer(4000, 0.4f);
        owner.getCollisionBox().jostle = true;
        dormant = true;
        walkAnim = new AnimHelper(2, 0.5f);
        owner.setTargetable(true);
        // The slime stays unpushable while dormant; update makes it pushable once it wakes.
        owner.setPushable(false);

        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.RED_SLIME));

    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    public void update(GameContainer gameContainer, StateBasedGame stateBasedGame, int delta) {
        float time = delta / 1000.0f;
        timeSinceLastSound += delta;

        CmpSimplePhysics physics = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        // The physics component is fetched without a null check and gravity is disabled on every
        // frame, not only in init.
        physics.applyGravity = false;

        Color lightColor = new Color(0.4f, 0.1f, 0.1f, 1.0f);
        light.set(owner.getMidPoint(), lightColor, 100, true);

        CmpLife life = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = life.stunned();

        // As with the other enemies, death does not return early, and the rest of the frame still
        // runs.
        if (life.getLife().getValue() <= 0) {

            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);

            ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.smokeBurst, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.RED_SLIME);
        }

        if (!dormant) owner.setPushable(true);


        if (dormant) {
            Entity player = EntityManager.getEntity("player");
            // A missing player ends the update only while the slime is dormant, which also skips
            // the image and noFall updates below.
            if (player == null) return;

            Vector2f toPlayer = new Vector2f();
            toPlayer.x = player.getPosition().x - owner.getPosition().x;
            toPlayer.y = player.getPosition().y - owner.getPosition().y;
            // The base radius of 64 is adjusted by the player's stats, and squared distances are
            // compared to avoid a square root. With a radius of 64 the limit is 4096, so an offset
            // of (40, 40), giving 3200, wakes the slime.
            float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(64);
            float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;
            boolean playerIsNear = false;
            if (toPlayer.x * toPlayer.x + toPlayer.y * toPlayer.y < awarenessRadiusSqrd) {
                playerIsNear = true;
            }

            if (playerIsNear) {
                dormant = false;
            }
        }

        if (!dormant) {
            walkAnim.tick(delta);

            // The shot timer only advances while the slime is awake, so dormant time never counts
            // toward a shot.
            shotTimer.update(delta);
            if (shotTimer.expired()) {
                shotTimer.reset();
                // Shoot bullets
                Vector2f bulletPos = new Vector2f(owner.getPosition());
                bulletPos.x += 8;
                bulletPos.y += 8;
                // Both blobs start 8 px in from the position and travel up-left and up-right at
                // 100 units per axis, independent of where the player is.
                ProjectileManager.createBullet(this.owner, bulletPos, new Vector2f(-100, -100), ProjectileManager.ProjectileType.redSlimeBlob, ProjectileManager.ProjectileTeam.enemy, 5);
                ProjectileManager.createBullet(this.owner, bulletPos, new Vector2f(100, -100), ProjectileManager.ProjectileType.redSlimeBlob, ProjectileManager.ProjectileTeam.enemy, 5);
                SoundManager.playSound("slimeFire");
            }


            float x = owner.getPosition().x;
            float y = owner.getPosition().y;


            boolean blocked = false;

            // Unlike the ghoul, velocity is added before the probes run, and the slime reverses as
            // soon as it is blocked, whether or not the player is visible.
            if (moveDir == 0) {
                if (!stunned) owner.getVelocity().x += -80 * time;
                if (LevelSystem.testCollision(x, y + 8))
                    blocked = true;
                if (!LevelSystem.testCollision(x, y + 19.2f)) blocked = true;
                if (blocked) moveDir = 1;
            } else if (moveDir == 1) {
                if (!stunned) owner.getVelocity().x += 80 * time;
                if (LevelSystem.testCollision(x + 16, y + 8))
                    blocked = true;
                if (!LevelSystem.testCollision(x + 16, y + 19.2f)) blocked = true;
                if (blocked) moveDir = 0;
            }


            if (timeSinceLastSound > 500) {
                // Restarting the counter at a random 0–100 ms spaces movement sounds roughly 400
                // to 500 ms apart.
                timeSinceLastSound = Rand.gameRandomRangedInt(0, 100);
                SoundManager.playSound("slimeMove");
            }
        }

        RendSimple render = (RendSimple) owner.getRenderComponent();
        if (dormant) {
            render.setImageId(115);
        } else {
            float x = owner.getPosition().x;
            float y = owner.getPosition().y;
            // The point 8 px right of and 17 px below the position is probed for a floor; without
            // one the airborne image is shown.
            if (!LevelSystem.testCollision(x + 8, y + 17)) {
                render.setImageId(116);
                fallingLastFrame = true;
            } else {
                // The walking image cycles from 113 by the animation's current frame.
                render.setImageId(113 + walkAnim.getFrame());
                if (fallingLastFrame) {
                    SoundManager.playSound("slimeLand");
                    fallingLastFrame = false;
                }
            }

        }

        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        CmpSimpleCollision collision = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        if (sp != null) {
            if (dormant) {
                // noFall is held on while dormant and cleared once awake. The check tests the
                // physics component, but the setting is written to the collision component.
                collision.noFall = true;
            } else {
                collision.noFall = false;
            }
        }

    }


    // Get the object description
    public String describe() {
        return null;
    }


    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife life = (CmpLife) owner.getComponent("CmpLife");
        if (life == null) return false;

        if (!life.hitFlash()) {
            life.applyDamage(amount);


            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());

            // TODO::Different hurt sound?
            SoundManager.playSound("slimeDie");

            float pushForce = 160;

            pushForce = GameHelpers.calculateRecoil(EnemyType.RED_SLIME, amount);
            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            GameHelpers.applyStatusEffectsToEnemy(owner);

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            // A hit on a dormant slime only wakes it, with no recoil; only an awake slime gets the
            // push velocity.
            if (dormant) {
                dormant = false;
            } else {
                owner.getVelocity().x = pushForce;
            }

            return true;
        }

        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component otherComponent) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, otherComponent, EnemyType.RED_SLIME);
    }

    @Override
    public void CollisionHandler(Projectile projectile, Vector2f hitPosition) {
        if (projectile.team == ProjectileManager.ProjectileTeam.environment || projectile.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), hitPosition);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            projectile.consume();
        }
    }
}
