/*
 * Drives a small lit bomb with a three-second fuse. Every update re-places a dim red light on the
 * bomb, burns down the fuse and emits smoke and sparks. Once the fuse runs out, explode() is
 * called, a player weapon strikes it, or an environment or player projectile hits it, the next
 * update requests the owner's removal and plays the explosion, shake, sound and flash.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.ExplosionManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GlobalSettings;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.ScrollingManager;
import com.normelix.platformer.SoundManager;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpMiniBomb extends Component implements ICollisionResponder {
	Light light = null;
	/**
	 * Fuse in seconds, reduced by each frame's time.
	 */
	float life = 3f;
	boolean requestKill = false;

	public CmpMiniBomb() {
		typeId = "CmpMiniBomb";
	}

	public void init() {
		light = LightManager.createLight();

		// A non-solid 14×14 box offset by 1 registers this component for collision callbacks
		// without blocking movement.
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1, 1, 14, 14));
		owner.getCollisionBox().solid = false;
		owner.setTargetable(false);
		GameHelpers.setEntityStartingLife(owner, 5);
	}

	/**
	 * Releases the light and collision box registered in init.
	 */
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	public void explode(){
		requestKill = true;
	}

	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		Color c = new Color(0.3f, 0.0f, 0.0f, 1.0f);
		light.set(owner.getMidPoint(), c, 40, true);
		float time = delta / 1000f;

		life -= time;
		if (life < 0) {
			requestKill = true;
		}

		// The explosion is centred on the midpoint; the bomb's light is removed here and replaced
		// by a short yellow flash.
		if (requestKill) {
			owner.setRequestKill(true);
			Vector2f bulletPos = new Vector2f(owner.getPosition());
			bulletPos.x += 5;
			bulletPos.y += 5;
			ExplosionManager.addExplosion(owner.getMidPoint(), GlobalSettings.explosionRadius);
			owner.getCollisionBox().solid = false;
			ParticleManager.createEffect(ParticleManager.EffectType.barrelParts, owner.getMidPoint(), new Vector2f(0, 0), 2000);

			ScrollingManager.shake((Rand.gameRandomF() - 0.5f) * 0.25f, 0.3f);

			SoundManager.playSound("explosion");

			LightManager.createFlash(owner.getMidPoint(), new Color(1.0f, 1.0f, 0.0f, 1.0f), 80, 500);
			LightManager.removeLight(light);
		}

		// Physics and particle updates still run on the frame the kill is requested.
		GameHelpers.tellPhysicsIfInAir(owner);

		Vector2f ppos = new Vector2f(owner.getMidPoint());
		ppos.y -= 5;
		ppos.x += 2;

		// Smoke and sparks are emitted at throttle rates 8 and 25 from a point 5 above and 2 right
		// of the midpoint.
		if (Utils.throttle(time, 8)) {
			ParticleManager.createParticle(ppos, null, ParticleManager.ParticleType.torchSmoke, 5000);
		}
		if (Utils.throttle(time, 25)) {
			Vector2f pdir = Utils.createRandomDirection(100);
			ParticleManager.createParticle(ppos, pdir, ParticleManager.ParticleType.spark, 100);
		}
	}

	public String describe() {
		return null;
	}

	/**
	 * Any damage, whatever its amount, sets off the bomb; the hit effect is drawn where the blow
	 * landed.
	 */
	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		requestKill = true;
		ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
		return true;
	}

	@Override
	public void CollisionHandler(Entity e, Component c) {
		if (e.getTypeId().compareTo("weapon") == 0) {
			// Each player strike is consumed on first contact, so one swing is counted once.
			if (GameHelpers.isPlayerWeaponStrikeConsumed() == false) {
				// Normal weapon hit

				Vector2f hitPos = GameHelpers.getDamagePosBetweenEntities(owner, e);
				ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), hitPos);
				GameHelpers.consumePlayerWeaponStrike();
			}
		}
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Projectile has hit me.

		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			// Projectile originates from level or player, damage me.
			ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), pos);
			// Projectiles from other teams are ignored and not consumed; matching ones are used up
			// by the hit.
			p.consume();
		}

		return;
	}

}
