/*
 * Drives a rat enemy that runs back and forth along a platform, reversing at walls and ledges.
 * Each update advances the buffered direction and checks for death. It then accelerates the rat in
 * its current direction unless it is blocked or stunned, and picks a walking, slow or airborne
 * frame. Damage comes through ApplyDamage and the projectile CollisionHandler, and update turns
 * zero life into death effects and a kill request.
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
import com.normelix.platformer.TinyNotificationManager;
import com.normelix.utils.Rand;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class CmpEnemyRat extends Component implements ICollisionResponder {

	Light light = null;
	TaskTimer shotTimer;
	BufferedDirection moveDir = null;
	AnimHelper walkAnim = null;
	boolean playerIsSeen =false;
	
	public CmpEnemyRat() {
		typeId = "CmpEnemyRat";
	}

	@Override
	public void init() {

		moveDir = new BufferedDirection();
		moveDir.setAbsoluteDirection(Rand.seededRandomRangedInt(0, 1)==0?Direction.LEFT:Direction.RIGHT);
		this.light = LightManager.createLight();
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1.6f, 2.8f, 14.4f, 11.6f));
		owner.getCollisionBox().jostle=true;
		shotTimer = new TaskTimer(2000, 0.4f);
		
		walkAnim = new AnimHelper(4, 0.35f);
		
		owner.setTargetable(true);
		
		GameHelpers.setEntityStartingLife(owner,GameBalancing.getEnemyStartingHealth(EnemyType.RAT));
		
		
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		// Advanced before any direction is read, so this frame's probes use the current buffered
		// direction.
		moveDir.update(delta);
		
		float time = delta/1000f;
		
		Color c = new Color(0.5f, 0.3f, 0.1f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);
		
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		// Death effects and the kill request happen in the frame life first reaches zero or below,
		// and the rest of the update still runs.
		if (l.getLife().getValue()<=0) {
			Vector2f cp = new Vector2f(owner.getPosition().x+5, owner.getPosition().y+5);
			ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.blackFluffPuff, cp, owner.getVelocity(), 500);
			owner.setRequestKill(true);
			
			GameHelpers.enemyDeathTasks(owner,EnemyType.RAT);
		}
		
		float x = owner.getPosition().x;
		float y = owner.getPosition().y;
		
		boolean blocked = false;
		// Used as an acceleration, not a fixed speed: each frame adds speed*time, so a 16 ms frame
		// adds 3.2 to the horizontal velocity.
		float speed = 200f;
		
		boolean stunned = l.stunned();
		
		// Moving left, a collision at (x, y+8) is a wall and no collision at (x, y+19.2) is a
		// ledge. Either one stops further acceleration and, unless the player is seen, turns the
		// rat around.
		if (moveDir.getDirection()==Direction.LEFT) {
			if (LevelSystem.testCollision(x,y+8)) {
				blocked=true;
			}
			if (!LevelSystem.testCollision(x,y+19.2f)) {
				blocked=true;
			}
			if (!blocked && !stunned) {
				owner.getVelocity().x+=-speed * time;
			}
			if (blocked && !playerIsSeen) {
				moveDir.changeDirection(Direction.RIGHT);
			}
		} else if (moveDir.getDirection()==Direction.RIGHT) {
			// The same probes on the right edge, at x+16.
			if (LevelSystem.testCollision(x+16,y+8)) {
				blocked=true;
			}
			if (!LevelSystem.testCollision(x+16,y+19.2f)) {
				blocked=true;
			}
			if (!blocked && !stunned) {
				owner.getVelocity().x+=speed * time;
			}
			if (blocked && !playerIsSeen) {
				moveDir.changeDirection(Direction.LEFT);
			}		
		}
		
		walkAnim.tick(delta);

		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// Walk frames start at 139 and add the animation frame.
		int frame = 139;
		frame += walkAnim.getFrame();
		
		// Below 15 units of horizontal speed the rat shows frame 143 instead of a walk frame.
		if (Math.abs(owner.getVelocity().x)<15) {
			frame=143;
		}
		
		// Nothing solid below the middle: use the airborne frame
		if (!LevelSystem.testCollision(x+8,y+17)) {
			// Checked last, so the airborne frame wins over both the walk and slow frames.
			frame=127;
		}
		rs.setImageId(frame);
		
		// Flipped when facing right, so the unflipped sprite faces left.
		if (moveDir.getDirection()==Direction.LEFT) {
			rs.setFlipH(false);
		} else {
			rs.setFlipH(true);
		}
	}

	@Override
	public String describe() {
		return null;
	}

	/**
	 * Returns true only when CmpLife exists and hitFlash is false. In that case the hit lowers
	 * life, shows a damage number and sets the horizontal velocity to the recoil, negated when the
	 * hit lands right of the midpoint so the rat is pushed left.
	 */
	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l!=null && !l.hitFlash()) {
			l.applyDamage(amount);
			TinyNotificationManager.creatNewEnemyDamage((int) amount,owner.getMidPoint());
			
			SoundManager.playSound("take_damage");
			float pushForce = 160f;
			pushForce = GameHelpers.calculateRecoil(EnemyType.RAT,amount);
			if (owner.getMidPoint().x<damagePosition.x) {
				pushForce *= -1;
			}
			owner.getVelocity().x=pushForce;
			
			GameHelpers.applyStatusEffectsToEnemy(owner);

			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);			
			
			return true;
		}
		return false;
	}
	
	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this,  otherEntity,c,EnemyType.RAT);
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// If we get some kind of direct damage deal with it here 
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			// Player and environment projectiles deal the player's weapon damage and are consumed;
			// projectiles of other teams have no effect here.
			EnemyHelpers.ApplyDamage(owner,GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();	
		}
	}
}
