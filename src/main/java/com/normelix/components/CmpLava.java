/*
 * Makes a lava tile with a solid 16x16 collision box, a red light whose radius pulses with a sine
 * wave, and ember particles that rise from random points inside the tile. init creates the light,
 * the ember timer and the box, so it must run before update. update advances the pulse and the
 * timer by delta.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpLava extends Component implements ICollisionResponder {

    Light light = null;
    float lightAngle = 0f;
    TaskTimer emberTimer;

    public CmpLava() {
	typeId = "CmpLava";
    }
    
    @Override
    public void init() {
        light = LightManager.createLight();
        // A random starting angle makes neighbouring tiles pulse out of step.
        lightAngle = Rand.gameRandomF()*10f;
        
        emberTimer = new TaskTimer(2000, 0.4f);
        
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 16, 16));
        owner.getCollisionBox().solid = true;
    }
    
    @Override
    public void destroy() {
        LightManager.removeLight(light);
    }
    
    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {    
        
	float time = delta / 1000f;
        		        	
        lightAngle += time*1.1f;
        // The radius ranges from 22 to 42; for example, an angle of pi/2 gives 32 + 10 = 42. The
        // angle grows 1.1 radians per second, so a full cycle takes about 5.7 seconds.
        float radiusAdjust = ((float)Math.sin(lightAngle))*10f;
        
        Color c = new Color(0.9f, 0.2f, 0.2f, 1f);        
        light.set(owner.getPosition(), c, (int)(32f+radiusAdjust), true);
        
        emberTimer.update(delta);
        if (emberTimer.expired()) {
            // The timer is reset before the ember spawns, which starts the next interval.
            emberTimer.reset();
            Vector2f firePos = new Vector2f(owner.getPosition());
            Vector2f vel = new Vector2f(0, -10);
            // Each ember starts within one tile size of the position and drifts upward at 10.
            firePos.x+=Rand.gameRandomF()*GlobalSettings.tileSize;
            firePos.y+=Rand.gameRandomF()*GlobalSettings.tileSize;
            ParticleManager.createParticle(firePos, vel, ParticleManager.ParticleType.ember, Rand.gameRandomRangedInt(100, 3500));
        }

    }
    
    @Override
    public String describe() {

        // Returns null, so this component supplies no description text.
        return null;
    }



	/**
	 * Both handlers are empty; the only effect of contact is blocking by the solid box set in
	 * init.
	 */
	@Override
	public void CollisionHandler(Entity e, Component c) {
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
	}

}
