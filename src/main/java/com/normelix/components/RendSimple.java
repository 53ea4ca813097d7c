/*
 * Draws the owner as one sprite from the entity sheet, chosen by imageId, at the owner's position.
 * The colour comes from three sources in rising priority: the lighting colour at the owner's tile,
 * hitColor while the owner's CmpLife reports a hit flash, and a tint set through setTint. The
 * setters change the sprite, its flip and its sheet size for later renders.
 */
package com.normelix.components;

import com.normelix.base.Entity;
import com.normelix.base.RenderComponent;
import com.normelix.platformer.GameResources;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightingMatrix;
import com.normelix.platformer.SpriteSystem;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.state.StateBasedGame;

public class RendSimple extends RenderComponent {

	private int imageId;
	private boolean flipH;
	private boolean largeSize;

	/**
	 * Replaces the lighting colour while CmpLife.hitFlash() is true, unless a tint is set.
	 */
	private Color hitColor = new Color(1.0f, 0.25f, 0.25f, 1.0f);
	private Color tint = null;

	public RendSimple(String id, int imageId) {
		super(id);
		this.imageId = imageId;
		flipH = false;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setFlipH(boolean flip) {
		flipH = flip;
	}

	/**
	 * largeSize starts false, so the 16-pixel sheet is used until this is set.
	 */
	public void setlargeSize(boolean large) {
		largeSize = large;
	}

	public void init() {
	}

	public void destroy() {
	}

	public void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
		Entity owner = this.owner;

		boolean hit = false;

		CmpLife cmpL = (CmpLife) this.owner.getComponent("CmpLife");
		if (cmpL != null) {
			if (cmpL.hitFlash())
				hit = true;
		}

		int px = (int) (owner.getPosition().x / GlobalSettings.tileSize);
		int py = (int) (owner.getPosition().y / GlobalSettings.tileSize);
		Color col = null;
		if (hit == false) {
			col = LightingMatrix.getForegroundColorAt(px, py);
		} else {
			col = hitColor;
		}

		// A set tint overrides both lighting and hit flash, so the sprite does not flash while
		// tinted; setTint(null) restores the normal choice.
		if (tint != null)
			col = tint;

		Image spriteImageToUse = GameResources.SpritesEntities;

		int mode = SpriteSystem.DrawModes.SCROLLED | SpriteSystem.DrawModes.TINT;

		if (flipH)
			mode = mode | SpriteSystem.DrawModes.FLIPH;

		// The sheet and the TILESIZE_32 flag switch together, so imageId must be an index into the
		// 32-pixel sheet when largeSize is true.
		if (largeSize == true) {
			mode = mode | SpriteSystem.DrawModes.TILESIZE_32;
			spriteImageToUse = GameResources.SpritesEntities32;
		}
		// The sprite is drawn half a unit right and down of the owner's position.
		double sx = owner.getPosition().x + 0.5;
		double sy = owner.getPosition().y + 0.5;

		SpriteSystem.drawSprite(spriteImageToUse, mode, imageId, sx, sy, GlobalSettings.zoom, col);

	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {

	};

	public String describe() {
		return null;
	}

	public void setTint(Color c) {
		tint = c;
	}

}
