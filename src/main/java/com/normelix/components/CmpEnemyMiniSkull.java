/*
 * Drives a small hopping enemy. Each time its timer expires while its feet are on the ground, it
 * leaps diagonally in its current direction. A probe ahead of it flips that direction when a level
 * tile is found, and the flip applies to the next hop. update also handles death, a landing sound
 * with a short cooldown, the choice of grounded or airborne sprite, and facing. moveDir ties the
 * jump, the probe and the sprite flip together.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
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

/**
 * Implement a jumping enemy
 */

public class CmpEnemyMiniSkull extends Component implements ICollisionResponder {

	Light light = null;
	TaskTimer shotTimer;
	/**
	 * 0 means left and 1 means right: a hop negates dx for 0, and the wall probe checks x for 0 or
	 * x + 16 for 1.
	 */
	int moveDir = 0;
	AnimHelper walkAnim = null;

	/**
	 * Milliseconds before the landing sound may play again; it counts down to 0.
	 */
	int timeSinceLastLandingSound = 0;
	
	public CmpEnemyMiniSkull() {
		this.typeId = "CmpEnemyMiniSkull";
	}
	
	@Override
	public void init() {
		light = LightManager.createLight();
		// The starting direction is chosen at random.
		moveDir = Rand.seededRandomRangedInt(0, 1)==0?0:1;
		
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner,this, 4, 8, 8, 8));
		// Despite its name, this timer paces the hops; nothing here fires a shot.
		shotTimer = new TaskTimer(1400, 0.4f);
		
		owner.getCollisionBox().jostle = true;
		
		walkAnim = new AnimHelper(2, 0.3f);
		
		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.MINISKULL));
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());

	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		Color c = new Color(0.2f, 0.1f, 0.3f, 1f);
		
		light.set(owner.getMidPoint(), c, 50,true);
		
		
		
		// Check life
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l.getLife().getValue() <= 0) {
			Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
			ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat,cp, owner.getVelocity(), 500);
			
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.MINISKULL);
		}
		
		GameHelpers.tellPhysicsIfInAir(owner);
		
		
		// The cast result is used below without a null check, so the owner must carry a
		// CmpSimpleCollision.
		CmpSimpleCollision sc =  (CmpSimpleCollision)owner.getComponent("CmpSimpleCollision");

		
		shotTimer.update(delta);
		
		// A hop needs both an expired timer and feet on the ground, so an expiry in mid-air waits
		// until landing.
		if (shotTimer.expired() && sc.areFeetOnGround()) {
			float dx = 0;
			float dy = 0;
			
			dx = 1;
			dy = -1.5f;
			
			// For example, if gameRandomF returns 0.5, jumpForce is 100 + 0.5*24 = 112, giving a
			// velocity of (±112, -168). The vertical part is always 1.5 times the horizontal part.
			float jumpForce = 100 + Rand.gameRandomF() * 80 * 0.3f;
			if (moveDir==0) {
				dx*= -1;
			}
			
			owner.getVelocity().x = dx * jumpForce;
			owner.getVelocity().y = dy * jumpForce;
			// The timer is reset only after a hop, so the next wait starts from this jump.
			shotTimer.reset();
		}
		
		
		float x = owner.getPosition().x;
		float y = owner.getPosition().y;
		
		boolean blocked = false;
		// Probes the tile 8 below the position, at the left edge for direction 0 or 16 to the
		// right for direction 1; a hit reverses moveDir for the next hop.
		if (moveDir==0) {	
			if (LevelSystem.testCollision(x , y + 8)) blocked = true;
			if (blocked) {
				moveDir = 1;
			}
		} else if (moveDir==1) {
			if (LevelSystem.testCollision(x + 16, y + 8)) blocked = true;
			if (blocked) {
				moveDir = 0;
			}
		}
		
		
		
		// Check if we land out of a jump and play a sound if we do
		if (timeSinceLastLandingSound>0) {
			timeSinceLastLandingSound-=delta;
			if (timeSinceLastLandingSound<0) timeSinceLastLandingSound=0;
		}
		
		// The check only runs while falling faster than 2, so standing on ground, or rising from
		// the ground, does not replay the sound.
		if (owner.getVelocity().y>2) {
			if (LevelSystem.testCollision(x+8, y+18) && timeSinceLastLandingSound==0) {		
				// The 200 ms cooldown stops the sound repeating on every frame the skull touches
				// ground.
				timeSinceLastLandingSound = 200;
				
				SoundManager.playSound("skullland");
			}
		}

		
		walkAnim.tick(delta);
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// The same probe point, 8 right and 18 down, picks sprite 164 when a tile is below and 165
		// when airborne.
		if (LevelSystem.testCollision(x+8, y+18)) {
			rs.setImageId(164);
		} else {
			rs.setImageId(165);
		}
		
		
		// The art faces left, so direction 1 flips it.
		if (moveDir==0) {
			rs.setFlipH(false);
		} else {
			rs.setFlipH(true);
		}
	} // update

	@Override
	public String describe() {
		return null;
	}

	public boolean ApplyDamage(float amount, Vector2f damagePosition) {

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l==null) return false;
		
		if (l.hitFlash()) return false;
		
		l.applyDamage(amount);
		TinyNotificationManager.creatNewEnemyDamage((int)amount, owner.getMidPoint());
		
		// Standard damage sound. Particle effect, etc
		SoundManager.playSound("skullHit");
		float pushForce = 160;
		
		
		// The recoil comes from calculateRecoil for this enemy type, scaled by the damage amount,
		// and replaces the starting value of 160.
		pushForce = GameHelpers.calculateRecoil(EnemyType.MINISKULL, amount);
		
		if (owner.getMidPoint().x<damagePosition.x) {
			pushForce = pushForce * -1;
		} 
		owner.getVelocity().x = pushForce;
		GameHelpers.applyStatusEffectsToEnemy(owner);
		ParticleManager.createEffect(ParticleManager.EffectType.weaponHit,damagePosition, null, 1000);
		
		
		return true;
	}
	
	
	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this,otherEntity,c,EnemyType.MINISKULL);
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {

		// Only respond to projectiles from the environment or the player
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			// Enemy-team projectiles are ignored and not consumed; any accepted projectile is
			// consumed after damage and status effects are applied.
			EnemyHelpers.ApplyDamage(owner,GameHelpers.getDamageFromPlayerWeapon(),pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
		}
	}

}
