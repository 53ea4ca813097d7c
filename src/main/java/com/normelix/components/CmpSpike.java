/*
 * A fixed spike hazard. It gets a non-solid, non-pushable collision box offset 6 units down and a
 * sprite picked by seeded random from 43..45. Every update sets noFall on the sibling
 * CmpSimpleCollision, so the spike never falls or gets pushed out of tiles. The owner must have
 * that component, or update throws a NullPointerException.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpSpike extends Component implements ICollisionResponder {

    public CmpSpike() {
        typeId = "CmpSpike";
    }

    @Override
    public void init() {

        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 6, 15, 9));
        owner.getCollisionBox().solid = false;

        owner.setPushable(false);

        RendSimple rs = (RendSimple) owner.getRenderComponent();

        rs.setImageId(Rand.seededRandomRangedInt(43, 45));
    }

    @Override
    public void destroy() {
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
        owner.setCollisionBox(null);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        sc.noFall = true;
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {

    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

    }

    @Override
    public String describe() {
        return null;
    }
}
