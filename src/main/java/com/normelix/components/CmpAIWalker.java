package com.normelix.components;

import com.normelix.base.BufferedDirection;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Patrolling enemy that turns at walls and ledges. Once CmpLineOfSight sees the player while
 * facing it, it chases: jumping walls, dropping only toward a target below, and shooting on a
 * timed cycle. The owner must also carry a CmpLife component.
 */
public class CmpAIWalker extends Component implements ICollisionResponder {
    TaskTimer shotTimer;
    BufferedDirection moveDir = null;
    boolean chaseActive = false;
    int timeSinceLastSeen = 0;
    boolean facingTarget = false;
    boolean targetIsBelow = false;
    boolean targetIsAbove = false;
    boolean requestWeaponFire = false;
    Vector2f weaponTarget = null;
    float jumpTime = 0;
    enum ShotState {
        DELAYBETWEENSHOTS, // Waiting for the next shot to happen.
        PAUSEBEFORESHOT,  // About to take a shot, stand still for this.
        TAKESHOT,         // Request a weapon fire at the target.
        PAUSEAFTERSHOT,    // Just shot, pause.
        NOTARGET
    }
    ShotState currentShotState = ShotState.DELAYBETWEENSHOTS;
    float shotStateTimer = 0;
    boolean dontMove = false;

    float walkSpeed = 70;
    boolean useLookAheadAiming = false;

    /*
     * Config parametes for the walker AI
     */
    boolean allowDrop = true;           // Allow the ai to jump off something higher to get to the player.
    boolean allowJump = true;           // Allow the ai to jump to get to the player.
    boolean allowShot = true;           // Set this to false if you never want the ai to fire.

    float timeBetweenShots = 2;
    float timePauseBeforeShot = 0.3f;
    float timePauseAfterShot = 0.2f;

    public CmpAIWalker() {
        this.typeId = "CmpAIWalker";
    }

