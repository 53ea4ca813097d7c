/*
 * Drives a bomb that detonates when the player comes near, when a player weapon strikes it, when a
 * qualifying projectile hits it, or when explode() is called. Every trigger sets one kill flag. On
 * the next update that flag becomes an explosion with damage, particles, screen shake, sound and a
 * flash, and the entity is removed. The proximity check runs after the detonation check, so a
 * player who walks into range sets life below zero and the blast goes off on the following update.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.ExplosionManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyBomb extends Component implements ICollisionResponder {

	Light light = null;

	/**
	 * The bomb detonates once this drops below zero; in this class only the proximity check
	 * changes it, setting it to -1.
	 */
	float life = 15.0f;
	boolean requestKill = false;

	public CmpEnemyBomb() {
		this.typeId = "CmpBomb";
	}

	public void init() {
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1f, 1f, 14f, 14f));
		// Non-solid and untargetable, so the bomb neither blocks movement nor counts as a target.
		owner.getCollisionBox().solid = false;
		owner.setTargetable(false);
		GameHelpers.setEntityStartingLife(owner, 5);
	}

	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	/**
	 * This only sets the flag; the blast happens on the next update.
	 */
	public void explode() {

		requestKill = true;
	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		Color c = new Color(0.3f, 0.0f, 0.0f, 1.0f);

		light.set(owner.getMidPoint(), c, 40, true);

		if (life < 0) {
			requestKill = true;
		}

		if (requestKill) {
			owner.setRequestKill(true);
			Vector2f bulletPos = new Vector2f(owner.getPosition());
			bulletPos.x += 5.0f;
			bulletPos.y += 5.0f;

			// Deal damage with explosion
			ExplosionManager.addExplosion(owner.getMidPoint(), GlobalSettings.explosionRadius);

			owner.getCollisionBox().solid = false;

			ParticleManager.createEffect(ParticleManager.EffectType.barrelParts, owner.getMidPoint(), new Vector2f(0, 0), 2000);
			ScrollingManager.shake((Rand.gameRandomF() - 0.5f) * 0.25f, 1);

			SoundManager.playSound("explosion");

			LightManager.createFlash(owner.getMidPoint(), new Color(1f, 1f, 0f, 1f), 240, 500);
		}


		// What is our proximity to the player.
		Entity e = EntityManager.getEntity("player");
		if (e == null) return;
		Vector2f d = new Vector2f();
		d.x = e.getPosition().x - owner.getPosition().x;
		d.y = e.getPosition().y - owner.getPosition().y;

		// Get player detection distance
		float awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(16);
		float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

		boolean playerIsNear = false;
		if ((d.x * d.x + d.y * d.y) < awarenessRadiusSqrd) {
			playerIsNear = true;
			life = -1;
		}

	}

	public String describe() {
		return null;
	}

	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		// The amount is ignored: any call sets off the bomb.
		requestKill = true;
		ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
		return true;
	}

	public void CollisionHandler(Entity e, Component c) {
		if (e.getTypeId().compareTo("weapon") == 0) {
			// A strike triggers the bomb only while it is unconsumed. Consuming it marks it as
			// used, so later checks of this flag skip it.
			if (!GameHelpers.isPlayerWeaponStrikeConsumed()) {
				Vector2f hitPos = GameHelpers.getDamagePosBetweenEntities(owner, e);
				ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), hitPos);
				GameHelpers.consumePlayerWeaponStrike();
			}
		}
	}

	public void CollisionHandler(Projectile p, Vector2f pos) {
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player || p.team == ProjectileManager.ProjectileTeam.enemy) {
			// Projectiles from any of the three teams count, but only types allowed to destroy
			// objects set off the bomb; other types return before being consumed.
			if (!ProjectileManager.canProjectileDestroyObjects(p.type)) {
				return;
			}
			ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), pos);
			p.consume();
		}
	}
}
