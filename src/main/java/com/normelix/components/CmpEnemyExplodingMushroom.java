/*
 * Runs a stationary mushroom that bursts into poison clouds when its own life drops below zero or
 * when the player comes within a short radius. It keeps life in a local float rather than in
 * CmpLife. ApplyDamage and both collision handlers subtract from that float, and update checks it
 * at the start of each frame. A nearby player sets life to -1, so the burst happens on the
 * following update. Its collision box is non-solid, and it is neither pushable nor targetable.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyExplodingMushroom extends Component implements ICollisionResponder {
	Light light = null;
	/**
	 * Starts at 15; a burst needs a strictly negative value, so 15 damage leaving exactly 0 does
	 * not trigger it.
	 */
	float life = 15;

	public CmpEnemyExplodingMushroom() {
		super();
		typeId = "CmpEnemyExplodingMushroom";
	}

	@Override
	public void init() {
		light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1, 1, 14, 14));
		owner.getCollisionBox().solid = false;
		owner.setPushable(false);
		owner.setTargetable(false);

		// Sets the shared starting life, which this component's own counter does not read.
		GameHelpers.setEntityStartingLife(owner, 5);
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		if (life<0){
			Vector2f cp = new Vector2f(owner.getPosition().x +5, owner.getPosition().y +5);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp,owner.getVelocity(), 500);
			owner.setRequestKill(true);
			// Spawns five clouds, each shifted 16 up and left from the midpoint plus a random
			// -12..12 on each axis. Each is initialised before being added to the manager.
			for (int i = 0; i < 5; i++) {
				Entity e = EntityFactory.createPoisonCloud("poisonCloud", owner.getMidPoint().x - 16 + Rand.gameRandomRangedInt(-12,12), owner.getMidPoint().y - 16 + Rand.gameRandomRangedInt(-12,12));
				e.initComponents();
				EntityManager.addEntity(e);
			}
		}

		Entity e = EntityManager.getEntity("player");

		// Without a player there is no proximity check this frame.
		if (e == null) return;

		Vector2f d = new Vector2f();
		d.x = e.getPosition().x - owner.getPosition().x;
		d.y = e.getPosition().y - owner.getPosition().y;

		float awarenessRadius = 32.0f;
		awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(awarenessRadius);
		// Base radius 32 is adjusted by the player's stats; the comparison uses squared distance.
		float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

		boolean playerIsNear = false;
		if (d.x * d.x + d.y * d.y < awarenessRadiusSqrd) {
			playerIsNear = true;
			// Setting life to -1 defers the burst to the start of the next update.
			life=-1;
		}
	}

	@Override
	public String describe() {
		return null;
	}

	/**
	 *
	 * @param amount damage amount
	 * @param damagePosition The position of impact.
	 * @return If the damage was accepted.
	 */
	public boolean ApplyDamage(float amount, Vector2f damagePosition){
		// There is no hit-flash gate, so every call subtracts the amount and returns true.
		life -= amount;
		Vector2f cp = new Vector2f(owner.getPosition().x +5, owner.getPosition().y +5);
		ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp,owner.getVelocity(), 200);
		ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition,null, 1000);
		return true;
	}

	@Override
	public void CollisionHandler(Entity e, Component c) {
		// Only entities typed "weapon" hurt it; marking the strike consumed makes one swing count
		// once.
		if (e.getTypeId().compareTo("weapon")==0){

			if (!GameHelpers.isPlayerWeaponStrikeConsumed()) {
				Vector2f hitPos = GameHelpers.getDamagePosBetweenEntities(owner, e);
				ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), hitPos);
				GameHelpers.consumePlayerWeaponStrike();
			}
		}
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Environment and player projectiles deal the player's weapon damage and are consumed;
		// others pass through.
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), pos);
			p.consume();
		}
	}
}