    @Override
    public void init() {
        moveDir = new BufferedDirection();

        // The starting direction is a random pick from the seeded generator, so it is left or
        // right with even odds.
        moveDir.setAbsoluteDirection(Rand.seededRandomRangedInt(0, 1) == 0 ? Direction.LEFT : Direction.RIGHT);

        // Create the timer that the AI keeps track of.
        shotTimer = new TaskTimer(2000, 0.4f);

        owner.setTargetable(true);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        moveDir.update(delta);
        // delta is in milliseconds, so a 16 ms frame gives time = 0.016 s.
        float time = delta / 1000.0f;
        // The AI runs before movement so that this frame's chase, above/below and dontMove flags
        // steer the walk below.
        updateAi(gc, sb, delta);

        // There is no null check, so the owner must have CmpLife.
        CmpLife l = (CmpLife) owner.getComponent("CmpLife");
        boolean stunned = l.stunned();

        float w = owner.getCollisionBox().width;
        float h = owner.getCollisionBox().height;
        float x = owner.getMidPoint().x;
        float y = owner.getMidPoint().y;

        boolean blocked = false;
        boolean drop = false;
        boolean move = false;
        boolean oneUpClear = false;
        boolean onPlinth = false;


        // jumpTime counts down in seconds and is clamped at zero; while it is positive the walker
        // keeps drifting forward.
        if (jumpTime > 0) jumpTime -= time;
        if (jumpTime < 0) jumpTime = 0;

        EnemyHelpers.EnemyCollisionPacket collisionPacket = EnemyHelpers.doEnemyCollisionTests(owner);

        if (moveDir.getDirection() == Direction.LEFT) {

            if (!stunned) {

                // Look ahead to the left side
                if (collisionPacket.wallLeft) blocked = true;
                if (collisionPacket.fallLeft) drop = true;
                if (collisionPacket.oneUpLeftClear) oneUpClear = true;

                if (!blocked) move = true;


                // When both sides fall away the walker is on a plinth, and the ledge rule below is
                // skipped so it keeps walking.
                if (collisionPacket.fallLeft && collisionPacket.fallRight) onPlinth = true;

                // The walker steps off a ledge only if drops are allowed and the target is below.
                // Otherwise it stops horizontally at the edge.
                if (drop && !onPlinth) {
                    if (allowDrop == false) move = false;
                    if (allowDrop && targetIsBelow) move = true;
                    else move = false;

                    if (move == false) owner.getVelocity().x = 0;

                }

                // While chasing, a wall with a clear tile above it is jumped: -185 is upward, and
                // jumpTime of 0.4 s carries the walker over.
                if (chaseActive && allowJump && blocked && oneUpClear) {
                    jumpTime = 0.4f;

                    owner.getVelocity().y = -185;
                }

                if (chaseActive && allowJump && drop && targetIsAbove && LevelSystem.testCollision(x - ((w / 2) + 2), y + ((h / 2) + 3))) {

                    jumpTime = 0.4f;

                    owner.getVelocity().y = -185;
                }

                // Walking adds to velocity rather than setting it, e.g. 70 * 0.016 = 1.12 per
                // frame.
                if (move && !dontMove) owner.getVelocity().x += (-walkSpeed * time);
                else {
                    // When walking is stopped but a jump is under way, the position is nudged at
                    // half speed, e.g. 0.56 px per 16 ms frame, so the jump clears the obstacle.
                    if (jumpTime > 0) owner.getPosition().x += (-walkSpeed * time) * 0.5f;
                }

                // If we are not chasing after our target and we cannot move or there is a drop then swap direction.
                if (!move && !chaseActive) {
                    moveDir.changeDirection(Direction.RIGHT);
                }
            }

        } else if (moveDir.getDirection() == Direction.RIGHT) {
            if (!stunned) {

                // Look ahead to the right side
                if (collisionPacket.wallRight) blocked = true;
                if (collisionPacket.fallRight) drop = true;
                if (collisionPacket.oneUpRightClear) oneUpClear = true;

                if (!blocked) move = true;

                if (collisionPacket.fallLeft && collisionPacket.fallRight) onPlinth = true;


                if (drop && !onPlinth) {
                    if (allowDrop == false) move = false;
                    if (allowDrop && targetIsBelow) move = true;
                    else move = false;

                    if (move == false) owner.getVelocity().x = 0;
                }

                if (chaseActive && allowJump && blocked && oneUpClear) {
                    jumpTime = 0.4f;
                    owner.getVelocity().y = -185;
                }

                // This jumps only if the level reports collision 2 px beyond the box's right edge
                // and 3 px below its bottom.
                if (chaseActive && allowJump && drop && targetIsAbove && LevelSystem.testCollision(x + ((w / 2) + 2), y + ((h / 2) + 3))) {
                    jumpTime = 0.4f;
                    owner.getVelocity().y = -185;
                }

                if (move && !dontMove) owner.getVelocity().x += (walkSpeed * time);
                else {
                    if (jumpTime > 0) owner.getPosition().x += (walkSpeed * time) * 0.5f;
                }

                // If we are not chasing after our target and we cannot move or there is a drop then swap direction.
                if (!move && !chaseActive) {
                    moveDir.changeDirection(Direction.LEFT);
                }
            }
        }
    }


    /**
     * Updates facing, chase, above/below flags and steering. It returns early, keeping last
     * frame's flags, when there is no player or no CmpLineOfSight. When the player is dead it ends
     * the chase.
     */
    public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
        Entity e = EntityManager.getEntity("player");
        if (e == null) return;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");            // Can be null
        if (los == null) return;

        CmpLife cmpPlayerLife = GameHelpers.getPlayerLifeComponent();
        if (cmpPlayerLife != null && cmpPlayerLife.isAlive() == false) {
            setChaseActive(false);
            return;
        }

        Entity targetEntity = los.getTarget();

        // d stays zero without a target, so the walker counts as neither facing nor above/below
        // it.
        Vector2f d = new Vector2f();

        if (targetEntity != null) {
            d.x = los.lastKnownTargetPosition.x - owner.getMidPoint().x;
            d.y = los.lastKnownTargetPosition.y - owner.getMidPoint().y;
        }

        // A target straight above or below (d.x == 0) never counts as faced.
        if (d.x < 0 && moveDir.getDirection() == Direction.LEFT) facingTarget = true;
        else if (d.x > 0 && moveDir.getDirection() == Direction.RIGHT) facingTarget = true;
        else facingTarget = false;


