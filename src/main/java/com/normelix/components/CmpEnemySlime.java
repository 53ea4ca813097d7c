/*
 * Drives a slime that crawls back and forth along a platform and periodically lobs blobs. Unless
 * CmpLife reports it stunned, each update accelerates it toward its facing side, and it turns at
 * walls and at platform edges. Each time the timer expires it fires two enemy projectiles. It then
 * picks a walking or airborne sprite and plays a landing sound once per fall. Two fields pace
 * sounds across updates: fallingLastFrame remembers the previous airborne state, and
 * timeSinceLastSound throttles the crawling sound. Damage enters through ApplyDamage or the
 * projectile handler and is read back from CmpLife on the next update.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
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

public class CmpEnemySlime extends Component implements ICollisionResponder {

    Light light = null;
    TaskTimer shotTimer;
    Direction moveDir = Direction.LEFT;
    AnimHelper walkAnim = null;
    /**
     * Milliseconds since the last crawl sound; update adds delta to it every frame.
     */
    int timeSinceLastSound = 0;
    /**
     * True when the probe under the slime found no ground on the previous update, so the first
     * grounded update can play the landing sound.
     */
    boolean fallingLastFrame = false;

    public CmpEnemySlime() {
        typeId = "CmpEnemySlime";
    }

    public void init() {
        light = LightManager.createLight();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 2, 3, 13, 12));
        shotTimer = new TaskTimer(4000, 0.4f);
        owner.getCollisionBox().jostle = true;
        walkAnim = new AnimHelper(2, 0.5f);

        moveDir = Rand.seededRandomRangedInt(0, 1) == 0 ? Direction.LEFT : Direction.RIGHT;
        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.GREEN_SLIME));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    ;

    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Frame time in seconds, so the crawl acceleration below is per second rather than per
        // frame.
        float time = (float) delta / 1000.0f;
        timeSinceLastSound += delta;
        Color c = new Color(0.1f, 0.4f, 0.1f, 1.0f);
        light.set(owner.getMidPoint(), c, 100, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        boolean stunned = l.stunned();

        // Three splat effects are spawned together for a larger burst, and update carries on after
        // the kill is requested.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.GREEN_SLIME);
        }

        // Manage shot timer
        shotTimer.update(delta);
        if (shotTimer.expired()) {
            // The timer is reset as soon as it expires, so firing does not depend on ground
            // contact or facing; both blobs start 8 pixels right of and 8 pixels below the
            // position.
            shotTimer.reset();

            Vector2f bulletPos = new Vector2f(owner.getPosition());

            bulletPos.x += 8;
            bulletPos.y += 8;

            // Velocities (-100, -100) and (100, -100) send one blob up-left and one up-right at 45
            // degrees.
            ProjectileManager.createBullet(owner, bulletPos, new Vector2f(-100, -100), ProjectileManager.ProjectileType.slimeBlob, ProjectileManager.ProjectileTeam.enemy, 5.0f);
            ProjectileManager.createBullet(owner, bulletPos, new Vector2f(100, -100), ProjectileManager.ProjectileType.slimeBlob, ProjectileManager.ProjectileTeam.enemy, 5.0f);


            SoundManager.playSound("slimeFire");
        }

        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        boolean blocked = false;
        // Horizontal movement, turn if a wall is found or if platform edge found.
        if (moveDir == Direction.LEFT) {
            if (!stunned) {
                // Crawling adds to velocity instead of setting it, so recoil from ApplyDamage is
                // kept. For example, a 16 ms frame gives time 0.016 and adds -0.8 to x.
                owner.getVelocity().x += -50 * time;
            }
            // A solid tile at mid height ahead counts as a wall, and no solid tile ahead at y +
            // 19.2 (below the feet) counts as a platform edge. Either case turns the slime, which
            // keeps it on its platform.
            if (LevelSystem.testCollision(x, y + 8)) {
                blocked = true;
            }

            if (!LevelSystem.testCollision(x, y + 19.2f)) {
                blocked = true;
            }

            if (blocked) {
                moveDir = Direction.RIGHT;
            }


        } else if (moveDir == Direction.RIGHT) {
            if (!stunned) {
                owner.getVelocity().x += 50 * time;
            }

            if (LevelSystem.testCollision(x + 16, y + 8)) {
                blocked = true;
            }

            if (!LevelSystem.testCollision(x + 16, y + 19.2f)) {
                blocked = true;
            }

            if (blocked) {
                moveDir = Direction.LEFT;
            }
        }

        walkAnim.tick(delta);

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        rs.setImageId(97 + walkAnim.getFrame());


        if (moveDir == Direction.LEFT) rs.setFlipH(false);
        else rs.setFlipH(true);

        x = owner.getPosition().x;
        y = owner.getPosition().y;

        // The probe just under the centre (y + 17) decides whether the slime is airborne; when
        // airborne, image 99 overrides the walking frame set above.
        if (!LevelSystem.testCollision(x + 8, y + 17)) {
            rs.setImageId(99);
            fallingLastFrame = true;
        } else {
            rs.setImageId(97 + walkAnim.getFrame());
            // The landing sound plays on the first grounded update after an airborne one, and
            // clearing the flag limits it to once per landing.
            if (fallingLastFrame) {
                SoundManager.playSound("slimeLand");
                fallingLastFrame = false;
            }
        }


        // Restarting from a random value instead of 0 shortens the next wait by that amount, so
        // nearby slimes drift out of step.
        if (timeSinceLastSound > 500) {
            timeSinceLastSound = Rand.gameRandomRangedInt(0, 100);

            SoundManager.playSound("slimeMove");
        }

    }

    public String describe() {
        return null;
    }

    ;

    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        // Damage only lands outside the hit flash; the return value tells the caller whether it
        // was applied.
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("slimeDie");

            float pushForce = 160;
            // Recoil replaces the horizontal velocity outright and points away from the damage
            // position: a hit to the right of the midpoint gives a negative push.
            pushForce = GameHelpers.calculateRecoil(EnemyType.GREEN_SLIME, amount);


            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            owner.getVelocity().x = pushForce;

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            return true;
        }

        return false;
    }

    public void CollisionHandler(Entity otherEntity, Component c) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.GREEN_SLIME);
    }

    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Only environment and player projectiles do damage, and each one that does is consumed.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();
        }
    }

}
