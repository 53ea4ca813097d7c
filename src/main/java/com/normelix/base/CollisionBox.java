package com.normelix.base;

// Collision box struct. x and y are the offset of the top-left corner from the owner's position.
public class CollisionBox {
    public Entity owner = null;
    public Component responder = null;
    public Projectile projectile = null;

    public float x;
    public float y;
    public float width;
    public float height;

    public boolean active = true;
    public boolean solid = false;
    public boolean jostle = false;

    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
