/*
 * Controls a wall-clinging enemy that crawls up and down, reverses where something blocks it or
 * the wall ends, and on each shot timer expiry fires a projectile diagonally upward away from the
 * wall. setFacingDir must be called before init, because init places the collision box from
 * facingDir and creates one only for LEFT or RIGHT. Each update turns off gravity and falling on
 * the sibling physics and collision components, then handles the light, death, firing, crawling
 * and sprite frame. Hits reduce life and play effects but apply no knockback.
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

public class CmpEnemyWallSlug extends Component implements ICollisionResponder {
    Light light = null;
    TaskTimer shotTimer;
    /**
     * Vertical crawl direction; only UP and DOWN are handled in update.
     */
    Direction moveDir = Direction.UP;
    /**
     * Side the slug faces and shoots toward; the wall it clings to lies on the opposite side.
     */
    Direction facingDir = Direction.RIGHT;
    AnimHelper walkAnim = null;
    /**
     * Milliseconds since the last movement sound.
     */
    int timeSinceLastSound = 0;

    public CmpEnemyWallSlug() {
        typeId = "CmpEnemyWallSlug";
    }

    public void setFacingDir(Direction side) {
        facingDir = side;
    }

    public void init() {
        light = LightManager.createLight();
        if (facingDir == Direction.RIGHT) {
            // A 7 by 15 box, at x offset 0 when facing right and 8 when facing left.
            owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 7, 15));
        } else if (facingDir == Direction.LEFT) {
            owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 8, 0, 7, 15));
        }
        owner.setPushable(false);
        shotTimer = new TaskTimer(4000, .4f);
        walkAnim = new AnimHelper(2, .5f);

        // Random starting crawl direction, up or down with equal odds.
        moveDir = (Rand.seededRandomRangedInt(0, 1) == 0) ? Direction.UP : Direction.DOWN;


        owner.setTargetable(true);

        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.WALL_SLUG));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        float time = delta / 1000f;
        // Set every frame rather than once in init, so these flags are reapplied even if something
        // else changes them.
        CmpSimplePhysics spp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        spp.applyGravity = false;

        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        sc.noFall = true;

        timeSinceLastSound += delta;


        Color c = new Color(.2f, .0f, .3f, 1f);


        light.set(owner.getMidPoint(), c, 100, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = l.stunned();

        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.WALL_SLUG);
        }

        // On expiry a blob spawns 8 px right and 8 px down from the position with velocity (100,
        // -100) or (-100, -100), up and away from the wall at 45 degrees.
        shotTimer.update(delta);
        if (shotTimer.expired()) {

            shotTimer.reset();

            Vector2f bulletPos = new Vector2f(owner.getPosition());
            bulletPos.x += 8;
            bulletPos.y += 8;

            if (facingDir == Direction.LEFT) {
                ProjectileManager.createBullet(owner, bulletPos, new Vector2f(-100, -100), ProjectileManager.ProjectileType.wallSlugBlob, ProjectileManager.ProjectileTeam.enemy, 5f);
            } else {
                ProjectileManager.createBullet(owner, bulletPos, new Vector2f(100, -100), ProjectileManager.ProjectileType.wallSlugBlob, ProjectileManager.ProjectileTeam.enemy, 5f);
            }
            SoundManager.playSound("wallSlugFire");
        }


        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        boolean blocked = false;

        // Turn around when something is in the way or the wall being clung to ends.
        if (moveDir == Direction.UP) {

            // Stunning stops the crawl push but not the turn-around checks below.
            if (!stunned)
                owner.getVelocity().y += -50f * time;

            // Facing right, the wall is to the left: blocked by solid tile at x + 8, or by no wall
            // at x - 5 just above, where the wall ends.
            if (facingDir == Direction.RIGHT) {
                if (LevelSystem.testCollision(x + 8, y)) {
                    blocked = true;
                }

                if (!LevelSystem.testCollision(x - 5, y - 2)) {
                    blocked = true;
                }
            } else {
                {
                    if (LevelSystem.testCollision(x + 8, y)) {
                        blocked = true;
                    }

                    // Facing left, the wall test moves to the right side at x + 21.
                    if (!LevelSystem.testCollision(x + 16 + 5, y - 2)) {
                        blocked = true;
                    }
                }
            }
            if (blocked) moveDir = Direction.DOWN;
        } else if (moveDir == Direction.DOWN) {
            if (!stunned)
                owner.getVelocity().y += 50f * time;

            if (facingDir == Direction.RIGHT) {

                // Going down, the same checks move below the body to y + 16 and y + 18.
                if (LevelSystem.testCollision(x + 8, y + 16)) {
                    blocked = true;
                }
                if (!LevelSystem.testCollision(x - 5, y + 18)) {
                    blocked = true;
                }

            } else {
                {
                    if (LevelSystem.testCollision(x + 8, y + 16)) {
                        blocked = true;
                    }

                    if (!LevelSystem.testCollision(x + 16 + 5, y + 18)) {
                        blocked = true;
                    }
                }
            }

            if (blocked) moveDir = Direction.UP;

        }


        // Ticks at double speed; frame 0 or 1 selects sprite 121 or 137 facing right and 122 or
        // 138 facing left.
        walkAnim.tick(delta * 2);

        RendSimple rs = (RendSimple) owner.getRenderComponent();


        int frame = 0;

        if (facingDir == Direction.RIGHT) {
            frame = 121;
            if (walkAnim.getFrame() == 1) frame = 137;
        } else if (facingDir == Direction.LEFT) {
            frame = 122;
            if (walkAnim.getFrame() == 1) frame = 138;

        }
        rs.setImageId(frame);

        // After 500 ms the counter restarts at a random 0 to 100, so the next sound comes after
        // roughly 400 to 500 ms, which staggers several slugs.
        if (timeSinceLastSound > 500) {
            timeSinceLastSound = Rand.gameRandomRangedInt(0, 100);
            SoundManager.playSound("slimeMove");
        }

    }

    public String describe() {
        return null;
    }

    /**
     * Returns false with no CmpLife or during the hit flash; unlike the recoil other enemies get,
     * velocity is untouched.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l == null) return false;

        if (l.hitFlash()) return false;

        l.applyDamage(amount);
        TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
        SoundManager.playSound("slimeDie");

        ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
        return true;
    }

    public void CollisionHandler(Entity otherEntity, Component c) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.WALL_SLUG);
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Only environment and player projectiles hurt the slug; each one is consumed after
        // applying player weapon damage.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();
        }
    }
}
