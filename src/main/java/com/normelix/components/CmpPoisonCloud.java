/*
 * A drifting poison cloud that glows dimly and disappears after a random lifetime or when the
 * player touches it. Each update counts its lifetime down, turns off gravity and falling on the
 * owner's physics and collision components, and pushes its velocity by a random amount. It then
 * damps that velocity and moves its light to the cloud. The owner must carry CmpSimplePhysics,
 * CmpSimpleCollision and a RendSimple renderer, since update casts to each of them. destroy
 * releases the light, which is created in the constructor.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.LightManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpPoisonCloud extends Component implements ICollisionResponder {

    Light light = null;

    int frame=0;
    int lifeTimer=0;

    public CmpPoisonCloud() {
        typeId = "CmpPoisonCloud";
        light = LightManager.createLight();
    }

    @Override
    public void init() {
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 2, 2, 12, 12));
        // The lifetime is in milliseconds, since update subtracts each frame's delta, so a cloud
        // lasts roughly 2 to 10 seconds.
        lifeTimer = Rand.seededRandomRangedInt(2000,10000);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {

        lifeTimer-=delta;
        if (lifeTimer <=0) {
            // Killing is only requested here, so the rest of this update still runs in the same
            // frame.
            owner.setRequestKill(true);
        }

        CmpSimplePhysics sp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");

        sp.applyGravity = false;
        CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
        sc.noFall = true;

        // Random drift with damping.
        owner.getVelocity().x = (float)(owner.getVelocity().x + (Rand.gameRandom()-.5)*3);
        // The kick is up to ±1.5 horizontally and ±3 vertically per frame, and the 0.99 damping
        // that follows keeps the speed from building up without limit.
        owner.getVelocity().y = (float)(owner.getVelocity().y + (Rand.gameRandom()-.5)*6);

        owner.getVelocity().x *= .99f;
        owner.getVelocity().y *= .99f;


        // set lighting
        Color c =  new Color(0.2f,0.4f,.2f,.2f);
        // The light is placed again every frame so it follows the cloud's midpoint as it drifts.
        light.set(owner.getMidPoint(),  c, 30, true);

        RendSimple rs = (RendSimple) owner.getRenderComponent();
        frame+=delta;
        int frameTime = 100;
        if (frame<frameTime/2) {
            rs.setImageId(75);
        } else {
            rs.setImageId(75);
        }

        // Looping instead of subtracting once keeps the frame counter within 0..100 even after a
        // long frame, e.g. delta 250 from frame 0 leaves 50.
        while (frame>frameTime) {
            frame-=frameTime;
        }

    }


    @Override
    public String describe() {
        return null;
    }

    @Override
    public void destroy() {
        LightManager.removeLight(light);
    }

    @Override
    public void CollisionHandler(Entity e, Component c) {
        // Only the player kills the cloud; contact with other entity types is ignored.
        if (e.getTypeId().compareTo("player")==0) {
            owner.setRequestKill(true);
        }
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {

    }
}
