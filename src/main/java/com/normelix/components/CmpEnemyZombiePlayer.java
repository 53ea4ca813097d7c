/*
 * Runs a ground enemy that patrols ledges and turns toward the player inside a detection radius.
 * It lobs rocks on a timer and jumps obstacles while it sees the player. update first calls
 * updateAi, which refreshes the facing, xDistToPlayer and playerIsSeen and fires shots. The rest
 * of update uses those values to probe the tiles ahead, then walk, turn or jump, and picks a walk
 * frame scaled by speed.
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

public class CmpEnemyZombiePlayer extends Component implements ICollisionResponder {

    Light light = null;
    /**
     * Drives the shot check in updateAi; it is reset on every expiry, whether or not a rock is
     * thrown.
     */
    TaskTimer shotTimer;
    BufferedDirection moveDir = null;
    int moveDirTime = 0;
    /**
     * Set by updateAi: true only while the player is inside the awareness radius.
     */
    boolean playerIsSeen = false;
    AnimHelper walkAnim = null;
    /**
     * Signed horizontal gap from the last updateAi (player x minus own x); walking stops once it
     * is within 10.
     */
    float xDistToPlayer = 0.0f;

    /**
     * Milliseconds since the last jump; a new jump needs more than 2000.
     */
    int timeSinceLastJump = 0;

    public CmpEnemyZombiePlayer() {
        typeId = "CmpEnemyZombiePlayer";
    }

    @Override
    public void init() {
        light = LightManager.createLight();
        moveDir = new BufferedDirection();

        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 4, 2, 8, 14));
        shotTimer = new TaskTimer(2000, 0.4f);
        owner.getCollisionBox().jostle = true;

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        walkAnim = new AnimHelper(8, 1);
        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.ZOMBIE_PLAYER));
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        float time = delta / 1000.0f;

        // The AI runs before movement so that facing and player distance are current for this
        // frame's walk logic.
        updateAi(gc, sb, delta);
        moveDir.update(delta);

        Color c = new Color(0.1f, 0.1f, 0.8f, 1.0f);
        light.set(owner.getMidPoint(), c, 100, true);

        /// Check if dead, and die if needed.
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        boolean stunned = l.stunned();

        timeSinceLastJump += delta;

        // The isRequestKill guard makes the death effects and tasks run once, even if the entity
        // survives more frames before removal.
        if (l.getLife().getValue() <= 0 && owner.isRequestKill() == false) {

            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);

            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);

            /// Enemy death tasks (drop pickups or whatever)
            GameHelpers.enemyDeathTasks(owner, EnemyType.ZOMBIE_PLAYER);


        }

        float x = owner.getPosition().x;
        float y = owner.getPosition().y;
        boolean blocked = false;
        float walkSpeed = 225;
        boolean jump = false;

        // Two probes ahead set blocked: a solid tile at y+4 (a wall) or no solid tile at y+17 (no
        // floor). Left probes at x, right at x+16.
        if (moveDir.getDirection() == Direction.LEFT) {

            if (LevelSystem.testCollision(x, y + 4)) {
                blocked = true;
            }
            if (!LevelSystem.testCollision(x, y + 9 + 8)) {
                blocked = true;
            }

            if (blocked == false) {
                if (Math.abs(xDistToPlayer) > 10 && !stunned) {
                    // Adds acceleration, not a fixed speed: at delta 16 the velocity changes by
                    // 225 × 0.016, about 3.6, per frame.
                    owner.getVelocity().x -= walkSpeed * time;
                }
            }

            // Blocked while unaware turns the zombie around to patrol; blocked while it sees the
            // player requests a jump instead.
            if (blocked && playerIsSeen == false) {
                moveDir.setAbsoluteDirection(Direction.RIGHT);
            } else {
                if (blocked && playerIsSeen) {
                    jump = true;
                }
            }


        } else {
            if (moveDir.getDirection() == Direction.RIGHT) {

                if (LevelSystem.testCollision(x + 16, y + 4)) {
                    blocked = true;
                }
                if (!LevelSystem.testCollision(x + 16, y + 9 + 8)) {
                    blocked = true;
                }

                if (blocked == false) {
                    if (Math.abs(xDistToPlayer) > 10 && !stunned) {
                        owner.getVelocity().x += walkSpeed * time;
                    }
                }

                if (blocked && playerIsSeen == false) {
                    moveDir.setAbsoluteDirection(Direction.LEFT);
                } else {
                    if (blocked && playerIsSeen) {
                        jump = true;
                    }
                }

            }
        }

        /// ai jump
        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        GameHelpers.tellPhysicsIfInAir(owner);
        if (jump) {
            // A jump also needs more than 2000 ms since the last one and feet on the ground.
            if (timeSinceLastJump > 2000 && sc.areFeetOnGround()) {
                float dx = 0.0f, dy = 0.0f;

                dx = 1;
                dy = -1.5f;

                // Force is 100 plus gameRandomF × 24. Velocity becomes (±force, −1.5 × force), so
                // a force of 110 gives 110 toward the facing and 165 upward.
                float jumpForce = 100 + (Rand.gameRandomF() * 80) * 0.3f;

                if (moveDir.getDirection() == Direction.LEFT) {
                    dx *= -1;
                }

                owner.getVelocity().x = dx * jumpForce;
                owner.getVelocity().y = dy * jumpForce;

                timeSinceLastJump = 0;
            }
        }

        // Animation time scales with horizontal speed: delta 16 at speed 50 ticks 40 ms. Standing
        // still ticks 0 and freezes the frame.
        int animDelta = (int) (delta * Math.abs(owner.getVelocity().x) * 0.05f);
        walkAnim.tick(animDelta);
        int frame = walkAnim.getFrame();

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        // Walk frames start at image 18; the art faces left, so only RIGHT is flipped.
        rs.setImageId(18 + frame);
        if (moveDir.getDirection() == Direction.LEFT) {
            rs.setFlipH(false);
        } else {
            rs.setFlipH(true);
        }
    }

    /**
     * Measures the offset to the "player" entity, marks it seen inside the awareness radius, faces
     * toward it, and lobs a rock on each timer expiry when it is near. With no player the method
     * returns at once, leaving xDistToPlayer, playerIsSeen and the shot timer unchanged.
     */
    public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
        Entity e = EntityManager.getEntity("player");
        if (e == null) {
            return;
        }

        Vector2f d = new Vector2f();
        d.x = e.getPosition().x - owner.getPosition().x;
        d.y = e.getPosition().y - owner.getPosition().y;

        // The base radius of 96 is adjusted by player stats. Squared distances are compared to
        // avoid a square root: an offset of 60,60 gives 7200, inside 9216 for an unadjusted
        // radius.
        float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(96);
        float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;
        boolean playerIsNear = false;

        if (((d.x * d.x) + (d.y * d.y)) < awarenessRadiusSqrd) {
            playerIsNear = true;
        }

        xDistToPlayer = d.x;

        if (playerIsNear) {
            // Facing changes only beyond 10 px horizontally, so it does not flip back and forth
            // while the player is nearly overhead.
            if (Math.abs(d.x) > 10) {
                if (d.x < 0) {
                    moveDir.changeDirection(Direction.LEFT);
                } else {
                    moveDir.changeDirection(Direction.RIGHT);
                }
            }
        }

        if (playerIsNear) {
            playerIsSeen = true;
        } else {
            playerIsSeen = false;
        }

        shotTimer.update(delta);
        if (shotTimer.expired()) {
            shotTimer.reset();

            if (playerIsNear) {
                Vector2f bulletPos = new Vector2f(owner.getMidPoint());
                Vector2f bulletDir = new Vector2f();

                // normalise changes d itself. The shot then keeps only the horizontal aim: x
                // becomes 200 × the unit x and y is forced to −150 for a lob. A player straight to
                // the left gives (−200, −150).
                bulletDir = d.normalise();
                bulletDir = bulletDir.scale(100.0f);
                bulletDir.y = -150.0f;
                bulletDir.x *= 2.0f;

                ProjectileManager.createBullet(owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.rock,
                        ProjectileManager.ProjectileTeam.enemy, 5);

                SoundManager.playSound("slime_fire");
            }

        }

    }

    @Override
    public String describe() {
        return null;
    }

    /**
     * Applies damage only when not in hit flash, then overwrites horizontal velocity with recoil
     * away from the hit. Returns whether damage landed.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("take_damage");

            float pushForce = 160.0f;
            pushForce = GameHelpers.calculateRecoil(EnemyType.ZOMBIE_PLAYER, amount);
            // The side test uses the midpoint.
            if (owner.getMidPoint().x < damagePosition.x) {
                pushForce *= -1;
            }
            owner.getVelocity().x = pushForce;

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
            return true;
        }
        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component c) {

        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.ZOMBIE_PLAYER);

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Environment and player projectiles both deal the player's weapon damage, apply status
        // effects and are consumed.
        if ((p.team == ProjectileManager.ProjectileTeam.environment) ||
             (p.team == ProjectileManager.ProjectileTeam.player )) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();
        }
    }

}
