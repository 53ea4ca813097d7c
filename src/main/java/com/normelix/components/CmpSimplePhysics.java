/*
 * Moves the owner by its velocity each update, applying gravity and friction. Half of each is
 * applied before the position step and half after, so the move uses a mid-step velocity. Friction
 * is set to zero while inAir. Sibling components such as CmpSimpleCollision turn applyGravity off
 * while grounded.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.platformer.GlobalSettings;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpSimplePhysics extends Component {

    public float horizontalFriction;
    public boolean applyGravity;
    public boolean inAir = false;

    public CmpSimplePhysics() {
        typeId = "CmpSimplePhysics";

        horizontalFriction = GlobalSettings.frictionMoving;
        applyGravity = true;
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    // Deal with velocity and position. Apply friction if needed.
    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        Entity p = owner;

        float time = (float) delta / 1000;
        float time_2 = time * 0.5f;

        float friction = horizontalFriction;

        Vector2f velocity = p.getVelocity();

        if (inAir) {
            friction = 0;
        } else {
            friction = horizontalFriction;
        }

        // gravity before applying velocity
        if (applyGravity) velocity.y += GlobalSettings.gravity * time_2;
        // Friction damps both axes; with friction 2 and delta 100 ms, each half step scales
        // velocity by 1 - 2 × 0.05 = 0.9.
        velocity.x -= (velocity.x * friction * (time_2));
        velocity.y -= (velocity.y * friction * (time_2));

        // Apply velocity
        p.getPosition().x += velocity.x * time;
        p.getPosition().y += velocity.y * time;

        // gravity after applying velocity
        if (applyGravity) velocity.y += GlobalSettings.gravity * time_2;
        velocity.x -= (velocity.x * friction * (time_2));
        velocity.y -= (velocity.y * friction * (time_2));
    }

    @Override
    public String describe() {
        return null;
    }
}
