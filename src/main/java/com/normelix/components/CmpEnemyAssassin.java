/*
 * A walking enemy that throws shurikens at a target. init tunes the attached CmpAIWalker (speed
 * 200, two seconds between shots, no look-ahead aiming) and makes the collision box jostle. Each
 * update positions a blue light, checks for death and reports the in-air state to physics. It then
 * advances a walk animation scaled by horizontal speed, faces the sprite along the AI's move
 * direction and fires when the AI requests it. Contact hits go through EnemyHelpers, and a player
 * weapon or player projectile wakes the AI into chase mode.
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

public class CmpEnemyAssassin extends Component implements ICollisionResponder {
	
	Light light=null;
	AnimHelper walkAnim = null;

	public CmpEnemyAssassin() {
		typeId = "CmpEnemyAssassin";
	}
	
	public void init(){
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner,this, 4, 2, 8, 14));

		CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");
		if (ai != null) {
			// These AI settings apply only if a CmpAIWalker is attached; without one the assassin
			// neither walks nor fires.
			ai.walkSpeed = 200f;
			ai.timeBetweenShots = 2f;
			ai.useLookAheadAiming = false;
		}

		owner.getCollisionBox().jostle=true;

		RendSimple rs = (RendSimple) owner.getRenderComponent();
		walkAnim = new AnimHelper(8,1);

		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.ASSASSIN));
	}

	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		float time = delta/1000f;

		updateAi(gc, sb, delta);

		Color c = new Color(0.1f, 0.1f, 0.8f, 1f);
		light.set(owner.getMidPoint(), c, 100, true);

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");

		l.stunned();

		// On death the assassin bursts into two blue splats and one green splat, offset 5 pixels
		// from its top-left position, and then enemyDeathTasks runs.
		if(l.getLife().getValue() <=0){
			// Explode into 2 blue slime splats and a green slime splat.
			Vector2f cp = new Vector2f(owner.getPosition().x+5, owner.getPosition().y+5);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.ASSASSIN);
		}



		CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
		GameHelpers.tellPhysicsIfInAir(owner);

		CmpAIWalker ai = (CmpAIWalker) owner.getComponent("CmpAIWalker");

		// TODO: Exchange this magic number (the 0.05) for an entity speed value.
		int animDelta = (int)(delta * Math.abs(owner.getVelocity().x) * 0.05f);
		walkAnim.tick(animDelta);
		int frame = walkAnim.getFrame();

		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// TODO - The magic number here (177) should come from another source.
		rs.setImageId(177 + frame);
		if(ai!=null){
			// The sprite is left unflipped when moving left and flipped for any other direction.
			if(ai.moveDir.getDirection() == Direction.LEFT){
				rs.setFlipH(false);
			} else {
				rs.setFlipH(true);
			}
		}

		//Should the assassin shoot a shuriken?
		if(ai!=null && ai.requestWeaponFire){
			// The request flag is cleared first so that each AI request produces exactly one
			// shuriken.
			ai.requestWeaponFire=false;

			Vector2f bulletDir = Utils.getNormalisedVectorBetweenPoints(owner.getMidPoint(), ai.weaponTarget);
			bulletDir = bulletDir.scale(100);
			// The spawn point is a copy, so the projectile does not share the owner's midpoint
			// vector.
			Vector2f bulletPos = new Vector2f(owner.getMidPoint());

			bulletDir.y = -150f;
			bulletDir.x *= 2f;
			float speed = 250f;

			// Limit the speed based on the distance to the player.
			float dist = Math.abs(owner.getMidPoint().x - ai.weaponTarget.x);
			// Speed depends on horizontal distance: 200 under 64 pixels, 300 over 80, and 250
			// between the two.
			if(dist < 64f) {
				speed=200f;
			}
			if(dist > 80f) {
				speed=300f;
			}

			// The thrown velocity is a straight line from midpoint to target at the chosen speed.
			bulletDir = calculateShotTrajectory(owner.getMidPoint(), ai.weaponTarget, speed);
			ProjectileManager.createBullet(owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.shuriken, ProjectileManager.ProjectileTeam.enemy, 5f);
			SoundManager.playSound("slime_fire");
		}
	}

	// This method will return a valid projectile initial velocity.
	public  Vector2f calculateShotTrajectory(Vector2f source, Vector2f target, float vel){
		Vector2f result = new Vector2f(target.x-source.x, target.y-source.y);
		result.normalise();
		result.x *=vel;
		result.y *=vel;

		return result;
	}
	
	public void updateAi(GameContainer gc, StateBasedGame sb, int delta){

	}

	public String describe() {
		return null;
	}

	public boolean ApplyDamage(float amount, Vector2f damagePosition){

		CmpLife l = (CmpLife)owner.getComponent("CmpLife");
		if(l!=null){

			if(l.hitFlash()){
				// Returns false while the hit flash is active or when there is no CmpLife, and
				// true only when damage was actually applied.
				return false;
			} else {

				l.applyDamage(amount);
				TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
				SoundManager.playSound("take_damage");

				float pushForce = 160; // Big enough so the enemy is knocked back.
				// The recoil from GameHelpers replaces the 160 above.
				pushForce = GameHelpers.calculateRecoil(EnemyType.ASSASSIN, amount);

				// The sign pushes the assassin away from the hit: a midpoint at x 100 hit at x 110
				// gets a negative push and moves left.
				if(owner.getMidPoint().x<damagePosition.x){
					pushForce *=-1;
				}
				owner.getVelocity().x=pushForce;

				// Create some effects where the player hit took place.
				//TODO Move this to a 'effect particle manager'
				ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);

				return true;
			}

		}
		return false;
	}


	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {

		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.ASSASSIN);

		// Wake up AI
		CmpAIWalker ai = (CmpAIWalker)(owner.getComponent("CmpAIWalker"));

		if(ai!=null){
			if(!ai.chaseActive){
				// Only a colliding entity of type "weapon" wakes an idle AI; other contacts leave
				// it dormant.
				if(otherEntity.getTypeId().compareTo("weapon")==0){
					ai.setChaseActive(true);
				}
			}
		}
	}
	

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Enemy-team projectiles, such as the assassin's own shurikens, are ignored here, and
		// damage goes through EnemyHelpers rather than this class's ApplyDamage.
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();

			// Wake up AI
			CmpAIWalker ai = (CmpAIWalker)(owner.getComponent("CmpAIWalker"));

			if(ai!=null){
				if(!ai.chaseActive){
					// Environment projectiles still deal damage, but only player projectiles start
					// the chase.
					if(p.team==ProjectileManager.ProjectileTeam.player) {
						ai.setChaseActive(true);
					}
				}
			}
		}
	}
}
