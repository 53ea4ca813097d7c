/*
 * Drives a hopping enemy. Each update keeps a green light on it and requests its death once its
 * life reaches zero. Whenever the repeating timer has expired and its feet are on the ground, it
 * launches a diagonal hop toward its facing side. Facing flips when a wall probe beside it finds
 * solid level tiles, and a probe under its centre picks the grounded or airborne sprite and gates
 * a rate-limited landing sound. Damage arrives through ApplyDamage or the projectile handler, both
 * of which feed the CmpLife component that update reads. init must run before update because it
 * creates the light, timer and animation.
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

public class CmpEnemySkull extends Component implements ICollisionResponder {

    Light light = null;
    TaskTimer shotTimer;
    /**
     * Facing: 0 means left and 1 means right; it sets the hop's horizontal sign, which side is
     * probed for walls, and the sprite flip.
     */
    int moveDir = 0;
    AnimHelper walkAnim = null;

    /**
     * Milliseconds left before another landing sound may play; 0 means one is allowed now.
     */
    int timeSinceLastLandingSound = 0;

    public CmpEnemySkull() {
        typeId = "CmpEnemySkull";
    }

    public void init() {
        light = LightManager.createLight();
        // Starting facing comes from the seeded generator; 0 maps to left and any other result to
        // right.
        moveDir = Rand.seededRandomRangedInt(0, 1) == 0 ? 0 : 1;
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 2, 3, 14, 13));
        shotTimer = new TaskTimer(1400, 0.4f);
        owner.getCollisionBox().jostle = true;
        walkAnim = new AnimHelper(2, 0.3f);
        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.SKULL));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    ;

    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        Color c = new Color(0.1f, 0.4f, 0.1f, 1.0f);
        light.set(owner.getMidPoint(), c, 100, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        // Death is handled within the frame: the rest of update still runs after the kill is
        // requested.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.SKULL);
        }

        GameHelpers.tellPhysicsIfInAir(owner);


        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");

        // Manage shot timer
        shotTimer.update(delta);
        // An expired timer waits for ground contact and is only reset when a hop actually starts,
        // so a skull that lands after the timer expired hops at once.
        if (shotTimer.expired()) {

            if (sc.areFeetOnGround()) {
                float dx = 0.0f;
                float dy = 0.0f;


                {
                    dx = 1.0f;
                    dy = -1.5f;
                }

                // Example: a random value of 0.5 gives jumpForce = 100 + 0.5 * 80 * 0.3 = 112, so
                // velocity becomes (112, -168) facing right or (-112, -168) facing left; negative
                // y is upward, since falling is tested as y > 2 below.
                float jumpForce = 100 + Rand.gameRandomF() * 80 * 0.3f;
                if (moveDir == 0) {
                    dx *= -1;
                }

                owner.getVelocity().x = dx * jumpForce;
                owner.getVelocity().y = dy * jumpForce;

                shotTimer.reset();
            }
        }

        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        boolean blocked = false;
        // Horizontal movement etc
        if (moveDir == 0) {
            if (LevelSystem.testCollision(x, y + 8)) {
                blocked = true;
            }
            if (blocked) {
                moveDir = 1;
            }


        } else if (moveDir == 1) {
            if (LevelSystem.testCollision(x + 16, y + 8)) {
                blocked = true;
            }

            if (blocked) {
                moveDir = 0;
            }

        }

        if (timeSinceLastLandingSound > 0) {
            timeSinceLastLandingSound -= delta;
            if (timeSinceLastLandingSound < 0) {
                timeSinceLastLandingSound = 0;
            }
        }
        // The landing sound needs downward speed above 2 and solid ground under the centre; the
        // 200 ms cooldown stops it repeating while the skull settles on contact.
        if (owner.getVelocity().y > 2) {
            if (LevelSystem.testCollision(x + 8, y + 18)) {
                if (timeSinceLastLandingSound == 0) {
                    timeSinceLastLandingSound = 200;
                    SoundManager.playSound("skullland");
                }
            }
        }

        walkAnim.tick(delta);

        RendSimple rs = (RendSimple) owner.getRenderComponent();


        // Grounded skulls show image 81, and airborne ones show 82 plus the current animation
        // frame.
        if (LevelSystem.testCollision(x + 8, y + 18)) {
            rs.setImageId(81);
        } else {
            rs.setImageId(82 + walkAnim.getFrame());
        }


        if (moveDir == 0) rs.setFlipH(false);
        else rs.setFlipH(true);


    }

    public String describe() {
        return null;
    }

    ;

    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        // Hits that arrive during the hit flash are ignored and return false, which gives a short
        // invulnerable window after each hit.
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("skullHit");

            float pushForce = 160;
            // The recoil from GameHelpers replaces the 160 default, and the sign check below
            // pushes the skull away from the damage point.
            pushForce = GameHelpers.calculateRecoil(EnemyType.SKULL, amount);


            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            owner.getVelocity().x = pushForce;


            GameHelpers.applyStatusEffectsToEnemy(owner);

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            return true;
        }

        return false;
    }

    public void CollisionHandler(Entity otherEntity, Component c) {

        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.SKULL);

    }

    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Only environment and player projectiles hurt this enemy; others are neither applied nor
        // consumed here.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();
        }
    }

}
