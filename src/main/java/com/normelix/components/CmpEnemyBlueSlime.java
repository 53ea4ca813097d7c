/*
 * Drives a slime enemy that patrols back and forth, turns at walls and ledge drops, and lobs a
 * pair of slime blobs on a timer. Each update refreshes its green light, handles death, advances
 * the shot timer and applies patrol acceleration with two probes per side. It then sets the
 * two-frame sprite and its facing. The patrol direction chosen in init is the state that movement
 * and rendering share, and damage comes in through the projectile and contact handlers.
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
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LevelSystem;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyBlueSlime extends Component implements ICollisionResponder {
	Light light = null;
	/**
	 * Each time this expires, update resets it and fires one volley.
	 */
	TaskTimer shotTimer;

	Direction moveDir = Direction.LEFT;

	AnimHelper walkAnim = null;
	int timeSinceLastSound = 0;

	public CmpEnemyBlueSlime() {
		this.typeId = "CmpEnemyBlueSlime";
	}

	public void init() {
		light = LightManager.createLight();

		owner.setCollisionBox(
				CollisionManager.createCollisionBox(owner, this, 1.6f, 2.8f, 14.4f, 11.6f));
		shotTimer = new TaskTimer(4000, 0.4f);
		owner.getCollisionBox().jostle = true;

		walkAnim = new AnimHelper(2, 0.5f);

		// The starting direction is an even choice between left and right.
		moveDir = Rand.seededRandomRangedInt(0, 1) == 0 ? Direction.LEFT : Direction.RIGHT;

		owner.setTargetable(true);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.BLUE_SLIME));
	}

	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		float time = delta / 1000f;
		timeSinceLastSound += delta;

		Color c = new Color(0.1f, 0.4f, 0.1f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		// There is no null check here, so a slime entity must carry a CmpLife component.
		if (l.getLife().getValue() <= 0) {
			// Create a particle explosion
			Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);

			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.BLUE_SLIME);

		}

		shotTimer.update(delta);
		// Resetting before firing starts the next period at once. Both blobs spawn 8 units in from
		// the position and leave at (-100, -100) and (100, -100), one diagonally to each side, on
		// the enemy team.
		if (shotTimer.expired()) {
			shotTimer.reset();
			Vector2f bulletPos = new Vector2f(owner.getPosition());
			bulletPos.x += 8.0f;
			bulletPos.y += 8.0f;
			ProjectileManager.createBullet(owner, bulletPos, new Vector2f(-100, -100),
				ProjectileManager.ProjectileType.slimeBlob, ProjectileManager.ProjectileTeam.enemy, 5);
			ProjectileManager.createBullet(owner, bulletPos, new Vector2f(100, -100),
				ProjectileManager.ProjectileType.slimeBlob, ProjectileManager.ProjectileTeam.enemy, 5);

			SoundManager.playSound("slimeFire");
		}

		float x = owner.getPosition().x;
		float y = owner.getPosition().y;
		boolean blocked=false;
		// Walk left or walk right
		if (moveDir == Direction.LEFT) {
			// This adds acceleration rather than setting a speed: velocity changes by 50 units per
			// second for each second spent walking in that direction.
			owner.getVelocity().x += (-50) * time;
			if (LevelSystem.testCollision(x, y+8)) blocked = true;
			if (!LevelSystem.testCollision(x, y+8+11.2f)) blocked = true;
			if(blocked) moveDir = Direction.RIGHT;
		} else {
			if (moveDir == Direction.RIGHT) {
				owner.getVelocity().x += (50) * time;
				if (LevelSystem.testCollision(x+16, y+8)) blocked = true;
                if (!LevelSystem.testCollision(x+16, y+8+11.2f)) blocked = true;
                if(blocked) moveDir = Direction.LEFT;
			}
		}

		walkAnim.tick(delta);

		RendSimple rs = (RendSimple)owner.getRenderComponent();
		// The two frames give images 97 and 98.
		rs.setImageId(97+walkAnim.getFrame());

		// The art faces left by default and is mirrored while the slime moves right.
		if (moveDir == Direction.LEFT) {
			rs.setFlipH(false);
		} else {
			rs.setFlipH(true);
		}

		if(timeSinceLastSound >500) {
			// After a reset to a value from 0 to 100, the move sound plays again after roughly 400
			// to 500 ms.
			timeSinceLastSound = Rand.gameRandomRangedInt(0,100);
			SoundManager.playSound("slimeMove");
		}
	}

	public String describe() {
		return null;
	}

	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		// Damage lands only when hitFlash() is false. The slime then gets horizontal recoil away
		// from the hit point but, unlike the bat, no vertical hop.
		if (l != null && !l.hitFlash()) {
			l.applyDamage(amount);
			SoundManager.playSound("slimeDie");

			float pushForce = 160;
			pushForce = GameHelpers.calculateRecoil(EnemyType.BLUE_SLIME, amount);

			if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
			owner.getVelocity().x = pushForce;
			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
			return true;
		}

		return false;
	}


	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.BLUE_SLIME);
	}

	public void CollisionHandler(Projectile p, Vector2f pos) {
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
			// For projectile hits, status effects are applied here, after the damage helper runs.
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
		}
	}

}
