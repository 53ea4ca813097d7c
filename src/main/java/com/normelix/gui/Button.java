/*
 * A GUI element that draws one of two sprites from the HUD sheet at its x,y at scale 1:
 * spriteHighlight while hasFocus is true, spriteNormal otherwise. process does nothing, so focus
 * must be set by the caller.
 */
package com.normelix.gui;

import com.normelix.platformer.GameResources;
import com.normelix.platformer.SpriteSystem;

import org.newdawn.slick.Graphics;

public class Button extends GuiElement {

	int spriteNormal;
	int spriteHighlight;

	public Button(int id, int groupId, int sn, int sh, int x, int y, int w, int h) {
		this.id = id;
		this.groupId = groupId;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		spriteNormal = sn;
		spriteHighlight = sh;
	}

	public void render(Graphics g) {
		if (hasFocus == true) {
			SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteHighlight, x, y,1, null);
		} else {
			SpriteSystem.drawSprite(GameResources.SpritesHud, SpriteSystem.DrawModes.TILESIZE_16, spriteNormal, x, y,1, null);
		}

	}

	public void process(int delta) {

	}

}
