/*
 * Pushes an entity out of level tiles. It tests the midpoints of the four edges of its collision
 * box against LevelSystem. Each side that hits moves the entity 1 unit away and either zeroes or
 * reverses the velocity component heading into the wall. This repeats for up to three passes per
 * update. Each pass also tests one unit below the bottom centre to set feetOnGround and switch
 * gravity off or on in the sibling CmpSimplePhysics.
 */
package com.normelix.components;

import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.platformer.LevelSystem;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

// Entity must also have CmpSimplePhysics;
public class CmpSimpleCollision extends Component {

    /**
     * Set by the last pass of the most recent update.
     */
    boolean feetOnGround;
    public boolean noFall = false;
    public boolean bouncyCollision = true;

    public CmpSimpleCollision() {
        typeId = "CmpSimpleCollision";
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        // With noFall set, the push-out and ground test are both skipped, so applyGravity keeps
        // whatever value it last had.
        if (noFall) return;

        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        if (sp == null) return;

        CollisionBox cb = owner.getCollisionBox();
        if (cb == null) return;

        float x = owner.getPosition().x;
        float y = owner.getPosition().y;
        float width = cb.width;
        float height = cb.height;

        float width_2 = width / 2;
        float height_2 = height / 2;

        float xo = cb.x;
        float yo = cb.y;

        boolean colliding = true;

        int counter = 0;
        // At most three 1-unit pushes per axis each update, so an entity sunk deeper than 3 units
        // needs several frames to get free; the loop stops early once no probe hits.
        while (colliding && counter < 3) {
            x = owner.getPosition().x;
            y = owner.getPosition().y;

            // Probes are in world space (position plus box offset): top centre, bottom centre,
            // left middle, right middle.
            boolean up = LevelSystem.testCollision(x + xo + width_2, y + yo);
            boolean down = LevelSystem.testCollision(x + xo + width_2, y + yo + height);
            boolean left = LevelSystem.testCollision(x + xo, y + yo + height_2);
            boolean right = LevelSystem.testCollision(x + xo + width, y + yo + height_2);

            // When nothing hits, the push code below does nothing and the loop ends after this
            // pass.
            if (!up && !down && !left && !right) colliding = false;

            if (!bouncyCollision) {
                if (up) {
                    owner.getPosition().y += 1;
                    if (owner.getVelocity().y < 0) {
                        owner.getVelocity().y = 0;
                    }
                }
                if (down) {
                    owner.getPosition().y -= 1;
                    if (owner.getVelocity().y > 0) {
                        owner.getVelocity().y = 0;
                    }
                }
                if (left) {
                    owner.getPosition().x += 1;
                    if (owner.getVelocity().x < 0) {
                        owner.getVelocity().x = 0;
                    }
                }
                if (right) {
                    owner.getPosition().x -= 1;
                    if (owner.getVelocity().x > 0) {
                        owner.getVelocity().x = 0;
                    }
                }
            } else {
                // A velocity into the wall is reversed and kept at 40%: falling at 100 into the
                // floor becomes -40 upward. A velocity moving away from the wall is left alone.
                float bounce = -0.4f;

                if (up) {
                    owner.getPosition().y += 1;
                    if (owner.getVelocity().y < 0) {
                        owner.getVelocity().y *= bounce;
                    }
                }
                if (down) {
                    owner.getPosition().y -= 1;
                    if (owner.getVelocity().y > 0) {
                        owner.getVelocity().y *= bounce;
                    }
                }
                if (left) {
                    owner.getPosition().x += 1;
                    if (owner.getVelocity().x < 0) {
                        owner.getVelocity().x *= bounce;
                    }
                }
                if (right) {
                    owner.getPosition().x -= 1;
                    if (owner.getVelocity().x > 0) {
                        owner.getVelocity().x *= bounce;
                    }
                }
            }


            // Uses x and y as read at the start of this pass, before its 1-unit push, testing one
            // unit below the bottom centre.
            if (LevelSystem.testCollision(x + xo + width / 2, y + yo + height + 1)) {
                feetOnGround = true;
                sp.applyGravity = false;
            } else {
                feetOnGround = false;
                sp.applyGravity = true;

            }
            counter++;
        }
    }

    public boolean areFeetOnGround() {
        return feetOnGround;
    }

    // Handle collisions on the bottom of object.
    private void oldCollision() {
        // Assumes a fixed 10x10 footprint and tests only the floor, not the real collision box.
        feetOnGround = false;

        // Component can't function without a CmpSimplePhysics Component;
        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
        if (sp == null) return;

        Entity parent = owner;
        float x = parent.getPosition().x;
        float y = parent.getPosition().y;
        float width = 10;
        float height = 10;

        // Test collision of bottom centre of object.
        boolean floor = LevelSystem.testCollision(x + (width / 2), y + height);
        LevelSystem.testCollision(x + (width / 2), y + height + 1);

        if (floor) {
            if (parent.getVelocity().y > 0) {
                parent.getVelocity().y = 0;
            }
            feetOnGround = true;
            sp.applyGravity = false;
        } else {
            sp.applyGravity = true;
        }
    }

    @Override
    public String describe() {
        return null;
    }
}
