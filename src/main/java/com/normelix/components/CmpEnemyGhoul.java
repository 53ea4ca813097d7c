/*
 * Drives a blue ghoul enemy whose walking and targeting come from a CmpAIWalker, while this
 * component carries out the AI's decisions. Each update refreshes the light, runs the death check,
 * tells physics whether the ghoul is airborne and mirrors the sprite to the AI's move direction.
 * When the AI has raised requestWeaponFire, the update fires one blue magic bullet at
 * ai.weaponTarget and clears the flag. Player and environment projectiles deal damage, and contact
 * with a weapon entity or a player projectile makes the AI start chasing.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Direction;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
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
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyGhoul extends Component implements ICollisionResponder{

	Light light = null;
	
	public CmpEnemyGhoul() {
		typeId="CmpEnemyGhoul";
	}
	
	public void init() {
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this,3,1,12,14));
		owner.getCollisionBox().jostle = true;
		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.BLUE_GHOUL));
	}
	
	public void destroy () {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}
	
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		float time = (float)delta/1000f;

		Color c = new Color(0.1f, 0.1f, 0.8f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);
		CmpLife l =(CmpLife) owner.getComponent("CmpLife");

		boolean stunned=l.stunned();
		
		// death
		if (l.getLife().getValue()<=0f){
			Vector2f cp = new Vector2f(owner.getPosition().x+5f, owner.getPosition().y+5f);
			ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp, owner.getVelocity(),500);
			ParticleManager.createEffect(ParticleManager.EffectType.blueMagicImpact, cp, owner.getVelocity(),500);
			
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.BLUE_GHOUL);
		}
		
		GameHelpers.tellPhysicsIfInAir(owner);
		
		CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// Facing left draws the sprite unflipped; any other direction mirrors it.
		if (ai!=null && rs!=null) {
			if (ai.moveDir.getDirection() ==Direction.LEFT) {
				rs.setFlipH(false);
			} else {
				rs.setFlipH(true);
			}
		}
		
		if (ai!=null) {
			// A one-shot handshake: the AI sets the flag and the target, and clearing the flag
			// here means each request yields one bullet.
			if (ai.requestWeaponFire) {
				float bulletSpeed = ProjectileManager.getWeaponSpeed(PickupType.WAND_APPRENTICE);
				// The unit vector from the ghoul's midpoint to the target is scaled by the wand
				// speed. A target straight to the right at speed 150 gives a velocity of (150, 0).
				Vector2f bulletDir = Utils.getNormalisedVectorBetweenPoints(owner.getMidPoint(), ai.weaponTarget);
				bulletDir = bulletDir.scale(bulletSpeed);
				ProjectileManager.createBullet(owner, owner.getMidPoint(), bulletDir, ProjectileManager.ProjectileType.blueMagic, ProjectileManager.ProjectileTeam.enemy, 5);
				SoundManager.playSound("magic");
				ai.requestWeaponFire = false;
			}
		}
		
	}

	@Override
	public String describe() {
		return null;
	}

	public boolean ApplyDamage (float amount, Vector2f damagePosition) {
		// returns true if damage needs to be applied. i.e. not currently in hit flash state.
		CmpLife l =(CmpLife) owner.getComponent("CmpLife");
		if (l!=null && l.hitFlash()==false) {
			l.applyDamage(amount);
			
			TinyNotificationManager.creatNewEnemyDamage((int)amount, owner.getMidPoint());
			SoundManager.playSound("take_damage");
			
			float pushForce = 160.0f;
			pushForce = GameHelpers.calculateRecoil(EnemyType.BLUE_GHOUL, amount);
			// Recoil is horizontal only and pushes away from the hit, to the left when the hit
			// point lies to the right.
			if (owner.getMidPoint().x<damagePosition.x) {
				pushForce *= -1f;
			} 
			owner.getVelocity().x = pushForce;
			
			GameHelpers.applyStatusEffectsToEnemy(owner);
			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
			return true;
		}
		return false;
	}
	
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.BLUE_GHOUL);
		
		CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
		if (ai!=null && ai.chaseActive==false) {
			// Touching an entity typed "weapon" starts the chase if it is not already running.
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
			
			CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
			if (ai!=null && ai.chaseActive==false) {
				// Environment projectiles hurt the ghoul but leave the AI's chase state alone.
				if (p.team==ProjectileManager.ProjectileTeam.player) {
					ai.setChaseActive(true);
				}
			}
			
		}
	}

}
