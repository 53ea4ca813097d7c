/*
 * A destructible wall block that takes a few hits, shows damage, and breaks into rocks. init gives
 * it a light and a solid 14x15 box, makes it unpushable and untargetable, and picks its intact
 * sprite from the current level style. It then sets 20 health and hides the health bar. Weapon
 * swings and projectiles call ApplyDamage, which lowers CmpLife and swaps in the style's damaged
 * sprite. update polls life each frame and, once it reaches zero, plays the break effects, may
 * drop rock pickups, counts the wall and requests a kill.
 */
package com.normelix.components;

import com.normelix.base.Component;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.PickupType;
import com.normelix.base.Projectile;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.GameHelpers;
import com.normelix.platformer.GameStats;
import com.normelix.platformer.LightManager;
import com.normelix.platformer.ParticleManager;
import com.normelix.platformer.ProjectileManager;
import com.normelix.platformer.SoundManager;
import com.normelix.platformer.generation.MapDecoratorStyle;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpDestructableBlock extends Component implements ICollisionResponder {
	
	/**
	 * Created in init and released in destroy; no code here positions or colours it.
	 */
	Light light=null;
	
	public CmpDestructableBlock() {
		typeId = "CmpDestructableBlock";
	}
	
	public void init(){
		light = LightManager.createLight();

		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1f, 0, 14, 15));
		owner.getCollisionBox().solid = true;
		owner.setPushable(false);
		owner.setTargetable(false);
		
		// The entity must already carry a CmpSimpleCollision component when init runs, or the cast
		// result is null and the field write fails.
		CmpSimpleCollision sc=(CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");
		sc.noFall =true;

		// Depending on level style, change the image.
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// Only the four listed styles change the sprite; any other style keeps whatever image the
		// renderer already has.
		MapDecoratorStyle style = GameStats.getCurrentLevelStyle();
		if(style == MapDecoratorStyle.DUNGEON){
			rs.setImageId(56);
		}
		if(style == MapDecoratorStyle.PALACE){
			rs.setImageId(80);
		}
		if(style == MapDecoratorStyle.WORKSHOP){
			rs.setImageId(159);
		}
		if(style == MapDecoratorStyle.MINES){
			rs.setImageId(156);
		}

		//TODO: This amount should be set in GameBalancing.
		GameHelpers.setEntityStartingLife(owner, 20f);

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l != null) {
			l.setShowHealthBar(false);
		}

	}

	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}
	
	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");

		// The entity must have a CmpLife component here, because unlike ApplyDamage this path does
		// not check for null.
		if(l.getLife().getValue()<=0){
			ParticleManager.createEffect(ParticleManager.EffectType.rocks, owner.getPosition(), owner.getVelocity(), 500);
		   	owner.setRequestKill(true);
            // Both rock pickups are attempted on their own, so a break can drop neither, one or
            // both.
            GameHelpers.spawnPickupOccasionally(PickupType.ROCK_15, owner.getMidPoint(), 10);
            GameHelpers.spawnPickupOccasionally(PickupType.ROCK_10, owner.getMidPoint(), 5);

			SoundManager.playSound("stoneBlockDestroy");
			ParticleManager.createEffect(ParticleManager.EffectType.rockExplosion, owner.getMidPoint(), null, 0);
			GameStats.increaseStat(GameStats.StatCatagories.WALLS_DESTROYED);
		}

		
	}

	public String describe() {
		return null;
	}

	
	public boolean ApplyDamage(float amount, Vector2f damagePosition){

		// TODO : Work out how much damage was done based on weapon used, rage, and GM power
		CmpLife l = (CmpLife)owner.getComponent("CmpLife");
		if(l!=null){
			// While the hit flash is active, a hit is ignored but still reported as handled, which
			// stops repeated damage from one contact.
			if(l.hitFlash()){
				return true;
			} else {
				l.applyDamage(amount);

				RendSimple rs = (RendSimple) owner.getRenderComponent();

				MapDecoratorStyle style = GameStats.getCurrentLevelStyle();
				if(style == MapDecoratorStyle.DUNGEON){
					// The damaged sprite ids follow the same style order as the intact ones in
					// init: 56 to 72, 80 to 96, 159 to 175 and 156 to 157.
					rs.setImageId(72);
				}
				if(style == MapDecoratorStyle.PALACE){
					rs.setImageId(96);
				}
				if(style == MapDecoratorStyle.WORKSHOP){
					rs.setImageId(175);
				}
				if(style == MapDecoratorStyle.MINES){
					rs.setImageId(157);
				}

				// Draw effects at the point where the player strike took place.
				ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
				ParticleManager.createEffect(ParticleManager.EffectType.rocks, owner.getPosition(), owner.getVelocity(), 500);

				SoundManager.playSound("stoneBlockDamage");
			}

		}
		return true;
	}
	@Override
	public void CollisionHandler(Entity e, Component c) {
		if(e.getTypeId().compareTo("weapon")==0){
			// A single player swing damages the block only once: the strike is marked consumed
			// after the first hit, so later contacts from the same strike are skipped.
			if(!GameHelpers.isPlayerWeaponStrikeConsumed()){
				// The hit point is halfway between the two midpoints; a weapon at (10,20) and a
				// block at (30,20) give (20,20).
				Vector2f hitPos = e.getMidPoint().add(owner.getMidPoint()).scale(0.5f);
				ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), hitPos);
				GameHelpers.consumePlayerWeaponStrike();
			}
		}
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Unlike the crate, this path does not ask whether the projectile type can destroy
		// objects, so every projectile from these teams damages the block and is consumed.
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player || p.team == ProjectileManager.ProjectileTeam.enemy) {
			ApplyDamage(GameHelpers.getDamageFromPlayerWeapon(), pos);
			p.consume();
		}
	}

}
