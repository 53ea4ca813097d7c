/*
 * Runs a crushing piston as a four-state cycle: wait retracted, slam down, wait extended, retract
 * slowly, then repeat. update advances the state from delta. It then derives three sprite offsets
 * and the collision box height from extendedAmount, which runs from 0 when retracted to 1 when
 * fully extended. init randomises the starting state and timer so neighbouring pistons fall out of
 * step.
 */
package com.normelix.components;

import com.normelix.base.CollisionBox;
import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.SpriteDescriptor;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyPiston extends Component implements ICollisionResponder {

	
	enum PistonState {
		UPWAIT,
		MOVINGDOWN,
		MOVINGUP,
		DOWNWAIT;
	}
	
	float extendedAmount = 0;
	PistonState currentState = PistonState.UPWAIT;
	/**
	 * Milliseconds spent in the current wait state. It is reset to 0 on entering either wait, so
	 * the random value from init only shortens the first wait.
	 */
	int timer = 0;
	
	Light light = null;
	
	public CmpEnemyPiston() {
		typeId = "CmpEnemyPiston";
	}

	@Override
	public void init() {
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 0, 0, 15, 15));
		owner.setPushable(false);
		RendMultiple rc = (RendMultiple) owner.getRenderComponent();
		rc.spriteList.add(new SpriteDescriptor(61, false));
		rc.spriteList.add(new SpriteDescriptor(60, false));
		rc.spriteList.add(new SpriteDescriptor(59, false));
		
		currentState = Rand.seededRandomRangedInt(0, 1)==0?PistonState.UPWAIT:PistonState.DOWNWAIT;
		timer = Rand.seededRandomRangedInt(0, 500);
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		
		float time = delta/1000f;
		
		Color c = new Color(0.1f, 0.4f, 0.1f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);

		int upwaitTime = Utils.SecondsToMilliseconds(2.5f);
		int downwaitTime = Utils.SecondsToMilliseconds(0.5f);
		float moveSpeed = 6f;
		
		switch (currentState) {
		// The collision box is off only in this retracted state; it turns on when the slam starts
		// and stays on until the piston is back here.
		case UPWAIT:
			extendedAmount = 0;
			timer+= delta;
			if (timer>=upwaitTime) {
				currentState = PistonState.MOVINGDOWN;
				SoundManager.playSound("pistonMoving");
			}
			
			owner.getCollisionBox().active=false;
			
			break;
		case MOVINGDOWN:
			owner.getCollisionBox().active=true;
			// At 6 per second a full slam takes about 167 ms, and the overshoot past 1 is clamped
			// away.
			extendedAmount+= moveSpeed * time;
			if (extendedAmount>1.0f) {
				extendedAmount = 1.0f;
				currentState = PistonState.DOWNWAIT;
				timer = 0;
				
				SoundManager.playSound("pistonSlam");
				
				Vector2f smokePos = new Vector2f(owner.getPosition());
				smokePos.x+=8;
				smokePos.y+=51;
				ParticleManager.createEffect(ParticleManager.EffectType.rockExplosion, smokePos, null, 0);
				ScrollingManager.shake((Rand.gameRandomF()-0.5f)*0.25f, 0.5f);
			}
			break;
		case MOVINGUP:
			// Retracts at a quarter of the slam speed
			extendedAmount-= moveSpeed*0.25f * time;
			// Retracting at 1.5 per second takes about 667 ms from full extension before this
			// clamp ends it.
			if (extendedAmount<0) {
				extendedAmount = 0;
				currentState = PistonState.UPWAIT;
				timer = 0;
			}
			break;
		case DOWNWAIT:
			extendedAmount = 1.0f;
			timer+= delta;
			if (timer>=downwaitTime) {
				currentState = PistonState.MOVINGUP;
				SoundManager.playSound("pistonMoving");
			}
			break;
		}
		
		RendMultiple rc = (RendMultiple) owner.getRenderComponent();
		SpriteDescriptor sd=null;
		// The three stacked sprites slide at different rates. At extendedAmount 0.5 the offsets
		// for indices 2, 1 and 0 are -8, 3 and 16; at 1 they are 0, 16 and 32.
		if (rc!=null) {
			sd=rc.spriteList.get(2);
			sd.offsetY= -16+(int)(extendedAmount*16);
			sd=rc.spriteList.get(1);
			sd.offsetY= -10+(int)(extendedAmount*26);
			sd=rc.spriteList.get(0);
			sd.offsetY=(int) (extendedAmount * 32);
		}
		
		CollisionBox cb = owner.getCollisionBox();
		// Overrides the 15 by 15 box from init each frame: 16 wide, and from 16 to 48 tall as
		// extension goes from 0 to 1.
		if (cb!=null) {
			cb.width = 16;
			cb.height=16+(extendedAmount*32);
		}
		
	}

	@Override
	public String describe() {
		return null;
	}

	/**
	 * Contacts and projectiles get no response from the piston itself.
	 */
	@Override
	public void CollisionHandler(Entity e, Component c) {
		
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		
	}
	
}
