package com.normelix.base;

import org.newdawn.slick.geom.Vector2f;

// Collision event interface to allow Entities to be informed when they are involved in a collision with another Entity
// or when they hit something with their Projectile.
public interface ICollisionResponder {
    /**
     * One overload handles contact with another entity's component. The other handles a projectile
     * hitting at loc.
     */
    public void CollisionHandler(Entity entity, Component component);
    public void CollisionHandler(Projectile proj, Vector2f loc);
}
