/*
 * Tests CollisionManager with two entities whose 16 by 16 boxes overlap. A is at (100,100) and B
 * at (110,105), so they share x 110 to 116 and y 105 to 116. Each test changes one thing, such as
 * distance or the active, solid or jostle flag. It then checks what the Responder components
 * recorded, a point query, or how the velocities changed. CollisionManager.init is called before
 * the boxes are created.
 */
package com.normelix.platformer;

import static org.junit.Assert.*;

import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CollisionManagerTest {

    /** Records the entities it is told it touched. */
    static class Responder extends Component implements ICollisionResponder {
        /**
         * Collects the entity passed to each collision call, so the tests can count the calls and
         * check who was hit.
         */
        ArrayList<Entity> touched = new ArrayList<Entity>();

        public void CollisionHandler(Entity entity, Component component) {
            touched.add(entity);
        }

        public void CollisionHandler(Projectile proj, Vector2f loc) {
        }

        public void init() {
        }

        public void destroy() {
        }

        public void update(GameContainer gc, StateBasedGame sb, int delta) {
        }

        public String describe() {
            return null;
        }
    }

    Entity a, b;
    Responder ra, rb;
    CollisionBox boxA, boxB;

    @Before
    public void twoOverlappingBoxes() {
        CollisionManager.init();
        a = new Entity("a");
        b = new Entity("b");
        a.getPosition().set(100, 100);
        b.getPosition().set(110, 105);
        ra = new Responder();
        rb = new Responder();
        boxA = CollisionManager.createCollisionBox(a, ra, 0, 0, 16, 16);
        boxB = CollisionManager.createCollisionBox(b, rb, 0, 0, 16, 16);
        a.setCollisionBox(boxA);
        b.setCollisionBox(boxB);
    }

    @Test
    public void aHitReachesBothResponders() {
        CollisionManager.update(null, 16);
        // One update reports the pair once to each side, and each side is given the other entity.
        assertEquals(1, ra.touched.size());
        assertSame(b, ra.touched.get(0));
        assertSame(a, rb.touched.get(0));
    }

    @Test
    public void boxesApartDoNotCollide() {
        // At x 140, B begins 24 px past A's right edge at 116.
        b.getPosition().set(140, 100);
        CollisionManager.update(null, 16);
        assertTrue(ra.touched.isEmpty());
        assertTrue(rb.touched.isEmpty());
    }

    @Test
    public void anInactiveBoxIsSkipped() {
        boxB.active = false;
        CollisionManager.update(null, 16);
        assertTrue(ra.touched.isEmpty());
        assertTrue(rb.touched.isEmpty());
    }

    @Test
    public void onlyASolidBoxBlocksAPoint() {
        // The buckets are filled directly, without update, before the point queries.
        CollisionManager.addBoxesToBuckets();
        assertFalse(CollisionManager.testCollisionPointAgainstSolidObjects(105, 105));
        boxA.solid = true;
        // (105,105) lies inside A (100 to 116) but left of B (from 110), so A's solid flag alone
        // decides; (90,105) is left of A.
        assertTrue(CollisionManager.testCollisionPointAgainstSolidObjects(105, 105));
        assertFalse(CollisionManager.testCollisionPointAgainstSolidObjects(90, 105));
    }

    @Test
    public void jostlingBoxesArePushedApart() {
        boxA.jostle = true;
        boxB.jostle = true;
        // A's x of 100 is left of B's 110, so a push apart gives A negative and B positive x
        // velocity; the 1000 ms step makes the change large.
        CollisionManager.update(null, 1000);
        assertTrue(a.getVelocity().x < 0);
        assertTrue(b.getVelocity().x > 0);
    }
}
