/*
 * Draws a single image at the owner's position, rotated by angle. setImage and setAngle take
 * effect on the next render.
 */
package com.normelix.components;

import com.normelix.base.Entity;
import com.normelix.base.RenderComponent;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightingMatrix;
import com.normelix.platformer.SpriteSystem;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.state.StateBasedGame;

public class RendRotated extends RenderComponent {

	private Image image;
	private float angle = 0;

	public RendRotated(String id, Image image) {
		super(id);
		this.image = image;

		// The image starts unrotated until setAngle is called.
		angle = 0;

	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void init() {
	}

	public void destroy() {
	}

	public void render(GameContainer gc, StateBasedGame sb, Graphics gr) {
		Entity owner = this.owner;

		// Tile coordinates come from the owner's position divided by tileSize and truncated toward
		// zero.
		int px = (int) (owner.getPosition().x / GlobalSettings.tileSize);
		int py = (int) (owner.getPosition().y / GlobalSettings.tileSize);
		Color col = null;

		col = LightingMatrix.getForegroundColorAt(px, py);

		SpriteSystem.drawSpriteRotated(image, owner.getPosition().x, owner.getPosition().y, angle);

	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {

	};

	public String describe() {
		return null;
	}

}
