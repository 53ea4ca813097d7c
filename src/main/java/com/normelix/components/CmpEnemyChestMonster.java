/*
 * Runs a chest enemy that stays dormant and untargetable until the player first comes within a
 * detection radius, and then hops in timed jumps toward the player. Each update refreshes its
 * light and checks for death. It then jumps when the timer allows, turns around at walls, plays a
 * landing sound, and sets facing and sprite from where the player is. Damage comes through
 * ApplyDamage or the two collision handlers. init must run before update, because it creates the
 * light, timer, animation and collision box that update uses.
 */
package com.normelix.components;

import com.normelix.base.AnimHelper;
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

public class CmpEnemyChestMonster extends Component implements ICollisionResponder {
	/**
	 * Created in init, moved to the entity's midpoint every update, and removed in destroy.
	 */
	Light light = null;
	/**
	 * Paces jumps rather than shots; it is reset after each jump, so the next one waits a full
	 * period.
	 */
	TaskTimer shotTimer;
	/**
	 * Direction of the next jump and of the sprite's facing; walls flip it and a nearby player
	 * overrides it.
	 */
	Direction moveDir = Direction.LEFT;
	AnimHelper walkAnim = null;
	/**
	 * True when the player was within the radius on the latest update that found a player; it
	 * multiplies jump force by 1.5.
	 */
	boolean playerIsSeen = false;
	/**
	 * Starts true and is cleared only once, when the player is first near; while set there are no
	 * jumps or wall turns.
	 */
	boolean dormant=true;
	/**
	 * Seconds since the landing sound last played, so the sound repeats at most every 0.2 seconds.
	 */
	float timeSinceLastLandSound = 0;

	public CmpEnemyChestMonster() {
		super();
		typeId = "CmpEnemyChestMonster";
	}

	@Override
	public void init() {
		light = LightManager.createLight();
		this.moveDir = Direction.LEFT;
		owner.setCollisionBox(CollisionManager.createCollisionBox(owner, this, 1.6f, 2.8f, 14.4f, 12.6f));
		this.shotTimer = new TaskTimer(1500,0.4f);
		owner.getCollisionBox().jostle = true;
		walkAnim = new AnimHelper(2, 0.3f);
		// Hidden from targeting until update wakes it.
		owner.setTargetable(false);

		GameHelpers.setEntityStartingLife(owner, GameBalancing.getEnemyStartingHealth(EnemyType.CHEST_MONSTER));
		// Replaces the LEFT set above: a seeded roll of 0 gives LEFT, anything else gives RIGHT.
		this.moveDir = (Rand.seededRandomRangedInt(0,1)==0)?Direction.LEFT:Direction.RIGHT;
	}

