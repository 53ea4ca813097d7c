/*
 * Applies damage to enemies and probes the level around them. Collision handling sends weapon and
 * falling-block contacts into ApplyDamage. ApplyDamage scales the amount by the enemy's physical
 * resistance, reduces life, shows a damage number, plays a hit sound, pushes the enemy back and
 * spawns a hit effect. doEnemyCollisionTests samples fixed points around an entity's collision box
 * through LevelSystem and returns the answers as flags for movement decisions.
 */
package com.normelix.platformer;

import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.components.CmpLife;
import com.normelix.utils.Utils;

import org.newdawn.slick.geom.Vector2f;

public class EnemyHelpers {
	
	static public void HandleEntityCollision(Entity owner, Component parentEntity, Entity otherEntity, Component c, EnemyType enemyType) {
		// A player weapon hit counts only while the current strike is unconsumed; consuming it
		// right after the damage makes further contacts from the same strike do nothing.
		if (otherEntity.getTypeId().compareTo("weapon") == 0 && GameHelpers.isPlayerWeaponStrikeConsumed() == false) {
			Vector2f hitPos = GameHelpers.getDamagePosBetweenEntities(owner, otherEntity);
			ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), hitPos);
			GameHelpers.consumePlayerWeaponStrike();
			GameHelpers.applyStatusEffectsToEnemy(owner);			
		}
		if (otherEntity.getTypeId().compareTo("fallingBlock") == 0) {
			// Falling blocks deal a fixed 30 before resistance scaling, with the push directed
			// away from the block's position.
			ApplyDamage(owner, 30, otherEntity.getPosition());
		}
	}
	
		
	/**
	 * Returns true only when damage was applied; with no CmpLife, or while hitFlash reports true,
	 * nothing changes and it returns false.
	 */
	public static boolean ApplyDamage(Entity owner, float amount, Vector2f damagePosition) {
		CmpLife l = (CmpLife)(owner.getComponent("CmpLife"));
		EnemyType enemyType = owner.getEnemyType();
		EnemyType et = owner.getEnemyType();
		
		if (et != null) {
			GameBalancing.EnemyConfig ec = GameBalancing.getEnemy(et);
			if (ec != null) {
				// Example: 20 damage against resistPhysical 0.5 becomes 10, and that scaled value
				// is what is shown and what drives the recoil.
				amount *= ec.resistPhysical;
			}
		}
		
		if (l != null){
			if ( l.hitFlash() == false ) {
				l.applyDamage(amount );
				TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint()  );
				playEnemyHitSound(enemyType);
				
				// The value 1 selects pushing along the direction from the damage point to the
				// midpoint; 0 would set only the horizontal velocity, away from the side the
				// damage came from.
				int method = 1;
				
				// Determine how much to push based on the amount
				// of damage and the type of the entity.
				if (method == 0) {
					if (owner.isPushable()) {
						float pushForce = 160 ;
						pushForce = GameHelpers.calculateRecoil(enemyType, amount);

						if (owner.getMidPoint().x < damagePosition.x) {
							pushForce = -1* pushForce;
						}
						owner.getVelocity().x = pushForce;
					}	
				} else if (method == 1) {
					if (owner.isPushable()) {
						float pushForce = 160 ;
						pushForce = GameHelpers.calculateRecoil(enemyType, amount);
						
						// The direction is scaled by the recoil and written into both velocity
						// components, replacing whatever velocity the enemy had.
						Vector2f pushVec = Utils.getNormalisedVectorBetweenPoints(damagePosition, owner.getMidPoint());
						
						pushVec.x *= pushForce;
						pushVec.y *= pushForce;
						
						owner.getVelocity().x = pushVec.x;
						owner.getVelocity().y = pushVec.y;
					}	
				}
				ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
				return true;
			}
		}
		
		return false;
	}
	
	public static void playEnemyHitSound(EnemyType enemyType) {
		String sound = GameBalancing.getEnemyHitSound(enemyType);
		if (sound != "") {
			SoundManager.playSound(sound);
		}
	}

	/*
	 * doEnemyCollisionTests
	 * Sets up some booleans describing the area surrounding an entity.
	 */

	public static class EnemyCollisionPacket {
		/**
		 * Every flag starts false and is set true only by its matching probe in
		 * doEnemyCollisionTests.
		 */
		public boolean solidUnderneath = false;
		public boolean wallLeft = false;
		public boolean wallRight = false;
		public boolean fallLeft = false;
		public boolean fallRight = false;
		public boolean oneUpLeftClear = false;
		public boolean oneUpRightClear = false;
	}
	/**
	 * Probes are taken relative to the midpoint truncated to whole units. Example for a 16x16 box
	 * at (100,100): floor probe (100,109), left wall (90,100), left drop (88,112), left step
	 * (88,88), with the right-side probes mirrored. The fall and oneUp flags are true when their
	 * point is not solid.
	 */
	public static EnemyCollisionPacket doEnemyCollisionTests(Entity e) {
		EnemyCollisionPacket packet = new EnemyCollisionPacket();
		
		float x = (int) e.getMidPoint().x;
		float y = (int) e.getMidPoint().y;

		float w = e.getCollisionBox().width;
		float h = e.getCollisionBox().height;

		float w_2 = w / 2;
		float h_2 = h / 2;

		if (LevelSystem.testCollision(x, y + h_2 + 1)) {
			packet.solidUnderneath = true;
		}

		if (LevelSystem.testCollision(x - (w_2 + 2), y)) {
			packet.wallLeft = true;
		}

		if (!LevelSystem.testCollision(x - (w_2 + 4), y + h_2 + 4)) {
			packet.fallLeft = true;
		}

		if (!LevelSystem.testCollision(x - (w_2 + 4), y + h_2 - 20)) {
			packet.oneUpLeftClear = true;
		}

		if (LevelSystem.testCollision(x + (w_2 + 2), y)) {
			packet.wallRight = true;
		}

		if (!LevelSystem.testCollision(x + (w_2 + 4), y + h_2 + 4)) {
			packet.fallRight = true;
		}

		if (!LevelSystem.testCollision(x + (w_2 + 4), y + h_2 - 20)) {
			packet.oneUpRightClear = true;
		}
		
		return packet;		
	}




}
