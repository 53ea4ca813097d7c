/*
 * Runs a fire jet that cycles through dormant, pre-eruption and eruption phases on a millisecond
 * timer. Each phase emits smoke or fire particles, and the jet moves its non-solid collision box
 * between phases. init creates the box and picks a random starting phase and timer offset. update
 * adds delta to stateTimer every frame and changes phase once that phase's limit is passed.
 * destroy removes the box from the collision manager.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpFireJet extends Component implements ICollisionResponder {
 
    /**
     * The phases run in the order DORMANT, then PREERUPT, then ERUPT, then back to DORMANT. init
     * starts a jet only in DORMANT or ERUPT.
     */
    enum SubState {
	DORMANT,
	PREERUPT,
	ERUPT
    }
      
    SubState currentState = SubState.DORMANT;
    /**
     * Counts milliseconds spent in the current phase and is reset to 0 on every phase change.
     */
    int stateTimer = 0;
    
    public CmpFireJet() {
	typeId = "CmpFireJet";
    }
    
    @Override
    public void init() {
        owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0,  0, 15, 15));
        owner.getCollisionBox().solid = false;
        owner.setPushable(false);
        currentState = (Rand.seededRandomRangedInt(0, 1) == 0)?SubState.DORMANT:SubState.ERUPT;
        // A starting value of up to 500 ms shortens the first phase, so jets do not all begin at
        // the same point in their cycle.
        stateTimer = Rand.seededRandomRangedInt(0, 500);
    }
    
    @Override
    public void destroy() {       
        CollisionManager.removeCollisionBox(owner.getCollisionBox());
        owner.setCollisionBox(null);
    }
    
    @Override
    public void update(GameContainer gc, StateBasedGame sb, int delta) {
	// The frame delta converted to seconds, which is the form Utils.throttle is given.
	float time = delta/1000.f;
	
	int dormantTime = Utils.SecondsToMilliseconds(3);
	int preeruptTime = Utils.SecondsToMilliseconds(1);
	int erupt = Utils.SecondsToMilliseconds(3);
	
	// Worked example: a dormant timer of 2990 plus a delta of 16 gives 3006, which is over 3000,
	// so the jet switches to PREERUPT and the timer restarts at 0.
	stateTimer += delta;
	
	Vector2f smokeVector = new Vector2f(0,-20);
	Vector2f particlePos = new Vector2f(owner.getPosition());
	// Particles come from an offset of (8, 10) from the owner's position rather than from its
	// corner.
	particlePos.x += 8;
	particlePos.y += 10;
	
	switch (currentState) {
	    case DORMANT : 
		// While dormant the box is set to (0, 21, 1, 1), which differs from the (4, -16, 12, 32)
		// area used during eruption.
		owner.getCollisionBox().set(0, 21, 1, 1);
		smokeVector = new Vector2f((Rand.gameRandomF()-.5f)*14, -20);
		
		if (Utils.throttle(time, 20)) {
		    ParticleManager.createParticle(particlePos, smokeVector, ParticleManager.ParticleType.torchSmoke, 3500);
		}
		
		if (stateTimer > dormantTime) {
		    // Switch states.
		    currentState = SubState.PREERUPT;
		    stateTimer = 0;
		}
		
		break;
	    case ERUPT : 
		// Move the collision zone for the erupt.
		owner.getCollisionBox().set(4, -16, 12, 32);
		
		if (Utils.throttle(time, 40)) {
		    // Fire spreads sideways around zero and travels upward at 50, increased by up to 40
		    // percent of the random value.
		    Vector2f fireVector = new Vector2f((Rand.gameRandomF()-.5f)*40, -50*(1+Rand.gameRandomF()*.4f));
		    ParticleManager.createParticle(particlePos, fireVector, ParticleManager.ParticleType.fire, Rand.gameRandomRangedInt(300, 1000));
		}
		
		if (Utils.throttle(time, 20)) {
		    smokeVector = new Vector2f((Rand.gameRandomF()-.5f)*4, -40);
		    ParticleManager.createParticle(particlePos, smokeVector, ParticleManager.ParticleType.torchSmoke, 3500);
		}
		
		// Eruption ends on the same 3000 ms limit as the dormant phase.
		if (stateTimer > dormantTime) {
		    // Switch states.
		    currentState = SubState.DORMANT;
		    stateTimer = 0;
		}
		
		break;
	    // This phase is reached only from DORMANT, so the collision box keeps the dormant values.
	    // The phase only emits smoke for about one second before ERUPT.
	    case PREERUPT : 
		if (Utils.throttle(time, 20)) {
		    smokeVector = new Vector2f((Rand.gameRandomF()-.5f)*4, -40);
		    ParticleManager.createParticle(particlePos, smokeVector, ParticleManager.ParticleType.torchSmoke, 3500);
		}
		
		if (stateTimer > preeruptTime) {
		    // Switch states.
		    currentState = SubState.ERUPT;
		    stateTimer = 0;
		}
		
		break;
	    
	
	}
	
	
    }
    
    @Override
    public String describe() {

        // Returns null, so this component supplies no description text.
        return null;
    }

    /**
     * Both handlers are empty, so contact with the jet's box has no effect inside this component.
     */
    @Override
    public void CollisionHandler(Entity e, Component c) {
    }

    @Override
    public void CollisionHandler(Projectile p, Vector2f pos) {
    }

}