	@Override
	public void destroy() {
		LightManager.removeLight(light);
		CollisionManager.removeCollisionBox(owner.getCollisionBox());
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sb, int delta) {
		Color c = new Color(0.5f, 0.5f, 0.8f, 1.0f);
		light.set(owner.getMidPoint(), c, 100, true);

		// No null check, so the entity must carry a CmpLife.
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		boolean stunned = l.stunned();

		float time = delta / 1000.0f;
		// Death only requests a kill, so the rest of this update still runs this frame.
		if (l.getLife().getValue() <= 0){
			Vector2f cp = new Vector2f(owner.getPosition().x +5, owner.getPosition().y +5);
			ParticleManager.createEffect(ParticleManager.EffectType.bloodSplat, cp,owner.getVelocity(), 500);
			owner.setRequestKill(true);
			GameHelpers.enemyDeathTasks(owner, EnemyType.CHEST_MONSTER);
		}

		CmpSimpleCollision sc = (CmpSimpleCollision) owner.getComponent("CmpSimpleCollision");

		shotTimer.update(delta);
		// A jump needs all four: awake, not stunned, timer expired and feet on the ground.
		// CmpSimpleCollision must exist.
		if (!dormant && !stunned && shotTimer.expired()&& sc.areFeetOnGround()){
			float dx=0;
			float dy=0;
			
			dx = 1;
			dy = -1.5f;

			// Example: a random value of 0.5 gives 95, or 142.5 when the player is seen, so
			// velocity becomes (±142.5, -213.75). The negative y points up, as the y-down landing
			// check implies.
			float jumpForce = 80f + (Rand.gameRandomF()*30);
			if (playerIsSeen)jumpForce *= 1.5f;

			if (moveDir==Direction.LEFT) dx*=-1;

			owner.getVelocity().x = dx * jumpForce;
			owner.getVelocity().y = dy * jumpForce;

			shotTimer.reset();
			SoundManager.playSound("open_chest");
		}

		float x = owner.getPosition().x;
		float y = owner.getPosition().y;

		boolean blocked = false;

		// Wall probes sample the left edge (x) or the right edge (x + 16) at y + 8; a hit reverses
		// direction for the next jump.
		if (!dormant) {
			if (moveDir == Direction.LEFT) {
			
				if (LevelSystem.testCollision(x, y + 8)) blocked = true;
				if (blocked) {
					moveDir = Direction.RIGHT;

				}
			} else if (moveDir == Direction.RIGHT) {

				if (LevelSystem.testCollision(x + 16, y + 8)) blocked = true;
				if (blocked) {
					moveDir = Direction.LEFT;
				}
			}
		}

		timeSinceLastLandSound+=time;
		// Plays only while falling faster than 2, with a solid tile under the bottom centre (x +
		// 8, y + 18), and after the 0.2-second gap.
		if (owner.getVelocity().y >2 && LevelSystem.testCollision(x + 8, y + 18) && timeSinceLastLandSound > 0.2f){
			SoundManager.playSound("skullland");
			timeSinceLastLandSound=0;
		}

		GameHelpers.tellPhysicsIfInAir(owner);

		Entity e = EntityManager.getEntity("player");

		// With no player, proximity, animation and facing are skipped for this frame.
		if (e == null) return;

		Vector2f d = new Vector2f();
		d.x = e.getPosition().x - owner.getPosition().x;
		d.y = e.getPosition().y - owner.getPosition().y;

		float awarenessRadius = 48.0f;
		awarenessRadius = GameHelpers.getPlayerStatsComonent().adjustPlayerDetectionDistance(awarenessRadius);
		// Compares squared distances between the two positions to avoid a square root. Example:
		// offset (30, 30) gives 1800 < 2304, which is near at the unadjusted 48.
		float awarenessRadiusSqrd = awarenessRadius * awarenessRadius;

		boolean playerIsNear = false;
		if (d.x * d.x + d.y * d.y < awarenessRadiusSqrd) {
			playerIsNear = true;
		}


		if (playerIsNear) {
			// A player exactly level horizontally (d.x = 0) makes it face RIGHT.
			if (d.x < 0) moveDir = Direction.LEFT;
			else moveDir = Direction.RIGHT;
		}

		if (playerIsNear){
			playerIsSeen = true;
			// Waking is one-way: nothing sets dormant back, even when the player leaves.
			if (dormant){
				dormant = false;
				owner.setTargetable(true);
			}
			
		} else {
			playerIsSeen = false;
		}

		walkAnim.tick(delta);

		RendSimple rs = (RendSimple) owner.getRenderComponent();
		// On the ground it shows image 30; in the air it cycles walkAnim's frames counted from 30.
		if (LevelSystem.testCollision(x + 8, y + 18)) {
			rs.setImageId(30);
		} else {
			rs.setImageId(30 + walkAnim.getFrame());
		}

		// The sprite faces left unflipped and is mirrored for RIGHT.
		if (moveDir == Direction.LEFT) rs.setFlipH(false);
		else rs.setFlipH(true);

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
	public boolean ApplyDamage(float amount, Vector2f damagePosition) {
		// Damage is accepted only with a CmpLife present and no hit flash running, so hits during
		// the flash return false.
		CmpLife l = (CmpLife) owner.getComponent("CmpLife");
		if (l != null && !l.hitFlash()) {
			l.applyDamage(amount);
			TinyNotificationManager.creatNewEnemyDamage((int) amount, owner.getMidPoint());
			SoundManager.playSound("take_damage");

			float pushForce = 160;
			// The recoil speed comes from the enemy type and the damage amount.
			pushForce = GameHelpers.calculateRecoil(EnemyType.CHEST_MONSTER, amount);

			// Pushes away from the impact: a hit to the right of the midpoint gives a negative,
			// leftward push.
			if (owner.getMidPoint().x < damagePosition.x) pushForce *= -1;
			owner.getVelocity().x = pushForce;
			GameHelpers.applyStatusEffectsToEnemy(owner);
			ParticleManager.createEffect(ParticleManager.EffectType.weaponHit, damagePosition, null, 1000);
			return true;
		}
		return false;
	}

	@Override
	public void CollisionHandler(Entity otherEntity, Component c) {
		EnemyHelpers.HandleEntityCollision(owner, this, otherEntity, c, EnemyType.CHEST_MONSTER);
	}

	@Override
	public void CollisionHandler(Projectile p, Vector2f pos) {
		// Only environment and player projectiles hurt it; others are left unconsumed. Damage uses
		// the player's weapon value, not anything on the projectile.
		if (p.team == ProjectileManager.ProjectileTeam.environment || p.team == ProjectileManager.ProjectileTeam.player) {
			EnemyHelpers.ApplyDamage(owner, GameHelpers.getDamageFromPlayerWeapon(), pos);
			GameHelpers.applyStatusEffectsToEnemy(owner);

			p.consume();
		}
	}
}
