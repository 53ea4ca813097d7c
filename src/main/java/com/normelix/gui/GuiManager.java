/*
 * Keeps GUI elements in a public list; render draws each one and update calls each one's process
 * with the frame delta, both in list order.
 */
package com.normelix.gui;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

public class GuiManager {
	
	public ArrayList<GuiElement> guiElements = null;
	
	
	public GuiManager() {
		guiElements=new ArrayList<GuiElement>();
	}
	
	
	public void render(Graphics g){
		for (GuiElement ge:guiElements) {
			ge.render(g);
		}
	}
	
	public void update(int delta) {
		for (GuiElement ge:guiElements) {
			ge.process(delta);
		}
	}
	
}
