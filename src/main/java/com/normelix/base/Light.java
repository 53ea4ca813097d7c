/*
 * Plain data holder for one light: position, colour, radius, an active flag and flash timing. set
 * clears the flash flag, so setFlashInfo must come after set for a light to flash, and it restarts
 * time at zero.
 */
package com.normelix.base;

import org.newdawn.slick.Color;
import org.newdawn.slick.geom.Vector2f;

// Light struct.
public class Light {
    public int id =0;

    public Vector2f position = new Vector2f();
    public Color c = new Color(0,0,0,0);

    public int radius =3;
    public boolean active = true;
    public boolean flash=false;
    public float duration=0f;
    public float time = 0f;

    public Light(){
        active=true;
    }

    public void set(Vector2f position, Color c, int radius, boolean active) {
        this.position=position;
        this.c=c;
        this.radius = radius;
        this.active = active;
        this.flash=false;
    }

    public void setFlashInfo(boolean flash, float duration) {
        this.flash=flash;
        this.duration=duration;
        this.time=0f;
    }

}
