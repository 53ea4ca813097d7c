/*
 * A patrolling enemy that walks a ledge, turns at walls and drops, fires magic bolts at the player
 * while its line-of-sight component sees them, and teleports near the player when stuck too long
 * or when hit. Each update runs updateAi first, which sets facing, the playerIsSeen flag and
 * shooting. Then it advances the buffered direction, refreshes the light, handles death and
 * applies movement. The playerIsSeen flag set by updateAi stops update from reversing at an
 * obstacle while the player is visible. init must run before any other method, since it creates
 * the light, direction, timer and collision box they use, and destroy releases the light and box.
 */
package com.normelix.components;

import com.normelix.base.BufferedDirection;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Map;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GlobalSettings;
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

public class CmpEnemyRedGhoul extends Component implements ICollisionResponder {
    Light light = null;
    TaskTimer shotTimer;
    BufferedDirection moveDir = null;

    /**
     * Seconds summed over frames in which movement is blocked; once the sum passes 2 it is zeroed
     * and the ghoul teleports.
     */
    float blockedTimer = 0;
    /**
     * Written by updateAi every frame and read by update to decide whether a blocked ghoul may
     * turn around.
     */
    boolean playerIsSeen = false;

    public CmpEnemyRedGhoul() {
        this.typeId = "CmpEnemyRedGhoul";
    }

