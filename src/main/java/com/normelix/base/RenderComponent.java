/*
 * Base for drawable components; the constructor sets the inherited typeId and subclasses supply
 * render using Slick's graphics.
 */
package com.normelix.base;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public abstract class RenderComponent extends Component {
	
	public RenderComponent(String id) {
		typeId = id;
	}
	
	abstract public void render(GameContainer gameContainer, StateBasedGame stateBasedGame, Graphics g);
}
