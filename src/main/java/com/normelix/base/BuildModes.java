/*
 * Lists the build variants: release, demo and development.
 */
package com.normelix.base;

public enum BuildModes {
    RELEASE,
    DEMO,
    DEV
}
