/*
 * Declares State, which holds a position list and a velocity list, and Derivative, which holds
 * their rates of change. initObjectList fills a State from the collision boxes held by
 * CollisionManager.
 */
package com.normelix.platformer;

import com.normelix.base.CollisionBox;

import java.util.ArrayList;

import org.newdawn.slick.geom.Vector2f;

public class Integrator {

    /**
     * pos and vel are parallel lists, so entry i of each belongs to the same collision box.
     */
    static class State
    {
        public ArrayList<Vector2f> pos;
        public ArrayList<Vector2f> vel;

        public State()
        {
            pos = new ArrayList<>();
            vel = new ArrayList<>();
        }
    }

    public static class Derivative
    {
        public ArrayList<Vector2f> dPos;
        public ArrayList<Vector2f> dVel;

        public Derivative()
        {
            dPos = new ArrayList<>();
            dVel = new ArrayList<>();
        }
    }

    // Copy current object position and velocity to state obj.
    static State initObjectList ()
    {
        ArrayList<CollisionBox> collisionBoxes = CollisionManager.collisionBoxes;

        State state = new State();

        for (CollisionBox cb : collisionBoxes )
        {
            // The box position is copied into a new vector, so later changes to it do not move the
            // box.
            Vector2f pos = new Vector2f();
            pos.x = cb.x;
            pos.y = cb.y;
            Vector2f vel = cb.owner.getVelocity();

            state.pos.add(pos);
            state.vel.add(cb.owner.getVelocity());
        }

        return null;
    }

    public static Derivative evaluate ( State initial, float t, float dt, Derivative d )
    {
        return null;
    }

    public static void integrate (State state, float t, float dt )
    {

    }


}