    public void init() {
        light = LightManager.createLight();
        moveDir = new BufferedDirection();
        // Starts facing LEFT when the seeded draw is 0, otherwise RIGHT, so the starting direction
        // follows the seed rather than the game random stream.
        moveDir.setAbsoluteDirection(Rand.seededRandomRangedInt(0, 1) == 0 ? Direction.LEFT : Direction.RIGHT);
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1.6f, 2.8f, 14.4f, 11.6f));
        // Checked in updateAi; each expiry gives at most one shot, and only if the player is
        // visible at that moment.
        shotTimer = new TaskTimer(2000, 0.4f);
        owner.getCollisionBox().jostle = true;
        owner.setTargetable(true);

        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.RED_GHOUL));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    public void update(GameContainer gameContainer, StateBasedGame stateBasedGame, int delta) {
        // delta is in milliseconds, so a 16 ms frame gives 0.016 s and adds 60 * 0.016 = 0.96 to
        // the horizontal velocity.
        float time = delta / 1000.0f;

        // The AI runs before moveDir.update, so a direction change it requests is processed with
        // this frame's delta.
        updateAi(gameContainer, stateBasedGame, delta);
        moveDir.update(delta);

        Color lightColor = new Color(0.8f, 0.2f, 0.1f, 1.0f);
        light.set(owner.getMidPoint(), lightColor, 100, true);

        // CmpLife is used without a null check, and a missing line-of-sight component ends the
        // update before death handling and movement.
        CmpLife life = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = life.stunned();

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        // Death does not return early, so the movement and render code below still runs on the
        // frame the kill is requested.
        if (life.getLife().getValue() <= 0) {

            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);

            ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.redMagicImpact, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.RED_GHOUL);
        }

        float x = owner.getPosition().x;
        float y = owner.getPosition().y;

        boolean blocked = false;

        // The wall probe at y+8 blocks on solid level, and the ground probe at y+19.2 blocks when
        // nothing is below the leading edge, so the ghoul will not walk off a ledge.
        if (moveDir.getDirection() == Direction.LEFT) {
            if (LevelSystem.testCollision(x, y + 8))
                blocked = true;
            if (!LevelSystem.testCollision(x, y + 19.2f)) blocked = true;
            if (!blocked) {
                if(!stunned)owner.getVelocity().x += -60 * time;
            }
            // While the player is visible the ghoul keeps facing them even when blocked, so it
            // stays put and the blocked timer can build toward a teleport.
            if (blocked && !playerIsSeen) {
                moveDir.setAbsoluteDirection(Direction.RIGHT);
            }

        } else if (moveDir.getDirection() == Direction.RIGHT) {
            // The right-hand probes sit 16 px right of the position, mirroring the left probes at
            // x.
            if (LevelSystem.testCollision(x + 16, y + 8))
                blocked = true;
            if (!LevelSystem.testCollision(x + 16, y + 19.2f)) blocked = true;
            if (!blocked) {
                if(!stunned)owner.getVelocity().x += 60 * time;
            }
            if (blocked && !playerIsSeen) {
                moveDir.setAbsoluteDirection(Direction.LEFT);
            }
        }

        if (blocked) {
            blockedTimer += time;
            // With 16 ms frames it takes about 126 consecutive blocked frames (126 * 0.016 > 2)
            // before a teleport.
            if (blockedTimer > 2) {
                blockedTimer = 0;
                teleport();
            }

        }

        RendSimple render = (RendSimple) owner.getRenderComponent();

        // The sprite is drawn facing left unflipped, so moving right flips it.
        if (moveDir.getDirection() == Direction.LEFT) {
            render.setFlipH(false);
        } else {
            render.setFlipH(true);
        }
    }

    /**
     * Turns the ghoul toward a visible player and fires when the shot timer expires. It returns
     * early when there is no "player" entity or no line-of-sight component.
     */
    public void updateAi(GameContainer gameContainer, StateBasedGame stateBasedGame, int delta) {
        Entity player = EntityManager.getEntity("player");
        if (player == null) return;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        Vector2f toPlayer = new Vector2f();
        toPlayer.x = player.getPosition().x - owner.getPosition().x;
        toPlayer.y = player.getPosition().y - owner.getPosition().y;
        boolean playerIsNear = false;
        if (los.targetIsVisible) {
            playerIsNear = true;
        }

        if (playerIsNear) {
            // Compares positions rather than midpoints: a negative x offset means the player is to
            // the left.
            if (toPlayer.x < 0) {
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


        // The timer ticks whether or not the player is visible, and an expiry while they are
        // hidden is spent without a shot.
        shotTimer.update(delta);
        if (shotTimer.expired()) {
            shotTimer.reset();
            if (playerIsNear) {
                float bulletSpeed = ProjectileManager.getWeaponSpeed(PickupType.WAND_FIREMANCER);
                // Shoot bullets
                Vector2f bulletPos = new Vector2f(owner.getMidPoint());

                Vector2f bulletDir = new Vector2f();

                // In Slick, normalise and scale change toPlayer in place and return it, so
                // bulletDir is the same vector. For example, (30, 40) becomes (0.6, 0.8) and is
                // then multiplied by the firemancer wand speed.
                bulletDir = toPlayer.normalise();
                bulletDir = bulletDir.scale(bulletSpeed);
                ProjectileManager.createBullet(this.owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.redMagic, ProjectileManager.ProjectileTeam.enemy, 5);
                SoundManager.playSound("magic");

            }
        }


    }

    /**
     * Makes up to 50 random tries for a tile within ±7 tiles of the player's midpoint tile that is
     * empty and has solid ground directly below it. If none is found the ghoul stays where it is.
     */
    public void teleport() {

        int targetX = 0;
        int targetY = 0;

        int playerX = 0;
        int playerY = 0;

        int range = 7;
        int terminate = 50;
        boolean targetFound = false;
        int minDist = 2;

        // The cast applies to the coordinate before the division, so if tileSize were 16, a
        // midpoint x of 100 would give tile 6.
        playerX = (int) GameHelpers.getPersistentPlayer().getMidPoint().x / GlobalSettings.tileSize;
        playerY = (int) GameHelpers.getPersistentPlayer().getMidPoint().y / GlobalSettings.tileSize;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        // Look for a good spawn point.
        while (terminate > 0 && !targetFound) {

            terminate--;

            targetX = playerX + Rand.gameRandomRangedInt(-range, range);
            targetY = playerY + Rand.gameRandomRangedInt(-range, range);

            // A candidate is rejected only when it lies within one tile of the player on both
            // axes; an offset of (1, 5) passes.
            if (Math.abs(targetX - playerX) >= minDist || Math.abs(targetY - playerY) >= minDist) {
                if (LevelSystem.map.getTile(Map.MapLayer.collision, targetX, targetY) == 0) {
                    // A collision value above 0 in the tile below means the target tile has a
                    // floor to stand on.
                    if (LevelSystem.map.getTile(Map.MapLayer.collision, targetX, targetY + 1) > 0) {
                        targetFound = true;
                        break;
                    }
                }
            }
        }

        if (targetFound) {
            // set destination point to either the last known position of the target or
            // the generated random spot
            Vector2f sourcePos = new Vector2f(owner.getMidPoint());
            // The tile indices are converted back to pixels at the tile's corner.
            Vector2f targetPos = new Vector2f(targetX * GlobalSettings.tileSize, targetY * GlobalSettings.tileSize);

            // When the player was spotted but is now hidden, the last known player position
            // replaces the random tile, and the ground checks are not applied to it.
            if (!los.targetIsVisible && los.targetHasBeenSpotted) {
                targetPos.x = los.getLastKnownTargetPosition().x;
                targetPos.y = los.getLastKnownTargetPosition().y;
            }

            // create an effect at the old point and the new point.
            ParticleManager.createEffect(ParticleManager.EffectType.explosion, sourcePos, owner.getVelocity(), 1500);
            ParticleManager.createEffect(ParticleManager.EffectType.smokeBurst, targetPos, owner.getVelocity(), 1500);

            // move to the dest point.
            owner.setPosition(targetPos);

        }
    }

    // Get the object description
    public String describe() {
        return null;
    }


    /**
     * While hitFlash reports true the hit is ignored and false is returned. Otherwise the ghoul
     * takes damage, shows the number, recoils away from the hit, gets status effects and
     * teleports.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife life = (CmpLife) owner.getComponent("CmpLife");
        if (life == null) return false;

        if (!life.hitFlash()) {
            life.applyDamage(amount);


            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());

            SoundManager.playSound("take_damage");

            float pushForce = 160;

            pushForce = GameHelpers.calculateRecoil(EnemyType.RED_GHOUL, amount);
            // The recoil sign pushes the ghoul away from the hit: a midpoint x of 50 hit at x 60
            // gives a negative, leftward push.
            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            owner.getVelocity().x = pushForce;

            GameHelpers.applyStatusEffectsToEnemy(owner);

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            teleport();
            return true;
        }

        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component otherComponent) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, otherComponent, EnemyType.RED_GHOUL);
    }

    @Override
    public void CollisionHandler(Projectile projectile, Vector2f hitPosition) {
        // Only player and environment projectiles hurt the ghoul, and they are consumed on hit.
        // Damage goes through EnemyHelpers.ApplyDamage with the player's weapon damage rather than
        // any value carried by the projectile, and enemy projectiles pass through untouched.
        if (projectile.team == ProjectileManager.ProjectileTeam.environment || projectile.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), hitPosition);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            projectile.consume();
        }
    }
}
