/*
 * Makes an entity drift like a firefly. Each update turns off gravity on the owner's
 * CmpSimplePhysics, adds random jitter to the velocity and damps it, moves a light to the
 * midpoint, and alternates the RendSimple image. Twice a second it also checks whether the
 * position collides with the level and pulls back toward the last free spot if it does. update
 * casts both components without checks, so the owner needs both.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Light;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpFirefly extends Component  {
    Light light = null;
    int frame = 0;
    int timeUntilNextLocationCheck = 0;
    Vector2f goodPosition = null;
    
    public CmpFirefly() {
	typeId = "CmpFirefly";
	light = LightManager.createLight();
	// The first collision check is delayed by 1000 to 2000 ms, and later checks come every 500 ms.
	timeUntilNextLocationCheck = Rand.seededRandomRangedInt(1000, 2000);
    }
    
    @Override
    public void update(GameContainer gc, StateBasedGame game, int delta) {
        // Always floats through the air.
        CmpSimplePhysics sp = (CmpSimplePhysics)owner.getComponent("CmpSimplePhysics");
        sp.applyGravity = false;
        
        // Gently move about in random directions.
        owner.getVelocity().x += ((Rand.gameRandom()-0.5f)*3);
        owner.getVelocity().y += ((Rand.gameRandom()-0.5f)*6);
      
        // Damping is applied once per frame without scaling by delta, so the slowdown depends on
        // frame rate.
        owner.getVelocity().x *= 0.99f;
        owner.getVelocity().y *= 0.99f;

        // Add a light source.
        Color c = new Color(0.3f,0.2f,0.2f,1f);        
        light.set(owner.getMidPoint(), c, 30, true);
        
        // Animate
        RendSimple rs = (RendSimple)owner.getRenderComponent();
        frame += delta;
        int frameTime = 100;
        // Worked example: frame 30 shows image 48 and frame 70 shows image 64. Subtracting 100
        // keeps the leftover time, so the flicker period stays at 100 ms.
        if (frame<frameTime/2) rs.setImageId(48);
        else rs.setImageId(64);
        while (frame > frameTime) frame-=frameTime;
        
        timeUntilNextLocationCheck -= delta;
        if (timeUntilNextLocationCheck < 0) {
            timeUntilNextLocationCheck = 500;
            // A free position is saved as goodPosition. Otherwise velocity is pushed toward it by
            // 6.5 times the offset; for example, being 2 pixels right subtracts 13 from x
            // velocity. Before any free position has been saved, nothing happens.
            if (LevelSystem.testCollision(owner.getPosition().x,  owner.getPosition().y) == false) {
                goodPosition = new Vector2f(owner.getPosition());
            } else {
                if (goodPosition != null) {
                    owner.getVelocity().x -= (owner.getPosition().x - goodPosition.x)*6.5f;
                    owner.getVelocity().y -= (owner.getPosition().y - goodPosition.y)*6.5f;
                }
            }
        }
    }
    
    @Override
    public String describe() {
        
        return null;
    }

	@Override
	public void init() {
		
	}
	
	@Override
	public void destroy() {
		LightManager.removeLight(light);
	}

}
