/*
 * Drives a ghost enemy whose movement comes from a CmpAIFlyer, which init retunes to never shoot,
 * use zero attack distance, bob twice as fast and move at set chase and patrol speeds. Each update
 * turns off gravity and falling, refreshes the light and runs the death check. It then picks a
 * facing from the sign of horizontal velocity through a BufferedDirection, showing a turning image
 * while the direction changes. Contact with a weapon entity or a player projectile switches the AI
 * into chase.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.BufferedDirection;
import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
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

public class CmpEnemyGhost extends Component implements ICollisionResponder{

	Light light = null;
	Direction moveDir = Direction.LEFT;
	
	Direction patrolDirection = Direction.RIGHT;
	/**
	 * Smooths facing changes; it is advanced with delta each update and fed the sign of the x
	 * velocity.
	 */
	BufferedDirection animDir = null;
	AnimHelper walkAnim = null;
	/**
	 * Milliseconds since the counter last restarted; see the end of update.
	 */
	int timeSinceLastSound = 0;
	
	public CmpEnemyGhost() {
		typeId="CmpEnemyGhost";
	}
	
	@Override
	public void init() {
		animDir = new BufferedDirection();
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this,2,1,14,14));
		owner.getCollisionBox().jostle = true;
		walkAnim = new AnimHelper(2,0.5f);
		moveDir = Rand.seededRandomRangedInt(0, 1)==0 ? Direction.LEFT : Direction.RIGHT;
		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.GHOST));
		
		// The tuning is skipped if the entity has no CmpAIFlyer when init runs.
		CmpAIFlyer ai = (CmpAIFlyer) owner.getComponent("CmpAIFlyer");
		if(ai!=null) {
			ai.allowShot = false;
			ai.attackDistance = 0;
			// This scales the current value, so running init twice would leave the bob four times
			// faster.
			ai.bobSpeed *= 2f;
			ai.speedChase = 200f;
			ai.speedPatrol = 130f;
		}
	}
	
	public void destroy () {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}
	
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		float time = (float)delta/1000f;

		animDir.update(delta);
		timeSinceLastSound +=delta;
		
		Color c = new Color(0.1f, 0.2f, 0.1f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);

		CmpLife l =(CmpLife) owner.getComponent("CmpLife");

		// make non physical
		CmpSimplePhysics spp = (CmpSimplePhysics)owner.getComponent("CmpSimplePhysics");
		// Both components are required here, since a missing one throws on the field write before
		// the death check.
		spp.applyGravity = false;
		CmpSimpleCollision sc = (CmpSimpleCollision)owner.getComponent("CmpSimpleCollision");
		sc.noFall = true;
		
		CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
		// Returning here skips the death check and the sprite updates.
		if (los == null) return;
		
		// death
		if (l.getLife().getValue()<=0f){
			Vector2f cp = new Vector2f(owner.getPosition().x+5f, owner.getPosition().y+5f);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(),500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(),500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(),500);

			// No return follows the kill request, so facing and sprite still update this frame.
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.GHOST);
		}
		
		// Zero velocity counts as RIGHT.
		if (owner.getVelocity().x<0) {
			animDir.changeDirection(Direction.LEFT);
		} else {
			animDir.changeDirection(Direction.RIGHT);
		}
		walkAnim.tick(delta);
		
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		rs.setImageId(124);
		if (animDir.getDirection() == Direction.LEFT) {
			rs.setFlipH(false);
		} else {
			rs.setFlipH(true);
		}
		// While the buffered direction is still changing, image 125 replaces 124 as a turning
		// frame.
		if (animDir.isDirectionChanging()) {
			rs.setImageId(125);
		}
		// Once past 500 ms, the counter restarts at a random value from 0 to 100, so each interval
		// varies slightly.
		if (timeSinceLastSound>500){
			timeSinceLastSound = Rand.gameRandomRangedInt(0, 100);
		}
	}

	@Override
	public String describe() {
		return null;
	}

	public boolean ApplyDamage (float amount, Vector2f damagePosition) {
		// returns true if damage needs to be applied. i.e. not currently in hit flash state.
		CmpLife l =(CmpLife) owner.getComponent("CmpLife");
		// Recoil is horizontal only. Its sign flips when the hit lies to the right, so the ghost
		// is pushed away from it.
		if (l!=null && l.hitFlash()==false) {
			l.applyDamage(amount);
			
			TinyNotificationManager.creatNewEnemyDamage((int)amount, owner.getMidPoint());
			SoundManager.playSound("slimeDie");
			
			float pushForce = 160.0f;
			pushForce = GameHelpers.calculateRecoil(EnemyType.GHOST, amount);
			if (owner.getMidPoint().x<damagePosition.x) {
				pushForce *= -1f;
			} 
			owner.getVelocity().x = pushForce;
			
			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
			return true;
		}
		return false;
	}

	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c,EnemyType.GHOST);
		
		CmpAIFlyer ai = (CmpAIFlyer) owner.getComponent("CmpAIFlyer");
		// The chase starts only on a collision with an entity whose type id is exactly "weapon",
		// and only if it is not already active.
		if (ai!=null && ai.chaseActive==false) {
			if (otherEntity.getTypeId().compareTo("weapon")==0) {
				ai.setChaseActive(true);
			}
		}
	}

	

	public void CollisionHandler(Projectile p, Vector2f pos) {
		if (p.team==ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
			
			
			CmpAIFlyer ai = (CmpAIFlyer) owner.getComponent("CmpAIFlyer");
			if (ai!=null && ai.chaseActive==false) {
				// Environment projectiles still hurt the ghost but do not start the chase.
				if (p.team==ProjectileManager.ProjectileTeam.player) {
					ai.setChaseActive(true);
				}
			}
			
		}
	}

}
