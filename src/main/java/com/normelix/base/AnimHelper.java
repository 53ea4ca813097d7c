package com.normelix.base;

// animation helper class. Calculates current frame from number of images and speed.
public class AnimHelper {
    int frames = 0;
    float loopTime = 0;

    float currentPosition = 0;
    int currentFrame = 0;

    public AnimHelper(int frames, float loopTime) {
        this.frames = frames;
        this.loopTime = loopTime;
        currentPosition = 0;
        currentFrame = 0;

    }

    // Call this to advance the anim by a unit of time.
    public void tick(int t) {
        // t is in milliseconds and loopTime in seconds. For example, t=500 with loopTime=2
        // advances currentPosition by 0.25.
        float time = (float) t / 1000;
        currentPosition += time / loopTime;

        if (currentPosition >= 1.0f) currentPosition -= 1.0f;

        // Position scaled by frame count and truncated. For example, 0.25 of 8 frames gives frame
        // 2.
        currentFrame = (int) (frames * currentPosition);
    }

    public int getFrame() {
        return currentFrame;
    }
}
