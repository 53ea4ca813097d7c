/*
 * Drives a flying enemy each frame: it bobs vertically, is pushed off nearby walls, and either
 * patrols by turning at walls or chases the player once its line-of-sight component reports the
 * target visible on the side it faces. update calls updateAi first, which decides chase state and
 * runs the shot state machine that sets dontMove, requestWeaponFire and weaponTarget; update then
 * uses chaseActive and dontMove to steer. All motion is added to the owner's velocity, scaled by
 * frame time in seconds. Without a CmpLineOfSight component both update and the AI return early.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpAIFlyer extends Component implements ICollisionResponder {

    boolean chaseActive = false;
    TaskTimer shotTimer;
    /**
     * Milliseconds of chasing without a visible, faced target, accumulated from delta.
     */
    int timeSinceLastSeen = 0;
    /**
     * Set in updateAi by comparing the target's horizontal offset with stickyDirection.
     */
    boolean facingTarget = false;
    boolean requestWeaponFire = false;
    Vector2f weaponTarget = null;
    float jumpTime = 0;
    ShotState currentShotState = ShotState.DELAYBETWEENSHOTS;
    /**
     * Seconds spent in the current shot state; compared against the timing fields below.
     */
    float shotStateTimer = 0;
    boolean dontMove = false;
    float bobAngle = 0;
    float speedPatrol = 100f;
    float speedChase = 200f;
    boolean useLookAheadAiming = false;

    boolean allowShot = true;
    float timeBetweenShots = 2; //1 is fast and +ve.
    float timePauseBeforeShot = .3f;
    float timePauseAfterShot = .2f;
    boolean patrolClockwise = true;
    /**
     * While chasing, the flyer stops closing in once a visible target is nearer than this.
     */
    float attackDistance = 48;
    boolean collideWithWalls = true;
    float bobSpeed = 3f;
    float bobAmount = 50f;
    Direction patrolDirection = Direction.RIGHT;
    /**
     * Last horizontal heading, kept so patrol can resume that way after a chase ends.
     */
    Direction stickyDirection = Direction.RIGHT;

    public CmpAIFlyer() {
        typeId = "CmpAIFlyer";
    }

    @Override
    public void init() {
        shotTimer = new TaskTimer(2000, 0.4f);
        owner.setTargetable(true);
        // Random starting phase between 0 and 3.1 radians, so separate flyers start their bob at
        // different points.
        bobAngle = Rand.seededRandomRangedFloat(0, 3.1f);
    }

    @Override
    public void destroy() {
    }

    public void update(GameContainer container, StateBasedGame game, int delta) {
        // Frame time in seconds, e.g. delta 16 gives 0.016.
        float secondTimeMultiplier = delta / 1000f;

        // AI runs before movement so this frame's chase state and dontMove take effect
        // immediately.
        updateAi(container, game, delta);

        CmpLife life = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = life.stunned();

        float w = owner.getCollisionBox().width;
        float h = owner.getCollisionBox().height;
        float x = owner.getMidPoint().x;
        float y = owner.getMidPoint().y;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        if (bobAmount > 0) {
            bobAngle += secondTimeMultiplier * bobSpeed;
            Vector2f vel = owner.getVelocity();
            // Adds sin(angle) times bobAmount per second to vertical velocity; at the defaults the
            // angle advances 3 radians per second, one full cycle about every 2.1 seconds.
            vel.y += Math.sin(bobAngle) * bobAmount * secondTimeMultiplier;
        }

        if (collideWithWalls) {
            float pushBackAmount = 100f * secondTimeMultiplier;
            // Probes 2 units beyond each side of the collision box; each side touching a wall adds
            // 100 units per second of push the other way, e.g. 1.6 at 16 ms.
            float wTest = w / 2f + 2f;
            float hTest = h / 2f + 2f;
            if (LevelSystem.testCollision(x, y + hTest)) {
                owner.getVelocity().y -= pushBackAmount;
            }

            if (LevelSystem.testCollision(x, y - hTest)) {
                owner.getVelocity().y += pushBackAmount;
            }

            if (LevelSystem.testCollision(x - wTest, y)) {
                owner.getVelocity().x += pushBackAmount;
            }

            if (LevelSystem.testCollision(x + wTest, y)) {
                owner.getVelocity().x -= pushBackAmount;
            }
        }

        if (chaseActive) {
            Entity player = EntityManager.getEntity("player");
            if (player == null) return;

            float dx = 0;
            float dy = 0;
            boolean atTarget = false;

            if (los.hasTargetBeenSpotted()) {
                // dx and dy point from the target to the flyer, so subtracting them from velocity
                // below moves toward the target.
                dx = x - los.getLastKnownTargetPosition().x;
                dy = y - los.getLastKnownTargetPosition().y;

                // Target to the right (dx negative) sets LEFT, the same pairing updateAi treats as
                // facing.
                if (dx < 0) {
                    stickyDirection = Direction.LEFT;
                } else {
                    stickyDirection = Direction.RIGHT;
                }


                float distToTarget = (float) Math.sqrt((dx * dx) + (dy * dy));

                // Within 6 units of the last known position counts as arrived.
                if (distToTarget < 6) atTarget = true;

                //If we can see the player and we are close enough.. stay at this distance.
                if (los.targetIsVisible && distToTarget < attackDistance) {
                    atTarget = true;
                }

            } else {
                // No sighting yet, so head straight for the player's current position.
                dx = x - player.getPosition().x;
                dy = y - player.getPosition().y;
            }


            float l = (float) Math.sqrt((dx * dx) + (dy * dy));
            // For very short vectors the result is shorter than unit length, e.g. dx 0.1, dy 0
            // gives 0.2 after the clamp.
            if (l < .5f) l = .5f; //prevent divide by zero

            //Normalise delta vector
            dx = dx / l;
            dy = dy / l;

            //Move if necessary
            float speed = speedChase;
            // Arrival, a shooting pause or a stun each zero the chase speed.
            if (atTarget) speed = 0;

            if (dontMove) speed = 0;

            if (stunned) speed = 0;

            owner.getVelocity().x -= (dx * speed) * secondTimeMultiplier;
            owner.getVelocity().y -= (dy * speed) * secondTimeMultiplier;
        }

        if (!chaseActive) {
            float dx = 0;
            float dy = 0;

            // Because velocity is reduced by dx and dy times speed below, RIGHT lowers x velocity
            // and DOWN lowers y velocity.
            switch (patrolDirection) {
                case UP:
                    dy = -1.0f;
                    break;
                case DOWN:
                    dy = 1.0f;
                    break;
                case LEFT:
                    dx = -1.0f;
                    break;
                case RIGHT:
                    dx = 1.0f;
                    break;
            }

            if (patrolDirection == Direction.LEFT || patrolDirection == Direction.RIGHT) {
                stickyDirection = patrolDirection;
            }

            //Check ahead for collision
            boolean collide = false;
            float wTest = owner.getCollisionBox().width / 2f + 2f;
            float hTest = owner.getCollisionBox().height / 2f + 2f;
            // The probe point sits half the box plus 2 units along the actual travel direction;
            // only a map value of 1 counts as blocked.
            collide = LevelSystem.testMapCollision(owner.getMidPoint().x - (wTest * dx), owner.getMidPoint().y - (hTest * dy)) == 1;

            // The new heading is used from the next frame; this frame the flyer holds still.
            if (collide) {
                if (patrolClockwise) {
                    patrolDirection = Direction.rotateClockwise(patrolDirection);
                } else {
                    patrolDirection = Direction.rotateAntiClockwise(patrolDirection);
                }
            }

            //Move if necessary
            float speed = speedPatrol;
            if (collide) speed = 0;

            owner.getVelocity().x -= (dx * speed) * secondTimeMultiplier;
            owner.getVelocity().y -= (dy * speed) * secondTimeMultiplier;
        }

    }

    public void updateAi(GameContainer container, StateBasedGame game, int delta) {
        Entity player = EntityManager.getEntity("player");

        // General error checking.
        if (player == null) return;
        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;

        CmpLife cmpPlayerLife = GameHelpers.getPlayerLifeComponent();
        // A dead player ends the chase and skips shooting.
        if (cmpPlayerLife != null && cmpPlayerLife.isAlive() == false) {
            setChaseActive(false);
            return;
        }

        Entity targetEntity = los.getTarget();
        // With no target the offset stays zero, which leaves facingTarget false.
        Vector2f offset = new Vector2f(0, 0);
        if (targetEntity != null) {
            offset.x = los.lastKnownTargetPosition.x - owner.getMidPoint().x;
            offset.y = los.lastKnownTargetPosition.y - owner.getMidPoint().y;
        }

        if (offset.x > 0 && stickyDirection == Direction.LEFT) {
            facingTarget = true;
        } else if (offset.x < 0 && stickyDirection == Direction.RIGHT) {
            facingTarget = true;
        } else {
            facingTarget = false;
        }

        // A chase starts only when the target is both visible and on the faced side.
        if (!chaseActive && los.isTargetVisible() && facingTarget) {
            setChaseActive(true);
            timeSinceLastSeen = 0;
        }

        //Count how long we have been chasing without seeing the player.
        if (chaseActive) {
            if (los.isTargetVisible() && facingTarget) {
                timeSinceLastSeen = 0;
            } else {
                timeSinceLastSeen += delta;
            }
        }

        //Stop chasing if we haven't seen the player for a while. Resume patrolling in the last facing direction.
        if (chaseActive && !los.isTargetVisible() && timeSinceLastSeen > 6000) {
            setChaseActive(false);
            timeSinceLastSeen = 0;
            patrolDirection = stickyDirection;
        }


        if (allowShot) {
            processShooting(container, game, delta);
        }
    }

    public void processShooting(GameContainer container, StateBasedGame game, int delta) {
        // Tick the timers used to control firing pauses, etc.
        float secondTimeMultiplier = delta / 1000f;
        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
        if (los == null) return;


        // Cleared every call; only the three pause and shot states set it again, so movement halts
        // only around a shot.
        dontMove = false;

        // The timer is frozen, not reset, while there is no target.
        if (currentShotState != ShotState.NOTARGET) {
            shotStateTimer += secondTimeMultiplier;
        }


        //When in this state.. we dont fire and we dont move closer.. Seems to play out nicely and make it
        //harder for the player to dodge.
        if (facingTarget && chaseActive && los.isTargetVisible()) {
            // If we have just re-aquired the target start the firing sequence.
            if (currentShotState == ShotState.NOTARGET) {
                // The timer keeps its frozen value and gains half the delay: with timeBetweenShots
                // 2 it rises by 1, so the first shot comes at most 1 second plus the 0.3 second
                // pause after reacquiring.
                currentShotState = ShotState.DELAYBETWEENSHOTS;
                // Half the delay before firing at a newly appeared target.
                shotStateTimer += timeBetweenShots * .5f;
            }
        } else {
            // Losing visibility, facing or the chase drops to NOTARGET at once, even in the middle
            // of a pause.
            currentShotState = ShotState.NOTARGET;
        }

        // Cycles DELAYBETWEENSHOTS, PAUSEBEFORESHOT, TAKESHOT, PAUSEAFTERSHOT and back; TAKESHOT
        // lasts a single call.
        switch (currentShotState) {
            case NOTARGET:
                break;
            case DELAYBETWEENSHOTS:
                if (shotStateTimer > timeBetweenShots) {
                    shotStateTimer = 0;
                    currentShotState = ShotState.PAUSEBEFORESHOT;
                }
                break;
            case PAUSEBEFORESHOT:
                dontMove = true;
                if (shotStateTimer > timePauseBeforeShot) {
                    shotStateTimer = 0;
                    currentShotState = ShotState.TAKESHOT;
                }
                break;
            case TAKESHOT:
                dontMove = true;
                requestWeaponFire = true;
                // Note the position so we can aim there.

                if (!useLookAheadAiming) {
                    // Aims at a copy of the last known position taken at the moment of the shot.
                    weaponTarget = new Vector2f(los.lastKnownTargetPosition);
                } else {
                    // Leads the target by half a second of its current velocity.
                    weaponTarget = calculateFutureEntityPosition(los.target, owner.getMidPoint(), 0.5f);
                }


                shotStateTimer = 0;
                currentShotState = ShotState.PAUSEAFTERSHOT;
                break;
            case PAUSEAFTERSHOT:
                dontMove = true;
                if (shotStateTimer > timePauseAfterShot) {
                    shotStateTimer = 0;
                    currentShotState = ShotState.DELAYBETWEENSHOTS;
                }
                break;
        }
    }

    /**
     * Linear extrapolation from the entity's midpoint, e.g. midpoint (100, 50), velocity (40, 0)
     * and time 0.5 give (120, 50).
     */
    public Vector2f calculateFutureEntityPosition(Entity entity, Vector2f startPos, float time) {
        Vector2f pos = new Vector2f(entity.getMidPoint());
        pos.x += entity.getVelocity().x * time;
        pos.y += entity.getVelocity().y * time;
        return pos;
    }

    @Override
    public String describe() {
        return null;
    }

    /**
     * The early return means the "!" or "?" popup appears only when the chase state actually
     * changes.
     */
    public void setChaseActive(boolean val) {
        if (chaseActive == val) return;
        chaseActive = val;
        if (chaseActive) {
            TinyNotificationManager.creatNewInfo("!", owner.getMidPoint());
        }
        if (!chaseActive) {
            TinyNotificationManager.creatNewInfo("?", owner.getMidPoint());
        }
    }

    /**
     * Always reports the damage as not handled.
     */
    public boolean ApplyDamage(float damage, Vector2f damagePoint) {
        return false;
    }

    @Override
    public void CollisionHandler(Entity otherEntity, Component otherComponent) {
    }

    @Override
    public void CollisionHandler(Projectile projectile, Vector2f contactPos) {
    }

    /**
     * Timed stages of the firing cycle, plus NOTARGET, where the timer is frozen and no shot is
     * taken.
     */
    enum ShotState {
        DELAYBETWEENSHOTS, PAUSEBEFORESHOT, TAKESHOT, PAUSEAFTERSHOT, NOTARGET
    }

}
