/*
 * Render layers that Entity.drawOrder chooses from, defaulting to MID.
 */
package com.normelix.base;

public enum DrawOrder {
    BACK,
    MID,
    FRONT
}
