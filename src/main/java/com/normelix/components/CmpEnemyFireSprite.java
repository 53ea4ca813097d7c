/*
 * Drives a walking enemy that paces along platforms, turns to face the player once within a
 * detection radius, and hops when its path is blocked while it sees the player. Each update first
 * runs updateAi, which refreshes playerIsSeen and xDistToPlayer and may request a turn. It then
 * ticks the buffered direction, sets the light, handles death, applies walking or jumping
 * velocity, and picks the animation frame. The owner needs CmpLife and CmpSimpleCollision
 * components and a RendSimple renderer, because update casts to them directly.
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
import com.normelix.base.Projectile;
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

public class CmpEnemyFireSprite extends Component implements ICollisionResponder {

    Light light = null;
    /**
     * Facing is held in a BufferedDirection that is ticked every update; AI turns go through
     * changeDirection, while turns at walls and ledges use setAbsoluteDirection.
     */
    BufferedDirection moveDir = null;
    int moveDirTime = 0;
    boolean playerIsSeen = false;
    AnimHelper walkAnim = null;
    /**
     * Signed horizontal offset, player x minus own x, set in updateAi; walking stops while its
     * magnitude is 10 or less.
     */
    float xDistToPlayer = 0;
    /**
     * Milliseconds since the last jump; a new jump needs more than 1000.
     */
    int timeSinceLastJump = 0;

    public CmpEnemyFireSprite() {
        typeId = "CmpEnemyFireSprite";
    }

    @Override
    public void init() {
        light = LightManager.createLight();
        moveDir = new BufferedDirection();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 4, 2, 7, 14));
        owner.getCollisionBox().jostle = true;
        RendSimple rs = (RendSimple) owner.getRenderComponent();
        // Three frames, added to base image 145 below, so images 145 to 147.
        walkAnim = new AnimHelper(3, 1f);

        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.FIRE_SPRITE));
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        // Seconds for this frame, e.g. delta 16 ms gives 0.016.
        float time = delta / 1000f;

        // AI runs first so that playerIsSeen and xDistToPlayer below come from this frame.
        updateAi(gc, sb, delta);

        moveDir.update(delta);

        Color c = new Color(.3f, .3f, 0, 1f);
        light.set(owner.getMidPoint(), c, 120, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        timeSinceLastJump += delta;

        // Death does not return early, so the rest of this update still runs after the kill is
        // requested.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.FIRE_SPRITE);
        }

        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        boolean blocked = false;
        float walkSpeed = 302.40002f;
        boolean jump = false;

        // Blocked means a solid tile at body height ahead (y+4) or no ground below the leading
        // edge (y+17), so it stops at both walls and drops; the right side probes at x+16.
        if (moveDir.getDirection() == Direction.LEFT) {
            if (LevelSystem.testCollision(x, y + 4)) blocked = true;
            if (!LevelSystem.testCollision(x, y + 9 + 8)) blocked = true;
            // Acceleration per frame is walkSpeed times seconds, e.g. 302.4 * 0.016, about 4.84
            // added to x velocity.
            if (!blocked && Math.abs(xDistToPlayer) > 10) {
                owner.getVelocity().x -= walkSpeed * time;
            }
            // Unseen, it turns around; seen, it keeps facing the player and tries to hop over
            // instead.
            if (blocked && !playerIsSeen) {
                moveDir.setAbsoluteDirection(Direction.RIGHT);
            } else if (blocked && playerIsSeen) {
                jump = true;
            }
        } else if (moveDir.getDirection() == Direction.RIGHT) {
            if (LevelSystem.testCollision(x + 16, y + 4)) blocked = true;
            if (!LevelSystem.testCollision(x + 16, y + 9 + 8)) blocked = true;
            if (!blocked && Math.abs(xDistToPlayer) > 10) {
                owner.getVelocity().x += walkSpeed * time;
            }
            if (blocked && !playerIsSeen) {
                moveDir.setAbsoluteDirection(Direction.LEFT);
            } else if (blocked && playerIsSeen) {
                jump = true;
            }
        }

        // Dont jump if feet are not on the ground.
        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        // A blocked, player-seen enemy retries this every frame until both the 1000 ms cooldown
        // and ground contact allow it.
        if (jump && timeSinceLastJump > 1000) {
            if (sc.areFeetOnGround()) {
                float dx = 0, dy = 0;
                dx = 1;
                dy = -1.5f;

                // If gameRandomF returns 0, force is 150 and the velocity becomes (150, -225)
                // facing right or (-150, -225) facing left.
                float jumpForce = 150 + Rand.gameRandomF() * 80;

                if (moveDir.getDirection() == Direction.LEFT) dx *= -1;

                owner.getVelocity().x = dx * jumpForce;
                owner.getVelocity().y = dy * jumpForce;
                timeSinceLastJump = 0;
            }
        }

        // Animation speed follows horizontal speed, e.g. delta 16 and |vx| 50 give 16 * 50 * 0.05
        // = 40; standing still gives 0 and holds the frame.
        int animDelta = (int) (delta * Math.abs(owner.getVelocity().x) * .05f);
        walkAnim.tick(animDelta);
        int frame = walkAnim.getFrame();
        RendSimple rs = (RendSimple) owner.getRenderComponent();
        rs.setImageId(145 + frame);
        if (moveDir.getDirection() == Direction.LEFT) {
            rs.setFlipH(false);
        } else {
            rs.setFlipH(true);
        }
    }

    /**
     * Reads the player's offset to set facing and playerIsSeen, then maybe emits flame particles;
     * if no player entity exists it returns at once, leaving playerIsSeen and xDistToPlayer at
     * their old values and emitting nothing.
     */
    public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
        Entity e = EntityManager.getEntity("player");
        if (e == null) return;

        Vector2f d = new Vector2f();
        d.x = e.getPosition().x - owner.getPosition().x;
        d.y = e.getPosition().y - owner.getPosition().y;

        // Base radius 96 is adjusted by the player's stats; squaring it lets the test below skip a
        // square root.
        float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(96);

        float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

        boolean playerIsNear = false;
        if ((d.x * d.x + d.y * d.y) < awarenessRadiusSqrd) {
            playerIsNear = true;
        }

        xDistToPlayer = d.x;
        // The 10-unit dead zone keeps it from flipping back and forth when the player is almost
        // straight above or below.
        if (playerIsNear && Math.abs(d.x) > 10) {
            if (d.x < 0) {
                moveDir.changeDirection(Direction.LEFT);
            } else {
                moveDir.changeDirection(Direction.RIGHT);
            }
        }

        if (playerIsNear) {
            playerIsSeen = true;
        } else {
            playerIsSeen = false;
        }

        /// Particles
        if (Rand.gameRandomRangedInt(0, delta * 2) < 1) {
            // Picks a random point inside the collision box in world space; fire and smoke share
            // it and drift upward at 8.
            Vector2f pPos = new Vector2f(owner.getPosition());

            pPos.x += owner.getCollisionBox().x;
            pPos.x += (Rand.gameRandomF() * owner.getCollisionBox().width);

            pPos.y += owner.getCollisionBox().y;
            pPos.y += (Rand.gameRandomF() * owner.getCollisionBox().height);

            Vector2f pVel = new Vector2f(0, -8);

            ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.fire, 500);
            ParticleManager.createParticle(pPos, pVel, ParticleManager.ParticleType.smoke, 1500);
        }
    }

    @Override
    public String describe() {
        return null;
    }

    /**
     * Damage is ignored, returning false, when there is no CmpLife or while hitFlash holds;
     * otherwise it applies the hit, shows the number and plays the sound. It then sets x velocity
     * to a recoil from calculateRecoil and returns true.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("take_damage");
            float pushForce = 160;

            pushForce = GameHelpers.calculateRecoil(EnemyType.FIRE_SPRITE, amount);

            // It is pushed away from the hit side, measured from the midpoint.
            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            owner.getVelocity().x = pushForce;

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            return true;
        }
        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component c) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.FIRE_SPRITE);
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Only environment or player projectiles hurt it, using the current player weapon damage;
        // other projectiles are left unconsumed.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);

            p.consume();
        }
    }
}
