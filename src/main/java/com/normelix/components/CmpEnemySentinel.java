/*
 * A fixed turret enemy that fires white magic toward the player's midpoint each time its shot
 * timer expires while its line-of-sight component reports the player as visible. Its collision box
 * is non-solid, it cannot be pushed, and it is not targetable. It renders at large size with a
 * fixed image that update resets on every frame. ApplyDamage here shows a damage number, a hit
 * image and particle effects without touching CmpLife, while update reads the life value to
 * trigger death.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemySentinel extends Component implements ICollisionResponder {
    Light light = null;
    TaskTimer shotTimer;
    boolean playerIsSeen = false;

    public CmpEnemySentinel() {
        this.typeId = "CmpEnemySentinel";
    }

    public void init() {
        light = LightManager.createLight();

        // The box is 22 by 32 and offset 5 px in from the left.
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 5.0f, 0.0f, 22.0f, 32.0f));
        owner.getCollisionBox().solid = false;
        owner.setPushable(false);

        RendSimple render = (RendSimple) owner.getRenderComponent();
        render.setlargeSize(true);
        owner.setTargetable(false);

        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.SENTINEL));

        shotTimer = new TaskTimer(2000, 0.4f);

    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    public void update(GameContainer gameContainer, StateBasedGame stateBasedGame, int delta) {

        CmpLife life = (CmpLife) owner.getComponent("CmpLife");

        // The AI runs before the death check, so a sentinel at zero life can still fire on the
        // frame it is removed.
        updateAi(gameContainer, stateBasedGame, delta);

        if (life.getLife().getValue() <= 0) {

            Vector2f cp = new Vector2f(owner.getMidPoint());

            ParticleManager.createEffect(ParticleManager.EffectType.explosion, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.SENTINEL);
        }

        RendSimple render = (RendSimple) owner.getRenderComponent();
        // Resetting the image every frame means the hit image set in ApplyDamage shows for at most
        // one frame.
        render.setImageId(8);
    }

    public void updateAi(GameContainer gameContainer, StateBasedGame stateBasedGame, int delta) {
        Entity player = EntityManager.getEntity("player");
        if (player == null) return;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        Vector2f toPlayer = new Vector2f();
        // Aims from midpoint to midpoint, unlike the ghoul, which compares positions.
        toPlayer.x = player.getMidPoint().x - owner.getMidPoint().x;
        toPlayer.y = player.getMidPoint().y - owner.getMidPoint().y;
        boolean playerIsNear = false;
        if (los.targetIsVisible) {
            playerIsNear = true;
        }

        if (playerIsNear) {
            playerIsSeen = true;
        } else {
            playerIsSeen = false;
        }

        // The timer runs continuously, so the first shot after the player appears can come at any
        // point in the timer cycle.
        shotTimer.update(delta);
        if (shotTimer.expired()) {
            shotTimer.reset();
            if (playerIsNear) {
                // Shoot bullets
                Vector2f bulletPos = new Vector2f(owner.getMidPoint());
                Vector2f bulletDir = new Vector2f();
                float bulletSpeed = ProjectileManager.getWeaponSpeed(PickupType.WAND_NECROMANCER);
                // normalise and scale change toPlayer in place, so bulletDir is the normalised
                // offset scaled by the necromancer wand speed.
                bulletDir = toPlayer.normalise();
                bulletDir = bulletDir.scale(bulletSpeed);
                ProjectileManager.createBullet(this.owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.whiteMagic, ProjectileManager.ProjectileTeam.enemy, 5);
                SoundManager.playSound("magic");
            }
        }
    }


    // Get the object description
    public String describe() {
        return null;
    }


    /**
     * Always returns true and changes no state except the render image, and that image is
     * overwritten on the next update.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
        RendSimple render = (RendSimple) owner.getRenderComponent();
        render.setImageId(73);

        Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
        ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 200);
        ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
        return true;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component otherComponent) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, otherComponent, EnemyType.SENTINEL);
    }


    @Override
    public void CollisionHandler(Projectile projectile, Vector2f hitPosition) {
        // Unlike the other enemies, no status effects are applied here; player and environment
        // projectiles are consumed after the damage call.
        if (projectile.team == ProjectileManager.ProjectileTeam.environment || projectile.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), hitPosition);
            projectile.consume();
        }
    }

}
