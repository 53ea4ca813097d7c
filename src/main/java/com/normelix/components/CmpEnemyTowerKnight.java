/*
 * Controls a ground enemy that patrols between walls and ledges, turns toward the player once its
 * line-of-sight component has spotted them, and fires bursts of three projectiles. Each frame,
 * update runs updateAi first, then moves the attached light, handles death and picks a walk frame
 * from horizontal speed. updateAi needs a "player" entity and a CmpLineOfSight on the owner, and
 * returns early without either. Incoming hits arrive through ApplyDamage, which knocks the entity
 * away from the hit point, and through the two collision handlers.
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

public class CmpEnemyTowerKnight extends Component implements ICollisionResponder {


    /**
     * Read by both parts of updateAi: walking only happens in WANDERING, while the switch cycles
     * WANDERING to FIRING_PREFIRE to FIRING and back.
     */
    public AIState currentState = AIState.WANDERING;
    /**
     * Seconds since the last state change; every transition resets it to zero.
     */
    public float stateTimer = 0;
    /**
     * Shots counted in the current burst; it goes back to zero on the third.
     */
    public int countShotsFired = 0;
    Light light = null;
    TaskTimer shotTimer;
    Direction moveDir = Direction.LEFT;
    int moveDirTime = 0;
    /**
     * Seconds the spotted target has stayed out of sight; past 3 the target is forgotten.
     */
    float forgetTimer = 0;
    AnimHelper walkAnim = null;
    /**
     * Horizontal offset from the muzzle to the target's last known position, negative when the
     * target is to the left.
     */
    float xDistToPlayer = 0;

    public CmpEnemyTowerKnight() {
        typeId = "CmpEnemyTowerKnight";
    }


    public void init() {
        light = LightManager.createLight();
        // Random starting direction, left or right with equal odds.
        moveDir = (Rand.seededRandomRangedInt(0, 1) == 0) ? Direction.LEFT : Direction.RIGHT;
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 11, 5, 16, 27));
        shotTimer = new TaskTimer(2000, .4f);
        owner.getCollisionBox().jostle = true;
        RendSimple rs = (RendSimple) owner.getRenderComponent();
        rs.setlargeSize(true);
        walkAnim = new AnimHelper(8, .5f);

        owner.setTargetable(true);
        GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.TOWER_KNIGHT));
    }

    public void destroy() {
        LightManager.removeLight(light);
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
    }

    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        updateAi(gc, sb, delta);

        float time = delta / 1000f;
        Color c = new Color(.1f, .1f, .8f, 1f);


        light.set(owner.getMidPoint(), c, 100, true);

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        // The death check runs after updateAi, so a knight at zero life still moves and may shoot
        // on its final frame.
        if (l.getLife().getValue() <= 0) {
            Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
            ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);

            owner.setRequestKill(true);
            GameHelpers.enemyDeathTasks(owner, EnemyType.TOWER_KNIGHT);
        }

        // Animation speed follows horizontal speed: at 60 px/s over a 16 ms frame, 0.016 * 60 * 25
        // = 24 ticks, and standing still gives 0, freezing the frame.
        walkAnim.tick((int) (time * Math.abs(owner.getVelocity().x) * 25f));
        int frame = walkAnim.getFrame();


        RendSimple rs = (RendSimple) owner.getRenderComponent();
        // Walk sprites start at image 24 and are offset by the frame index.
        rs.setImageId(24 + frame);

        if (moveDir == Direction.LEFT) {
            rs.setFlipH(false);
        } else {
            rs.setFlipH(true);
        }


    }


    public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
        Entity e = EntityManager.getEntity("player");

        if (e == null) return;

        float time = delta / 1000f;

        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = l.stunned();

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        // The muzzle point, 16 right and 4 down from the position, is both the bullet spawn and
        // the origin of d, the vector to the player's midpoint.
        Vector2f bulletPos = new Vector2f(owner.getPosition());
        bulletPos.x += 16;
        bulletPos.y += 4;

        Vector2f d = new Vector2f();
        d.x = e.getMidPoint().x - bulletPos.x;
        d.y = e.getMidPoint().y - bulletPos.y;

        float awarenessRadius = 128f;
        float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

        boolean playerIsNear = false;
        if (d.x * d.x + d.y * d.y < awarenessRadiusSqrd) {
            playerIsNear = true;
        }

        // Uses the line-of-sight component's last known position, not the player's current one.
        xDistToPlayer = los.lastKnownTargetPosition.x - bulletPos.x;

        // Once spotted, facing follows the target's last known side every frame, overriding any
        // turn made at a wall.
        if (los.targetHasBeenSpotted) {
            if (xDistToPlayer < 0) {
                moveDir = Direction.LEFT;
            } else {
                moveDir = Direction.RIGHT;
            }
        }


        // The forget countdown runs only while the target is spotted but hidden; seeing it again
        // resets the countdown.
        if (los.targetHasBeenSpotted && !los.targetIsVisible) {
            forgetTimer += time;
            if (forgetTimer > 3f) {
                currentState = AIState.WANDERING;
                forgetTimer = 0;
                los.forget();
            }
        } else if (los.targetIsVisible) {
            forgetTimer = 0;
        }


        float x = owner.getMidPoint().x;
        float y = owner.getMidPoint().y;

        boolean blocked = false;
        float walkSpeed = 160;

        float speedAdjust = 1f;
        // Before the target is spotted the knight accelerates at half rate: at 16 ms that adds 160
        // * 0.016 * 0.5 = 1.28 to velocity x per frame.
        if (!los.targetHasBeenSpotted) {
            speedAdjust = .5f;
        }

        if (currentState == AIState.WANDERING) {

            if (moveDir == Direction.LEFT) {
                // Blocked when solid tile lies 10 px ahead at mid height, or when no ground lies
                // 12 px ahead and 22 px down, which is a ledge edge.
                if (LevelSystem.testCollision(x - 10, y)) {
                    blocked = true;
                }
                if (!LevelSystem.testCollision(x - 12, y + 22)) {
                    blocked = true;
                }

                if (!blocked) {
                    // Stops pushing within 10 px of the target's last known x, so it does not
                    // jitter back and forth beneath it.
                    if (Math.abs(xDistToPlayer)>10) {
                        if (!stunned) {
                            owner.getVelocity().x += -walkSpeed * time * speedAdjust;
                        }
                    }
                }

                // Turns only while the target is not visible, so a knight at a ledge facing a
                // visible player holds position rather than walking away.
                if (blocked && !los.targetIsVisible) {
                    moveDir = Direction.RIGHT;
                }

            } else if (moveDir == Direction.RIGHT) {

                if (LevelSystem.testCollision(x + 10, y)) {
                    blocked = true;
                }
                if (!LevelSystem.testCollision(x + 12, y + 22)) {
                    blocked = true;
                }

                if (!blocked) {
                    if (Math.abs(xDistToPlayer)>10) {
                        if (!stunned) {
                            owner.getVelocity().x += walkSpeed * time * speedAdjust;
                        }
                    }
                }

                if (blocked && !los.targetIsVisible) {
                    moveDir = Direction.LEFT;
                }
            }
        }


        stateTimer += time;

        boolean fireShot = false;
        switch (currentState) {
            case WANDERING:
                // shotTimer advances only while the target is visible during WANDERING; its expiry
                // starts the wind-up.
                if (los.targetIsVisible) {
                    shotTimer.update(delta);
                    if (shotTimer.expired()) {
                        shotTimer.reset();
                        currentState = AIState.FIRING_PREFIRE;
                        stateTimer = 0;

                    }
                }
                break;

            case FIRING_PREFIRE:
                // A half-second wind-up; losing the spotted flag aborts it back to WANDERING.
                if (stateTimer > .5f) {
                    stateTimer = 0;
                    currentState = AIState.FIRING;

                }
                if (!los.targetHasBeenSpotted) {
                    stateTimer = 0;
                    currentState = AIState.WANDERING;
                }
                break;

            case FIRING:
                // One shot every 0.2 s; the third returns to WANDERING, so a full burst takes
                // about 0.6 s.
                if (stateTimer > .2f) {
                    stateTimer = 0;
                    countShotsFired++;
                    fireShot = true;

                    if (countShotsFired == 3) {
                        stateTimer = 0;
                        countShotsFired = 0;
                        currentState = AIState.WANDERING;

                    }

                }
                if (!los.targetHasBeenSpotted) {
                    stateTimer = 0;
                    currentState = AIState.WANDERING;

                }
                break;
        }


        // A shot only spawns if the target is visible on that frame, but the shot count still
        // rises, so a burst can end with fewer than three bullets.
        if (fireShot && los.targetIsVisible) {


            Vector2f bulletDir = new Vector2f();
            // Bullet velocity is the unit direction from muzzle to player midpoint times 170.
            bulletDir = d.normalise();
            bulletDir = bulletDir.scale(170);
            ProjectileManager.createBullet(owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.yellowMagic, ProjectileManager.ProjectileTeam.enemy, 5f);
            SoundManager.playSound("rockThrow");
        }


    }

    public String describe() {
        return null;
    }

    /**
     * Returns false with no CmpLife or while the hit flash is active, so repeated hits during the
     * flash do no damage.
     */
    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        if (l == null) return false;

        if (l.hitFlash()) return false;

        l.applyDamage(amount);

        TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
        SoundManager.playSound("ogreHit");
        float pushForce = 160f;
        pushForce = GameHelpers.calculateRecoil(EnemyType.TOWER_KNIGHT, amount);
        // The recoil sign flips when the hit came from the right, so the knight is always pushed
        // away from the damage point; this replaces velocity x rather than adding to it.
        if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
        owner.getVelocity().x = pushForce;
        GameHelpers.applyStatusEffectsToEnemy(owner);
        ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
        return true;
    }

    public void CollisionHandler(Entity otherEntity, Component c) {
        EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.TOWER_KNIGHT);
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
        // Only environment and player projectiles hurt the knight; enemy-team projectiles pass
        // without being consumed.
        if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {

            EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
            GameHelpers.applyStatusEffectsToEnemy(owner);
            p.consume();
        }
    }

    enum AIState {
        WANDERING,
        FIRING_PREFIRE,
        FIRING
    }

}
