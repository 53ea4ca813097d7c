/*
 * A breakable crate with health that a hit damages and that, once its life reaches zero, opens and
 * removes itself. init sets up a solid, unpushable 14x14 box and the crate's starting health from
 * GameBalancing. Damage arrives through the two CollisionHandler methods and reaches CmpLife;
 * update polls that life each frame. On the frame it finds life at zero or below, it plays the
 * opening effects, requests a kill, spawns the crate's pickup, counts the stat and may release
 * mini skulls.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityFactory;
import com.normelix.platformer.EntityManager;
import com.normelix.platformer.GameBalancing;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpCrate extends Component implements ICollisionResponder {

	boolean killme = false;

	public CmpCrate() {
		typeId = "CmpCrate";
	}

	public void init() {
		// The box is offset one pixel on each axis inside the entity and is solid, so other
		// entities stand on or bump into it rather than pass through.
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1, 1, 14, 14));
		owner.getCollisionBox().solid = true;
		owner.setPushable(false);

		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.CRATE));
	}

	public void destroy() {
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
		owner.setCollisionBox(null);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		// The intact sprite is set every frame, so the hit sprite that ApplyDamage sets (73) shows
		// only until the next update sets 153 again.
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		rs.setImageId(153);

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		// The entity must have a CmpLife component: unlike ApplyDamage, this path does not check
		// for null.
		if (l.getLife().getValue() <= 0) {
			Vector2f cp = new Vector2f(owner.getMidPoint());
			ParticleManager.createEffect(ParticleManager.EffectType.crateOpen, cp, owner.getVelocity(), 500);
			owner.setRequestKill(true);
			// Turning off solidity lets entities pass through the crate on any frames it lingers
			// before the kill request is processed.
			owner.getCollisionBox().solid = false;

			GameBalancing.spawnPickupOnDestroy(EnemyType.CRATE, owner.getMidPoint());

			GameStats.increaseStat(GameStats.StatCatagories.CRATES_DESTROYED);
			SoundManager.playSound("crateOpen");

			boolean spawnMiniSkulls = false;
			// Mini skulls appear only on a New Game Plus level, and only when the random roll over
			// 1..3 returns 1.
			if(GameStats.currentGameNewGamePlusLevel>0 && (Rand.gameRandomRangedInt(1,3)==1)){
				spawnMiniSkulls=true;
			}

			if(spawnMiniSkulls){
				for(int i=0;i<3;i++){
					// Each skull sits 8 pixels left of the crate's midpoint and 13 pixels above
					// it, with jitter; a midpoint of (100,50) gives x between 90 and 94 and y
					// between 36 and 38.
					Entity e = EntityFactory.createEnemyMiniSkull("miniSkull", -8+owner.getMidPoint().x + Rand.gameRandomRangedFloat(-2,2), -8+owner.getMidPoint().y - 5 + Rand.gameRandomRangedFloat(-1,1));
					// Components are initialised before the entity is registered, so the skull is
					// fully set up on its first managed update.
					e.initComponents();
					EntityManager.addEntity(e);
				}
			}
		}

	}

	public String describe() {
		return null;
	}

	public boolean ApplyDamage(float amount, Vector2f damagePosition) {

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l != null) {
			l.applyDamage(amount);

			TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());

            RendSimple rs = (RendSimple) owner.getRenderComponent();
            rs.setImageId(73);
            SoundManager.playSound("crateOpen");

			// Draw effects at the point where the player strike took place.
			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);


            return true;
		}
		return true;
	}


	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.CRATE);
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Projectiles from the environment, player and enemy teams can all break the crate, though
		// the damage dealt is always the player weapon's damage.
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player || p.team == ProjectileManager.ProjectileTeam.enemy) {

			// Make sure this projectile can destroy things.
			if (!ProjectileManager.canProjectileDestroyObjects(p.type)) {
				// Projectile types that cannot destroy objects pass through without being
				// consumed.
				return;
			}

			ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
		}
	}

}
