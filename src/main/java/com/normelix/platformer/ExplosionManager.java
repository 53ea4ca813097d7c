/*
 * Queues explosions and applies each one once to the entities around it. addExplosion records a
 * position and radius and at once spawns particles, a decal and a light flash. The next update
 * finds entities in range, pushes them away, sets off nearby bombs and barrels and deals damage,
 * then marks the explosion used. init must run first because it creates the list that addExplosion
 * fills.
 */
package com.normelix.platformer;

import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.components.CmpBarrel;
import com.normelix.components.CmpEnemyBomb;
import com.normelix.components.CmpLife;
import com.normelix.components.CmpMiniBomb;
import com.normelix.utils.Rand;
import com.normelix.utils.Utils;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.geom.Vector2f;

public class ExplosionManager {
	static ArrayList<Explosion> explosions = null;

	public static class Explosion {
		public Vector2f position;
		public float radius;
		/**
		 * Set after the explosion's first update pass; used explosions stay in the list and are
		 * skipped from then on.
		 */
		public boolean used = false;
	}

	public static void init() {
		explosions = new ArrayList<Explosion>();
	}

	public static void reset() {

	}

	public static void update(int t){
		float time = 1000.0f / t;
		ArrayList<Entity> entitiesInRange = null;
		for(Explosion ex: explosions){
			if(ex.used==true){
				continue;
			}
			// The range query is a square box, so processExplosionOnEntity checks the true
			// distance again.
			entitiesInRange = EntityManager.getEntitiesInRange(ex.position.x, ex.position.y, ex.radius);
			for(Entity en:entitiesInRange){
				processExplosionOnEntity(ex, en);
			}
			ex.used = true;
		}
	}

	public static void processExplosionOnEntity(Explosion ex, Entity en){
		float dx = ex.position.x - en.getMidPoint().x;
		float dy = ex.position.y - en.getMidPoint().y;

		// Nudges the vector when the explosion sits exactly on the midpoint, so the normalisation
		// below does not divide by zero.
		if(dx==0&&dy==0){dy = 0.1f;}

		float dxdy = dx*dx+dy*dy;
		float dist = (float)Math.sqrt(dxdy);
		float minDist = 16.0f;
		dx /= dist;	// Normalise components.
		dy /= dist;	// dx/dy as 'force'

		if (dist>ex.radius) {
			return;
		}

		// Clamping to 16 caps closeness at 1 - 16/radius for entities very near the centre.
		if (dist < minDist) {
			dist = minDist;
		}

		// Calculate a 0 to 1 value depending how
		// close you are to the fringe.
		float closeness = 1-dist/ex.radius;

		// Apply the force.
		float force = 275;
		// Example: radius 64 and distance 32 give closeness 0.5, so a pushable enemy gets speed
		// 137.5 and the player, tripled, 412.5, directed away from the centre and replacing any
		// previous velocity.
		if (en.isPushable()){
			if (en.getTypeId().compareTo("player")==0){
				force *= 3;
			}
			en.getVelocity().x = -dx * force * closeness;
			en.getVelocity().y = -dy * force * closeness ;
		}

		// Will the explosion destroy enemyBombs, barrels and miniBombs...
		if ( en.getTypeId() == "enemyBomb" ){
			CmpEnemyBomb bmb = (CmpEnemyBomb) en.getComponent("CmpBomb");
			if (bmb != null) {
				bmb.explode();
			}
		}
		if ( en.getTypeId() == "barrel" ){
			CmpBarrel bmb = (CmpBarrel) en.getComponent("CmpBarrel");
			if (bmb != null) {
				bmb.explode();
			}
		}
		if ( en.getTypeId() == "miniBomb" ){
			CmpMiniBomb bmb = (CmpMiniBomb) en.getComponent("CmpMiniBomb");
			if (bmb != null) {
				bmb.explode();
			}
		}

		// Will the explosion damage the entity.
		float damage = 0;
		// Damage is a flat 50 whenever the clamped distance is below the radius, not scaled by
		// closeness; GOON enemies take none.
		if (dist < ex.radius) {
			damage = 50;
		}
		boolean takeDamage = true;
		if (en.getEnemyType() == EnemyType.GOON) {
			takeDamage = false;
		}

		CmpLife l = (CmpLife)(en.getComponent("CmpLife"));
		if (l != null && takeDamage) {
			if (damage > 0) {
				l.applyDamage(damage);
				TinyNotificationManager.creatNewEnemyDamage((int) damage, en.getMidPoint()  );
			}
		}
	}

	public static void addExplosion(Vector2f pos, float radius) {
		Explosion newExp = new Explosion();
		// The position is copied, so later changes to the caller's vector do not move the
		// explosion.
		newExp.position = new Vector2f(pos);
		newExp.radius = radius;
		newExp.used = false;
		explosions.add(newExp);
		ExplosionManager.createExplosionEffect(pos, radius);
	}

	/**
	 * Cosmetic only: 20 glitter particles biased upward, 30 smoke puffs scattered within the
	 * radius with short start delays, and 70 fire particles, plus a decal and a yellowish light
	 * flash.
	 */
	public static void createExplosionEffect(Vector2f pos, float radius){
		float delayStart = 0;
		Vector2f pv = null;
		Vector2f pPos = null;

		for (int i = 0; i < 20; i++) {
			pv = Utils.createRandomDirection(Rand.gameRandomF()* radius * 15);
			pv.y -= 30;
			pPos = new Vector2f(pos.x, pos.y);
			ParticleManager.createGlitter(pPos, pv, (int)(4500 * Rand.gameRandomF()), 0 , ColorManager.gradGlitterYellow);
		}

		for (int i = 0; i < 30; i++) {
			pv = Utils.createRandomDirection(radius * Rand.gameRandomF());
			pPos = new Vector2f(pos.x + pv.x, pos.y + pv.y);
			delayStart = 0.05f + Rand.gameRandomF() * 0.31f;
			pv = Utils.createRandomDirection((float) (100 * Rand.gameRandom()));
			ParticleManager.createParticle(pPos, pv, ParticleManager.ParticleType.smoke, Rand.gameRandomRangedInt(2060,12000), delayStart);
		}

		for (int i = 0; i < 70; i++) {
			delayStart = Rand.gameRandomF() * 0.1f;
			pv = Utils.createRandomDirection(100 + (float) (200 * Rand.gameRandom()));
			pv.y -= 30;
			ParticleManager.Particle p = ParticleManager.createParticle(pos, pv, ParticleManager.ParticleType.bigFire, Rand.gameRandomRangedInt(160,2000), delayStart);

			if (p != null) {
				// Fire particles thrown sideways faster than 100 spin in the direction they
				// travel.
				if (pv.x < -100) {
					p.angularMomentum = -150;
				}
			}
			if (p != null) {
				if (pv.x > 100) {
					p.angularMomentum = 150;
				}
			}
		}

		DecalManager.addDecal(DecalManager.DecalType.EXPLOSION, pos);
		LightManager.createFlash(pos, new Color(1f, 1f, 0.5f, 1f), 160, 500);
	}
}
