/*
 * Drives a ground enemy that walks under a CmpAIWalker, lobs mini bombs at the walker's target in
 * a gravity arc, and takes damage and knockback from hits. init tunes the walker, builds the
 * collision box and light, and sets starting life. update then runs each frame: it moves the
 * light, checks for death, animates by horizontal speed, sets facing, and turns the walker's
 * requestWeaponFire flag into a spawned bomb. Touching an entity of type "weapon", or being hit by
 * a player projectile, switches the walker into chase mode. The owner needs a CmpLife and a
 * RendSimple renderer; the walker is optional and every use of it is null-checked.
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
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyGoon extends Component implements ICollisionResponder {

	
	/**
	 * Created in init, moved to the owner's midpoint every update, and released in destroy.
	 */
	Light light = null;
	AnimHelper walkAnim = null;
	
	public CmpEnemyGoon() {
		this.typeId = "CmpEnemyGoon";
	}
	
	@Override
	public void init() {
		
		light = LightManager.createLight();
		
		// The box is stored on the owner so destroy can read it back and remove it from the
		// CollisionManager.
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner,this, 8, 3, 16, 29));
		// Without a CmpAIWalker this tuning is skipped, and the facing and firing steps in update
		// do nothing.
		CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
		if (ai!=null) {
			ai.walkSpeed = 100;
			ai.timeBetweenShots = 2.0f;
			ai.useLookAheadAiming=true;
			ai.allowJump = false;
			ai.allowDrop = true;
		}
		// The cast assumes the renderer is a RendSimple; any other renderer type throws
		// ClassCastException here and in update.
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		rs.setlargeSize(true);
		
		owner.getCollisionBox().jostle = true;
		
		
		walkAnim = new AnimHelper(8, 1.0f);
		
		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.GOON));
		owner.setPushable(false);
	}
	
	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
		
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		float time = delta / 1000.0f;
		
		updateAi(gc, sb, delta);
		
		
		
		Color c = new Color(0.1f,0.1f,0.8f,1f);
		
		light.set(owner.getMidPoint(),c,100, true);
		
		// Check life
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		l.stunned();
		// The method does not return after a death, so the animation and firing steps below still
		// run in this frame.
		if (l.getLife().getValue()<=0) {
			Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat,cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat,cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat,cp, owner.getVelocity(), 500);
			
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.GOON);
		} 
		
		CmpSimpleCollision sc =  (CmpSimpleCollision)owner.getComponent("CmpSimpleCollision");

		
		GameHelpers.tellPhysicsIfInAir(owner);
		
		CmpAIWalker ai = (CmpAIWalker)owner.getComponent("CmpAIWalker");
		
		// Animation speed follows horizontal speed. At 100 units/s and a 16 ms frame the animation
		// advances 16*100*0.05 = 80; when standing still it advances 0, so the frame freezes.
		int animDelta = (int) (delta * Math.abs(owner.getVelocity().x) * 0.05f);
		
		walkAnim.tick(animDelta);
		int frame = walkAnim.getFrame();
		
		RendSimple rs = (RendSimple)owner.getRenderComponent();
		
		// The walk frames are stored in sprite indices that start at 32.
		rs.setImageId(32+frame);
		
		if (ai!=null) {
			// The art faces left, so the sprite is flipped for every direction other than LEFT.
			if (ai.moveDir.getDirection() == Direction.LEFT) {
				rs.setFlipH(false);
			} else {
				rs.setFlipH(true);
			}
		}
		
		// The flag is cleared before the bomb is spawned, so one request produces exactly one
		// bomb.
		if (ai!=null && ai.requestWeaponFire==true) {
			ai.requestWeaponFire=false;
			
			Vector2f bulletDir = Utils.getNormalisedVectorBetweenPoints(owner.getMidPoint(), ai.weaponTarget);
			bulletDir = bulletDir.scale(100f);
			
			@SuppressWarnings("unused")
			Vector2f bulletPos = new Vector2f(owner.getMidPoint());
			
			float speed = 250;
			
			// Launch speed depends on horizontal distance alone: under 64 uses 200, over 80 uses
			// 300, and anything from 64 to 80 (for example 70) keeps 250.
			float dist = Math.abs(owner.getMidPoint().x - ai.weaponTarget.x);
			
			if (dist<64) {
				speed=200;
			}
			if (dist>80) {
				speed = 300;
			}
			
			bulletDir = calculateShotTrajectory(owner.getMidPoint(),ai.weaponTarget,speed);
			
			Entity miniBomb = EntityFactory.createMiniBomb("miniBomb", owner.getMidPoint().x, owner.getMidPoint().y, bulletDir.x, bulletDir.y);
			// The bomb's components are initialised before it is handed to the EntityManager.
			miniBomb.initComponents();
			EntityManager.addEntity(miniBomb);
			
			SoundManager.playSound("slime_fire");
		}
	}
	
	/**
	 * Solves range = v²·sin(2θ)/g for θ with g = 800, taking θ from straight up. Example: vel 250,
	 * d 50 gives asinTerm 800*50/62500 = 0.64 and angle ≈ 0.347 rad, so the result is about (85,
	 * -235). A negative d gives a negative angle and a negative x.
	 */
	public Vector2f calculateShotTrajectory(Vector2f source, Vector2f target, float vel) {
		// Returns a vector to shoot at target.

		float g = 800;
		float d = target.x - source.x;
		
		float asinTerm = (float) ((g*d) / (vel*vel));
		
		// A target beyond the reachable range would push the term outside [-1, 1], where Math.asin
		// returns NaN. Clamping it gives a 45° shot instead, which is the farthest reach at this
		// speed.
		if (asinTerm<-1) asinTerm = -1;
		if (asinTerm>1) asinTerm = 1;
		
		float angle = (float) (0.5  * Math.asin(asinTerm));
		
		Vector2f result = new Vector2f();
		
		result.x = (float) (Math.sin(angle) * vel);
		// Negative y points up on screen, so the launch always starts upward.
		result.y = (float) - (Math.cos(angle) * vel);
		
		return result;
	}
	
	public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
	}

	@Override
	public String describe() {
		return null;
	}
	
	/**
	 * Returns false, changing nothing, when there is no CmpLife or while hitFlash reports true;
	 * otherwise it applies the damage, shows the number, plays a sound, sets recoil and spawns a
	 * hit effect.
	 */
	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l==null) return false;
		
		if (l.hitFlash()) return false;
		
		l.applyDamage(amount);
		TinyNotificationManager.creatNewEnemyDamage((int)amount, owner.getMidPoint());
		SoundManager.playSound("take_damage");
		
		float pushForce = 160;
		
		pushForce = GameHelpers.calculateRecoil(EnemyType.GOON, amount);
		
		// Recoil pushes away from the hit, compared against the owner's midpoint.
		if (owner.getMidPoint().x<damagePosition.x) {
			pushForce = pushForce * -1;
		} 
		// This replaces the horizontal velocity rather than adding to it, so any walking speed is
		// lost for that frame.
		owner.getVelocity().x = pushForce;
		
		ParticleManager.createEffect(ParticleManager.EffectType.weaponHit,damagePosition, null, 1000);
		
		
		
		return true;
	}

	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this,otherEntity,c,EnemyType.GOON);
		CmpAIWalker ai = (CmpAIWalker)owner.getComponent("CmpAIWalker");
		
		// Chase mode only ever switches on here, and only for contact with an entity of type
		// "weapon"; other entities are handled by the shared helper alone.
		if (ai!=null && !ai.chaseActive) {
			if (otherEntity.getTypeId().compareTo("weapon")==0) {
				ai.setChaseActive(true);
			}
		}	

	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		
		// Only respond to projectiles from the environment or the player
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team==ProjectileManager.ProjectileTeam.player) {
			// Damage uses the player weapon's value for environment projectiles as well, and each
			// accepted projectile is consumed; enemy-team projectiles are ignored and left intact.
			EnemyHelpers.ApplyDamage(owner,GameHelpers.getDamageFromPlayerWeapon(),pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
			
			
			CmpAIWalker ai = (CmpAIWalker)owner.getComponent("CmpAIWalker");
			
			if (ai!=null && !ai.chaseActive) {
				// Environment projectiles deal damage but do not start a chase.
				if (p.team == ProjectileManager.ProjectileTeam.player) {
					ai.setChaseActive(true);
				}
			}	
		}
		
	}

}
