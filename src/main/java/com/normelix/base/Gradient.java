/*
 * Builds a colour ramp from colour stops placed at positions from 0 to 1. calculateColor takes the
 * highest stop at or below a position and the lowest stop above it and blends them with
 * Utils.ColorLerp; beyond the outer stops the nearest stop's colour is copied, and with no stops
 * the result is black. getCachedColor samples the ramp into an array on its first call, so stops
 * added later do not show in cached lookups.
 */
package com.normelix.base;

import com.normelix.utils.Utils;

import java.util.ArrayList;

import org.newdawn.slick.Color;

public class Gradient {

    public class GradientPoint {
        public Color col = null;
        public float pos = 0f;

        public GradientPoint(Color col, float pos) {
            this.col = new Color(col);
            this.pos = pos;
        }
    }

    ArrayList<GradientPoint> gradientPoints=null;
    Color[] gradientCache=null;
    int cacheSize=0;
    boolean cacheCreated=false;
    int defaultCacheSize=50;

    public Gradient() {
        gradientPoints = new ArrayList<>();
    }

    public void buildCache(int cacheSize) {
        this.cacheSize=cacheSize;
        gradientCache=new Color[cacheSize];

        for (int i=0;i<cacheSize;i++) {
            gradientCache[i] = calculateColor((float)i/(float)cacheSize);
        }
    }

    public void addGradientPoint(Color col, float pos){
        this.gradientPoints.add(new GradientPoint(col,pos));
    }

    public Color getCachedColorWrapped(float position) {
        while (position>5) position-=5;
        while (position>1) position-=1;
       return getCachedColor(position);
    }

    public Color getCachedColor(float position) {
        if (!cacheCreated) {
            buildCache(defaultCacheSize);
            cacheCreated=true;
        }

        if (position<0) position=0;
        if (position>1.0f) position=1.0f;

        // With the default 50 entries, 0.37 maps to index 18, and 1.0 maps to 50, which the next
        // line pulls back to the last entry, 49.
        int index=(int)((float)position * (float)cacheSize);

        if (index>cacheSize-1) index=cacheSize-1;
        return gradientCache[index];

    }

    public Color calculateColor(float position) {
        if (position<0) position=0;
        if (position>1) position=1;

        GradientPoint pointBefore=null;
        GradientPoint pointAfter=null;

        for (GradientPoint p:gradientPoints) {
            if (p.pos <=position && pointBefore==null) pointBefore=p;
            if (p.pos > position && pointAfter==null)  pointAfter=p;

            if (p.pos <=position && pointBefore!=null && p.pos>pointBefore.pos) pointBefore=p;
            if (p.pos > position && pointAfter!=null && p.pos<=pointAfter.pos)  pointAfter=p;
        }

        if (pointBefore==null && pointAfter==null) return Color.black;
        if (pointBefore==null ) return new Color(pointAfter.col);
        if (pointAfter==null) return new Color(pointBefore.col);

        float normPos=0;

        normPos=position-pointBefore.pos;
        // Stops at 0.2 and 0.6 with position 0.5 give 0.3 / 0.4 = 0.75 of the way to the later
        // colour.
        normPos/=(pointAfter.pos-pointBefore.pos);

        return Utils.ColorLerp(pointBefore.col,pointAfter.col,normPos);

    }

}