        if (chaseActive == false && los.isTargetVisible() && facingTarget) {
            // If not currently chasing and we can see the player, then set chaseActive.
            setChaseActive(true);
            timeSinceLastSeen = 0;
        }

        if (chaseActive == true) {
            // Since chase is active we are interested if we can see the player.
            // If we can see him then reset time since last seen.
            if (los.isTargetVisible() && facingTarget) {
                timeSinceLastSeen = 0;
            }

            // If we can't see the player then increase time since last seen variable.
            else {
                // delta is in milliseconds; this is compared against the 6000 ms give-up limit.
                timeSinceLastSeen += delta;
            }
        }

        // Is the player below or above us
        if ((chaseActive && d.y > 12)) targetIsBelow = true;
        else targetIsBelow = false;

        // Screen y grows downward. The 12 px dead zone means a target near the same height is
        // neither above nor below.
        if ((chaseActive && d.y < -12)) targetIsAbove = true;
        else targetIsAbove = false;

        // While chasing, the walker turns toward the last known position every frame; d.x == 0
        // turns right.
        if (chaseActive) {
            if (d.x < 0) moveDir.changeDirection(Direction.LEFT);
            else moveDir.changeDirection(Direction.RIGHT);
        }

        // If chase is active and we haven't seen the player in 6 seconds, then stop chasing.
        if (chaseActive && !los.isTargetVisible() && timeSinceLastSeen > 6000) {
            setChaseActive(false);
            timeSinceLastSeen = 0;
        }


        // Runs after the chase flags are settled, since shooting depends on them.
        processShooting(gc, sb, delta);
    }


    /**
     * Shot cycle: wait, stand still, fire once, stand still, then repeat. Losing the target moves
     * the cycle to NOTARGET and freezes its timer. This sets requestWeaponFire and weaponTarget.
     */
    public void processShooting(GameContainer gc, StateBasedGame sb, int delta) {
        float time = (float) delta / 1000.0f;

        CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");            // Can be null
        if (los == null) return;

        // Cleared every frame so only the pause and fire states hold the walker still.
        dontMove = false;

        // Shot state is using a timer. Keep track of it here.
        if (currentShotState != ShotState.NOTARGET) shotStateTimer += time;

        // If we've got a target...
        if (facingTarget && chaseActive && los.isTargetVisible()) {
            if (currentShotState == ShotState.NOTARGET) {
                // Skip immediately to the waiting state, but give a partial pause time.
                currentShotState = ShotState.DELAYBETWEENSHOTS;
                // Reacquiring adds half the delay to the frozen timer. With 2 s between shots, a
                // shot follows within about 1 s plus the 0.3 s pause.
                shotStateTimer += timeBetweenShots * 0.5f;
            }
        }
        // If we've not got a target then reset and wait.
        else {
            currentShotState = ShotState.NOTARGET;
        }

        switch (currentShotState) {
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

                if (useLookAheadAiming == false) {
                    weaponTarget = new Vector2f(los.lastKnownTargetPosition);
                } else {
                    // Calculate the future position of the player. 0.5 is arbitrary.
                    // These are flying projectiles so we can't vary the force applied like a grenade.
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
            default:
                break;
        }
    }

    // This function estimates where our enemy will be after a set amount of time - taking into account the enemy's velocity.
    public Vector2f calculateFutureEntityPosition(Entity entity, Vector2f startPos, float time) {
        // Linear extrapolation: velocity (100, 0) over 0.5 s puts the aim 50 px ahead. startPos
        // plays no part.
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
     * Shows "!" when a chase starts and "?" when it ends, only on an actual change.
     */
    public void setChaseActive(boolean val) {
        if (chaseActive == val) return;

        this.chaseActive = val;

        if (chaseActive) TinyNotificationManager.creatNewInfo("!", owner.getMidPoint());
        if (!chaseActive) TinyNotificationManager.creatNewInfo("?", owner.getMidPoint());
    }

    public boolean ApplyDamage(float amount, Vector2f damagePosition) {
        return false;
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

    }

}
