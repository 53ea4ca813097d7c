/*
 * Drives a hopping enemy that bounces in its facing direction on a timer, turns back at walls, and
 * faces the player within a detection radius, hopping harder while it sees the player. Direction
 * is a plain Direction field, and player detection runs inline near the end of update. Each frame
 * runs light, death check, timed hop, wall turn, landing sound, detection, particles and sprite
 * choice, in that order. When no player entity exists, update returns before detection, so
 * particles and the sprite are not updated either.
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

public class CmpEnemyFlamingSkull extends Component implements ICollisionResponder {
    Light light = null;
    /**
     * Timer that gates hops; it is reset after every hop.
     */
    TaskTimer shotTimer;
    Direction moveDir = Direction.LEFT;
    AnimHelper walkAnim = null;
    boolean playerIsSeen = false;

    public CmpEnemyFlamingSkull() {
        typeId = "CmpEnemyFlamingSkull";
    }

    @Override
    public void init() {
        light = LightManager.createLight();
        moveDir = Direction.LEFT;
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1.6f, 2.8f, 14.4f, 11.6f));
        shotTimer = new TaskTimer(1400, .4f);
        owner.getCollisionBox().jostle = true;
        // Two frames, added to base image 66, so airborne images are 66 and 67.
        walkAnim = new AnimHelper(2, .3f);
        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.FLAMINGSKULL));
        // Random start dir
        moveDir = (Rand.seededRandomRangedInt(0, 1) == 0) ? Direction.LEFT : Direction.RIGHT;
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Update light
        Color c = new Color(.1f, .4f, .1f, 1f);
        light.set(owner.getMidPoint(), c, 100, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        // Stun only blocks hopping; turning, detection and animation still run.
        boolean stunned = l.stunned();

        // Death does not return early; the rest of this update still runs.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.FLAMINGSKULL);
        }

        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");

        shotTimer.update(delta);
        if (shotTimer.expired() && sc.areFeetOnGround() && !stunned) {
            float dx = 0, dy = 0;
            dx = 1;
            dy = -1.5f;

            // If gameRandomF returns 0 and the player is seen, force is 150 and the velocity
            // becomes (150, -225) or (-150, -225).
            float jumpForce = 100 + Rand.gameRandomF() * 80;
            // playerIsSeen here still holds last frame's result, since detection runs later in
            // this update.
            if (playerIsSeen) jumpForce *= 1.5f;
            if (moveDir == Direction.LEFT) dx *= -1;

            owner.getVelocity().x = dx * jumpForce;
            owner.getVelocity().y = dy * jumpForce;
            shotTimer.reset();
        }

        // Movement
        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        boolean blocked = false;

        if (moveDir == Direction.LEFT) {
            // Only a wall test at y+8 is made, with no ground-ahead test, so hops can carry it off
            // ledges.
            if (LevelSystem.testCollision(x, y + 8)) blocked = true;
            if (blocked) moveDir = Direction.RIGHT;
        } else if (moveDir == Direction.RIGHT) {
            if (LevelSystem.testCollision(x + 16, y + 8)) blocked = true;
            if (blocked) moveDir = Direction.LEFT;
        }

        // While falling faster than 2 with ground under its centre at (x+8, y+18), the landing
        // sound plays each such frame.
        if (owner.getVelocity().y > 2) {
            if (LevelSystem.testCollision(x + 8, y + 18)) {
                SoundManager.playSound("skullland");
            }
        }

        Entity e = EntityManager.getEntity("player");
        if (e == null) return;

        Vector2f d = new Vector2f();
        d.x = e.getPosition().x - owner.getPosition().x;
        d.y = e.getPosition().y - owner.getPosition().y;

        float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(96);

        float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

        boolean playerIsNear = false;
        if ((d.x * d.x + d.y * d.y) < awarenessRadiusSqrd) {
            playerIsNear = true;
        }

        // There is no dead zone here: d.x of 0 picks right, and this overrides a wall turn made
        // earlier in the same frame.
        if (playerIsNear) {
            if (d.x < 0) {
                moveDir = Direction.LEFT;
            } else {
                moveDir = Direction.RIGHT;
            }
        }


        if (playerIsNear) {
            playerIsSeen = true;
        } else {
            playerIsSeen = false;
        }

        /// Particles
        if (Rand.gameRandomRangedInt(0, delta * 2) < 1) {
            Vector2f pPos = new Vector2f(owner.getPosition());

            pPos.x += owner.getCollisionBox().x;
            pPos.x += (Rand.gameRandomF() * owner.getCollisionBox().width);

            pPos.y += owner.getCollisionBox().y;
            pPos.y += (Rand.gameRandomF() * owner.getCollisionBox().height);

            Vector2f pVel = new Vector2f(0, -8);

            ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.fire, 500);
            ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.smoke, 1500);
        }

        walkAnim.tick(delta);

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        // On the ground it shows image 65; in the air it cycles the walk frames.
        if (LevelSystem.testCollision(x + 8, y + 18)) {
            rs.setImageId(65);
        } else {
            rs.setImageId(66 + walkAnim.getFrame());
        }
        if (moveDir == Direction.LEFT) {
            rs.setFlipH(false);
        } else {
            rs.setFlipH(true);
        }
    }

    @Override
    public String describe() {
        return null;
    }

    /**
     * Same flow as a normal hit: ignored while hitFlash holds or without CmpLife; otherwise it
     * damages, sets recoil velocity away from the hit, and also applies status effects.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("skullHit");
            float pushForce = 160;

            pushForce = GameHelpers.calculateRecoil(EnemyType.FLAMINGSKULL, amount);

            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            owner.getVelocity().x = pushForce;

            GameHelpers.applyStatusEffectsToEnemy(owner);

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            return true;
        }
        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component c) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.FLAMINGSKULL);
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Only environment or player projectiles hurt it; others pass through unconsumed.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);

            p.consume();
        }
    }
}
