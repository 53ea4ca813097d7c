/*
 * Keeps a static list of lights, ages flash lights on update, and removes each flash once its
 * elapsed time reaches its duration. applyLightsToMatrix paints every active light that is near
 * the screen and not inside a solid or hidden secret tile into LightingMatrix, shrinking a flash's
 * radius as it ages. render draws a halo sprite for lights that pass the same tests. The list is
 * created in init, so init must run before any other call.
 */
package com.normelix.platformer;

import com.normelix.base.Light;

import java.util.ArrayList;
import java.util.Iterator;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

public class LightManager {
	static ArrayList<Light> lights;
	/**
	 * Count from the most recent applyLightsToMatrix pass, reported by describe.
	 */
	static int activeLightCount=0;
	
	public static void init() {
		if(lights != null) lights.clear();
		lights = new ArrayList<Light>();
	}
	
	public static void update(int t) {
		// Each call adds 1000/t to a flash's time, so t=20 adds 50.
		float time = (1000f/t);
		// An explicit iterator lets expired flashes be removed with it.remove during the loop
		// without a ConcurrentModificationException.
		for(Iterator<Light> it = lights.iterator(); it.hasNext();) {
			Light l = it.next();
			if(l.active && l.flash) {
				l.time+=time;
				// Expired flashes are deactivated and removed from the list.
				if(l.time >= l.duration) {
					l.active = false;
					it.remove();
				}
			}
		}
	}
	
	public static boolean isLightVisible(Light l) {
		// See if outside the screen buffer
		int scrollPos_x = (int) ScrollingManager.getScrollPos().x;
		int scrollPos_y = (int) ScrollingManager.getScrollPos().y;
		// Compares against the screen centre: with a 320x240 buffer that is scroll + (160,120),
		// and a light counts as visible within 160 + radius on each axis.
		scrollPos_x +=  GameDisplay.bufferWidth  / 2;
		scrollPos_y +=  GameDisplay.bufferHeight   / 2;
		if(Math.abs(l.position.x - scrollPos_x) > (160 + l.radius)) return false;
		if(Math.abs(l.position.y - scrollPos_y) > (160 + l.radius)) return false;
		return true;
	}
	
	public static boolean isLightObscured(Light l) {
		if(LevelSystem.isPointObscured(l.position.x, l.position.y)) return true;
		return false;
	}

	
	
	public static void render(GameContainer gc, Object object, Graphics g) {
		Color tint = new Color(0.04f,0.04f,0.04f,0.04f);
		float sx = (float) SpriteSystem.scrollX;
		float sy = (float) SpriteSystem.scrollY;
		GameDisplay.drawMode_setLightHaloMode(g);
		
		float ta = 0.3f;		
		for(Light l:lights) {
			if(l.active && isLightVisible(l) && !isLightObscured(l)){
				float scale = 1f;
				
				
				float sz = 64*scale * 0.5f;
				float x = l.position.x - sx;
				float y = l.position.y - sy;
				float threshhold = 0.2f;
				float combinedLightThreshhold = 0f;
				// Dim lights whose r+g+b is 0.2 or less get no halo.
				combinedLightThreshhold = l.c.r+l.c.g+l.c.b;
				
				
				if(combinedLightThreshhold > threshhold) {
					// The halo uses the light's colour at 30% with zero alpha, and stretches the
					// 128x128 source over 32 pixels either side of the light.
					tint = new Color(l.c.r*ta,l.c.g*ta,l.c.b*ta,0f);
					g.drawImage(GameResources.Flare2, x-sz, y-sz, x+sz, y+sz, 0, 0, 128, 128, tint);
				}
				
				if(GlobalDebug.canDraw(GlobalDebug.DebugDrawComponents.SHOW_LIGHT_POINTS)) {
					g.setDrawMode(Graphics.MODE_NORMAL);
					g.setColor(l.c);
					SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.SCROLLED|SpriteSystem.DrawModes.CENTERED, 64, l.position.x, l.position.y, 1.0, Color.white);
				}
			}
		}
	}

	public static void add(Light l) {
		lights.add(l);
	}

	public static void applyLightsToMatrix() {
		activeLightCount =0;
		for(Light l:lights) {
			if(l.active  && isLightVisible(l) && !isLightObscured(l) && l.c!=null) { 
				if(!l.flash) {
					LightingMatrix.paint(l.position, l.c, l.radius);
				} else {
					// The radius shrinks linearly over the flash: radius 64 at time 25 of 100
					// gives 48.
					float rad = l.radius * (1f-l.time/l.duration);
					LightingMatrix.paint(l.position, l.c, (int)rad);		
				}
				activeLightCount++;
			}
		}
	}
	
	/**
	 * Registered before it is returned, so the caller configures the light in place.
	 */
	public static Light createLight() {
		Light l = new Light();
		lights.add(l);
		return l;
	}
	
	public static void removeLight(Light l) {
		lights.remove(l);
		
	}

	public static String describe() {
		String txt = "";
		txt = String.format("LightManager: lights %d / %d", activeLightCount, lights.size() );
		return txt;
	}
	
	public static void createFlash(Vector2f position, Color c, int radius, float duration) {
    	Light l = new Light();
		l.set(position, c, radius, true);     
		l.setFlashInfo(true, duration);
		lights.add(l);
	}

}
