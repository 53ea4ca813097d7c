/*
 * Drives an enemy that drops a blue acid bullet on a timer, lights itself blue, and takes damage
 * from player or environment projectiles. init gives each instance a random first countdown and
 * sets up the light, collision box and starting life. update lowers the countdown by the frame
 * time, fires when it goes negative, and then resets it to the shared interval. destroy releases
 * the light and collision box made in init.
 */
package com.normelix.components;

import com.normelix.base.Component;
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

public class CmpEnemyHanger extends Component implements ICollisionResponder {

	
	Light light = null;
	/**
	 * Static, so every hanger shares one interval: 1.5 s, converted to milliseconds.
	 */
	static int timeBetweenShots = Utils.SecondsToMilliseconds(1.5f);
	/**
	 * Milliseconds left until the next shot; the frame delta is subtracted from it in update.
	 */
	int shotCountdown = 0;
	
	public CmpEnemyHanger() {
		this.typeId = "CmpEnemyHanger";
	}
	
	@Override
	public void init() {
		
		light = LightManager.createLight();

		// Starting each countdown at a random point between 100 and the full interval staggers the
		// first shots of hangers created together.
		shotCountdown = Rand.seededRandomRangedInt(100, timeBetweenShots);
		
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner,this, 1, 1, 14, 14));
		
		owner.setTargetable(true);
		owner.setPushable(false);
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.BLUE_HANGAR));
	}
	
	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
		
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		
		Color c = new Color(0.1f,0.1f,0.6f,1f);
		
		light.set(owner.getMidPoint(),c,100, true);
		
		
		
		// Check life
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		// CmpLife is read without a null check here, unlike in ApplyDamage, so an owner without
		// one fails on this line.
		if (l.getLife().getValue()<=0) {
			Vector2f cp = new Vector2f(owner.getPosition().x + 5, owner.getPosition().y + 5);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat,cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat,cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat,cp, owner.getVelocity(), 500);
			
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.BLUE_HANGAR);
		} 

		
		shotCountdown-= delta;
		
		
		// The countdown resets to the full interval with no carry-over. For example, 5 ms left
		// minus a 20 ms frame gives -15, a shot fires, and the next shot comes 1500 ms later.
		if (shotCountdown<0) {
			shotCountdown = timeBetweenShots;


			// The bullet spawns 6 right and 10 down from the owner's position, with zero starting
			// velocity.
			Vector2f bulletPos = new Vector2f(owner.getPosition());
			bulletPos.x+=6;
			bulletPos.y+=10;
			
			ProjectileManager.createBullet(owner, bulletPos, new Vector2f(0,0), ProjectileManager.ProjectileType.blueAcid, ProjectileManager.ProjectileTeam.enemy,5);
			SoundManager.playSound("blue_hanger_fire");
		}
		
		
		
	}

	@Override
	public String describe() {
		return null;
	}
	
	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l==null) return false;
		
		// While hitFlash reports true the hit is ignored and false is returned, so nothing below
		// runs.
		if (l.hitFlash()) return false;
		
		l.applyDamage(amount);
		TinyNotificationManager.creatNewEnemyDamage((int)amount, owner.getMidPoint());
		// Standard damage sound. Particle effect, etc
		SoundManager.playSound("take_damage");
		
		// Knockback here is a fixed 160, negated when the hit lands to the right of the midpoint;
		// it replaces the horizontal velocity.
		float pushForce = 160;
		
		if (owner.getMidPoint().x<damagePosition.x) {
			pushForce = pushForce * -1;
		} 
		owner.getVelocity().x = pushForce;
		GameHelpers.applyStatusEffectsToEnemy(owner);
		ParticleManager.createEffect(ParticleManager.EffectType.weaponHit,damagePosition, null, 1000);
		

		return true;
	}
	
	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this,otherEntity,c,EnemyType.BLUE_HANGAR);
		

	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		
		// Only respond to projectiles from the environment or the player
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team==ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner,GameHelpers.getDamageFromPlayerWeapon(),pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();
		}
		
	}

}
