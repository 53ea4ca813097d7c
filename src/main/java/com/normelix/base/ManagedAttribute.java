/*
 * Tracks a value that moves toward a target at changeSpeed units per second. Callers change only
 * the target, through setValue, add or adjustTarget; update then steps the current value toward it
 * and clamps it between zero and getMax, which is maxValue plus maxValueAdjustment.
 */
package com.normelix.base;

import com.normelix.utils.Utils;

public class ManagedAttribute {
    float currentValue=0;
    float targetValue=0;

    float maxValue=0;
    float maxValueAdjustment=0;

    float changeSpeed=150;

    public ManagedAttribute(float value, float target, float max) {
        currentValue=value;
        targetValue=target;
        maxValue=max;
    }

    public void update(int delta) {
        float time=((float)delta)/1000;

        // One update's step size, also used as the snap-to-zero threshold: at delta 16 ms and
        // speed 150 it is 0.016 × 150 = 2.4 units.
        float nearZero=time*changeSpeed;

        // Bring value up or down towards the target.
        if (currentValue>targetValue) {
            currentValue -= time*changeSpeed;
        }

        if (currentValue<targetValue) {
            currentValue += time*changeSpeed;
        }

        // Clamp value
        currentValue = Utils.clamp(currentValue,0,getMax());

        // Cut off err cases
        if (currentValue<nearZero) currentValue=0;
    }

    public float getValue() {
        return currentValue;
    }

    public float getTargetValue() {
        return targetValue;
    }

    /**
     * Sets only the target, unclamped; the current value eases toward it over the following
     * updates.
     */
    public void setValue(float val) {
        this.targetValue=val;
    }

    // Adjusts the target value to be adjusted up or down depending on the sign of the 'amount'
    public void adjustTarget(float amount) {
        targetValue+=amount;
        targetValue=Utils.clamp(targetValue,0,getMax());
    }

    public void setMax(float i) {
        maxValue=i;
    }

    public float getMax() {
        return maxValue+maxValueAdjustment;
    }

    public float getMaxUnadjusted() {
        return maxValue;
    }

    public float getMaxAdjustment() {
        return maxValueAdjustment;
    }

    public void setMaxAdjustment(float i) {
        maxValueAdjustment= i;
    }

    public void add(float f) {
        adjustTarget(f);
    }

    /**
     * The 0.01 margin keeps a value sitting just below its target from counting as rising.
     */
    public boolean isIncreasing() {
        if (currentValue < targetValue-0.01f) return true;
        return false;
    }

    /**
     * Uses the unadjusted maxValue, so any maxValueAdjustment is left out here.
     */
    public void setToMaximum() {
        currentValue=maxValue;
        targetValue=maxValue;
    }
}
