package com.normelix.base;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Subclasses set typeId. Entity.getComponent matches it ignoring case, and getId returns null
 * until it is set.
 */
public abstract class Component {
    // An id string.
    protected String typeId;

    // Pointer to owner Entity.
    protected Entity owner;

    protected boolean initialised = false;

    // Getters/Setters

    // Return the identifier.
    public String getId() {
        return typeId;
    }

    // Sets the Entity this component is attached to.
    public void setOwnerEntity(Entity owner) {
        this.owner = owner;
    }

    public abstract void init();
    public abstract void destroy();

    public abstract void update(GameContainer gc, StateBasedGame sb, int delta);

    public abstract String describe();
}
