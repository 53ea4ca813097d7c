/*
 * Controls an enemy whose walking and targeting come from a CmpAIWalker on the same entity. init
 * configures that walker, and each update mirrors its state into light, death handling, animation
 * and firing. When the walker raises requestWeaponFire, the flag is cleared and a rock is thrown
 * along a ballistic arc from calculateShotTrajectory, based on the horizontal distance to the
 * walker's target. Collisions with a "weapon" entity or with player projectiles switch the walker
 * into chase mode. Every use of the walker is null-checked, so a thief without one still renders,
 * dies and takes damage.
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
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyThief extends Component implements ICollisionResponder {

    Light light = null;
    AnimHelper walkAnim = null;

    public CmpEnemyThief() {
        typeId = "CmpEnemyThief";
    }

    public void init() {
        light = LightManager.createLight();
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 4, 2, 8, 14));

        // Walker settings are only applied if the walker is already on the entity when init runs;
        // if it is added later, it keeps its own defaults.
        CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
        if (ai != null) {
            ai.walkSpeed = 200;
            ai.timeBetweenShots = 1.0f;
            ai.useLookAheadAiming = true;
        }

        owner.getCollisionBox().jostle = true;
        RendSimple rs = (RendSimple) owner.getRenderComponent();

        walkAnim = new AnimHelper(8, 1.0f);
        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.BLUE_THIEF));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        float time = (float) delta / 1000.0f;

        updateAi(gc, sb, delta);

        Color c = new Color(0.1f, 0.1f, 0.8f, 1.0f);
        light.set(owner.getMidPoint(), c, 100, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        boolean stunned = l.stunned();

        // Death mixes two blue splats with one green, and update continues after the kill request,
        // so a pending rock can still be thrown this frame.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.BLUE_THIEF);
        }


        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");

        GameHelpers.tellPhysicsIfInAir(owner);

        CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");


        // Animation advances in proportion to horizontal speed. At delta 16 and speed 100, 16 *
        // 100 * 0.05 = 80 ms of animation. A standing thief, or one slower than 1.25 at 16 ms,
        // truncates to 0 and holds its frame.
        int animDelta = (int) (delta * Math.abs(owner.getVelocity().x) * 0.05f);

        walkAnim.tick(animDelta);
        int frame = walkAnim.getFrame();
        RendSimple rs = (RendSimple) owner.getRenderComponent();
        rs.setImageId(129 + frame);
        if (ai != null) {

            // Facing follows the walker's direction rather than the velocity, so recoil does not
            // flip the sprite.
            if (ai.moveDir.getDirection() == Direction.LEFT) rs.setFlipH(false);
            else rs.setFlipH(true);
        }

        if (ai != null && ai.requestWeaponFire) {
            // Clearing the flag first makes each request produce exactly one rock.
            ai.requestWeaponFire = false;
            Vector2f bulletDir = Utils.getNormalisedVectorBetweenPoints(owner.getMidPoint(), ai.weaponTarget);

            bulletDir = bulletDir.scale(100);

            Vector2f bulletPos = new Vector2f(owner.getMidPoint());

            bulletDir.y = -150;
            bulletDir.x *= 2.0f;

            float speed = 250;
            // Launch speed depends only on horizontal distance: under 50 pixels uses 200, over 78
            // uses 300, and otherwise 250. The vector passed to createBullet is the trajectory
            // result.
            float dist = Math.abs(owner.getMidPoint().x - ai.weaponTarget.x);
            if (dist < 50) speed = 200;
            if (dist > 78) speed = 300;

            bulletDir = calculateShotTrajectory(owner.getMidPoint(), ai.weaponTarget, speed);

            ProjectileManager.createBullet(owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.rock, ProjectileManager.ProjectileTeam.enemy, 5.0f);

            SoundManager.playSound("slime_fire");
        }

    }

    public Vector2f calculateShotTrajectory(Vector2f source, Vector2f target, float vel) {

        // Solves the level-ground range formula R = v² sin(2θ) / g for θ with g = 800. It ignores
        // the height difference between source and target and takes the lower of the two launch
        // angles.
        float g = 800;
        float asinTerm = g * (target.x - source.x) / (vel * vel);

        // Clamping keeps asin defined; a target beyond reach gets a 45 degree throw, the angle of
        // furthest range.
        if (asinTerm < -1) asinTerm = -1;
        if (asinTerm > 1) asinTerm = 1;

        // Example: dx = 100 and vel = 300 give asinTerm = 800 * 100 / 90000 ≈ 0.889 and angle ≈
        // 0.547 rad, so result ≈ (156, -256). A negative dx gives a negative angle and mirrors x.
        float angle = (float) (0.5 * Math.asin(asinTerm));

        Vector2f result = new Vector2f();

        result.x = (float) (Math.sin(angle) * vel);
        // y is negated so the throw starts upward, matching the negative-is-up velocities used for
        // launches elsewhere.
        result.y = -(float) (Math.cos(angle) * vel);

        return result;
    }

    public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
    }

    @Override
    public String describe() {
        return null;
    }

    ;

    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");

        // Damage is skipped while the hit flash is active, and false is returned.
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("take_damage");

            float pushForce = 160;
            pushForce = GameHelpers.calculateRecoil(EnemyType.BLUE_THIEF, amount);


            // Knockback side is judged from the midpoint.
            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
            owner.getVelocity().x = pushForce;

            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

            return true;
        }

        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component c) {
        // Shared enemy collision handling runs first. Afterwards, touching an entity of type
        // "weapon" starts the chase, and a walker already chasing is left alone.
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.BLUE_THIEF);

        CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");

        if (ai != null && !ai.chaseActive) {
            if (otherEntity.getTypeId().compareTo("weapon") == 0) {
                ai.setChaseActive(true);
            }
        }
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();

            CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
            if (ai != null && !ai.chaseActive) {
                // Environment projectiles still damage the thief, but only player-team ones
                // trigger the chase.
                if (p.team == ProjectileManager.ProjectileTeam.player) {
                    ai.setChaseActive(true);
                }
            }
        }
    }

}
