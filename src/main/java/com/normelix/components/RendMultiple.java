/*
 * Draws an entity made of several sprites. render first draws an optional rotated image, then each
 * visible SpriteDescriptor in spriteList order at the owner's position plus that descriptor's
 * offset. Every sprite is tinted with the lighting colour of its own tile, or with hitColor while
 * the owner's CmpLife reports a hit flash.
 */
package com.normelix.components;

import com.normelix.base.Entity;
import com.normelix.base.RenderComponent;
import com.normelix.base.SpriteDescriptor;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightingMatrix;
import com.normelix.platformer.SpriteSystem;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.state.StateBasedGame;

public class RendMultiple extends RenderComponent {

	/**
	 * Used in place of the lighting colour for every sprite while the hit flash is active.
	 */
	private Color hitColor = new Color(2.0f, 0.5f, 0.5f, 1.0f);
	public ArrayList<SpriteDescriptor> spriteList;

	public RendMultiple(String id, int imageId) {
		super(id);

		spriteList = new ArrayList<SpriteDescriptor>();

	}

	public void init() {
	}

	public void destroy() {
	}

	/**
	 * rotated is true by default, but renderRotated returns early until rotatedImage is set, so by
	 * default nothing rotated is drawn.
	 */
	public boolean rotated = true;
	public float angle = 0;
	public Image rotatedImage = null;
	public float offsetX = 0;
	public float offsetY = 0;

	// Draw the rotated image at the owner's position plus offset.
	public void renderRotated(GameContainer gc, StateBasedGame s, Graphics g) {
		if (rotatedImage == null)
			return;
		Entity e = owner;
		SpriteSystem.drawSpriteRotated(rotatedImage, e.getPosition().x + offsetX, e.getPosition().y + offsetY, angle);
	}

	public void render(GameContainer gc, StateBasedGame sb, Graphics gr) {

		// The rotated image is drawn before the sprite list, so the list is drawn over it.
		if (rotated) {
			renderRotated(gc, sb, gr);
		}

		Entity owner = this.owner;

		boolean hit = false;
		// The hit state is read once per render and applies to all sprites; an owner without
		// CmpLife never flashes.
		CmpLife cmp = (CmpLife) this.owner.getComponent("CmpLife");
		if (cmp != null) {
			if (cmp.hitFlash())
				hit = true;
		}

		double drawX = 0;
		double drawY = 0;

		for (SpriteDescriptor si : spriteList) {

			if (si.visible == false)
				continue;

			drawX = owner.getPosition().x + si.offsetX;
			drawY = owner.getPosition().y + si.offsetY;

			// Each sprite looks up light at its own tile: with tileSize 16, drawX 40 gives px 2,
			// and the int cast truncates toward zero, so drawX -5 also gives tile 0.
			int px = (int) (drawX / GlobalSettings.tileSize);
			int py = (int) (drawY / GlobalSettings.tileSize);

			Color col = null;
			if (hit == false) {
				col = LightingMatrix.getForegroundColorAt(px, py);
			} else {
				col = hitColor;
			}

			Image spriteImageToUse = GameResources.SpritesEntities;
			int mode = SpriteSystem.DrawModes.SCROLLED | SpriteSystem.DrawModes.TINT;

			if (si.flipH)
				mode = mode | SpriteSystem.DrawModes.FLIPH;
			if (si.centred)
				mode = mode | SpriteSystem.DrawModes.CENTERED;

			// A large sprite switches both the sheet and the TILESIZE_32 flag, so imageId indexes
			// the 32-pixel sheet.
			if (si.largeSize == true) {
				mode = mode | SpriteSystem.DrawModes.TILESIZE_32;
				spriteImageToUse = GameResources.SpritesEntities32;
			}

			SpriteSystem.drawSprite(spriteImageToUse, mode, si.imageId, drawX, drawY, GlobalSettings.zoom, col);

		}

	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {

	};

	public String describe() {
		return null;
	}

}
