package com.normelix.base;

// Simple class for managing a direction being changed with a short transition time.
public class BufferedDirection {
    Direction currentDir = null;
    Direction targetDir = null;
    int timer = 0;
    /**
     * Delay before the target direction takes effect, in the same units as update's delta.
     */
    int directionChangeTime = 200;

    public BufferedDirection() {
        currentDir = Direction.LEFT;
        targetDir = Direction.LEFT;
        timer = 0;
    }

    public void update(int delta) {
        // Count down timer between direction changing and actually changed.
        if (timer > 0) {
            timer = timer - delta;
            if (timer <= 0) {
                timer = 0;
                currentDir = targetDir;
            }
        }

        // Whenever the timer is idle, current snaps to target. setAbsoluteDirection sets
        // targetDir as well, so the absolute direction holds on the next
        // update.
        if (timer == 0 && currentDir != targetDir) {
            currentDir = targetDir;
        }

    }

    // Sets the direction imediately without changing any time and holding timer at 0.
    public void setAbsoluteDirection(Direction newDir) {
        this.currentDir = newDir;
        this.targetDir = newDir;
        this.timer = 0;
    }

    // Starts a timer to transition between old and new dir. For simple use just call changeDirection()
    // and call getDirection() when required.
    public void changeDirection(Direction newDir) {

        // Requests made while a change is pending are dropped, not queued.
        if (timer != 0) return;

        // Compared with the target, not the current direction.
        if (newDir != targetDir) {
            targetDir = newDir;
            timer = directionChangeTime;
        }
    }

    public Direction getDirection() {
        return currentDir;
    }

    public boolean isDirectionChanging() {
        if (timer > 0) return true;
        return false;
    }
}
