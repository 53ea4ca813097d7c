/*
 * Controls a large flying eye whose movement and aiming come from a CmpAIFlyer on the same entity.
 * init tunes that AI, and update turns its fire requests into eyeball projectiles. Each update
 * also turns off gravity and falling, sets a green light, handles death, and sets facing from
 * horizontal velocity through a buffered direction. A weapon contact or a player projectile
 * switches the AI into chase mode. init must run before update, because it creates the light,
 * animation and direction buffer.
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
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyEyesore extends Component implements ICollisionResponder {
	Light light = null;
	Direction moveDir=Direction.LEFT;
	Direction patrolDirection=Direction.RIGHT;
	/**
	 * Facing goes through this buffer, which is updated with delta each frame and given the sign
	 * of the x velocity.
	 */
	BufferedDirection animDir = null;
	AnimHelper walkAnim = null;
	/**
	 * Milliseconds accumulated from delta; once past 500 it restarts at a random 0..100.
	 */
	int timeSinceLastSound = 0;

	public CmpEnemyEyesore() {
		super();
		typeId = "CmpEnemyEyesore";
	}

	@Override
	public void init() {
		this.animDir = new BufferedDirection();
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 6, 2, 22, 27));
		owner.getCollisionBox().jostle = true;
		walkAnim = new AnimHelper(2, 0.5f);

		this.moveDir = (Rand.seededRandomRangedInt(0,1)==0)?Direction.LEFT:Direction.RIGHT;

		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.EYESORE));

		RendSimple rs = (RendSimple)owner.getRenderComponent();
		rs.setlargeSize(true);

		// Tuning applies only when the AI component exists. bobSpeed is doubled from its existing
		// value, and the others are overwritten.
		CmpAIFlyer ai = (CmpAIFlyer)owner.getComponent("CmpAIFlyer");
		if (ai!=null){
			ai.allowShot = true;
			ai.attackDistance = 32;
			ai.bobSpeed*=2;
			ai.speedChase = 150;
			ai.speedPatrol = 100;
			ai.timeBetweenShots = 0.5f;
		}
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		float time = delta/1000.0f;
		this.animDir.update(delta);
		timeSinceLastSound +=delta;

		Color c = new Color(0.1f, 1.0f, 0.1f, 1.0f);
		light.set(owner.getMidPoint(), c, 80, true);
		light.active = true;

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");

		CmpSimplePhysics spp = (CmpSimplePhysics) owner.getComponent("CmpSimplePhysics");
		// Reapplied every frame so the entity keeps flying. Both components must exist, since
		// neither is null-checked.
		spp.applyGravity = false;

		CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
		sc.noFall=true;

		CmpLineOfSight los = (CmpLineOfSight) owner.getComponent("CmpLineOfSight");
		// Without CmpLineOfSight the update stops here, skipping death, firing and animation.
		if (los == null) return;

		// Death only requests a kill, and the rest of this update still runs.
		if (l.getLife().getValue() <= 0){
			Vector2f cp = new Vector2f(owner.getPosition().x +5, owner.getPosition().y +5);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp,owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp,owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp,owner.getVelocity(), 500);
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.EYESORE);
		}

		CmpAIFlyer ai = (CmpAIFlyer)owner.getComponent("CmpAIFlyer");

		if (ai!=null && ai.requestWeaponFire){
			// The flag is cleared first, so each request fires one bullet.
			ai.requestWeaponFire= false;
			Vector2f bulletPos = new Vector2f(owner.getMidPoint());
			// The bullet starts at a random point inside the entity and is aimed at the AI's
			// target at eyeball speed.
			bulletPos = Utils.getRandomPointInEntity(owner);
			Vector2f bulletDir = Utils.getNormalisedVectorBetweenPoints(bulletPos,ai.weaponTarget);
			bulletDir = bulletDir.scale(ProjectileManager.speedEyeball);
			ProjectileManager.createBullet(owner,bulletPos,bulletDir, ProjectileManager.ProjectileType.eyeBall, ProjectileManager.ProjectileTeam.enemy, 5);
			LightManager.createFlash(bulletPos,Color.white,60,0.5f);
			SoundManager.playSound("magic");
		}

		// Zero x velocity counts as RIGHT.
		if (owner.getVelocity().x < 0)
			animDir.changeDirection(Direction.LEFT);
		else
			animDir.changeDirection(Direction.RIGHT);


		walkAnim.tick(delta);

		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// The image stays fixed at 9; walkAnim ticks but is not used for the image.
		rs.setImageId(9);

		if (animDir.getDirection() == Direction.LEFT) rs.setFlipH(false);
		else rs.setFlipH(true);

		if (timeSinceLastSound > 500) {
			timeSinceLastSound=(Rand.gameRandomRangedInt(0, 100));
		}

	}

	@Override
	public String describe() {
		return null;
	}

	/**
	 * @param amount damage amount
	 * @param damagePosition The position of impact.
	 * @return If the damage was accepted.
	 */
	public boolean ApplyDamage(float amount, Vector2f damagePosition){
		// Damage is accepted only with a CmpLife present and no hit flash running.
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l != null && !l.hitFlash()) {
			l.applyDamage(amount);
			TinyNotificationManager.creatNewEnemyDamage((int)amount,owner.getMidPoint());
			SoundManager.playSound("slimeDie");
			float pushForce = 160;
			pushForce = GameHelpers.calculateRecoil(EnemyType.EYESORE, amount);
			// The push points away from the impact side.
			if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
			owner.getVelocity().x = pushForce;

			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition,null, 1000);
			return true;
		}
		return false;
	}

	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.EYESORE);
		CmpAIFlyer ai = (CmpAIFlyer)owner.getComponent("CmpAIFlyer");
		if (ai!=null) {
			// Chase starts only on contact with a "weapon" entity while not already chasing.
			if (!ai.chaseActive && otherEntity.getTypeId().compareTo("weapon") == 0) ai.setChaseActive(true);
		}

	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
			CmpAIFlyer ai = (CmpAIFlyer)owner.getComponent("CmpAIFlyer");
			// Environment projectiles hurt it, but only player projectiles start a chase.
			if (ai!=null && !ai.chaseActive && p.team == ProjectileManager.ProjectileTeam.player) ai.setChaseActive(true);
		}
	}
}
