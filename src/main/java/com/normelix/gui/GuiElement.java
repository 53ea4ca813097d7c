/*
 * Base for GUI widgets: shared id, group, position, size and focus fields, with render and
 * per-frame process hooks.
 */
package com.normelix.gui;

import org.newdawn.slick.Graphics;

public abstract class GuiElement {

	public int id=0;
	public int groupId=0;
	public int x=0;
	public int y=0;
	public int width=0;
	public int height=0;
	public boolean hasFocus=false;

	public abstract void render(Graphics g);
	public abstract void process(int delta);
	
}
