/*
 * Drives an ogre enemy that patrols platforms, turns toward a player within 128 units and lobs
 * rocks at it on a timer. Each update first runs updateAi, which refreshes xDistToPlayer,
 * playerIsSeen and moveDir. Update then uses those fields for wall and ledge probes, walking,
 * death handling and sprite choice. ApplyDamage lowers CmpLife, and update detects the resulting
 * death on its next pass. init must run before update, which relies on the light, timer and
 * animation init creates.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
import com.normelix.base.Component;
import com.normelix.base.EnemyType;
import com.normelix.base.Entity;
import com.normelix.base.ICollisionResponder;
import com.normelix.base.Light;
import com.normelix.base.Projectile;
import com.normelix.base.TaskTimer;
import com.normelix.platformer.CollisionManager;
import com.normelix.platformer.EnemyHelpers;
import com.normelix.platformer.EntityManager;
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

public class CmpEnemyOgre extends Component implements ICollisionResponder {

	Light light = null;
	TaskTimer shotTimer;
	int moveDir = 0;
	int moveDirTime = 0;
	boolean playerIsSeen = false;
	AnimHelper walkAnim = null;
	/**
	 * Signed x offset to the player, negative when the player is to the left. It keeps its last
	 * value in frames with no player entity and starts at 0, so the ogre does not walk until a
	 * player has been found.
	 */
	float xDistToPlayer = 0;
	
	public CmpEnemyOgre() {
		typeId = "CmpEnemyOgre";
	}

	@Override
	public void init() {

		this.light = LightManager.createLight();
		
		moveDir = Rand.seededRandomRangedInt(0, 1)==0?0:1;
		
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 10f, 10f, 22f, 22f));
		shotTimer = new TaskTimer(2000, 0.4f);
		owner.getCollisionBox().jostle=true;
		
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		rs.setlargeSize(true);
		
		walkAnim = new AnimHelper(4, 0.5f);
		
		owner.setTargetable(true);
		
		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.OGRE));
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {

		// Runs first so the movement code below uses this frame's direction and player distance.
		updateAi(gc, sb, delta);

		Color c = new Color(0.1f, 0.1f, 0.8f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);

		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		
		boolean stunned = l.stunned();
		
		// Death only requests a kill, so the rest of this update still runs this frame.
		if (l.getLife().getValue()<=0) {
			Vector2f cp = new Vector2f(owner.getPosition().x+5, owner.getPosition().y+5);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.blueSlimeSplat, cp, owner.getVelocity(), 500);
			ParticleManager.createEffect(ParticleManager.EffectType.greenSlimeSplat, cp, owner.getVelocity(), 500);
			owner.setRequestKill(true);
			
			GameHelpers.enemyDeathTasks(owner, EnemyType.OGRE);
		}
		
		float x = owner.getPosition().x;
		float y = owner.getPosition().y;
		
		boolean blocked = false;
		float walkSpeed = 42;
		
		// Moving left, a collision at (x, y+8) is a wall ahead and no collision at (x, y+35.2) is
		// a ledge; either one blocks. Walking also needs more than 10 units of horizontal distance
		// to the player, so the ogre stops near the player rather than oscillating past it.
		if (moveDir==0) {
			if (LevelSystem.testCollision(x,y+8)) {
				blocked=true;
			}
			if (!LevelSystem.testCollision(x,y+19.2f+16)) {
				blocked=true;
			}
			if (!blocked) {
				if (Math.abs(xDistToPlayer)>10 && !stunned) {
					owner.getVelocity().x=-walkSpeed;
				}
			}
			// While the player is seen, a blocked ogre keeps facing the player and waits at the
			// wall or ledge instead of turning back.
			if (blocked && !playerIsSeen) {
				moveDir=1;
			}
		} else if (moveDir==1) {
			if (LevelSystem.testCollision(x+32,y+8)) {
				blocked=true;
			}
			if (!LevelSystem.testCollision(x+32,y+19.2f+16)) {
				blocked=true;
			}
			if (!blocked) {
				if (Math.abs(xDistToPlayer)>10 && !stunned) {
					owner.getVelocity().x=walkSpeed;
				}
			}
			if (blocked && !playerIsSeen) {
				moveDir=0;
			}		
		}
		
		walkAnim.tick(delta);
		int frame = walkAnim.getFrame();
		RendSimple rs = (RendSimple) owner.getRenderComponent();
		rs.setImageId(1+frame);
		
		// Flipped when moving right, so the unflipped sprite faces left.
		if (moveDir==0) {
			rs.setFlipH(false);
		} else {
			rs.setFlipH(true);
		}
	}

	public void updateAi(GameContainer gc, StateBasedGame sb, int delta) {
		
		Entity e = EntityManager.getEntity("player");
		
		if (e==null) {
			return;
		}
		
		
		Vector2f d = new Vector2f();
		
		d.x=e.getPosition().x-owner.getPosition().x;
		d.y=e.getPosition().y-owner.getPosition().y;
		
		boolean playerIsNear = false;
		float awarenessRadius = 128;
		
		// Comparing squared distances avoids a square root: an offset of (100, 90) gives
		// 10000+8100=18100, above 16384, so that player is not near.
		float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;
				
		if ((d.x*d.x+d.y*d.y)<awarenessRadiusSqrd) {
			playerIsNear = true;
		}
		
		xDistToPlayer = d.x;
		if (playerIsNear) {
			
			if (Math.abs(d.x)>10) {
				if (d.x<0) {
					moveDir=0;
				} else {
					moveDir=1;
				}
			}
			
		}
		if (playerIsNear) {
			playerIsSeen=true;
		} else {
			playerIsSeen = false;
		}
		
		// The timer runs and resets even while the player is out of range, so a throw waits for
		// the next expiry rather than firing as soon as the player comes near.
		shotTimer.update(delta);
		if (shotTimer.expired()) {
			shotTimer.reset();
			
			if (playerIsNear) {
				Vector2f bulletPos = new Vector2f(owner.getPosition());
				Vector2f bulletDir = new Vector2f();

				bulletPos.x+=16;
				bulletPos.y+=16;
				// Lobbed throw: upward kick with doubled horizontal speed
				bulletDir = d.normalise();
				// Only the horizontal aim survives: d=(60,-80) normalises to (0.6,-0.8) and scales
				// to (60,-80), then y becomes -150 and x doubles to 120, so the rock flies at
				// (120,-150) whatever the player's height.
				bulletDir = bulletDir.scale(100f);
				bulletDir.y = -150;
				bulletDir.x*=2;
				
				ProjectileManager.createBullet(owner, bulletPos, bulletDir, ProjectileManager.ProjectileType.rock, ProjectileManager.ProjectileTeam.enemy, 5);
				SoundManager.playSound("rockThrow");
			}			
		}
	}

	@Override
	public String describe() {
		return null;
	}

	/**
	 * Applies the hit and returns true only when CmpLife exists and hitFlash is false; otherwise
	 * it returns false and changes nothing. The recoil from calculateRecoil replaces the current
	 * horizontal velocity.
	 */
	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l!=null && !l.hitFlash()) {
			l.applyDamage(amount);
			TinyNotificationManager.creatNewEnemyDamage((int) amount,owner.getMidPoint());
			
			SoundManager.playSound("ogreHit");
			float pushForce = 160f;
			pushForce = GameHelpers.calculateRecoil(EnemyType.OGRE,amount);
			// Push away from the hit. A hit right of the ogre's midpoint drives it left.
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
		EnemyHelpers.HandleEntityCollision(owner, this,  otherEntity,c,EnemyType.OGRE);
	}
	
	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// If we get some kind of direct damage deal with it here 
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			// Only environment and player projectiles hurt the ogre, using the player's weapon
			// damage rather than anything carried by the projectile; enemy-team projectiles are
			// ignored and not consumed.
			EnemyHelpers.ApplyDamage(owner,GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);
			p.consume();	
		}
	}
}
