/*
 * Drives a bat enemy that rests dormant until the player comes within a detection radius, hits it
 * or shoots it, and then chases the player while flapping and chirping. Each update keeps its
 * light lit, turns gravity off, checks for death and tests distance to the player while dormant.
 * Once awake it steers toward the player, adds a recurring flap impulse and picks a sprite frame.
 * The dormant flag is the state these steps share: update, ApplyDamage and the projectile handler
 * can each clear it, and it decides both the sprite and whether the collision component lets the
 * bat fall.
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

public class CmpEnemyBat extends Component implements ICollisionResponder {
    Light light = null;
    TaskTimer shotTimer;

    int moveDir = 0;
    AnimHelper walkAnim = null;
    AnimHelper flapTimer = null;

    /**
     * Frame seen on the previous update, so the flap sound plays only on the step into frame 0 and
     * not on every update spent in it.
     */
    int flapTimerPrevFrame = 0;
    /**
     * Milliseconds counted toward the next chirp; it is reset to a small random value instead of
     * zero, so chirps do not fall on a fixed beat.
     */
    int timeSinceLastSqueek = 0;
    /**
     * Apart from init, nothing in this class sets this back to true, so once awake the bat never
     * returns to resting.
     */
    boolean dormant = true;


    public CmpEnemyBat() {
        this.typeId = "CmpEnemyBat";
    }


    public void init() {
        light = LightManager.createLight();
        moveDir = 0;
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1, 1, 14, 11));
        shotTimer = new TaskTimer(4000, 0.4f);
        owner.getCollisionBox().jostle = true;
        dormant = true;

        walkAnim = new AnimHelper(4, 0.25f);
        flapTimer = new AnimHelper(10, 0.25f);

        owner.setTargetable(true);
        // Not pushable while dormant; update switches this on as soon as the bat wakes.
        owner.setPushable(false);

        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.BAT));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        float time = delta / 1000f;
        timeSinceLastSqueek += delta;

        CmpSimplePhysics spp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        // Gravity is switched off on every update, so vertical motion comes only from the chase,
        // the flaps and recoil. The getComponent result is used without a null check, so the bat
        // relies on a CmpSimplePhysics being attached.
        spp.applyGravity = false;

        if (!dormant) owner.setPushable(true);

        Color c = new Color(0.4f, 0.1f, 0.1f, 1f);
        light.set(owner.getMidPoint(), c, 100, true);


        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = l != null && l.stunned();

        // This branch does not return, so the rest of the update still runs on the frame the kill
        // is requested.
        if (l != null && l.getLife().getValue() <= 0) {
            // Create a particle explosion
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.BAT);

        }

        if (dormant) {
            Entity e = EntityManager.getEntity("player");
            if (e == null) return;
            Vector2f d = new Vector2f();
            d.x = e.getPosition().x - owner.getPosition().x;
            d.y = e.getPosition().y - owner.getPosition().y;

            // Get player detection distance
            float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(64);
            // Squared distances are compared, so no square root is needed. With a radius of 64 and
            // the player 40 across and 30 down, 1600 + 900 = 2500 is below 4096 and the bat wakes.
            float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

            boolean playerIsNear = false;
            if ((d.x * d.x + d.y * d.y) < awarenessRadiusSqrd) {
                playerIsNear = true;
            }
            if (playerIsNear) dormant = false;
        }

        if (!dormant) {
            // ---------
            // Bat gets mad and flies at the player
            // -----------
            walkAnim.tick(delta);
            flapTimer.tick(delta);

            float x = owner.getPosition().x;
            float y = owner.getPosition().y;

            Entity e = EntityManager.getEntity("player");
            if (e == null) return;

            float dx = x - e.getPosition().x;
            float dy = y - e.getPosition().y;
            float length = (float) Math.sqrt(dx * dx + dy * dy);

            // (dx, dy) is a unit vector pointing from the player to the bat, so subtracting it
            // accelerates the bat toward the player at 300 units per second squared. With the
            // player directly left and a delta of 16, x velocity drops by 300 × 0.016 = 4.8.
            dx /= length;
            dy /= length;

            // A stunned bat keeps its current velocity and gets only the flap impulse.
            if (!stunned) {
                owner.getVelocity().x -= (dx * 300) * time;
                owner.getVelocity().y -= (dy * 300) * time;
            }

            if (flapTimer.getFrame() == 0) {
                // This is applied on every update while frame 0 lasts, not just once, so the total
                // lift grows with how long that frame is held.
                owner.getVelocity().y += (-8000) * time;
            }
            if (flapTimer.getFrame() == 0 && flapTimerPrevFrame != 0) {
                SoundManager.playSound("batflap");
            }

            flapTimerPrevFrame = flapTimer.getFrame();

            RendSimple rs = (RendSimple) owner.getRenderComponent();
            rs.setImageId(103);

            // every so often play a squeek sound
            if (timeSinceLastSqueek > 500) {
                // After a reset to a value from 0 to 100, the next chirp comes after about 400 to
                // 500 ms of play.
                timeSinceLastSqueek = Rand.gameRandomRangedInt(0, 100);
                SoundManager.playSound("batChirp");
            }

        }

        {
            // Resting image while dormant, flapping animation when active.
            RendSimple rs = (RendSimple) owner.getRenderComponent();
            if (dormant) {
                rs.setImageId(101);
            } else {
                // The four walk frames map to images 103, 104, 105 and 104, so the wings sweep out
                // and back.
                int wf = walkAnim.getFrame();
                if (wf == 0) rs.setImageId(103);
                if (wf == 1) rs.setImageId(104);
                if (wf == 2) rs.setImageId(105);
                if (wf == 3) rs.setImageId(104);
            }
        }

        // ---------
        // A dormant bat stays put and does not fall.
        // -------

        {
            CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
            CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
            if (sc != null && sp != null) {
                if (dormant) {
                    sc.noFall = true;
                } else {
                    sc.noFall = false;
                }
            }
        }

    }

    public String describe() {
        return null;
    }

    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        // The bat wakes on any hit, including one the hit-flash check below ignores.
        if (dormant) dormant = false;
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        // Damage lands only when hitFlash() is false; otherwise the method returns false and has
        // no other effect.
        if (l != null && !l.hitFlash()) {
            l.applyDamage(amount);
            TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
            SoundManager.playSound("batHit");

            float pushForce = 160;
            pushForce = GameHelpers.calculateRecoil(EnemyType.BAT, amount);

            // Recoil points away from the hit. With a recoil of 100 from a hit on the right, x
            // velocity becomes -100 and y becomes -90, a hop up and away.
            if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;

            owner.getVelocity().y = -Math.abs(pushForce) * 0.9f;
            owner.getVelocity().x = pushForce;

            GameHelpers.applyStatusEffectsToEnemy(owner);
            ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
            return true;
        }

        return false;
    }

    public void CollisionHandler(Entity otherEntity, Component c) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.BAT);
    }

    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Environment and player projectiles deal the player's weapon damage and are consumed;
        // this handler ignores enemy projectiles.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            p.consume();
        }

        // Being shot by the player wakes the bat up.
        if (p.team == ProjectileManager.ProjectileTeam.player) {
            dormant = false;
        }

    }

}
