/*
 * Drives a crab enemy that patrols a ledge, then takes flight for good once its line of sight
 * finds the target or it takes a hit. Each update refreshes its light and runs the death check. It
 * then runs either the ground patrol or the air pursuit, and finally picks a sprite from
 * walkAnim's frame. In the air it steers toward the target's last known position, or else the
 * player's current one, while flapTimer adds a recurring upward kick with a flap sound.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyFlyingCrab extends Component implements ICollisionResponder{

	Light light = null;
	TaskTimer shotTimer;
	Direction moveDir = Direction.LEFT;
	AnimHelper walkAnim = null;
	AnimHelper flapTimer = null;
	/**
	 * Holds the flapTimer frame from the last update, so the flap sound plays only when the timer
	 * enters frame 0, not on every update it stays there.
	 */
	int flapTimerPrevFrame = 0;
	/**
	 * Only init sets this true, and the ground branch and ApplyDamage only clear it, so once
	 * airborne the crab never lands again.
	 */
	boolean onGround = true;
	
	public CmpEnemyFlyingCrab () {
		typeId="CmpEnemyFlyingCrab";
	}
	
	public void init() {
		light = LightManager.createLight();
		moveDir = Direction.LEFT;
		
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this,1,4,14,11));
		shotTimer = new TaskTimer(4000, 0.4f);
		owner.getCollisionBox().jostle =true;
		onGround = true;
		walkAnim = new AnimHelper(4,0.25f);
		flapTimer = new AnimHelper(10,0.25f);
		owner.setTargetable(true);
		
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.FLYING_CRAB));
		// Replaces the LEFT set above with a random starting patrol direction.
		moveDir = Rand.seededRandomRangedInt(0, 1)==0 ? Direction.LEFT : Direction.RIGHT;
	}
	
	public void destroy () {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}
	
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		
		// delta is in milliseconds; at a delta of 16, time is 0.016, so the 60f patrol push adds
		// 0.96 to the velocity that frame.
		float time = (float)delta/1000f;
		float x,y;
		CmpSimplePhysics spp = (CmpSimplePhysics)owner.getComponent("CmpSimplePhysics");
		// Gravity is switched off on every update, in both the ground and the air state.
		spp.applyGravity = false;
		
		Color c = new Color(0.4f, 0.1f, 0.1f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);

		CmpLife l =(CmpLife) owner.getComponent("CmpLife");
		boolean stunned = l.stunned();
		
		CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
		// Without a line-of-sight component nothing below runs, not even the death check.
		if (los == null) return;
		//dead
		if (l.getLife().getValue()<=0f){
			// death
			Vector2f cp = new Vector2f(owner.getPosition().x+5f, owner.getPosition().y+5f);
			ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(),500);
			ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(),500);
			ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(),500);

			// No return follows, so the rest of this update still runs for a dying crab.
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.FLYING_CRAB);
		}
		
		if (onGround) {
			
			walkAnim.tick(delta);
			
			Entity e = EntityManager.getEntity("player");
			if (e==null) return;
			Vector2f d = new Vector2f();
			d.x = e.getPosition().x-owner.getPosition().x;
			d.y = e.getPosition().y-owner.getPosition().y;
			
			// Because onGround is checked again below, the flying branch also runs in this same
			// update.
			if (los.targetIsVisible) {
				onGround = false;
			}
			
			
			x = owner.getPosition().x;
			y = owner.getPosition().y;
			
			boolean blocked = false;
			if (moveDir==Direction.LEFT) {
				// The crab is blocked when there is level collision 8 below its left edge, or none
				// 19.2 below it (the ground runs out). The RIGHT case probes the same heights at
				// x+16.
				if (LevelSystem.testCollision(x, y+8)) {
					blocked = true;					
				}
				if (!LevelSystem.testCollision(x, y+19.2f)) {
					blocked = true;
				}
				if (!blocked) {
					owner.getVelocity().x+= -60f*time;
				}
				
				// It only turns around while the target is unseen; a seen target has already made
				// it airborne above.
				if (blocked && los.targetIsVisible==false) {
					moveDir=Direction.RIGHT;
				}
			} else if (moveDir==Direction.RIGHT) {
				if (LevelSystem.testCollision(x+16, y+8)) {
					blocked = true;
				}
				if (!LevelSystem.testCollision(x+16f, y+19.2f)) {
					blocked = true;
				}
 				if (!blocked) {
 					owner.getVelocity().x+= 60f*time;
				}
				if (blocked && los.targetIsVisible==false) {
 					moveDir=Direction.LEFT;
				}
			}
			
		}
		
		if (onGround == false) {
			walkAnim.tick(delta);
			flapTimer.tick(delta);
			x = owner.getPosition().x;
			y = owner.getPosition().y;
			
			
			Entity e = EntityManager.getEntity("player");
			if (e==null) return;
			
			float dx = 0,dy=0;
			if (los.hasTargetBeenSpotted()) {
				// The vector points from the target to the crab, so it is subtracted below to move
				// toward the target. With dx 3 and dy 4 the length is 5, giving a unit step of
				// (0.6, 0.8).
				dx = x - los.getLastKnownTargetPosition().x;
				dy = y - los.getLastKnownTargetPosition().y;
			} else {
				dx = x - e.getPosition().x;
				dy = y - e.getPosition().y;
			}
			
			float length = (float)Math.sqrt(dx*dx+dy*dy);
			
			dx = dx/length;
			dy = dy/length;
			
			// A stunned crab stops steering but still gets the flap lift.
			if (stunned == false) {
				owner.getVelocity().x -= dx*400f*time;
				owner.getVelocity().y -= dy*400f*time;
			}
			
			if (flapTimer.getFrame()==0) {
				// While flapTimer stays on frame 0, each update adds -8000*time to the y velocity.
				// That is upward, since y grows downward in Slick2D.
				owner.getVelocity().y +=-8000f*time;
			}
			
			if (flapTimer.getFrame()==0 && flapTimerPrevFrame!=0) {
				SoundManager.playSound("batflap");
			}
			
			flapTimerPrevFrame = flapTimer.getFrame();
			
			RendSimple rs = (RendSimple) owner.getRenderComponent();
			// The flying sprite chosen below replaces this image whenever walkAnim's frame is 0 to
			// 3.
			rs.setImageId(103);
			
		}
		
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// Walking alternates images 85 and 86; flying cycles through 87, 88, 89, 88.
		if (onGround) {
			int wf = walkAnim.getFrame();
			if (wf==0) rs.setImageId(85);
			if (wf==1) rs.setImageId(86);
			if (wf==2) rs.setImageId(85);
			if (wf==3) rs.setImageId(86);
		} else {
			int wf = walkAnim.getFrame();
			if (wf==0) rs.setImageId(87);
			if (wf==1) rs.setImageId(88);
			if (wf==2) rs.setImageId(89);
			if (wf==3) rs.setImageId(88);
		}
		
	}

	@Override
	public String describe() {
		return null;
	}

	public boolean ApplyDamage (float amount, Vector2f damagePosition) {
		// Any hit, even one ignored during hit flash, makes the crab take off.
		if (onGround) {
			onGround = false;
		}
		
		// returns true if damage needs to be applied. i.e. not currently in hit flash state.
		CmpLife l =(CmpLife) owner.getComponent("CmpLife");
		if (l!=null && l.hitFlash()==false) {
			l.applyDamage(amount);
			
			TinyNotificationManager.creatNewEnemyDamage((int)amount, owner.getMidPoint());
			SoundManager.playSound("take_damage");
			
			float pushForce = 160.0f;
			pushForce = GameHelpers.calculateRecoil(EnemyType.FLYING_CRAB, amount);
			// The sign makes the push point away from the hit. With a recoil of 100 and the hit to
			// the crab's right, the velocity becomes (-100, -90).
			if (owner.getMidPoint().x<damagePosition.x) {
				pushForce *= -1f;
			} 
			
			owner.getVelocity().y = -Math.abs(pushForce)*0.9f;
			owner.getVelocity().x = pushForce;
			
			GameHelpers.applyStatusEffectsToEnemy(owner);
			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
			return true;
		}
		return false;
	}
	
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.FLYING_CRAB);
	}

	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Only environment and player projectiles hurt the crab and are consumed; others are left
		// untouched.
		if (p.team==ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
		}
	}

}
