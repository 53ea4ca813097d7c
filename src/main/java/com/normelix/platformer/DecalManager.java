/*
 * Keeps a list of decals, such as splats and slime, and draws them as 32-pixel centred sprites
 * that scroll with the level. addDecal rejects a new decal when another lies within 6 units on
 * both axes, then picks a sprite from a band for its type with a random offset. render draws under
 * a multiplying blend mode and restores normal drawing afterwards.
 */
package com.normelix.platformer;

import com.normelix.utils.Rand;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class DecalManager {
	
	public enum DecalType {
		BLOOD_SPLAT, EXPLOSION, GREEN_SLIME, BLUE_SLIME, RED_SLIME
	}
	
	public static class Decal {
		public void set(DecalType type, Vector2f pos, int spriteId) {
			this.type = type;
			// The position is copied, so later changes to the caller's vector do not move the
			// decal.
			this.pos = new Vector2f(pos);
			this.spriteId = spriteId;
		}
		DecalType type;
		Vector2f pos;
		int age;
		int spriteId;
	}
	
	static ArrayList<Decal> decals = null;
	
	/**
	 * Creates the list only once; reset empties it.
	 */
	public static void init() {
		if (decals == null) {
			decals = new ArrayList<>();
		}
	}
	
	public static void reset() {
		if (decals != null) {
			decals.clear();
		}
	}
	
	public static void update(int delta) {
		float time = ((float)delta)/1000;
	}
	
	public static void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
		gr = GameDisplay.getDrawContext();
		
		// GL_DST_COLOR scales each sprite by the colour beneath it, so decals tint and darken the
		// scene rather than covering it.
		GL11.glBlendFunc(GL11.GL_DST_COLOR,GL11.GL_ONE_MINUS_SRC_ALPHA);
		Color tint = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		float scale=1.0f;
		int flags = SpriteSystem.DrawModes.TILESIZE_32 | SpriteSystem.DrawModes.CENTERED | SpriteSystem.DrawModes.SCROLLED;
		for (Decal d:decals) {
			scale = 1;
			// Explosion decals are drawn at twice the size.
			if (d.type == DecalType.EXPLOSION) scale = 2;
			double x = d.pos.x;
			double y = d.pos.y;
			SpriteSystem.drawSprite(GameResources.SpritesDecals, flags, d.spriteId, x, y, scale, tint);
		}
		
		gr.setDrawMode(Graphics.MODE_NORMAL);
	}
	
	/**
	 * Uses a square test with strict bounds: dx 5 and dy -5 count as near, dx 6 does not.
	 */
	public static boolean isAnotherDecalNearHere(Vector2f pos) {
		float dist = 6;
		for (Decal d:decals) {
			float dx = d.pos.x - pos.x;
			if (dx > -dist && dx < dist) {
				float dy = d.pos.y - pos.y;
				if (dy > -dist && dy < dist) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static void addDecal(DecalType type, Vector2f pos) {
		if (isAnotherDecalNearHere(pos)) return;
		
		
		Decal d = new Decal();
		
		int spriteId = 0;
		// Each type starts its sprite band at a multiple of 8 and adds a random offset from
		// gameRandomRangedInt(0,3).
		if (type == DecalType.EXPLOSION) spriteId = 0 + Rand.gameRandomRangedInt(0,3);
		else if (type == DecalType.BLOOD_SPLAT) spriteId = 8 + Rand.gameRandomRangedInt(0,3);
		else if (type == DecalType.GREEN_SLIME) spriteId = 16 + Rand.gameRandomRangedInt(0,3);
		else if (type == DecalType.BLUE_SLIME) spriteId = 24 + Rand.gameRandomRangedInt(0,3);
		else if (type == DecalType.RED_SLIME) spriteId = 8 + Rand.gameRandomRangedInt(0,3);
		
		d.set(type, pos, spriteId);
		
		decals.add(d);
	}

}
